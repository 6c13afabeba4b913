/*
 * Formats bytes as space-separated two-digit hex, for example [0x1A, 0x05] becomes "1a 05 ", which
 * getStringByByteArray upper-cases to "1A 05 ".
 */
package com.eltelix.monitor.utils

import java.util.Locale

fun getStringByByteArray(byteArray: ByteArray): String {
    val str: String = byteToString(byteArray).toString()
    return str.uppercase(Locale.ROOT)
}

/**
 * 把byte数组转为以空格分隔的十六进制字符串
 */
fun byteToString(bytes: ByteArray): StringBuffer {
    val buf = StringBuffer()
    for (i in bytes.indices) {
        buf.append(byteTo16(bytes[i]))
        buf.append(" ")
    }
    return buf
}
fun byteTo16(bt: Byte): String {
    val ss = arrayOf(
        "0",
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "8",
        "9",
        "a",
        "b",
        "c",
        "d",
        "e",
        "f"
    )

    // Masking after the shift drops the sign extension: byte -1 gives 15 for both nibbles, so
    // "ff".
    return (ss[bt.toInt() shr 4 and 0x0f]
            + ss[bt.toInt() and 0x0f])
}
