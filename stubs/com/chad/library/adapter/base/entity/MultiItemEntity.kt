/* Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (3.x, not served here): an item that
 * says which view type shows it. */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
