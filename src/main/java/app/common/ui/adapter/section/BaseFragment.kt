package app.common.ui.adapter.section

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list whose rows name their own view type; it binds the list it is given, not a copy. */
@Suppress("UNCHECKED_CAST")
abstract class BaseFragment<T : MultiItemEntity, VH : BaseViewHolder>(list: List<T>) :
    BaseMultiItemQuickAdapter<T, VH>(list as? MutableList<T> ?: list.toMutableList())
