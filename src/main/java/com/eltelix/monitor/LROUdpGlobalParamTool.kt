/*
 * Listens on a UDP port and prints each datagram as text with its sender's address. It blocks
 * until receive throws, then closes the socket.
 */
package com.eltelix.monitor

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketException

class LROUdpGlobalParamTool {
    @Throws(SocketException::class)
    fun udpBroadcast(port: Int) {
        // Binding fails here, before the try block, so a port in use throws SocketException to the
        // caller.
        val socket = DatagramSocket(port) // 创建一个监听指定端口的 DatagramSocket
        val buffer = ByteArray(1024)      // 创建一个缓冲区用于存储接收的数据
        val packet = DatagramPacket(buffer, buffer.size) // 创建一个 DatagramPacket 对象来存储接收的数据
        println("UDP 服务器正在监听端口 $port...")

        try {
            while (true) {
                socket.receive(packet) // 接收数据包
                // Decodes with the platform default charset, and datagrams over 1024 bytes arrive
                // truncated.
                val data = String(packet.data, 0, packet.length) // 将接收到的字节数据转换为字符串
                println("从 ${packet.address.hostAddress}:${packet.port} 收到数据: $data")

                // 重置数据包的长度以便接收下一个数据包
                packet.length = buffer.size
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            socket.close() // 关闭 DatagramSocket
        }
    }
}
