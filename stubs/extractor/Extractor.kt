// Stand-in for the media library's peekable input and MPEG audio header rules.
package extractor

import java.io.EOFException

class PeekableInput(private val data: ByteArray) {
    var peekPosition = 0
        private set

    fun peekFully(target: ByteArray, offset: Int, length: Int) {
        if (peekPosition + length > data.size) throw EOFException()
        System.arraycopy(data, peekPosition, target, offset, length)
        peekPosition += length
    }

    fun resetPeekPosition() {
        peekPosition = 0
    }

    /**
     * Unchecked here; ExtractorInput throws EOFException when advancing past the input's end.
     */
    fun advancePeekPosition(count: Int) {
        peekPosition += count
    }
}

object MpegAudioHeader {
    private val V1_L1 = intArrayOf(32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448)
    private val V1_L2 = intArrayOf(32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384)
    private val V1_L3 = intArrayOf(32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
    private val V2_L1 = intArrayOf(32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256)
    private val V2_L23 = intArrayOf(8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)

    @JvmStatic
    fun getFrameSize(header: Int): Int {
        val version = header ushr 19 and 3
        val layer = header ushr 17 and 3
        val bitrateIndex = header ushr 12 and 15
        val rateIndex = header ushr 10 and 3
        if (header ushr 21 != 0x7FF || version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 ||
            rateIndex == 3
        ) {
            return -1
        }
        val rate = intArrayOf(44100, 48000, 32000)[rateIndex] shr (if (version == 3) 0 else if (version == 2) 1 else 2)
        val padding = header ushr 9 and 1
        val v1 = version == 3
        val table = when (layer) {
            3 -> if (v1) V1_L1 else V2_L1
            2 -> if (v1) V1_L2 else V2_L23
            else -> if (v1) V1_L3 else V2_L23
        }
        val bitrate = table[bitrateIndex - 1] * 1000
        return when {
            layer == 3 -> (12 * bitrate / rate + padding) * 4
            layer == 1 && !v1 -> 72 * bitrate / rate + padding
            else -> 144 * bitrate / rate + padding
        }
    }
}
