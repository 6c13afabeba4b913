@file:JvmName("RtpDecoderKt")

package com.eltelix.monitor

fun main() {
    // 实际应用中需要从网络接收 RTP 包数据
    val rtpData = ByteArray(0)
    val decoder = RtpDecoder()
    // An empty array fails parsing, so no units are printed.
    val nalUnits = decoder.decodeRtpPacket(rtpData)
    nalUnits.forEach { nal ->
        println("处理NAL单元，长度: ${nal.size} bytes")
    }
}
