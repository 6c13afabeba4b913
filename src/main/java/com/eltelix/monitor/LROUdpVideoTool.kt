/*
 * Receives RTP H.264 over UDP and turns each payload into NAL bytes through RtpDecoder. It gathers
 * those bytes in a 1 MiB buffer and hands them to H264Decoder when an FU-A end fragment or any
 * non-FU-A packet arrives. As in the audio tool, udpBroadcast blocks until isPull is false or
 * release closes the socket, and release also frees the decoder.
 */
package com.eltelix.monitor

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer

class LROUdpVideoTool {
    var h264Decoder: H264Decoder? = null
    var socket: DatagramSocket? = null
    /**
     * Bytes collected for one decode call; between flushes, length always equals this buffer's
     * position.
     */
    private val nalUnitBuffer = ByteBuffer.allocate(1048576) // 1MB缓冲区
    private val rtpDecoder = RtpDecoder()
    @Volatile
    var isPull = true

    fun udpBroadcast(port: Int, h264Decoder: H264Decoder?) {
        this.h264Decoder = h264Decoder
        try {
            if (null == socket) {
                val udpSocket = DatagramSocket(null)
                socket = udpSocket
                udpSocket.reuseAddress = true
                socket?.bind(InetSocketAddress(port))
                val recvBuf = ByteArray(1414)
                val packet = DatagramPacket(recvBuf, recvBuf.size)
                var length = 0
                while (isPull) {
                    udpSocket.receive(packet)
                    // The 12-byte RTP header plus the two bytes read below at buf[12] and buf[13].
                    if (packet.length < 14) continue
                    val buf = packet.data.copyOf(packet.length)
                    // 跳过12字节RTP头和2字节FU-A头: RtpDecoder gives a single NAL unit, or a start
                    // fragment with its rebuilt NAL header, after a start code, and a later
                    // fragment's bytes alone.
                    val nalUnit = rtpDecoder.processH264Payload(buf.copyOfRange(12, buf.size)).first()
                    // On overflow, the bytes collected so far and this unit are dropped, and
                    // collection restarts.
                    if (nalUnit.size > nalUnitBuffer.remaining()) {
                        nalUnitBuffer.clear()
                        length = 0
                        continue
                    }
                    nalUnitBuffer.put(nalUnit)
                    length += nalUnit.size
                    // The end bit of the FU header, and type 28 (FU-A) in the indicator's low bits.
                    if ((buf[13].toInt() and 0x40) != 0) {
                        if ((buf[12].toInt() and 0x1F) == 0x1C) {
                            nalUnitBuffer.let {
                                // array() is the whole backing array and is never empty, so length
                                // alone bounds what is decoded.
                                if (it.array().isNotEmpty()) {
                                    this.h264Decoder?.decodeFrame(it.array(), 0, length)
                                }
                            }
                            nalUnitBuffer.clear()
                            length = 0
                            continue
                        }
                    }
                    // A non-FU-A packet flushes at once, together with any unfinished FU-A bytes
                    // collected before it.
                    if ((buf[12].toInt() and 0x1F) != 0x1C) {
                        nalUnitBuffer.let {
                            if (it.array().isNotEmpty()) {
                                this.h264Decoder?.decodeFrame(it.array(), 0, length)
                            }
                        }
                        nalUnitBuffer.clear()
                        length = 0
                        continue
                    }
                }
                udpSocket.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //byte[]转字符串
    private fun getStringByByteArray(byteArray: ByteArray): String {
        // Gives uppercase hex with a trailing space per byte, e.g. 0x0A and 0xFF give "0A FF ".
        val hex = byteToString(byteArray)
        return hex.toString().uppercase()
    }

    private fun byteToString(bytes: ByteArray): StringBuffer {
        val sb = StringBuffer()
        for (b in bytes) {
            //获取每一个数字的十六进制
            sb.append(byteTo16(b)).append(" ")
        }
        return sb
    }

    fun byteTo16(bt: Byte): String {
        val hexDigits = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")
        //高4位和低4位各取一个十六进制字符
        return hexDigits[(bt.toInt() shr 4) and 0xf] + hexDigits[bt.toInt() and 0xf]
    }

    fun release() {
        // Closing the socket ends a pending receive(), and with it the loop.
        isPull = false
        socket?.close()
        // The field is cleared after the decoder is released, so a second release skips the
        // decoder.
        h264Decoder?.release()
        h264Decoder = null
    }
}
