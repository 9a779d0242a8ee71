/* Stand-in for the renamed standard library's base of a function object, which knows its number of
 * arguments. */
package u1266u130du1266u120bu1266u120bu120bu1266.u120bu120bu130du130du1266u1235u120bu120b.u1266u1235u1235u130du120bu1266u1235u1235u120bu1235

abstract class u130du130du120bu130du1235u1266_2<out R>(val arity: Int)
