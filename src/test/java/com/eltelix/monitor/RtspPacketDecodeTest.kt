/*
 * Feeds RTP packets to RtspPacketDecode.rtp2h264 with their full length: an FU-A run yields one
 * start-code-prefixed NAL unit only on its end fragment, a single NAL unit comes back at once, and
 * getYuvBuffer gives 1920 × 1080 × 1.5 = 3110400 bytes.
 */
package com.eltelix.monitor

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Robolectric, because rtp2h264 logs through android.util.Log, which is native in android-all. */
@RunWith(RobolectricTestRunner::class)
class RtspPacketDecodeTest {
    /**
     * The length passed is the whole packet's, RTP header included.
     */
    private fun RtspPacketDecode.feed(payload: ByteArray, seq: Int) = rtp(payload, seq = seq).let { rtp2h264(it, it.size) }

    @Test
    fun fuASequenceGivesOneNal() {
        val d = RtspPacketDecode(16, 16)
        assertNull(d.feed(bytes(0x7C, 0x85, 0xA1, 0xA2), 1))
        assertNull(d.feed(bytes(0x7C, 0x05, 0xB1), 2))
        assertArrayEquals(bytes(0, 0, 0, 1, 0x65, 0xA1, 0xA2, 0xB1, 0xC1), d.feed(bytes(0x7C, 0x45, 0xC1), 3))
    }

    @Test
    fun singleNalIsReturnedWithStartCode() {
        assertArrayEquals(bytes(0, 0, 0, 1, 0x67, 0x42, 0x00), RtspPacketDecode(16, 16).feed(bytes(0x67, 0x42, 0x00), 1))
    }

    @Test
    fun yuvBufferSizeFor1080p() {
        assertEquals(3110400, RtspPacketDecode(16, 16).getYuvBuffer(1920, 1080))
    }
}
