/*
 * Update details; every field is nullable, including mustUpdate.
 */
package com.data.bean

class VersionInfo(val versionId: String?, val versionBody: String?, val downloadUrl: String?, val mustUpdate: Boolean?)
