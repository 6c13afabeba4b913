/*
 * Runs LROUdpGlobalParamTool.udpBroadcast on a daemon thread and captures System.out to check that
 * a datagram sent from loopback is printed with its sender address and its text.
 */
package com.eltelix.monitor

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import org.junit.Assert.assertTrue
import org.junit.Test

class LROUdpGlobalParamToolTest {
    @Test
    fun printsEveryDatagramReceived() {
        // Port 0 lets the OS pick a free port; the socket closes at once so the listener can bind
        // that port.
        val port = DatagramSocket(0).use { it.localPort }
        val out = ByteArrayOutputStream()
        val old = System.out
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            Thread { LROUdpGlobalParamTool().udpBroadcast(port) }.apply { isDaemon = true }.start()
            val msg = "hello-udp".toByteArray()
            DatagramSocket().use { s ->
                // Resent until printed, in case the listener is not bound yet; at most 5 s.
                repeat(50) {
                    if (out.toString("UTF-8").contains("hello-udp")) return@use
                    s.send(DatagramPacket(msg, msg.size, InetAddress.getByName("127.0.0.1"), port))
                    Thread.sleep(100)
                }
            }
        } finally {
            // Restored even when sending throws, so later tests print to the real stream.
            System.setOut(old)
        }
        val text = out.toString("UTF-8")
        assertTrue(text, text.contains("从 127.0.0.1:") && text.contains("收到数据: hello-udp"))
    }
}
