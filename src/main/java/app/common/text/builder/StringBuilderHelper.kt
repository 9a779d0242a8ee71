/*
 * Creates a StringBuilder seeded with the given text; @JvmStatic lets Java call it statically.
 */
package app.common.text.builder

object StringBuilderHelper {
    @JvmStatic
    fun newBuilder(start: String): StringBuilder = StringBuilder(start)
}
