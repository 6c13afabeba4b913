/*
 * Checks extractH264Payload: one RTP payload becomes start-code-prefixed NAL units, a STAP-A is
 * split, and FU-A fragments interleaved from two SSRCs are rebuilt apart.
 */
package com.eltelix.monitor

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class ExtractH264PayloadTest {
    @Test
    fun stapAGivesEachUnitWithStartCode() {
        // 0x18 is STAP-A, type 24; each unit follows a 16-bit size, 2 then 3.
        val out = extractH264Payload(bytes(0x18, 0, 2, 0x67, 0x42, 0, 3, 0x68, 0xCE, 0x38), 100L)
        assertEquals(2, out.size)
        assertArrayEquals(bytes(0, 0, 0, 1, 0x67, 0x42), out[0])
        assertArrayEquals(bytes(0, 0, 0, 1, 0x68, 0xCE, 0x38), out[1])
    }

    @Test
    fun interleavedFuAFragmentsAreKeptApartBySsrc() {
        assertEquals(0, extractH264Payload(bytes(0x7C, 0x85, 0xA1), 201L).size)
        // 0x5C has NRI 2, so the rebuilt header is 0x41.
        assertEquals(0, extractH264Payload(bytes(0x5C, 0x81, 0xB1), 202L).size)
        assertArrayEquals(bytes(0, 0, 0, 1, 0x41, 0xB1, 0xB2), extractH264Payload(bytes(0x5C, 0x41, 0xB2), 202L).single())
        assertArrayEquals(bytes(0, 0, 0, 1, 0x65, 0xA1, 0xA2), extractH264Payload(bytes(0x7C, 0x45, 0xA2), 201L).single())
    }
}
