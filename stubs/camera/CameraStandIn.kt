/*
 * A plain stand-in for the camera device, which is not here. It listens on TCP 554 and answers
 * each RTSP request with "200 OK" in the layout RtspViewModel reads, then after PLAY streams an
 * H.264 file (RTP: single NAL unit packets and FU-A fragments) and an ADTS AAC file (one raw frame
 * per RTP datagram) over UDP to the client's ports, both in a loop, until the RTSP connection closes.
 * A client that sends nothing within a second gets the H.264 file on the TCP connection instead.
 * It listens on 127.0.0.1 only. Usage: CameraStandIn <video.h264> <audio.aac>
 */
package camera

import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import kotlin.concurrent.thread
import kotlin.random.Random

/** NAL unit bytes an FU-A datagram carries after its 12-byte RTP header and 2 FU bytes: 1414 in all. */
private const val VIDEO_CHUNK = 1414 - 14

fun main(args: Array<String>) {
    serve(ServerSocket(554, 50, InetAddress.getLoopbackAddress()), File(args[0]).readBytes(), File(args[1]).readBytes())
}

/** Accepts connections until the server socket closes, one thread each. */
fun serve(server: ServerSocket, h264: ByteArray, adts: ByteArray) {
    val video = accessUnits(h264).map { videoDatagrams(it) }
    val audio = aacFrames(adts).map { listOf(it) }
    println("camera: listening on ${server.localPort}, ${video.size} access units, ${audio.size} audio frames")
    while (!server.isClosed) {
        val conn = try { server.accept() } catch (e: Exception) { break }
        thread(isDaemon = true) { conn.use { session(it, h264, video, audio) } }
    }
}

/** Serves one connection: RTSP requests until it closes, or the H.264 file to a silent client. */
private fun session(conn: Socket, h264: ByteArray, video: List<List<ByteArray>>, audio: List<List<ByteArray>>) {
    val peer = conn.remoteSocketAddress
    println("camera: client $peer connected")
    val reader = conn.getInputStream().bufferedReader(Charsets.ISO_8859_1)
    conn.soTimeout = 1000
    var line = try {
        reader.readLine()
    } catch (e: SocketTimeoutException) {
        conn.getOutputStream().write(h264)
        println("camera: client $peer sent nothing, wrote ${h264.size} bytes of H.264 and closed")
        return
    }
    conn.soTimeout = 0
    val udp = DatagramSocket()
    val session = Random.nextLong(1, Long.MAX_VALUE)
    val ports = IntArray(2)
    var playing = false
    while (line != null) {
        val lines = mutableListOf(line)
        while (true) {
            val header = reader.readLine() ?: break
            if (header.isEmpty()) break
            lines += header
        }
        println("camera: $peer > ${lines.joinToString(" | ")}")
        val method = line.substringBefore(' ')
        val headers = lines.drop(1).associate { it.substringBefore(':').trim() to it.substringAfter(':').trim() }
        var reply = "RTSP/1.0 200 OK\r\nCSeq: ${headers["CSeq"]}\r\nServer: CameraStandIn\r\nCache-Control: no-cache\r\n"
        val host = conn.localAddress.hostAddress
        reply += when (method) {
            "OPTIONS" -> "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n\r\n"
            "DESCRIBE" -> {
                val sdp = "v=0\r\no=- $session 1 IN IP4 $host\r\ns=CameraStandIn\r\nc=IN IP4 $host\r\nt=0 0\r\n" +
                    "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=control:track0\r\n" +
                    "m=audio 0 RTP/AVP 97\r\na=rtpmap:97 MPEG4-GENERIC/44100/2\r\na=control:track1\r\n"
                "Content-Base: ${line.split(' ')[1]}/\r\nContent-Type: application/sdp\r\nContent-Length: ${sdp.length}\r\n\r\n$sdp"
            }
            "SETUP" -> {
                // The client's ports come in decimal; the reply gives them in hex, as the camera does.
                val (rtp, rtcp) = Regex("client_port=(\\d+)-(\\d+)").find(headers["Transport"]!!)!!.destructured
                ports[if (line.split(' ')[1].endsWith("track1")) 1 else 0] = rtp.toInt()
                val hex = { p: Int -> p.toString(16) }
                "Session: $session;timeout=60\r\nTransport: RTP/AVP;unicast;destination=${conn.inetAddress.hostAddress};" +
                    "server_port=${hex(udp.localPort)}-${hex(udp.localPort + 1)};source=$host;" +
                    "client_port=${hex(rtp.toInt())}-${hex(rtcp.toInt())}\r\n\r\n"
            }
            else -> "Session: $session\r\n\r\n"
        }
        // One write per reply: the client takes each read as one whole reply.
        conn.getOutputStream().write(reply.toByteArray(Charsets.ISO_8859_1))
        println("camera: $peer < ${reply.trimEnd().replace("\r\n", " | ")}")
        if (method == "PLAY" && !playing) {
            playing = true
            println("camera: streaming to ${conn.inetAddress.hostAddress} video ${ports[0]} audio ${ports[1]}")
            thread(isDaemon = true) { stream(conn, udp, InetSocketAddress(conn.inetAddress, ports[0]), 96, 90000, 3600, video) }
            thread(isDaemon = true) { stream(conn, udp, InetSocketAddress(conn.inetAddress, ports[1]), 97, 44100, 1024, audio) }
        }
        line = try { reader.readLine() } catch (e: Exception) { null }
    }
    udp.close()
    println("camera: client $peer closed")
}

/**
 * Sends ticks in a loop, one tick every [step] units of [clock] (each datagram behind an RTP
 * header, the marker on a tick's last one), until the RTSP connection closes.
 */
private fun stream(conn: Socket, udp: DatagramSocket, to: InetSocketAddress, type: Int, clock: Int, step: Int, ticks: List<List<ByteArray>>) {
    val period = step * 1_000_000_000L / clock
    val ssrc = Random.nextInt()
    var seq = 0
    var n = 0L
    var next = System.nanoTime()
    while (!conn.isClosed) {
        val tick = ticks[(n % ticks.size).toInt()]
        for ((k, payload) in tick.withIndex()) {
            val header = ByteBuffer.allocate(12).put(0x80.toByte())
                .put(((if (k == tick.size - 1) 0x80 else 0) or type).toByte())
                .putShort((seq++).toShort()).putInt((n * step).toInt()).putInt(ssrc)
            val datagram = header.array() + payload
            try { udp.send(DatagramPacket(datagram, datagram.size, to)) } catch (e: Exception) { return }
        }
        n++
        next += period
        Thread.sleep(maxOf(0L, (next - System.nanoTime()) / 1_000_000))
    }
}

/**
 * Cuts one access unit into RTP payloads, NAL unit by NAL unit: one that fits goes whole, a larger
 * one as FU-A fragments (indicator: its F and NRI bits with type 28; FU header: start/end bits and
 * its type; then its bytes after the NAL header).
 */
private fun videoDatagrams(au: List<ByteArray>): List<ByteArray> = au.flatMap { nal ->
    if (nal.size <= VIDEO_CHUNK + 2) return@flatMap listOf(nal)
    val chunks = (1 until nal.size step VIDEO_CHUNK).map { nal.copyOfRange(it, minOf(it + VIDEO_CHUNK, nal.size)) }
    chunks.mapIndexed { k, chunk ->
        val flag = (if (k == 0) 0x80 else 0) or (if (k == chunks.size - 1) 0x40 else 0)
        byteArrayOf((nal[0].toInt() and 0xE0 or 28).toByte(), (flag or (nal[0].toInt() and 0x1F)).toByte()) + chunk
    }
}

/** The NAL units of an Annex B stream, without their start codes. */
private fun nalUnits(h264: ByteArray): List<ByteArray> {
    val starts = (0 until h264.size - 2).filter { h264[it].toInt() == 0 && h264[it + 1].toInt() == 0 && h264[it + 2].toInt() == 1 }
    return starts.mapIndexed { k, i ->
        val end = if (k + 1 < starts.size) starts[k + 1] else h264.size
        // A four-byte start code's leading zero belongs to the next start, not to this unit.
        h264.copyOfRange(i + 3, if (k + 1 < starts.size && h264[end - 1].toInt() == 0) end - 1 else end)
    }
}

/**
 * Groups an Annex B stream's NAL units into access units: after a slice, a new unit starts at an
 * SEI, SPS, PPS or access unit delimiter, or at a slice whose first_mb_in_slice is 0.
 */
private fun accessUnits(h264: ByteArray): List<List<ByteArray>> {
    val units = mutableListOf<MutableList<ByteArray>>()
    var hasSlice = false
    for (nal in nalUnits(h264)) {
        val type = nal[0].toInt() and 0x1f
        val slice = type == 1 || type == 5
        // first_mb_in_slice is ue(v) right after the NAL header; 0 is coded as a single 1 bit.
        val firstMb = slice && nal.size > 1 && nal[1].toInt() and 0x80 != 0
        if (units.isEmpty() || hasSlice && (type in 6..9 || firstMb)) {
            units += mutableListOf<ByteArray>()
            hasSlice = false
        }
        units.last() += nal
        if (slice) hasSlice = true
    }
    return units
}

/** Splits an ADTS stream into raw AAC frames, each without its 7- or 9-byte header. */
private fun aacFrames(adts: ByteArray): List<ByteArray> {
    val frames = mutableListOf<ByteArray>()
    var i = 0
    while (i + 7 <= adts.size) {
        val length = (adts[i + 3].toInt() and 0x03 shl 11) or (adts[i + 4].toInt() and 0xff shl 3) or
            (adts[i + 5].toInt() and 0xff shr 5)
        val headerSize = if (adts[i + 1].toInt() and 0x01 == 1) 7 else 9
        frames += adts.copyOfRange(i + headerSize, i + length)
        i += length
    }
    return frames
}
