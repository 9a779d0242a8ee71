package app.camera.capture

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the photo picker: a picture's path (type 1), the ad row (type 2) or the camera tile (type 4). */
class CallbackDialog(val url: String, override val itemType: Int) : MultiItemEntity {
    val imageUrl: String get() = url
}
