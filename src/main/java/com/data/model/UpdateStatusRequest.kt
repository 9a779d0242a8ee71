/*
 * App source and version to report, both defaulting to empty strings.
 */
package com.data.model

class UpdateStatusRequest(var appSource: String = "", var appVersion: String = "")
