/*
 * Converts one RTP H.264 payload into Annex B NAL units, each led by a 4-byte start code. Single
 * NAL units and unknown types are copied whole, STAP-A aggregates are split at their 16-bit length
 * prefixes, and FU-A fragments are gathered per SSRC in one process-wide map. Fragments must
 * arrive in order: a start fragment creates the buffer, middle fragments append to it, and the end
 * fragment emits the unit and removes the buffer.
 */
package com.eltelix.monitor

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

fun extractH264Payload(rtpPayload: ByteArray, ssrc: Long): List<ByteArray> {
    if (rtpPayload.isEmpty()) return emptyList()
    val results = mutableListOf<ByteArray>()
    val payloadBuf = ByteBuffer.wrap(rtpPayload)
    val nalHeader = payloadBuf.get() // 第1字节
    // The low five bits of the NAL header hold the type, e.g. 0x65 gives 5 and 0x7C gives 28.
    val nalType = nalHeader.toInt() and 0x1F

    when (nalType) {
        in 1..23 -> { // 单一NALU
            // 直接加上Annex B起始码
            results.add(addAnnexBStartCode(nalHeader, payloadBuf))
        }
        24 -> { // STAP-A
            while (payloadBuf.remaining() >= 2) {
                // Reads an unsigned big-endian length, e.g. bytes 0x01 0x00 give 256.
                val naluLen = payloadBuf.short.toInt() and 0xFFFF
                // A length longer than the bytes left stops the split, and units already read are
                // kept.
                if (naluLen > payloadBuf.remaining()) break
                val naluData = ByteArray(naluLen)
                payloadBuf.get(naluData)
                results.add(addAnnexBStartCode(naluData))
            }
        }
        28 -> { // FU-A
            if (!payloadBuf.hasRemaining()) return results
            val fuHeader = payloadBuf.get()
            val isStart = (fuHeader.toInt() and 0x80) != 0
            val isEnd = (fuHeader.toInt() and 0x40) != 0
            // The FU header holds the real type, while the F and NRI bits come from the indicator,
            // e.g. indicator 0x7C and header 0x85 rebuild 0x60 or 5 = 0x65.
            val nalTypeReal = fuHeader.toInt() and 0x1F
            if (isStart) {
                // 起始包，重新拼出NALU头
                val fuBuffer = ByteBuffer.allocate(65536)
                fuBuffer.put(((nalHeader.toInt() and 0xE0) or nalTypeReal).toByte())
                if (payloadBuf.remaining() <= fuBuffer.remaining()) {
                    fuBuffer.put(payloadBuf.array(), payloadBuf.position(), payloadBuf.remaining())
                    // This replaces any unfinished buffer for the same SSRC.
                    fuBufferMap[ssrc] = fuBuffer
                } else {
                    fuBufferMap.remove(ssrc)
                }
            } else if (isEnd) {
                // 结束包，拼接后输出
                val fuBuffer = fuBufferMap.remove(ssrc)
                // If the start was lost or the data would overflow, nothing is emitted, and the
                // buffer is gone either way.
                fuBuffer?.takeIf { payloadBuf.remaining() <= it.remaining() }?.apply {
                    put(payloadBuf.array(), payloadBuf.position(), payloadBuf.remaining())
                    // position() counts every byte written: the rebuilt header plus all fragment
                    // data.
                    val fullNalu = ByteArray(position())
                    rewind()
                    get(fullNalu)
                    results.add(addAnnexBStartCode(fullNalu))
                }
            } else {
                // 中间包
                val fuBuffer = fuBufferMap[ssrc]
                // A middle fragment with no start buffer is dropped.
                if (fuBuffer != null) {
                    if (payloadBuf.remaining() <= fuBuffer.remaining()) {
                        fuBuffer.put(payloadBuf.array(), payloadBuf.position(), payloadBuf.remaining())
                    } else {
                        fuBufferMap.remove(ssrc)
                    }
                }
            }
        }
        else -> {
            // 其他异常类型也输出
            results.add(addAnnexBStartCode(nalHeader, payloadBuf))
        }
    }
    return results
}

// 工具方法：加Annex B起始码
private fun addAnnexBStartCode(nalHeader: Byte, payload: ByteBuffer): ByteArray {
    // The header byte was already read from the payload, so the size is start code plus header
    // plus the rest.
    val buffer = ByteBuffer.allocate(payload.remaining() + 5)
    buffer.put(0x00).put(0x00).put(0x00).put(0x01)
    buffer.put(nalHeader)
    buffer.put(payload)
    return buffer.array()
}

private fun addAnnexBStartCode(nalUnit: ByteArray): ByteArray {
    val buffer = ByteBuffer.allocate(nalUnit.size + 4)
    buffer.put(0x00).put(0x00).put(0x00).put(0x01)
    buffer.put(nalUnit)
    return buffer.array()
}

// FU-A分片缓存，key为SSRC或流标识
private val fuBufferMap = ConcurrentHashMap<Long, ByteBuffer>()
