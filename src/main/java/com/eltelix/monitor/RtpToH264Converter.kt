/*
 * Turns RTP packets carrying H.264 into NAL units. processRtpPacket filters on payload type and
 * copies single-packet payloads as they are. It hands FU-A fragments to processFuAFragment, which
 * buffers them per source and timestamp until buildNalUnit can join them. Every unit returned is
 * also kept in a list that getAllNalUnits reads and clearProcessedNalUnits empties.
 */
package com.eltelix.monitor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RtpToH264Converter {
    /**
     * The key is "ssrc_timestamp", since all fragments of one NAL unit share an RTP timestamp. An
     * entry leaves when its unit completes or when a newer start fragment from that source
     * arrives.
     */
    private val fragmentCache = ConcurrentHashMap<String, MutableList<RTPPacket>>() // 分片缓存
    private val nalUnits = CopyOnWriteArrayList<NALUnit2>() // 已处理的NAL单元
    private val nalStartCode = byteArrayOf(0x00, 0x00, 0x00, 0x01) // 起始码

    /**
     * 处理RTP包，提取H.264 NAL单元
     */
    fun processRtpPacket(rtpPacket: RTPPacket): NALUnit2? {
        // 检查是否为H.264负载类型（动态负载类型96-127）
        if (rtpPacket.payloadType !in 96..127) return null

        val payload = rtpPacket.payload
        if (payload.isEmpty()) return null

        // 解析NAL类型
        val nalType = payload[0].toInt() and 0x1F
        var nalUnit: NALUnit2? = null

        // Aggregation types 24-27 and 29-31 are not split: the whole payload becomes one unit
        // whose type is the packet type. Type 0 is rejected.
        when (nalType) {
            // 分片单元A (FU-A: 28)
            28 -> nalUnit = processFuAFragment(rtpPacket)

            // 单NAL单元/STAP-A 等组合，原样复制
            in 1..23, in 24..27, in 29..31 -> {
                val data = ByteArray(rtpPacket.payload.size)
                rtpPacket.payload.copyInto(data, 0, 0, rtpPacket.payload.size)
                nalUnit = NALUnit2(nalType, data, rtpPacket.timestamp)
            }

            // 未知类型
            else -> return null
        }

        nalUnit?.let {
            nalUnits.add(it)
        }
        return nalUnit
    }

    private fun processFuAFragment(rtpPacket: RTPPacket): NALUnit2? {
        if (rtpPacket.payload.size < 2) return null

        // For example, FU header 0x85 gives seBits 2 (start) and type 5, 0x45 gives 1 (end) and
        // 0x05 gives 0 (middle).
        val fuHeader = rtpPacket.payload[1].toInt() and 0xFF
        val seBits = (fuHeader and 0xC0) shr 6 // S位(2)与E位(1)
        val originalNalType = fuHeader and 0x1F // 保存原始NAL类型

        val key = "${rtpPacket.ssrc}_${rtpPacket.timestamp}"
        // A start fragment begins a new unit: this source's units whose end was lost are dropped.
        if (seBits == 2) fragmentCache.keys.removeIf { it.startsWith("${rtpPacket.ssrc}_") && it != key }

        val fragments = fragmentCache.getOrPut(key) { mutableListOf() }
        fragments.add(rtpPacket)

        // End of fragment or marker set → 尝试完成重组
        if (seBits == 1 || rtpPacket.marker) {
            // Sorting by sequence number restores fragment order when packets arrived out of
            // order.
            val sorted = fragments.sortedBy { it.sequenceNumber }
            // 再次校验至少包含一个起始标志
            val hasStart = sorted.any { it.payload.size >= 2 && ((it.payload[1].toInt() and 0xC0) shr 6) == 2 }
            if (!hasStart) {
                // 缺少起始分片，丢弃并清理
                fragmentCache.remove(key)
                return null
            }
            val nal = buildNalUnit(sorted, originalNalType)
            fragmentCache.remove(key)
            return nal?.let { NALUnit2(originalNalType, it, rtpPacket.timestamp) }
        }
        // Start and middle fragments only buffer, so the caller gets null until the unit
        // completes.
        return null
    }

    /**
     * 构建完整的NAL单元
     */
    private fun buildNalUnit(fragments: List<RTPPacket>, originalNalType: Int): ByteArray {
        // 从第一个分片获取原始NAL头NRI位
        val originalNri = fragments.first().payload[0].toInt() and 0x60
        // For example, FU indicator 0x7C (NRI 0x60) with original type 5 gives header 0x65,
        // rebuilding the byte that FU-A replaced.
        val headerByte = (originalNri or originalNalType).toByte()

        // The length is one header byte plus each payload minus its two FU bytes: payloads of 100,
        // 100 and 50 bytes give 1 + 98 + 98 + 48 = 245.
        var totalLength = 1
        fragments.forEach { fragment ->
            totalLength += fragment.payload.size - 2
        }

        val result = ByteArray(totalLength)
        var offset = 0
        result[offset++] = headerByte
        fragments.forEach { rtpPacket ->
            val payload = rtpPacket.payload
            val dataLen = payload.size - 2
            payload.copyInto(
                destination = result,
                destinationOffset = offset,
                startIndex = 2,
                endIndex = payload.size
            )
            offset += dataLen
        }
        return result
    }


    /**
     * 添加起始码到NAL单元（用于解码器输入）
     */
    fun getNalUnitWithStartCode(nalUnit: NALUnit2): ByteArray {
        if (nalUnit.withStartCode) return nalUnit.data//数据已经带上起始码了，直接返回

        // A 7-byte unit becomes 11 bytes: 00 00 00 01 followed by the unit.
        val result = ByteArray(nalStartCode.size + nalUnit.data.size)
        nalStartCode.copyInto(result, 0, 0, nalStartCode.size)
        nalUnit.data.copyInto(result, nalStartCode.size, 0, nalUnit.data.size)

        return result
    }

    /**
     * 获取所有已处理的NAL单元
     */
    fun getAllNalUnits(): List<NALUnit2> {
        return nalUnits.toList()
    }

    /**
     * 清除已处理的NAL单元缓存
     */
    fun clearProcessedNalUnits() {
        nalUnits.clear()
    }

    /**
     * 获取NAL类型名称（用于调试）
     */
    fun getNalTypeName(type: Int): String {
        return when (type) {
            1 -> "非IDR图像的片"
            5 -> "IDR图像的片"
            6 -> "补充增强信息单元(SEI)"
            7 -> "序列参数集(SPS)"
            8 -> "图像参数集(PPS)"
            9 -> "分割符"
            10 -> "序列结束符"
            11 -> "流结束符"
            else -> "NAL类型 $type"
        }
    }
}
