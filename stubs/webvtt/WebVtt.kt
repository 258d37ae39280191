// Stand-in for the media library's WebVTT cue settings and text parser.
package webvtt

import android.util.Log
import cues.CueBuilder

class CueInfoBuilder {
    var text: CharSequence? = null
    val settings = CueBuilder()

    fun build() = settings.also { it.text = text }
}

object CueParser {
    private val ALIGNMENTS = setOf("start", "center", "end", "left", "right")

    fun applySettings(settings: String, builder: CueInfoBuilder) {
        val cue = builder.settings
        for (setting in settings.trim().split(Regex("\\s+"))) {
            // Drops any anchor after a comma, which WebvttCueParser reads for line and position.
            val value = setting.substringAfter(':', "").substringBefore(',')
            try {
                when (setting.substringBefore(':')) {
                    "line" -> if (value.endsWith('%')) {
                        cue.line = percent(value)
                        cue.linePercent = true
                    } else {
                        cue.line = value.toInt().toFloat()
                        cue.linePercent = false
                    }
                    "position" -> cue.position = percent(value)
                    "size" -> cue.size = percent(value)
                    "align" -> cue.align = value.takeIf { it in ALIGNMENTS } ?: throw NumberFormatException(value)
                    else -> Log.w("CueParser", "Unknown cue setting: $setting")
                }
            } catch (e: NumberFormatException) {
                Log.w("CueParser", "Skipping bad cue setting: $setting")
            }
        }
    }

    private fun percent(value: String): Float {
        if (!value.endsWith('%')) throw NumberFormatException(value)
        return value.dropLast(1).toFloat() / 100
    }

    /**
     * Strips tags instead of building styled spans as WebvttCueParser does.
     */
    fun parseText(id: String?, markup: String, styles: List<Any>): CharSequence =
        markup.replace(Regex("<[^>]*>"), "")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&nbsp;", " ")
            .replace("&amp;", "&")
}
