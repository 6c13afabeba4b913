/*
 * Wraps one MediaCodec AAC decoder: initDecoder configures and starts it, decodeAacToPcm feeds one
 * frame in and drains whatever PCM is ready, and release stops it. The codec lives in one nullable
 * field, so a call before initDecoder or after release returns null. Output comes when the codec
 * has it, so the PCM a call returns need not come from that call's frame.
 */
package com.eltelix.monitor.audio

import android.media.MediaCodec
import android.media.MediaFormat
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Decodes raw AAC-LC frames (no ADTS header) of one fixed format, 44100 Hz stereo, to 16-bit PCM.
 */
class AacToPcmConverter {
    private var mediaCodec: MediaCodec? = null

    fun initDecoder() {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNELS)
        // AudioSpecificConfig: object type 2 (LC), sampling index 4 (44100 Hz), 2 channels.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(0x12, 0x10)))
        // Configured with no surface and no crypto, because the output is read back as bytes.
        mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).apply {
            configure(format, null, null, 0)
            start()
        }
    }

    /**
     * Queues one frame and returns all the PCM that the codec has ready, or null when none is.
     */
    fun decodeAacToPcm(frame: ByteArray): ByteArray? {
        val codec = mediaCodec ?: return null
        val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
        // When no input buffer frees within TIMEOUT_US (10 ms), the frame is not queued, but
        // output that is already ready is still drained below.
        if (inIndex >= 0) {
            codec.getInputBuffer(inIndex)!!.apply {
                clear()
                put(frame)
            }
            codec.queueInputBuffer(inIndex, 0, frame.size, 0, 0)
        }
        val pcm = ByteArrayOutputStream()
        val info = MediaCodec.BufferInfo()
        var outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
        // Negative indexes other than "try again later" announce a format or buffer change.
        while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outIndex >= 0) {
                // Positioned at info.offset, get copies exactly info.size bytes out of the codec's
                // buffer.
                val chunk = ByteArray(info.size)
                codec.getOutputBuffer(outIndex)!!.apply {
                    position(info.offset)
                    get(chunk)
                }
                pcm.write(chunk)
                codec.releaseOutputBuffer(outIndex, false)
            }
            // Only the first wait lasts 10 ms; later polls use timeout 0, so the loop stops as
            // soon as the codec has nothing more ready.
            outIndex = codec.dequeueOutputBuffer(info, 0)
        }
        // For example, one stereo 16-bit frame of 1024 samples makes 4096 bytes here.
        return if (pcm.size() > 0) pcm.toByteArray() else null
    }

    fun release() {
        mediaCodec?.let {
            // The field is cleared before stop, so a later decode call returns null instead of
            // reaching a released codec.
            mediaCodec = null
            it.stop()
            it.release()
        }
    }

    companion object {
        const val SAMPLE_RATE = 44100
        const val CHANNELS = 2
        private const val TIMEOUT_US = 10000L
    }
}
