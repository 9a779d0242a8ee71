/*
 * Update-check request strings and a sealed success-or-failure result.
 */
package com.update.model

class UpdateRequest(val appSource: String, val appVersion: String)

sealed class FetchResult {
    class Success(val data: Any?) : FetchResult()
    class Failure(val error: Throwable) : FetchResult()
}
