/* Stand-in for BaseRecyclerViewAdapterHelper's BaseProviderMultiAdapter (3.x, not served here): a
 * BaseQuickAdapter that hands each view type's rows to the BaseItemProvider registered for it. */
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseProviderMultiAdapter<T> @JvmOverloads constructor(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, BaseViewHolder>(0, data) {

    private val providers = SparseArray<BaseItemProvider<T>>()

    /** The view type of the item at [position] of [data]. */
    protected abstract fun getItemType(data: List<T>, position: Int): Int

    open fun addItemProvider(provider: BaseItemProvider<T>) {
        providers.put(provider.itemViewType, provider)
    }

    override fun getItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val provider = providerOf(viewType)
        provider.context = parent.context
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(provider.layoutId, parent, false))
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        providerOf(holder.itemViewType).convert(holder, item)
    }

    private fun providerOf(viewType: Int): BaseItemProvider<T> =
        providers.get(viewType) ?: throw IllegalStateException("No provider for view type $viewType: call addItemProvider() first")
}
