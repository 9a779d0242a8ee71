/* Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter (3.x, not served here): a
 * BaseQuickAdapter whose items name their own view type, each type inflating the layout registered
 * for it with addItemType(). */
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun getItemViewType(position: Int): Int = data[position].itemType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutResId = layouts.get(viewType, 0)
        check(layoutResId != 0) { "No layout for view type $viewType: call addItemType() first" }
        return createBaseViewHolder(parent, layoutResId)
    }
}
