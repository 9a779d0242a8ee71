package app.hair.effect.compose

/** The hair-effect service's answer to a [ComposeRequest]: the composed picture (Base64) or a failure. */
interface AppKeyCallback {
    fun onSuccess(result: String)
    fun error()
}
