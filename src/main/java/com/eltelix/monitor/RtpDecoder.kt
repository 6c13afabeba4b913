/*
 * Turns RTP datagrams that carry H.264 into start-code-prefixed NAL data. parseRtpPacket splits
 * the header from the payload, processH264Payload converts the payload, and decodeRtpPacket chains
 * the two for payload type 96 only. Single NAL payloads and FU-A start fragments get the 4-byte
 * start code. Later fragments come back as bare bytes, so a caller that appends them in arrival
 * order rebuilds the whole unit. No per-stream state is kept, so reassembly is left to the caller.
 */
package com.eltelix.monitor

import java.nio.ByteBuffer

class RtpDecoder {
    /**
     * Concatenating with + builds a new array, so this shared prefix is never modified.
     */
    private val NAL_UNIT_START_CODE = byteArrayOf(0x00, 0x00, 0x00, 0x01)

    // 解析 RTP 包头
    fun parseRtpPacket(data: ByteArray): Pair<RtpHeader, ByteArray>? {
        if (data.size < 12) return null

        val byteBuffer = ByteBuffer.wrap(data)
        val firstByte = byteBuffer.get()
        val version = (firstByte.toInt() and 0xFF shr 6) and 0x03
        val padding = (firstByte.toInt() and 0x20) != 0
        val extension = (firstByte.toInt() and 0x10) != 0
        val csrcCount = firstByte.toInt() and 0x0F
        // The length is checked before any read, so the getInt calls for the CSRCs cannot
        // underflow the buffer; ByteBuffer reads big-endian by default, which matches the order of
        // the header fields.
        if (data.size < 12 + csrcCount * 4) return null

        val secondByte = byteBuffer.get()
        val marker = (secondByte.toInt() and 0x80) != 0
        val payloadType = secondByte.toInt() and 0x7F

        // The masks make the values unsigned; a short read as -1 becomes 65535.
        val sequenceNumber = byteBuffer.short.toInt() and 0xFFFF
        val timestamp = byteBuffer.int.toLong() and 0xFFFFFFFF
        val ssrc = byteBuffer.int.toLong() and 0xFFFFFFFF

        val csrcList = mutableListOf<Long>()
        for (i in 0 until csrcCount) {
            csrcList.add(byteBuffer.int.toLong() and 0xFFFFFFFF)
        }

        // A header extension follows the CSRCs: 2 bytes of profile, 2 of length in 32-bit words.
        if (extension) {
            if (byteBuffer.remaining() < 4) return null
            // The profile field is read and discarded only to move the position forward.
            byteBuffer.short
            val words = byteBuffer.short.toInt() and 0xFFFF
            if (byteBuffer.remaining() < words * 4) return null
            // Skips the extension body; for example, words = 2 skips 8 bytes.
            byteBuffer.position(byteBuffer.position() + words * 4)
        }

        val header = RtpHeader(
            version, padding, extension, csrcCount, marker,
            payloadType, sequenceNumber, timestamp, ssrc, csrcList
        )
        // The payload is whatever follows the header, the CSRCs and the extension, and it may be
        // empty.
        val payload = ByteArray(data.size - byteBuffer.position())
        byteBuffer.get(payload)
        return Pair(header, payload)
    }

    // 处理 H.264 载荷，提取 NAL 单元
    fun processH264Payload(payload: ByteArray): List<ByteArray> {
        val nalUnits = mutableListOf<ByteArray>()
        if (payload.isEmpty()) return nalUnits

        val firstByte = payload[0].toInt() and 0xFF
        val nalType = firstByte and 0x1F

        // Every type other than 28 passes through whole with a start code, which yields exactly
        // one array.
        if (nalType != 28) {
            // 非 FU-A 分片，直接添加起始码
            nalUnits.add(NAL_UNIT_START_CODE + payload)
        } else {
            // 处理 FU-A 分片
            nalUnits.addAll(processFuAPayload(payload))
        }
        return nalUnits
    }

    // 处理 FU-A 分片
    private fun processFuAPayload(payload: ByteArray): List<ByteArray> {
        val nalUnits = mutableListOf<ByteArray>()
        if (payload.size < 2) return nalUnits

        val fuIndicator = payload[0].toInt() and 0xFF
        val fuHeader = payload[1].toInt() and 0xFF

        val start = (fuHeader and 0x80) != 0
        // Rebuilds the original NAL header from the indicator's top three bits and the fragment
        // header's type bits. For example, indicator 0x7C with header 0x85 gives 0x60 or 0x05 =
        // 0x65.
        val originalNalHeader = (fuIndicator and 0xe0) or (fuHeader and 0x1f)

        if (start) {
            val nal = byteArrayOf(originalNalHeader.toByte()) + payload.copyOfRange(2, payload.size)
            nalUnits.add(NAL_UNIT_START_CODE + nal)
        } else {
            // Middle and end fragments lose both FU bytes and get no start code, so their bytes
            // continue the start fragment's bytes; the end bit 0x40 is not read here.
            nalUnits.add(payload.copyOfRange(2, payload.size))
        }
        return nalUnits
    }

    // 对单个 RTP 包进行解码
    fun decodeRtpPacket(rtpData: ByteArray): List<ByteArray> {
        val parseResult = parseRtpPacket(rtpData) ?: return emptyList()
        val (header, payload) = parseResult

        return if (header.payloadType == 96) { // 假设 96 是 H.264 的负载类型
            processH264Payload(payload)
        } else {
            // Any other payload type is reported and yields an empty list.
            println("不支持的RTP负载类型: ${header.payloadType}")
            emptyList()
        }
    }
}

fun main() {
    // 实际应用中需要从网络接收 RTP 包数据
    val rtpData = ByteArray(0)
    val decoder = RtpDecoder()
    val nalUnits = decoder.decodeRtpPacket(rtpData)
    nalUnits.forEach { nal ->
        println("处理NAL单元，长度: ${nal.size} bytes")
    }
}
