/* Stand-in for Glide's RequestManager: starts a request for a model, or clears a view. */
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

class RequestManager internal constructor(private val context: Context) {

    /** An http(s) URL, a content:// or file:// URI or a file path. */
    fun load(string: String?): RequestBuilder = RequestBuilder(context, string)

    /** A drawable resource id. */
    fun load(resourceId: Int?): RequestBuilder = RequestBuilder(context, resourceId)

    fun load(uri: Uri?): RequestBuilder = RequestBuilder(context, uri)

    fun load(bitmap: Bitmap?): RequestBuilder = RequestBuilder(context, bitmap)

    fun load(drawable: Drawable?): RequestBuilder = RequestBuilder(context, drawable)

    /** Cancels the view's pending load and clears its image. */
    fun clear(view: ImageView) {
        Glide.latest.remove(view)
        view.setImageDrawable(null)
    }
}
