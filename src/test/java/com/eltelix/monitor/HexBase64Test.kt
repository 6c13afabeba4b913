/*
 * Checks encodeToBase64 (12 input bytes give 16 characters, no padding) and getStringByByteArray:
 * upper-case hex, two digits and a trailing space per byte, even the last.
 */
package com.eltelix.monitor

import com.eltelix.monitor.utils.getStringByByteArray
import com.eltelix.monitor.viewmodel.RtspViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

class HexBase64Test {
    @Test
    fun encodeToBase64() {
        assertEquals("YWRtaW46MTIzNDU2", RtspViewModel().encodeToBase64("admin:123456"))
    }

    @Test
    fun hexStringIsUpperCaseAndSpaceSeparated() {
        assertEquals("1F A0 00 ", getStringByByteArray(bytes(0x1F, 0xA0, 0x00)))
    }
}
