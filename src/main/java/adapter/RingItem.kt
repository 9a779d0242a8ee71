package adapter

class RingItem {
    var tags: List<String>? = null
    var text: String? = null
    /**
     * Must never be set to null, because `RingItemProvider` unwraps it with `!!`.
     */
    var highlighted: Boolean? = false
}
