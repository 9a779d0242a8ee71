package com.data.bean

/** A config value (JSON text) by key; status 1 when the key is set. */
class ConfigResponse(val status: Int, val configValue: String?)
