package app.common.ui.adapter.section.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of a section list: a header (view type -99) or an item (-100). */
interface SectionItem : MultiItemEntity {
    val isHeader: Boolean

    companion object {
        const val HEADER_TYPE = -99
        const val NORMAL_TYPE = -100
    }
}
