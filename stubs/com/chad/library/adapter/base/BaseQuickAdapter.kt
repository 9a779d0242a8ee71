/* Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (3.x, not served here): a
 * RecyclerView adapter over a list of items, one layout inflated per row, rows filled by convert(),
 * with row and child-view click listeners and grid span sizes. */
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

/**
 * Unlike the library, there are no header, footer, empty or load-more views and no item
 * animations, so every adapter position is a data index and no view type is fixed.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @param:LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: ArrayList()
        private set

    private var recyclerView: RecyclerView? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var gridSpanSizeLookup: GridSpanSizeLookup? = null
    private val childClickViewIds = LinkedHashSet<Int>()

    /** The context of the RecyclerView this adapter is set on. */
    val context: Context
        get() = recyclerView?.context ?: throw IllegalStateException("$this is not attached to a RecyclerView")

    /** Fills [holder]'s row with [item]. */
    protected abstract fun convert(holder: VH, item: T)

    override fun getItemCount(): Int = data.size

    open fun getItem(position: Int): T = data[position]

    /** Types whose rows take a whole grid line and are not passed to convert(). None here by default. */
    protected open fun isFixedViewType(viewType: Int): Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = onCreateDefViewHolder(parent, viewType)
        bindViewClickListener(holder)
        return holder
    }

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, layoutResId)

    protected fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): VH =
        createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    /** Builds the holder class named as VH by the adapter's subclass, or a plain BaseViewHolder. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH {
        var type: Class<*>? = javaClass
        var holderClass: Class<*>? = null
        while (holderClass == null && type != null) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                holderClass = generic.actualTypeArguments
                    .mapNotNull { (it as? Class<*>) ?: ((it as? ParameterizedType)?.rawType as? Class<*>) }
                    .firstOrNull { BaseViewHolder::class.java.isAssignableFrom(it) }
            }
            type = type.superclass
        }
        val constructor = try {
            holderClass?.getDeclaredConstructor(View::class.java)?.apply { isAccessible = true }
        } catch (e: NoSuchMethodException) {
            null
        }
        return (constructor?.newInstance(view) ?: BaseViewHolder(view)) as VH
    }

    private fun bindViewClickListener(holder: VH) {
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, position)
        }
        for (id in childClickViewIds) {
            val child = holder.getViewOrNull<View>(id) ?: continue
            child.setOnClickListener { v ->
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, v, position)
            }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (isFixedViewType(holder.itemViewType)) return
        convert(holder, getItem(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val fallback = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = getItemViewType(position)
                    return when {
                        isFixedViewType(type) -> manager.spanCount
                        gridSpanSizeLookup != null -> gridSpanSizeLookup!!.getSpanSize(manager, type, position)
                        else -> fallback.getSpanSize(position)
                    }
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /** Replaces the items with a copy of [list]. */
    open fun setList(list: Collection<T>?) {
        val items = list?.toList()
        data.clear()
        if (items != null) data.addAll(items)
        notifyDataSetChanged()
    }

    /** Makes [list] itself the adapter's items. */
    open fun setNewInstance(list: MutableList<T>?) {
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    open fun addData(newData: Collection<T>) {
        data.addAll(newData)
        // The library notifies only the inserted range; this stub redraws the whole list.
        notifyDataSetChanged()
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    fun setGridSpanSizeLookup(spanSizeLookup: GridSpanSizeLookup?) {
        gridSpanSizeLookup = spanSizeLookup
    }
}
