/* Stand-in for the view accessors that kotlin-android-extensions generated for the layout
 * fragment_functional_display (the plugin no longer exists): each looks its view up in the fragment's
 * view, which must exist. */
package kotlinx.android.synthetic.main.fragment_functional_display

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.dh.callshow.zicai.R

val Fragment.ll_functional_display_all: LinearLayout get() = requireView().findViewById(R.id.ll_functional_display_all)
val Fragment.functional_display_message: TextView get() = requireView().findViewById(R.id.functional_display_message)
val Fragment.lottie_functional_display: LottieAnimationView get() = requireView().findViewById(R.id.lottie_functional_display)
val Fragment.tv_functional_display_immediate_use: TextView get() = requireView().findViewById(R.id.tv_functional_display_immediate_use)
val Fragment.fl_a_native: FrameLayout get() = requireView().findViewById(R.id.fl_a_native)
