// Stand-in for the media library's subtitle cue and its builder.
package cues

import android.graphics.Bitmap

class Cue(
    val text: CharSequence?,
    val image: Bitmap?,
    val line: Float?,
    val linePercent: Boolean,
    val position: Float?,
    val size: Float?,
    val align: String?,
)

class CueBuilder {
    var text: CharSequence? = null
    var image: Bitmap? = null
    var line: Float? = null
    var linePercent = false
    var position: Float? = null
    var size: Float? = null
    var align: String? = null

    /**
     * Unchecked; media3's Cue needs exactly one of text, image.
     */
    fun build() = Cue(text, image, line, linePercent, position, size, align)
}
