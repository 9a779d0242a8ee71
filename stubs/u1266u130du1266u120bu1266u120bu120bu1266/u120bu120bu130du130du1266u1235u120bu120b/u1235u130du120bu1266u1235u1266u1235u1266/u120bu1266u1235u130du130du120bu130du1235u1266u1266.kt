/* Stand-in for the renamed standard library's interface of a call with no arguments. */
package u1266u130du1266u120bu1266u120bu120bu1266.u120bu120bu130du130du1266u1235u120bu120b.u1235u130du120bu1266u1235u1266u1235u1266

interface u120bu1266u1235u130du130du120bu130du1235u1266u1266<out R> : () -> R
