/*
 * Wraps an Android MediaCodec AVC decoder that renders straight to the given Surface. initDecoder
 * must run before decodeFrame. Each decodeFrame call queues one input buffer, stamped from
 * frameIndex and fps, then drains every ready output to the surface. An IllegalStateException
 * while decoding releases the codec and the surface.
 */
package com.eltelix.monitor

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import java.io.IOException

class H264Decoder(private val surface: Surface) {
    var fps: Int  = 60
    var frameIndex: Int = 0
    private lateinit var mediaCodec: MediaCodec
    private var released = false

    fun initDecoder() {
        try {
            mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 2160)
        mediaCodec.configure(format, surface, null, 0)
        mediaCodec.start()
    }

    fun decodeFrame(buffer: ByteArray, offset: Int, length: Int) {
        try {
            // If no input buffer frees up within the timeout, the data is dropped and frameIndex
            // does not advance.
            val index = mediaCodec.dequeueInputBuffer(100) // 获取输入Buffer索引，100微秒超时
            if (index >= 0) {
                val inputBuffer = mediaCodec.getInputBuffer(index)
                inputBuffer!!.clear()
                inputBuffer.put(buffer, offset, length)   // 填充视频数据
                // Presentation time is in microseconds, e.g. at 60 fps frame 3 gets 3 * 1000000 /
                // 60 = 50000.
                mediaCodec.queueInputBuffer(index, 0, length, frameIndex * 1000000L / fps, 0)
                frameIndex++
                // 释放输出Buffer，解码下一帧
                val bufferInfo = MediaCodec.BufferInfo()
                var outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 100)
                while (outputIndex >= 0) {
                    // true renders this output to the surface before freeing it.
                    mediaCodec.releaseOutputBuffer(outputIndex, true)
                    // Later polls use a zero timeout, so draining stops as soon as no output is
                    // ready.
                    outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0)
                }
            }
        } catch (e: IllegalStateException) {
            release()
        }
    }

    /**
     * Runs once: a state error in decodeFrame already released the codec, so later calls return.
     */
    fun release() {
        if (released) return
        released = true
        mediaCodec.stop()
        mediaCodec.release()
        surface.release()
    }
}
