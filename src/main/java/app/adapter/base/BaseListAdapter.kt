package app.adapter.base

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list whose items name their own row layout. */
typealias BaseListAdapter<T> = BaseMultiItemQuickAdapter<T, BaseViewHolder>
