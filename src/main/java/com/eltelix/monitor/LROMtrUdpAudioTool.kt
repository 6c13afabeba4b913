/*
 * Receives UDP packets on a port, strips a 12-byte header from each, decodes the rest as AAC to
 * PCM and plays it. udpBroadcast blocks in its receive loop until isPull turns false or another
 * thread's release closes the socket. Setup only runs while socket is null, so a second call on
 * the same instance returns at once. Any exception, including the one thrown when the socket is
 * closed, ends the loop and is printed.
 */
package com.eltelix.monitor

import android.util.Log
import com.eltelix.monitor.audio.AacToPcmConverter
import com.eltelix.monitor.audio.AudioPlayer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress

class LROMtrUdpAudioTool {
    private var aacToPcmConverter: AacToPcmConverter ?= null
    private var audioPlayer: AudioPlayer ?= null
    var socket: DatagramSocket? = null
    @Volatile
    var isPull = true

    fun udpBroadcast(port: Int) {
        try {
            if (null == socket) {
                Log.e("lhh", "udpBroadcast: " )
                val udpSocket = DatagramSocket(null)
                socket = udpSocket
                // Address reuse must be set before bind to take effect, hence the unbound
                // constructor.
                udpSocket.reuseAddress = true
                Log.e("lhh", "udpBroadcast: 2" )
                socket?.bind(InetSocketAddress(port))
                Log.e("lhh", "udpBroadcast: 3" )
                println("UDP接收器已启动，监听端口: $port")
                // Datagrams longer than this buffer are truncated to its size.
                val recvBuf = ByteArray(1414)
                val packet = DatagramPacket(recvBuf, recvBuf.size)

                println("UDP接收器已启动，监听端口: +++++++++++++++++++++++++++++++")

                Log.e("lhh", "udpBroadcast: 4" )
                aacToPcmConverter = AacToPcmConverter()
                aacToPcmConverter?.initDecoder()
                Log.e("lhh", "udpBroadcast: 5" )
                audioPlayer = AudioPlayer()
                audioPlayer?.init()
                Log.e("lhh", "udpBroadcast: 6" )
                while (isPull) {
                    Log.e("lhh", "udpBroadcast: 7" )
                    socket?.receive(packet)
                    // Packets shorter than the header are skipped, and a packet of exactly 12
                    // bytes passes an empty array to the decoder.
                    if (packet.length < 12) continue
                    // 解码AAC数据为PCM
                    val pcm = aacToPcmConverter?.decodeAacToPcm(packet.data.copyOfRange(12, packet.length))
                    if (pcm != null) {
                        // 播放PCM数据
                        audioPlayer?.playPcm(pcm)
                    }
                }
                // This is reached only when the loop sees isPull false, not when receive throws.
                udpSocket.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops decoding and playback, then ends the receive loop.
     */
    fun release() {
        aacToPcmConverter?.release()
        audioPlayer?.release()
        // Closing the socket ends a pending receive(), and with it the loop.
        isPull = false
        socket?.close()
    }
}
