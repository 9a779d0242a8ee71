/*
 * Binds a list of CallbackDialog items of three view types. Type 1 cells load item.imageUrl with
 * Glide and show a checked or unchecked marker, type 2 ad cells collapse to zero height, and type
 * 4 has a layout but no binding here. Check state lives in two maps keyed by position, and
 * layoutMode picks which one is read. Callers fill these maps and must rebind the cells for
 * changes to show. Child clicks on the photo and on the iv view are registered for the host to
 * handle.
 */
package app.camera.capture

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.adapter.base.BaseListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R

class DisplayImageAdapter(context: Context, list: MutableList<CallbackDialog>, mode: Int) :
    BaseListAdapter<CallbackDialog>(
        list
    ) {

    /**
     * The constructor's mode replaces this value in init, and in convert only the value 7 changes
     * which map is read.
     */
    var layoutMode: Int = 3

    /**
     * Checked state keyed by adapter position; modeSelections serves layout mode 7 and selections
     * serves every other mode.
     */
    val selections: MutableMap<Int, Boolean> = LinkedHashMap<Int, Boolean>()


    val modeSelections: MutableMap<Int, Boolean> = LinkedHashMap<Int, Boolean>()

    init {

        addItemType(1, R.layout.item_photo)

        addItemType(2, R.layout.item_photo_ad)

        addItemType(4, R.layout.item_photo_camera)

        // Clicks on these view ids go to the adapter's child-click listener instead of being
        // handled as item clicks.
        addChildClickViewIds(R.id.lin)

        addChildClickViewIds(R.id.iv)

        layoutMode = mode
    }

    /**
     * Empties both maps so every photo cell shows unchecked on its next bind; nothing is redrawn
     * here, so the caller must refresh the adapter.
     */
    fun clearSelections(){
        selections.clear()
        modeSelections.clear()
    }

    override fun convert(helper: BaseViewHolder, item: CallbackDialog) {

        // The item view type picks the branch, and type 4 cells match no branch, so they keep
        // their layout as inflated.
        when (helper.itemViewType) {

            1 -> {

                // The placeholder and the error image are the same, so a failed load looks the
                // same as one still in progress.
                val options = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img)
                    .error(R.mipmap.glide_error_img)

                Glide.with(context).load(item.imageUrl).apply(options).into(
                    helper.getView<ImageView>(R.id.lin)
                )
                val imageView: ImageView = helper.getView(R.id.lin_check)

                // When the map is non-empty, a cell is checked only if its own adapter position
                // maps to true. For example, with {2=true, 5=false}, position 2 shows checked
                // while positions 5 and 3 show unchecked.
                if (layoutMode == 7){
                    if (modeSelections.size == 0){
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_unchecked))
                            .into(imageView)
                    }else{
                        modeSelections.forEach { (k, v) ->
                            if (modeSelections.containsKey(helper.adapterPosition) && modeSelections[helper.adapterPosition]!!){
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_checked))
                                    .into(imageView)
                            }else{
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_unchecked))
                                    .into(imageView)
                            }
                        }


                    }

                }else{
                    // This uses the same rule as mode 7 but reads selections, so an empty map
                    // leaves every cell unchecked.
                    if (selections.size == 0){
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_unchecked))
                            .into(imageView)
                    }else{
                        selections.forEach { (k, v) ->
                            if (selections.containsKey(helper.adapterPosition) && selections[helper.adapterPosition]!!){
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_checked))
                                    .into(imageView)
                            }else{
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_unchecked))
                                    .into(imageView)
                            }
                        }


                    }
                }



            }

            2 -> {
                val adContainer: FrameLayout = helper.getView(R.id.fl_camera_ad_content)
                //动态设置高度
                val layoutParams: ViewGroup.LayoutParams = adContainer.layoutParams
                // A height of 0 collapses the ad cell so it takes no room in the list, and setting
                // the params back asks the view for a new layout.
                layoutParams.height = 0
                adContainer.setLayoutParams(layoutParams)
            }

        }

    }

}
