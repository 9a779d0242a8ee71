package app.image.loader

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/** The app's image loader: load(url), an optional transform, then into(view) through Glide. */
object CoroutineDispatcherHolder {

    fun instance(): CoroutineDispatcherHolder = this

    fun requestManager(): CoroutineDispatcherHolder = this

    fun load(url: String?): Request = Request(url)

    class Request(private val url: String?) {
        private var transformation: BitmapTransformation? = null
        var crossFade = false

        fun transform(transformation: BitmapTransformation): Request = apply { this.transformation = transformation }

        /** Loads the image into [view]; [callback] is kept for the callers' signature and may be null. */
        fun into(view: ImageView, callback: Any?) {
            val request = Glide.with(view.context).load(url)
            transformation?.let { request.transform(it) }
            request.into(view)
        }
    }
}
