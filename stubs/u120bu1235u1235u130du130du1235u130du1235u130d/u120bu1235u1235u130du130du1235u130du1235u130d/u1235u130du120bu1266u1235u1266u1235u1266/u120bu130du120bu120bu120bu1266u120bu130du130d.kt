/* Stand-in for the renamed camera library's capture failure. */
package u120bu1235u1235u130du130du1235u130du1235u130d.u120bu1235u1235u130du130du1235u130du1235u130d.u1235u130du120bu1266u1235u1266u1235u1266

class u120bu130du120bu120bu120bu1266u120bu130du130d(message: String, cause: Throwable?) : Exception(message, cause)
