/*
 * Fields passed to getConfig for a config lookup, all empty until set.
 */
package com.data.bean

class ConfigRequest {
    var appSource: String = ""
    var channelName: String = ""
    var configKey: String = ""
}
