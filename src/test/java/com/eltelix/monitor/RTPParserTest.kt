/*
 * Holds the bytes and rtp helpers the other tests here share, and checks RTPParser.parse: CSRCs
 * counted by the first byte's low four bits, an extension header skipped, and null for a packet
 * shorter than its headers claim.
 */
package com.eltelix.monitor

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Bytes from ints, so 0xAA needs no cast. */
internal fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

/** An RTP packet: first byte [first], payload type [pt], sequence [seq], timestamp 1, SSRC 0x12345678. */
internal fun rtp(payload: ByteArray, pt: Int = 96, seq: Int = 1, first: Int = 0x80) =
    bytes(first, pt, seq shr 8, seq and 0xFF, 0, 0, 0, 1, 0x12, 0x34, 0x56, 0x78) + payload

class RTPParserTest {
    @Test
    fun csrcsAreReadAndPayloadStartsAfterThem() {
        // 0x82 is version 2 with CC 2, so eight CSRC bytes precede the payload.
        val p = RTPParser().parse(rtp(bytes(0x11, 0x22, 0x33, 0x44, 0xAA, 0xBB, 0xCC, 0xDD, 0x65, 0x01), first = 0x82))!!
        assertEquals(2, p.csrcCount)
        assertEquals(listOf(0x11223344L, 0xAABBCCDDL), p.csrcList)
        assertArrayEquals(bytes(0x65, 0x01), p.payload)
    }

    @Test
    fun extensionHeaderIsSkipped() {
        // Extension bit set: profile 0xBEDE, one 32-bit word, then the payload.
        val p = RTPParser().parse(rtp(bytes(0xBE, 0xDE, 0x00, 0x01, 0x10, 0x20, 0x30, 0x40, 0x65, 0x01), first = 0x90))!!
        assertArrayEquals(bytes(0x65, 0x01), p.payload)
    }

    @Test
    fun truncatedPacketsGiveNull() {
        // CC 2 but only four bytes follow: one CSRC short.
        assertNull(RTPParser().parse(rtp(bytes(0x11, 0x22, 0x33, 0x44), first = 0x82)))
        // Length word 2 asks for eight extension bytes but only four follow.
        assertNull(RTPParser().parse(rtp(bytes(0xBE, 0xDE, 0x00, 0x02, 0x10, 0x20, 0x30, 0x40), first = 0x90)))
        // Eleven bytes, one short of the fixed header.
        assertNull(RTPParser().parse(ByteArray(11)))
    }
}
