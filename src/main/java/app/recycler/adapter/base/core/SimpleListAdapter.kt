package app.recycler.adapter.base.core

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.concurrent.atomic.AtomicReference

/** A one-layout list; handing it a list shows that list's items, a row tap goes to onItemClickListener. */
abstract class SimpleListAdapter<T, VH : BaseViewHolder>(@LayoutRes layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {

    fun interface Listener : OnItemClickListener

    var onItemClickListener: OnItemClickListener? = null
        @JvmName("assignOnItemClickListener")
        set(value) {
            field = value
            setOnItemClickListener(value)
        }

    /** A row tap as a function of (adapter, row, position). */
    var onItemClick: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null
        @JvmName("assignOnItemClick")
        set(value) {
            field = value
            setOnItemClickListener(value?.let { block -> OnItemClickListener { adapter, view, position -> block(adapter, view, position) } })
        }

    fun setData(list: Collection<T>?) = setList(list)

    fun setItems(list: Collection<T>?) = setList(list)

    fun refreshData(list: Collection<T>?) = setList(list)

    fun refresh(list: Collection<T>?) = setList(list)

    /** Shows [newData], the whole list as it now stands. */
    override fun addData(newData: Collection<T>) = setList(newData)

    val items: MutableList<T> get() = data

    fun setOnItemClick(listener: (SimpleListAdapter<T, VH>, View, Int) -> Unit) =
        setOnItemClickListener { _, view, position -> listener(this, view, position) }

    // Held in a Java reference so that getFooterLayout() is typed as in Java: callers check it for null, then use it.
    private val footer = AtomicReference<LinearLayout>()

    /** The footer row, shown after the items across the whole width once it holds a view; null until one is set. */
    fun getFooterLayout() = footer.get()

    fun setFooterLayout(layout: LinearLayout) = footer.set(layout)

    private fun hasFooter() = (footer.get()?.childCount ?: 0) > 0

    override fun getItemCount(): Int = data.size + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position == data.size) FOOTER_VIEW else super.getItemViewType(position)

    override fun isFixedViewType(viewType: Int): Boolean = viewType == FOOTER_VIEW || super.isFixedViewType(viewType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType != FOOTER_VIEW) return super.onCreateViewHolder(parent, viewType)
        (footer.get().parent as? ViewGroup)?.removeView(footer.get())
        return createBaseViewHolder(footer.get())
    }

    companion object {
        const val FOOTER_VIEW = 0x00000333
    }
}
