package com.eltelix.monitor

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.nio.ByteBuffer

class RtpPlayer(private val renderer: RtpVideoRenderer) {
    private val port = 20350
    private val nalUnitBuffer = ByteBuffer.allocate(1024 * 1024) // 分配1MB的缓冲区
    private val rtpDecoder = RtpDecoder()

    fun startPlaying() {
        val decoder = H264Decoder(renderer.surface)
        decoder.initDecoder()

        try {
            DatagramSocket(port).use { datagramSocket ->
                val buffer = ByteArray(1414)
                val packet = DatagramPacket(buffer, buffer.size)
                while (true) {
                    var size = 0
                    while (true) {
                        datagramSocket.receive(packet)
                        if (packet.length < 14) {
                            continue
                        }
                        val rtpData = packet.data.copyOf(packet.length)
                        // Skips the 12-byte RTP header. RtpDecoder gives a single NAL unit, or a
                        // start fragment with its rebuilt NAL header, after a start code, and a
                        // later fragment's bytes alone (bytes 12 and 13 are what the flush test
                        // reads).
                        val nalUnitData = rtpDecoder.processH264Payload(rtpData.copyOfRange(12, rtpData.size)).first()
                        // On overflow the whole partial unit is discarded and accumulation
                        // restarts.
                        if (nalUnitData.size > nalUnitBuffer.remaining()) {
                            nalUnitBuffer.clear()
                            size = 0
                            continue
                        }
                        nalUnitBuffer.put(nalUnitData)
                        size += nalUnitData.size
                        // Flushes when byte 12 is no FU-A indicator (type 0x1c), or when it is and
                        // byte 13 has the end bit 0x40.
                        if ((rtpData[13].toInt() and 0x40) != 0 && (rtpData[12].toInt() and 0x1F) == 0x1c || (rtpData[12].toInt() and 0x1F) != 0x1c) {
                            val nalUnitBytes = nalUnitBuffer.array()
                            // array() is the whole 1 MB backing array, so only the first size
                            // bytes are passed.
                            decoder.decodeFrame(nalUnitBytes, 0, size)
                            renderer.render()
                            nalUnitBuffer.clear() // 清空缓冲区以便下一次接收
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getStringByByteArray(byteArray: ByteArray): String {
        return byteToString(byteArray).toString().uppercase()
    }

    private fun byteToString(bytes: ByteArray): StringBuffer {
        val sb = StringBuffer()
        for (index in bytes.indices) {
            sb.append(byteTo16(bytes[index])).append(" ")
        }
        return sb

    }

    /**
     * 将单个byte转成2位十六进制的String
     */
    fun byteTo16(bt: Byte) : String {
        val hexDigits =
            arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")
        // Masking after the shift drops sign-extended bits; for example, 0xAB gives "ab".
        var s = (bt.toInt() shr 4) and 15
        val t = hexDigits[s]
        s = bt.toInt() and 15
        return t + hexDigits[s]
    }
}
