/* Stand-in for androidx.fragment's FragmentActivity (an AAR not served here): hosts a
 * FragmentManager and moves its fragments with the activity's own state. */
package androidx.fragment.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity

open class FragmentActivity : ComponentActivity() {

    val supportFragmentManager: FragmentManager = FragmentManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.moveHost(Fragment.VIEW_CREATED)
    }

    override fun onStart() {
        super.onStart()
        supportFragmentManager.moveHost(Fragment.STARTED)
    }

    override fun onResume() {
        super.onResume()
        supportFragmentManager.moveHost(Fragment.RESUMED)
    }

    override fun onPause() {
        supportFragmentManager.moveHost(Fragment.STARTED)
        super.onPause()
    }

    override fun onStop() {
        supportFragmentManager.moveHost(Fragment.VIEW_CREATED)
        super.onStop()
    }

    override fun onDestroy() {
        supportFragmentManager.moveHost(Fragment.INITIALIZING)
        super.onDestroy()
    }

    /**
     * Every added fragment gets each activity result and permission result here, whereas androidx
     * routes a result only to the fragment that asked for it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        supportFragmentManager.fragments.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }
}
