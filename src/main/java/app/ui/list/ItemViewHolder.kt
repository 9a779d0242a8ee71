/*
 * An open RecyclerView holder that keeps only the given item view.
 */
package app.ui.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
