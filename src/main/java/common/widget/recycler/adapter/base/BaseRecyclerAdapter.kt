/*
 * Base for single-layout option lists with untyped items, taking row taps as a Kotlin lambda and
 * new lists as copies.
 */
package common.widget.recycler.adapter.base

import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A one-layout list of options; a row tap goes to onItemClickListener. */
abstract class BaseRecyclerAdapter(@LayoutRes layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

    var onItemClickListener: ((BaseRecyclerAdapter, View, Int) -> Unit)? = null
        set(value) {
            field = value
            // Wraps the lambda in the library listener so it receives this adapter; a null lambda
            // passes null on.
            setOnItemClickListener(value?.let { block -> OnItemClickListener { _, view, position -> block(this, view, position) } })
        }

    fun setNewData(list: List<Any>) = setNewInstance(list.toMutableList())
}
