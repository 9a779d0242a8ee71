/* Stand-in for Glide's RequestOptions: placeholder, error image and center-crop of a request. */
package com.bumptech.glide.request

class RequestOptions {

    internal var placeholderId = 0
    internal var errorId = 0
    internal var centerCrop = false

    fun placeholder(resourceId: Int): RequestOptions = apply { placeholderId = resourceId }

    fun error(resourceId: Int): RequestOptions = apply { errorId = resourceId }

    /** Fills the view, cropping what overflows. */
    fun centerCrop(): RequestOptions = apply { centerCrop = true }

    /** Takes over the options that [other] sets. */
    internal fun merge(other: RequestOptions) {
        if (other.placeholderId != 0) placeholderId = other.placeholderId
        if (other.errorId != 0) errorId = other.errorId
        if (other.centerCrop) centerCrop = true
    }
}
