/* Stand-in for Glide's BitmapPool: hands out bitmaps for transformations to draw into (new ones;
 * nothing is reused). */
package com.bumptech.glide.load.engine.bitmap_recycle

import android.graphics.Bitmap

class BitmapPool {

    fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)
}
