/*
 * Base class for the app's centred dialogs. onCreate sets the subclass's layout and makes the
 * window transparent, full width and content-high. It dims behind the window by getDimAmount, then
 * calls initView and initViews. show starts the enter animator, if one is given.
 */
package app.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Base of the app's centred dialogs: a transparent window dimmed by [getDimAmount], the layout of
 * [getLayoutId], then the subclass's views; an enter animator runs on show.
 */
abstract class ActivityStack(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int

    /**
     * 0.5 unless a subclass overrides it; the dialogs shown here use 0 or 0.8.
     */
    open fun getDimAmount(): Float = 0.5f

    open fun getEnterAnimator(): AnimatorSet? = createShowAnimator()

    open fun getExitAnimator(): AnimatorSet? = createHideAnimator()

    open fun createShowAnimator(): AnimatorSet? = null

    open fun createHideAnimator(): AnimatorSet? = null

    open fun initView() {}

    open fun initViews() {}

    /**
     * The hooks run only after setContentView, so findViewById in initView finds the layout's
     * views. The window setup comes before them, so a hook such as setGravity can still change it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setDimAmount(getDimAmount())
        }
        initView()
        initViews()
    }

    /**
     * The enter animator comes from createShowAnimator, which returns null unless overridden, so
     * by default nothing animates.
     */
    override fun show() {
        super.show()
        getEnterAnimator()?.start()
    }
}
