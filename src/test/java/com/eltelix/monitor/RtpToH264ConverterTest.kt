/*
 * Checks RtpToH264Converter's FU-A reassembly from RTPPacket objects: fragments are joined in
 * sequence order, a run without its start gives nothing, and a unit whose end never comes leaves
 * fragmentCache when a new start arrives; RtpToH264InMemoryKt.main's printed SPS summary is
 * checked too.
 */
package com.eltelix.monitor

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RtpToH264ConverterTest {
    /**
     * SSRC 7 and the timestamp form the fragmentCache key, as "7_12000" below shows.
     */
    private fun fu(seq: Int, fuHeader: Int, body: Int, marker: Boolean = false, timestamp: Long = 9000L) =
        RTPPacket(2, false, false, 0, marker, 96, seq, timestamp, 7L, emptyList(), bytes(0x7C, fuHeader, body))

    @Test
    fun mainPrintsSpsSummary() {
        val out = ByteArrayOutputStream()
        val old = System.out
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            // Called by reflection: RtpDecoder.kt has a main() in the same package too.
            Class.forName("com.eltelix.monitor.RtpToH264InMemoryKt").getMethod("main").invoke(null)
        } finally {
            System.setOut(old)
        }
        val text = out.toString("UTF-8")
        assertTrue(text, text.contains("处理 序列参数集(SPS)"))
        // A 7-byte SPS plus the 4-byte start code gives the 11 bytes checked next.
        assertTrue(text, text.contains("NAL单元长度: 7 bytes"))
        assertTrue(text, text.contains("带起始码的NAL单元长度: 11 bytes"))
        assertTrue(text, text.contains("已处理 1 个NAL单元"))
    }

    @Test
    fun fuAFragmentsOutOfOrderAreRebuiltInSequenceOrder() {
        val c = RtpToH264Converter()
        // A middle fragment (0x05) ahead of its start is held, not dropped, since 0xB1 ends up in
        // the unit.
        assertNull(c.processRtpPacket(fu(11, 0x05, 0xB1)))
        assertNull(c.processRtpPacket(fu(10, 0x85, 0xA1)))
        // End bit 0x40 completes the unit; bodies join by sequence 10, 11, 12 behind the rebuilt
        // header 0x65.
        val nal = c.processRtpPacket(fu(12, 0x45, 0xC1))!!
        assertEquals(5, nal.type)
        assertArrayEquals(bytes(0x65, 0xA1, 0xB1, 0xC1), nal.data)
    }

    @Test
    fun fuAWithoutStartIsDropped() {
        val c = RtpToH264Converter()
        assertNull(c.processRtpPacket(fu(21, 0x05, 0xB1)))
        // A marker on the last fragment does not make up for the missing start; nothing reaches
        // getAllNalUnits.
        assertNull(c.processRtpPacket(fu(22, 0x05, 0xC1, marker = true)))
        assertEquals(0, c.getAllNalUnits().size)
    }

    @Test
    fun unitWhoseEndIsLostIsDroppedAtTheNextStart() {
        val c = RtpToH264Converter()
        assertNull(c.processRtpPacket(fu(30, 0x85, 0xA1)))
        // The end of the unit at 9000 is lost; the next unit starts at 12000.
        assertNull(c.processRtpPacket(fu(32, 0x85, 0xA2, timestamp = 12000L)))
        // Kept as a reference, so the isEmpty check below sees the map after the end fragment has
        // arrived.
        val cache = RtpToH264Converter::class.java.getDeclaredField("fragmentCache").apply { isAccessible = true }.get(c) as Map<*, *>
        assertEquals(setOf("7_12000"), cache.keys)
        assertArrayEquals(bytes(0x65, 0xA2, 0xC2), c.processRtpPacket(fu(33, 0x45, 0xC2, timestamp = 12000L))!!.data)
        assertTrue(cache.isEmpty())
    }
}
