/*
 * Reads signed bytes as unsigned values; @JvmStatic lets Java callers reach it directly.
 */
package com.eltelix.monitor

object CalculateUtil {
    /**
     * The unsigned value of the byte, 0 to 255: -1 gives 255.
     */
    @JvmStatic
    fun byteToInt(b: Byte): Int = b.toInt() and 0xFF
}
