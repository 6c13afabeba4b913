/*
 * Holds one streaming AudioTrack for the decoder's 44100 Hz stereo 16-bit output: init creates and
 * starts it, playPcm writes each chunk, and release stops it. Calls made before init or after
 * release do nothing.
 */
package com.eltelix.monitor.audio

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

/**
 * Plays 16-bit PCM in AacToPcmConverter's format through a streaming AudioTrack.
 */
class AudioPlayer {
    private var audioTrack: AudioTrack? = null

    fun init() {
        val channels = AudioFormat.CHANNEL_OUT_STEREO
        val encoding = AudioFormat.ENCODING_PCM_16BIT
        val bufferSize = AudioTrack.getMinBufferSize(AacToPcmConverter.SAMPLE_RATE, channels, encoding)
        // The buffer is at least 4096 bytes, which also covers getMinBufferSize returning a
        // negative error code.
        audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC, AacToPcmConverter.SAMPLE_RATE, channels, encoding,
            bufferSize.coerceAtLeast(4096), AudioTrack.MODE_STREAM
        ).apply { play() }
    }

    fun playPcm(pcm: ByteArray) {
        // In streaming mode this write blocks until the bytes are queued, so it paces the calling
        // thread.
        audioTrack?.write(pcm, 0, pcm.size)
    }

    fun release() {
        audioTrack?.let {
            audioTrack = null
            it.stop()
            it.release()
        }
    }
}
