// Stand-in for the media library's parser check: fails with the message when the condition is false.
package io.sentry.config

object a_2 {
    fun k(message: String, condition: Boolean) = require(condition) { message }
}
