/*
 * Builds one shared Gson that handles TimerState subclasses through a subtype factory keyed on the
 * "type" field. All seven subtypes are registered in the apply block before the Gson instance is
 * created.
 */
package app.multicall.ui

import app.multicall.ui.TimerState
import com.common.util.json.adapter.SubtypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder

// Polymorphic adapter for TimerState, discriminated by the "type" field
val timerStates = SubtypeAdapterFactory(TimerState::class.java, "type", false).apply {
    registerSubtype(TimerState.ItemClickListener::class.java)
    registerSubtype(TimerState.TimerStateSubtype2::class.java)
    registerSubtype(TimerState.TimerStateSubtype3::class.java)
    registerSubtype(TimerState.TimerStateSubtype4::class.java)
    registerSubtype(TimerState.TimerStateSubtype5::class.java)
    registerSubtype(TimerState.BaseFragment::class.java)
    registerSubtype(TimerState.ListAdapterBase::class.java)
}

/**
 * Built when the file loads, after the apply block has finished registering every subtype.
 */
val gson: Gson = GsonBuilder().registerTypes(timerStates).create()
