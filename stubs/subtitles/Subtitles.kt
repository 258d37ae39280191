// Stand-in for the media library's subtitle parser types.
package subtitles

import cues.Cue
import mediautil.Consumer

class OutputOptions

class TimedCues(val startTimeUs: Long, val durationUs: Long, val cues: List<Cue>)

interface SubtitleParser {
    fun parseCues(data: ByteArray, offset: Int, length: Int, options: OutputOptions, output: Consumer)
}
