package adapter

class RingItem {
    var tags: List<String>? = null
    var text: String? = null
    /**
     * Must never be set to null, because `RingItemProvider` unwraps it with `!!`.
     */
    var highlighted: Boolean? = false

    // The wallpaper tab's names for the same three values.
    var name: String? by this::text
    var selected: Boolean? by this::highlighted
    var items: List<String>? by this::tags
}
