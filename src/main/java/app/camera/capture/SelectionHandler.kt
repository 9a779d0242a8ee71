/*
 * Rebuilds a photo picker's item list from the device's external image store, as a no-argument
 * function object. It clears the activity's items and adds the type-4 CallbackDialog entry first.
 * It then queries every MediaStore image row, keeps paths with an image extension whose file still
 * exists, and appends them as type-1 entries in reverse cursor order. Finally it refreshes the
 * adapter, if there is one, and returns Unit.
 */
package app.camera.capture

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.garmelio.dgfhvc.iyitor.photoselect.PhotoSelectActivity
import java.io.File
import kotlin.jvm.internal.Lambda

class SelectionHandler(
    val activity: PhotoSelectActivity
) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        // The list is cleared before querying, so a null or empty cursor leaves only the camera
        // tile.
        activity.items.clear()
        // The camera tile leads the list.
        activity.items.add(CallbackDialog("", 4))
        val files: MutableList<String> = ArrayList()
        var data: MutableList<String>
        val imageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = activity.contentResolver
        // A null projection, selection and sort order return all columns of every row, in the
        // provider's default order.
        val cursor: Cursor? = contentResolver.query(imageUri, null, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws if the provider gives no "_data" column.
                    val path: String = cursor.getString(cursor.getColumnIndexOrThrow("_data"))
                    // The extension is everything after the last dot of the path, e.g.
                    // "/sdcard/a.jpg" gives "jpg".
                    val extension: String =
                        path.substring(path.lastIndexOf(".") + 1, path.length)
                    // The match ignores case. A path without a dot yields the whole path as the
                    // extension, so it never matches.
                    if ((extension.lowercase().equals("jpg") || extension.lowercase()
                            .equals("png") || extension.lowercase()
                            .equals("jpeg") || extension.lowercase()
                            .equals("bmp")) && File(path).exists()
                    ) {
                        files.add(path)
                    }
                }
                data = files
                // Reversing puts the last cursor row right after the camera tile.
                for (imagePath: String in data.reversed()) {
                    activity.items.add(CallbackDialog(imagePath, 1))
                }
            }
            cursor.close()
        }
        // With no adapter attached, the list is still filled but nothing is redrawn.
        activity.adapter?.notifyDataSetChanged()
        return Unit
    }
}
