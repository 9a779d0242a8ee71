/*
 * A short name for a SimpleListAdapter of Any items with BaseViewHolder rows.
 */
package app.base.ui.adapter.list

import app.recycler.adapter.base.core.SimpleListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

typealias ListAdapterBase = SimpleListAdapter<Any, BaseViewHolder>
