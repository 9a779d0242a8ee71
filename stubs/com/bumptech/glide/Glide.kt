/* Stand-in for Glide: the entry point, Glide.with(context), and the shared worker threads that fetch
 * images over the network. */
package com.bumptech.glide

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Glide private constructor() {

    companion object {
        internal val workers: ExecutorService = Executors.newFixedThreadPool(4) { task ->
            Thread(task, "glide-worker").apply { isDaemon = true }
        }
        internal val bitmapPool = BitmapPool()

        /** The latest request made for each view, so that an older answer does not overwrite it. */
        internal val latest = WeakHashMap<ImageView, Any>()

        internal fun onMainThread(task: () -> Unit) {
            Handler(Looper.getMainLooper()).post(task)
        }

        @JvmStatic
        fun with(context: Context): RequestManager = RequestManager(context)
    }
}
