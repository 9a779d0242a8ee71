/* Stand-in for Glide's RequestBuilder: loads its model into an ImageView. Drawables, bitmaps,
 * resource ids, files and content URIs load at once; an http(s) URL is fetched on a worker thread
 * through the app's OkHttp client, decoded with BitmapFactory and shown on the main thread, the view
 * showing the placeholder meanwhile. A failure shows the error image, else the placeholder. */
package com.bumptech.glide

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import app.network.api.RetrofitHelper
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Unlike Glide, nothing is cached, so each into() decodes or fetches the image anew, and images
 * are decoded at full size rather than downsampled to the view.
 */
class RequestBuilder internal constructor(private val context: Context, private val model: Any?) {

    private val options = RequestOptions()
    private val transformations = ArrayList<BitmapTransformation>()

    fun placeholder(resourceId: Int): RequestBuilder {
        options.placeholder(resourceId)
        return this
    }

    fun error(resourceId: Int): RequestBuilder {
        options.error(resourceId)
        return this
    }

    fun centerCrop(): RequestBuilder {
        options.centerCrop()
        return this
    }

    fun apply(requestOptions: RequestOptions): RequestBuilder {
        options.merge(requestOptions)
        return this
    }

    /** Runs [transformation] on the loaded bitmap, with the view's size as the target size. */
    fun transform(transformation: BitmapTransformation): RequestBuilder {
        transformations.add(transformation)
        return this
    }

    fun into(view: ImageView) {
        val request = Any()
        Glide.latest[view] = request
        // Glide's centerCrop crops the bitmap with a transformation; here it only sets the view's
        // scale type.
        if (options.centerCrop) view.scaleType = ImageView.ScaleType.CENTER_CROP
        // An unmeasured view gives 0 here, and transformations then use the bitmap's own size;
        // Glide waits for layout to learn the size.
        val width = view.width
        val height = view.height
        val url = (model as? String ?: (model as? Uri)?.toString())
            ?.takeIf { it.startsWith("http://", true) || it.startsWith("https://", true) }
        if (url == null) {
            // Models that are not URLs load on the calling thread, where Glide loads them in the
            // background.
            show(view, runCatching { transformed(local(), width, height) })
            return
        }
        view.setImageDrawable(drawable(options.placeholderId))
        Glide.workers.execute {
            val result = runCatching { transformed(BitmapDrawable(context.resources, fetch(url)), width, height) }
            Glide.onMainThread {
                if (Glide.latest[view] === request) show(view, result)
            }
        }
    }

    private fun local(): Drawable = when (model) {
        null -> throw IllegalArgumentException("Received null model")
        is Drawable -> model
        is Bitmap -> BitmapDrawable(context.resources, model)
        is Int -> context.getDrawable(model) ?: throw IOException("No drawable for resource $model")
        is Uri -> BitmapDrawable(context.resources, decode(model))
        is String -> {
            val uri = Uri.parse(model)
            BitmapDrawable(context.resources, decode(if (uri.scheme == null) Uri.fromFile(File(model)) else uri))
        }
        else -> throw IllegalArgumentException("Cannot load a ${model.javaClass.name}")
    }

    private fun decode(uri: Uri): Bitmap {
        val input = if (uri.scheme == ContentResolver.SCHEME_FILE) File(uri.path.orEmpty()).inputStream()
        else context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        return input.use { BitmapFactory.decodeStream(it) } ?: throw IOException("Cannot decode the image at $uri")
    }

    private fun fetch(url: String): Bitmap {
        val call = RetrofitHelper.client.newCall(Request.Builder().url(url).build())
        call.execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()} for $url")
            val bytes = body.bytes()
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("Cannot decode the image at $url")
        }
    }

    private fun transformed(drawable: Drawable, width: Int, height: Int): Drawable {
        if (transformations.isEmpty() || drawable !is BitmapDrawable) return drawable
        val bitmap = transformations.fold(drawable.bitmap) { bitmap, transformation ->
            transformation.run(
                Glide.bitmapPool, bitmap,
                if (width > 0) width else bitmap.width,
                if (height > 0) height else bitmap.height
            )
        }
        return BitmapDrawable(context.resources, bitmap)
    }

    private fun show(view: ImageView, result: Result<Drawable>) {
        result.onSuccess { view.setImageDrawable(it) }.onFailure {
            Log.w("Glide", "Load failed for $model", it)
            view.setImageDrawable(drawable(options.errorId) ?: drawable(options.placeholderId))
        }
    }

    private fun drawable(resourceId: Int): Drawable? = if (resourceId != 0) context.getDrawable(resourceId) else null
}
