package com.eltelix.monitor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.eltelix.monitor.audio.AacParser
import com.eltelix.monitor.audio.AudioPlayer
import java.io.DataInputStream

class MainActivity2 : AppCompatActivity() {
// aac 解码为 pcm 并播放
    private lateinit var audioPlayer: AudioPlayer
    private lateinit var aacParser: AacParser
    private lateinit var decodeThread: Thread
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aacParser = AacParser()
        aacParser.initDecoder()
         audioPlayer = AudioPlayer()
         audioPlayer.init()
        decodeThread = Thread {
            // 模拟输入 AAC 数据
            val input = DataInputStream(assets.open("sample.aac")) // 放置一个 AAC 文件在 assets 中
            val buffer = ByteArray(4096)
            // Reads the file frame by frame: the 7-byte ADTS header, then the rest of that frame.
            // It also stops once onDestroy interrupts the thread.
            while (!Thread.currentThread().isInterrupted && input.read(buffer, 0, 7) == 7) {
                val frameInfo = aacParser.parseAdtsHeader(buffer)
                if (frameInfo != null) {
                    input.readFully(buffer, 7, frameInfo.frameLength - 7)
                    // 提取 AAC 帧
                    val aacFrame = buffer.copyOfRange(7, frameInfo.frameLength)
                    val pcmData = aacParser.decodeAacFrame(aacFrame)
                    if (pcmData != null) {
                        audioPlayer.playPcm(pcmData) // 播放 PCM 数据
                    }
                }
            }
            input.close()
        }.apply { start() }
    }

    /**
     * Stops the decoding thread, then releases the decoder and the audio player before the
     * activity is torn down.
     */
    override fun onDestroy() {
        decodeThread.interrupt()
        decodeThread.join()
        aacParser.release()
        audioPlayer.release()
        super.onDestroy()
    }
}
