package com.data.bean

import android.net.Uri

/** A video on the device: its MediaStore id, length in milliseconds and content URI. */
class VideoItem {
    var id: Long = 0
    var duration: Int = 0
    var contentUri: Uri? = null

    override fun toString() = "VideoItem(id=$id, duration=$duration, contentUri=$contentUri)"
}
