package app.core.cache

/** Told about the cache registry's work. */
interface AccountInfoCallback
