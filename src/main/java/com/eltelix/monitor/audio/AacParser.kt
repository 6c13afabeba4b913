/*
 * Reads ADTS frame lengths and forwards decoding to one AacToPcmConverter. initDecoder must run
 * before decodeAacFrame can return anything, and release ends the decoder.
 */
package com.eltelix.monitor.audio

/**
 * Reads ADTS frame headers; the frames themselves are decoded by AacToPcmConverter.
 */
class AacParser {
    data class FrameInfo(val frameLength: Int)

    private val converter = AacToPcmConverter()

    fun initDecoder() = converter.initDecoder()

    /**
     * Null unless the buffer starts with the ADTS syncword. frameLength is the header's 13-bit
     * frame length, header included.
     */
    fun parseAdtsHeader(buffer: ByteArray): FrameInfo? {
        if (buffer.size < 7 || buffer[0] != 0xFF.toByte() || (buffer[1].toInt() and 0xF0) != 0xF0) return null
        /**
         * The 13 bits span three bytes: the low 2 bits of byte 3, all of byte 4 and the top 3 bits
         * of byte 5. For example, 0x00, 0x2E and 0x7F give 0x2E shl 3 = 368, plus 3, which is 371.
         */
        val frameLength = ((buffer[3].toInt() and 0x03) shl 11) or
                ((buffer[4].toInt() and 0xFF) shl 3) or
                ((buffer[5].toInt() and 0xE0) shr 5)
        return FrameInfo(frameLength)
    }

    fun decodeAacFrame(frame: ByteArray): ByteArray? = converter.decodeAacToPcm(frame)

    fun release() = converter.release()
}
