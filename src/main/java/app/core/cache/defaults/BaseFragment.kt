package app.core.cache.defaults

import app.core.cache.AccountInfoCallback

/**
 * Holds no instance state; the companion's callback is one value shared by every caller.
 */
class BaseFragment {
    companion object {
        /**
         * This lateinit var represents a singleton instance of AccountInfoCallback.
         * It should be initialized before use.
         */
        lateinit var callback: AccountInfoCallback
    }
}
