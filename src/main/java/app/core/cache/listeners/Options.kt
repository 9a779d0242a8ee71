package app.core.cache.listeners

/** Whether a cached value is kept in memory ([cache]) and on disk ([persist]). */
class ItemClickListener(var cache: Boolean = false, var persist: Boolean = false)

/** A value registered with the cache registry, with its flags. */
class BaseFragment<T>(val config: ItemClickListener = ItemClickListener())
