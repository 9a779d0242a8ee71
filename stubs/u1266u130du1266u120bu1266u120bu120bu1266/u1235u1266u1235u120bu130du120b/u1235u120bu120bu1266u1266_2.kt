/* Stand-in for the renamed standard library's collection helper that the photo picker passes its
 * gallery paths through: it hands them back last first, so the newest picture leads. */
package u1266u130du1266u120bu1266u120bu120bu1266.u1235u1266u1235u120bu130du120b

object u1235u120bu120bu1266u1266_2 {
    @JvmStatic
    fun <T> ቦስስግስ(list: List<T>): Iterable<T> = list.reversed()
}
