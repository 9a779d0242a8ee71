/* Stand-in for Glide's BitmapTransformation: the base of transformations that turn the loaded bitmap
 * into another one of the target size. */
package com.bumptech.glide.load.resource.bitmap

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

abstract class BitmapTransformation {

    protected abstract fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap

    internal fun run(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        transform(pool, bitmap, outWidth, outHeight)
}
