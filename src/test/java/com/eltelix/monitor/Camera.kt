/*
 * Copies System.out into a buffer from the object's first use. start() then opens the listening
 * socket, marks how much has been printed so far, and hands the socket and the two sample files to
 * camera.serve on a daemon thread. output() and messages() read only what was printed after that
 * mark, and waitFor polls such reads while the main looper runs.
 */
package com.eltelix.monitor

import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf

/** Runs the camera stand-in on port 554 in this process and reads back what it printed. */
object Camera {
    private val printed = ByteArrayOutputStream()
    private var server: ServerSocket? = null
    private var mark = 0

    /**
     * Runs once, at the first use of Camera; every later print goes to both the buffer and the
     * console.
     */
    init {
        val console = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) {
                // Locked because the server thread and the test thread can print at the same time.
                synchronized(printed) { printed.write(b, off, len) }
                console.write(b, off, len)
            }
        }, true))
    }

    fun start() {
        // Listens on loopback only; this fails while port 554 is still bound, so stop() must run
        // before the next start().
        val socket = ServerSocket(554, 50, InetAddress.getLoopbackAddress())
        server = socket
        // Earlier prints, such as a previous test's, fall before mark and are left out.
        mark = printed()
        val video = File("stubs/camera/sample.h264").readBytes()
        val audio = File("src/main/assets/sample.aac").readBytes()
        thread(isDaemon = true) { camera.serve(socket, video, audio) }
    }

    fun stop() = server?.close()

    /** What was printed since start(). */
    fun output(): String = synchronized(printed) { printed.toByteArray() }.let { String(it, mark, it.size - mark) }

    /** The RTSP messages of the newest connection since start(): "> " requests, "< " replies. */
    fun messages(): List<String> {
        val lines = output().lines()
        // The third space-separated word of the last "connected" line names the newest peer; only
        // lines that begin with "camera: " and that peer are kept.
        val peer = lines.lastOrNull { it.endsWith(" connected") }?.split(' ')?.get(2) ?: return emptyList()
        return lines.filter { it.startsWith("camera: $peer ") }.map { it.removePrefix("camera: $peer ") }
    }

    private fun printed() = synchronized(printed) { printed.size() }
}

/** Idles the main looper until [what] gives a value, for at most 10 s. */
fun <T> waitFor(what: () -> T?): T {
    // 200 passes of 50 ms make up the 10 s.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        // The first non-null value returns from waitFor at once.
        what()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
