/*
 * Feedback submission fields; the strings start empty and feedbackType starts at 1.
 */
package com.data.bean

class FeedbackBean {
    var appSource: String = ""
    var appVersion: String = ""
    var deviceId: String = ""
    var content: String = ""
    var contactInformation: String = ""
    var feedbackType: Int = 1
}
