/*
 * Declares the timed call's seven memberless TimerState cases and a GsonBuilder extension that
 * registers a type adapter factory.
 */
package app.multicall.ui

import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapterFactory

/** The states of the timed call. */
sealed class TimerState {
    class ItemClickListener : TimerState()
    class TimerStateSubtype2 : TimerState()
    class TimerStateSubtype3 : TimerState()
    class TimerStateSubtype4 : TimerState()
    class TimerStateSubtype5 : TimerState()
    class BaseFragment : TimerState()
    class ListAdapterBase : TimerState()
}

/**
 * Returns the same builder, so calls can chain.
 */
fun GsonBuilder.registerTypes(factory: TypeAdapterFactory): GsonBuilder = registerTypeAdapterFactory(factory)
