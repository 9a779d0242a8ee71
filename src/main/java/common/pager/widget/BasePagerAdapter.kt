/*
 * Reports Int.MAX_VALUE pages and maps each position back onto the list by modulo; each page is a
 * center-cropped ImageView, loaded by Glide, that also serves as its own key.
 */
package common.pager.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

/** Pages of [images], shown as images and going round without end. */
abstract class BasePagerAdapter : PagerAdapter() {

    var images: List<String> = emptyList()

    /**
     * Zero when the list is empty, so the modulo below never divides by zero.
     */
    override fun getCount(): Int = if (images.isEmpty()) 0 else Int.MAX_VALUE

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        container.addView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // With 3 images, position 7 loads images[1].
        Glide.with(container.context).load(images[position % images.size]).into(image)
        return image
    }
}
