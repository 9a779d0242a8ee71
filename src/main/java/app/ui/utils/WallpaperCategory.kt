/*
 * Adapts a mutable list of videos to history rows, setting all row state in onBindViewHolder from
 * the item and the editMode flag. The check box writes isSelected back into the item and notifies
 * checkListener. In edit mode a row tap toggles that box; otherwise it calls itemClickListener
 * with the row's position.
 */
package app.ui.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.url.helper.UrlKeyHelper
import app.widget.transform.RoundCornerTransform
import com.bumptech.glide.Glide
import com.data.model.VideoListResponse.DataDTO
import com.dh.callshow.zicai.R
import common.utils.ToastUtils

/**
 * The call-show history grid: each video's cover and name, a mark on the one set for calls, and in
 * edit mode a check box that ticks the video (its isSelected) and reports it to [checkListener].
 */
class WallpaperCategory(private val activity: Activity, private val list: MutableList<DataDTO>) :
    RecyclerView.Adapter<WallpaperCategory.Holder>() {

    fun interface OnCheckChangedListener {
        fun onCheckChanged(id: String, checkBox: CheckBox?)
    }

    var checkListener: OnCheckChangedListener? = null
    var itemClickListener: ((View, Int) -> Unit)? = null
    /**
     * Read only during binding, so a change shows on rows only once they are bound again.
     */
    var editMode = false

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_image)
        val name: TextView = view.findViewById(R.id.tv_name)
        val current: View = view.findViewById(R.id.tv_current)
        val check: CheckBox = view.findViewById(R.id.cb_check)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_call_history, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        Glide.with(activity).load(item.img).transform(RoundCornerTransform(12)).into(holder.image)
        holder.name.text = item.name
        holder.current.visibility =
            if (UrlKeyHelper.videoKey(item.url) == ToastUtils.getString("CallPhoneVideo")) View.VISIBLE else View.GONE
        // Cleared before isChecked is set, so a recycled row's old listener cannot write this
        // item's state into the previous item or report it.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.visibility = if (editMode) View.VISIBLE else View.GONE
        // A null isSelected shows as unchecked.
        holder.check.isChecked = item.isSelected == true
        holder.check.setOnCheckedChangeListener { box, checked ->
            item.isSelected = checked
            // A null id is reported as an empty string.
            checkListener?.onCheckChanged(item.id.orEmpty(), box as CheckBox)
        }
        holder.itemView.setOnClickListener {
            // In edit mode the toggle fires the check listener above; otherwise adapterPosition
            // gives the row's current place.
            if (editMode) holder.check.toggle() else itemClickListener?.invoke(it, holder.adapterPosition)
        }
    }
}
