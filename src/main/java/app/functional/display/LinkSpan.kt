/*
 * Shows a screen with a Lottie animation, a message and a use button. Pressing the button asks for
 * PermissionHelper's required permissions and then opens PhotoSelectActivity with type 8.
 * initViews sets isFirst4 to true, and onResume loads a native ad into fl_a_native when it finds
 * the flag true and clears it, so repeated resumes load the ad once until initViews runs again.
 * The animation plays in onResume, pauses in onPause and is cancelled before the view is
 * destroyed.
 */
package app.functional.display

import android.content.Intent
import app.callshow.base.BaseFragment
import app.core.utils.ActionHolder
import app.core.utils.AdHelper
import app.permission.PermissionHelper
import com.garmelio.dgfhvc.iyitor.photoselect.PhotoSelectActivity
import com.dh.callshow.zicai.R
import common.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_functional_display.*

class LinkSpan : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_functional_display
    }

    override fun initViews() {
        ToastUtils.putBoolean("isFirst4", true)

        AdHelper.adjustTopLayout(requireActivity(), ll_functional_display_all)

        functional_display_message.setText("海量发型随心换，一键体验别样风格")

        // The image folder is set before the JSON so that the animation's image assets are looked
        // up under display_bbfx/images.
        lottie_functional_display.imageAssetsFolder = "display_bbfx/images"
        lottie_functional_display.setAnimation("display_bbfx/data.json")
        lottie_functional_display.playAnimation()

        ActionHolder.setCallback(tv_functional_display_immediate_use, object : ActionHolder.Callback {
            override fun onClick() {
                requestPhotoPermission(this@LinkSpan)
            }
        })
    }

    override fun lazyLoad() {
    }

    override fun onDestroyView() {
        // The animation is cancelled before super.onDestroyView so it does not keep running on a
        // view that is being torn down.
        lottie_functional_display.cancelAnimation()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and replaying in onResume keeps the animation stopped while the fragment is
        // hidden; onDestroyView cancels it for good.
        lottie_functional_display.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        lottie_functional_display.playAnimation()
        if (ToastUtils.getBoolean("isFirst4")) {
            ToastUtils.putBoolean("isFirst4", false)
            PermissionHelper.loadNativeAd(requireActivity(), fl_a_native)
        }
    }

    companion object {
        @JvmStatic
        fun openPhotoSelect(fragment: LinkSpan, type: Int) {
            val intent = Intent(fragment.requireActivity(), PhotoSelectActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("isCameraToGallery", false)
            fragment.startActivity(intent)
        }

        @JvmStatic
        fun requestPhotoPermission(fragment: LinkSpan) {
            // The trailing lambda, passed to PermissionHelper with REQUIRED_PERMISSIONS and 2,
            // opens the photo picker with type 8.
            PermissionHelper.requestPermission(
                fragment.requireActivity(),
                PermissionHelper.REQUIRED_PERMISSIONS,
                2
            ) {
                openPhotoSelect(fragment, 8)
            }
        }

    }


}
