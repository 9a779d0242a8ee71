/* Stand-in for the reactive library's helper callbacks (renamed package) that the app passes when it
 * subscribes: an error no one handles is thrown, completion and subscription need nothing. */
package u130du130du120bu1235u120bu1266u130du130d.u120bu1266u1235u130du130du120bu130du1235u1266u1266.u120bu1266u1235u1266u1266.u1235u130du120bu1266u1235u1266u1235u1266

object u120bu1266u1235u130du130du120bu130du1235u1266u1266 {
    @JvmField
    val ስላላቦቦ: (Throwable) -> Unit = { throw IllegalStateException("Error not handled", it) }

    @JvmField
    val ቦስስግላቦስስላስ: () -> Unit = {}

    @JvmField
    val ላስስግግስግስግ: (Any) -> Unit = {}
}
