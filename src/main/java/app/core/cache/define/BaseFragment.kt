package app.core.cache.define

import app.core.cache.listeners.ItemClickListener

class BaseFragment(
    val cacheDefault: Boolean,
    val persistDefault: Boolean
) {
    val definitions = arrayListOf<app.core.cache.listeners.BaseFragment<*>>()
    val defaults = arrayListOf<app.core.presets.BaseFragment>()

    // A flag is on if either the options or this registry's default turns it on
    fun <T> register(definition: app.core.cache.listeners.BaseFragment<T>, options: ItemClickListener) {
        // Options can only switch a flag on: with a true registry default, false in options still
        // leaves it on.
        definition.config.cache = options.cache || cacheDefault
        definition.config.persist = options.persist || persistDefault

        // Appends without a duplicate check, so registering one definition twice lists it twice.
        definitions += definition
    }
}
