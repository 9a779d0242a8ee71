/*
 * A result that is either Success with data or Error holding an IOException.
 */
package com.data.model

import java.io.IOException

sealed class Resource<out T> {
    class Success<out T>(val data: T) : Resource<T>()
    class Error(val exception: IOException) : Resource<Nothing>()
}
