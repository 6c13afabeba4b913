/*
 * Runs one hand-built RTP packet through RTPParser and RtpToH264Converter and prints what comes
 * out. The finally block empties the converter's unit list whether or not parsing succeeds.
 */
package com.eltelix.monitor

fun main() {
    val converter = RtpToH264Converter()
    val parser = RTPParser()

    // 示例: 构造一个单NAL单元包（包含12字节头部）
    val exampleRtpPacket = byteArrayOf(
        0x80.toByte(), 96, 0, 1,        // 基本头：V=2, PT=96, Seq=1
        0, 0, 0, 1,                      // 时间戳
        0x12, 0x34, 0x56, 0x78,          // SSRC
        0x67, 0x42, 0x00, 0x1E, 0x27, 0x46, 0x05 // H.264 SPS NAL单元
    )

    try {
        val rtp = parser.parse(exampleRtpPacket)
        if (rtp != null) {
            // If parsing yields payload type 96 and the seven payload bytes starting 0x67 (type
            // 7), the copy branch runs, so 7 and then 11 bytes are printed.
            converter.processRtpPacket(rtp)?.let { nal ->
                println("处理 ${converter.getNalTypeName(nal.type)}")
                println("NAL单元长度: ${nal.data.size} bytes")

                val withStartCode = converter.getNalUnitWithStartCode(nal)
                println("带起始码的NAL单元长度: ${withStartCode.size} bytes")
            }
        }

        println("已处理 ${converter.getAllNalUnits().size} 个NAL单元")
    } finally {
        converter.clearProcessedNalUnits()
    }
}
