package app.core.presets

/** A preset of the cache registry. */
class BaseFragment
