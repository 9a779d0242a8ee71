package app.recycler.adapter.base.core

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A one-layout list; handing it a list shows that list's items, a row tap goes to onItemClickListener. */
abstract class SimpleListAdapter<T, VH : BaseViewHolder>(@LayoutRes layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {

    fun interface Listener : OnItemClickListener

    var onItemClickListener: OnItemClickListener? = null
        @JvmName("assignOnItemClickListener")
        set(value) {
            field = value
            setOnItemClickListener(value)
        }

    fun setData(list: Collection<T>?) = setList(list)

    fun setItems(list: Collection<T>?) = setList(list)

    fun refreshData(list: Collection<T>?) = setList(list)

    fun refresh(list: Collection<T>?) = setList(list)

    /** Shows [newData], the whole list as it now stands. */
    override fun addData(newData: Collection<T>) = setList(newData)
}
