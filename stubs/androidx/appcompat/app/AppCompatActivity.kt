/* Stand-in for androidx.appcompat's AppCompatActivity (an AAR not served here). */
package androidx.appcompat.app

import androidx.fragment.app.FragmentActivity

open class AppCompatActivity : FragmentActivity()
