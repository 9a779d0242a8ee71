/*
 * Immutable value class holding a single TimerState.
 */
package app.multicall.ui

import app.multicall.ui.TimerState

data class ListAdapterBase(val state: TimerState)
