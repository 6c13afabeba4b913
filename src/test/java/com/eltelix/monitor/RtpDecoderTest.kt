/*
 * Checks RtpDecoder.decodeRtpPacket on whole RTP packets: a single NAL unit with payload type 96
 * gets a start code, type 97 gives nothing, an extension header is skipped, and an FU-A start
 * rebuilds the NAL header while an end fragment comes out bare.
 */
package com.eltelix.monitor

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class RtpDecoderTest {
    @Test
    fun singleNalGetsStartCodeAndOtherTypesGiveNothing() {
        val d = RtpDecoder()
        val out = d.decodeRtpPacket(rtp(bytes(0x67, 0x42, 0x00)))
        assertEquals(1, out.size)
        assertArrayEquals(bytes(0, 0, 0, 1, 0x67, 0x42, 0x00), out[0])
        assertEquals(0, d.decodeRtpPacket(rtp(bytes(0x67, 0x42), pt = 97)).size)
    }

    @Test
    fun extensionHeaderIsNotTakenForH264() {
        val out = RtpDecoder().decodeRtpPacket(rtp(bytes(0xBE, 0xDE, 0x00, 0x01, 0x10, 0x20, 0x30, 0x40, 0x67, 0x42), first = 0x90))
        assertArrayEquals(bytes(0, 0, 0, 1, 0x67, 0x42), out.single())
    }

    @Test
    fun fuAStartRebuildsHeaderAndEndGivesBodyOnly() {
        val d = RtpDecoder()
        // Rebuilt header: 0x7C and 0xE0 gives 0x60, or type 5 gives 0x65.
        assertArrayEquals(bytes(0, 0, 0, 1, 0x65, 0xAA, 0xBB), d.decodeRtpPacket(rtp(bytes(0x7C, 0x85, 0xAA, 0xBB))).single())
        assertArrayEquals(bytes(0xCC), d.decodeRtpPacket(rtp(bytes(0x7C, 0x45, 0xCC))).single())
    }
}
