/* Stand-in for BaseRecyclerViewAdapterHelper's BaseItemProvider (3.x, not served here): draws the
 * rows of one view type of a BaseProviderMultiAdapter. */
package com.chad.library.adapter.base.provider

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseItemProvider<T> {

    /** The context of the list, set when the provider's first row is created. */
    lateinit var context: Context
        internal set

    abstract val itemViewType: Int

    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: T)
}
