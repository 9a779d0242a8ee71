/* Stand-in for the permission-request library's result (renamed package): the permission names and
 * whether all were granted. */
package u120bu130du130du120bu130du130d.u1266u1266u1235u120bu1235u1235u1235u1235.u120bu1266u1235u130du130du120bu130du1235u1266u1266

class u1235u120bu120bu1266u1266_2(val name: String, val ስግላቦስቦስቦ: Boolean)
