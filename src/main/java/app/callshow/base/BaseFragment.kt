/*
 * Base fragment that inflates the layout id a subclass returns and runs its setup hooks on the
 * first resume while not hidden. The loaded flag links onResume and onDestroyView: the hook chain
 * runs once per view, and when the view is destroyed release is called and the flag cleared, so a
 * recreated view runs setup again.
 */
package app.callshow.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * fragment基类
 */
abstract class BaseFragment : Fragment() {

    var loaded = false // fragment是否初始化
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        release()
        loaded = false
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment skips setup here, so it waits for a later resume that finds the
        // fragment visible.
        if (!loaded && !isHidden) {
            initView()
            initViews()
            setListeners()
            loadData()
            initData()
            lazyLoad()
            loaded = true
        }
    }

    abstract fun getLayoutId(): Int

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    open fun initView() {}

    open fun initViews() {}

    open fun setListeners() {}

    open fun loadData() {}

    open fun initData() {}

    open fun lazyLoad() {}

    open fun release() {}
}
