/*
 * Parses one raw RTP datagram into an RTPPacket. It reads the 12-byte fixed header big-endian,
 * then the CSRC identifiers, skips any header extension, and copies the remaining bytes as the
 * payload. It returns null whenever the array is shorter than the header it declares. The class
 * keeps no state, so one instance can parse any number of packets.
 */
package com.eltelix.monitor

class RTPParser {

    fun parse(data: ByteArray): RTPPacket? {
        if (data.size < 12) {
            // RTP 包最小长度为 12 字节
            return null
        }

        // 解析 RTP 包的固定头部
        val firstByte = data[0].toInt() and 0xFF
        // The top two bits are the version. For example, a first byte of 0x90 gives version 2, no
        // padding, the extension flag set and zero CSRCs.
        val version = firstByte shr 6
        val padding = (firstByte and 0x20) != 0
        val extension = (firstByte and 0x10) != 0
        val csrcCount = firstByte and 0x0F

        val secondByte = data[1].toInt() and 0xFF
        val marker = (secondByte and 0x80) != 0
        val payloadType = secondByte and 0x7F

        val sequenceNumber = ((data[2].toInt() and 0xFF) shl 8) or (data[3].toInt() and 0xFF)
        // The timestamp and SSRC are unsigned 32-bit values, so they are built as Long; as Int, a
        // value with its top bit set would turn negative.
        val timestamp = ((data[4].toLong() and 0xFF) shl 24) or
                ((data[5].toLong() and 0xFF) shl 16) or
                ((data[6].toLong() and 0xFF) shl 8) or
                (data[7].toLong() and 0xFF)
        val ssrc = ((data[8].toLong() and 0xFF) shl 24) or
                ((data[9].toLong() and 0xFF) shl 16) or
                ((data[10].toLong() and 0xFF) shl 8) or
                (data[11].toLong() and 0xFF)

        // 处理 CSRC 列表
        val csrcList = mutableListOf<Long>()
        // offset points just past the CSRC list; the largest count, 15, puts it at 72.
        var offset = 12 + csrcCount * 4
        // The length is checked before the loop, so indexes up to 15 + i * 4 stay in bounds.
        if (data.size < offset) {
            return null
        }
        for (i in 0 until csrcCount) {
            val csrc = ((data[12 + i * 4].toLong() and 0xFF) shl 24) or
                    ((data[13 + i * 4].toLong() and 0xFF) shl 16) or
                    ((data[14 + i * 4].toLong() and 0xFF) shl 8) or
                    (data[15 + i * 4].toLong() and 0xFF)
            csrcList.add(csrc)
        }

        // A header extension follows the CSRCs: 4 bytes, the last two its length in 32-bit words.
        // A truncated extension yields null.
        if (extension) {
            if (data.size < offset + 4) return null
            // For example, offset 12 with length bytes 0x00 0x02 gives 12 + 4 + 8 = 24.
            offset += 4 + (((data[offset + 2].toInt() and 0xFF) shl 8) or (data[offset + 3].toInt() and 0xFF)) * 4
            if (data.size < offset) return null
        }

        // 提取有效负载
        val payload = if (data.size > offset) data.copyOfRange(offset, data.size) else ByteArray(0)

        return RTPPacket(
            version, padding, extension, csrcCount, marker, payloadType,
            sequenceNumber, timestamp, ssrc, csrcList, payload
        )
    }
}
