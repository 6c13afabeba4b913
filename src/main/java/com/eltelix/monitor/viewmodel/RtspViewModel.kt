/*
 * Drives an RTSP session with a camera over one TCP socket on port 554 and exposes, through
 * isLoaded, whether setup has reached the first track. tcpInit opens the socket, sends the request
 * named by type and starts recvMsg on a coroutine. recvMsg then reads each reply and, on a 200 OK,
 * advances type through OPTIONS, DESCRIBE, two SETUPs and PLAY, sending each next request through
 * sendMsg and sendRequest. type, setup_number, session and CSeq are shared state that sendRequest
 * reads, so each must be updated before the send that depends on it. The loop ends on end of
 * stream or any exception, then cancels the heartbeat timer and closes the socket.
 */
package com.eltelix.monitor.viewmodel

import android.util.Log
import android.view.Surface
import android.widget.Toast
import com.eltelix.monitor.H264Decoder
import com.eltelix.monitor.myApp
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.Base64
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RtspViewModel {
    private lateinit var socket: Socket
    var decoder: H264Decoder? = null
    /**
     * recvMsg checks this before each read, so clearing it stops the loop only after the current
     * blocking read returns.
     */
    var isConnect: Boolean = true
    var type: RtspRequestType = RtspRequestType.OPTIONS

    private var sourceIp: String = ""
    /**
     * The host comes from the camera.host system property, falling back to the default; requestUrl
     * is built from it once, at construction.
     */
    private val ip = System.getProperty("camera.host", "192.168.100.1")
    private val port = 1364
    private var requestUrl = "rtsp://$ip:554/test.264"

    private val _isLoaded = MutableStateFlow(false)
    val isLoaded: StateFlow<Boolean> = _isLoaded.asStateFlow()


    private val KENTER = "\r\n"
    private var CSeq = 0
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null
    /**
     * Chooses the SETUP track: 0 and 1 add "/track0" or "/track1" plus a Transport header, while
     * -1 adds only "/".
     */
    private var setup_number = -1
    lateinit var timer: Timer
    var byteArray: ByteArray? = null
    private var surface: Surface? = null

    fun recvMsgByIo() {
        // 创建一个阻塞 IO 的协程
        GlobalScope.launch {
            recvMsg()
        }
    }

    fun sendRequest(type: RtspRequestType): String {
        val req = StringBuffer()
        //request line
        req.append(type.name + " ")
        req.append(requestUrl)
        if (type == RtspRequestType.SETUP) {
            req.append("/")
            req.append(
                if (setup_number == 0) "track0" else if (setup_number == 1) "track1" else if (setup_number == 2) "track2" else ""
            )
        }
        req.append(" RTSP/1.0" + KENTER)
        //header
        req.append("CSeq: " + CSeq + KENTER)

        if (type == RtspRequestType.DESCRIBE) {
            req.append("client:xwmt20170717" + KENTER)
        }

        if (type == RtspRequestType.SETUP) {
            if (setup_number == 0) req.append("Transport: RTP/AVP/TCP;unicast;client_port=$ServerVideoRtpPort-$ServerVideoRtcpPort$KENTER")
            else if (setup_number == 1) req.append("Transport: RTP/AVP/TCP;unicast;client_port=$ServerAudioRtpPort-$ServerAudioRtcpPort$KENTER")
        }

        // A session that does not parse as a positive number, as before the first SETUP reply sets
        // it, adds no Session header.
        if (session.toLongOrNull() != null) {
            if (session.toLong() > 0) req.append("Session: $session$KENTER")
        }

        if (type == RtspRequestType.PLAY) {
            req.append("Range: npt=0.000-$KENTER")
        }

        req.append(KENTER)
        // Incremented after building, so the first request carries CSeq 0 and each later one the
        // next number.
        CSeq++
        Log.e("lhh", "sendRequest: $req")
        return req.toString()
    }

    fun sendMsg() {
        sendMsg(type)
    }

    fun sendMsg(type: RtspRequestType) {
        try {
            Log.e("lhh", "tcpInit: ${socket == null}")
            // A closed socket drops the request silently; an unset socket or null stream throws,
            // and the exception is only logged.
            if(socket.isClosed) return
            outputStream!!.write(sendRequest(type).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("lhh", "sendMsg: ")
        }

    }

    fun tcpInit() {
        val handler = CoroutineExceptionHandler { _, exception ->
            // 在这里处理异常。
            GlobalScope.launch(Dispatchers.Main) {
                myApp?.let { app ->
                    Toast.makeText(app, exception.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        GlobalScope.launch(handler) {
            socket = Socket(ip, 554)
            socket.keepAlive = true
            // Both streams must be assigned before sendMsg below, which dereferences outputStream
            // with !!.
            inputStream = withContext(Dispatchers.IO) {
                socket.getInputStream() // 在 IO 线程中调用该方法
            }
            outputStream = withContext(Dispatchers.IO) {
                socket.getOutputStream() // 在 IO 线程中调用该方法
            }
            // Sends the initial type, OPTIONS, and only then starts the read loop that reacts to
            // its reply.
            sendMsg(type)
            recvMsgByIo()
        }
    }

    private fun recvMsg() {
        var length = 0
        while (isConnect) {
            try {
                Log.e("lhhrecvMsg1111", "recvMsg:$type ")
                if (byteArray == null) {
                    this.byteArray = ByteArray(1024)
                }
                Log.e("lhh_read_length", "1111111111111111 ")

                // read returns -1 at end of stream: the camera closed the connection, so the loop
                // ends.
                length = inputStream!!.read(byteArray!!)
                // The 1024-byte buffer is reused, and each chunk returned by one read is handled
                // as one complete reply.
                if (length < 0) break
                if (length > 0) {
                    val bytes = ByteArray(length)
                    System.arraycopy(byteArray!!, 0, bytes, 0, length)
                    val recvStr = String(bytes)
                    Log.e("lhh", "recvMsg:$recvStr ")
                    // Replies without the 200 OK status line change no state and send nothing.
                    if (recvStr.contains(rtspOK)) {
                        val lines = recvStr.split(KENTER)
                        if (type == RtspRequestType.OPTIONS) {
                            type = RtspRequestType.DESCRIBE
                            sendMsg(type)
                        } else if (type == RtspRequestType.DESCRIBE) {
                            type = RtspRequestType.SETUP
                            setup_number = 0
                            sendMsg(type)
                        } else if (type == RtspRequestType.SETUP) {
                            if (setup_number == 0) {
                                if (lines.size >=6)  {
                                    // Takes the value after the first space on the sixth reply
                                    // line, then splits it on ";": field 4 gives sourceIp and
                                    // field 5 the client port.
                                    val transport = lines[5].split(" ")[1]
                                    sourceIp = transport.split(";")[4].split("=")[1]
                                    // The port before "-" is read as hexadecimal, e.g.
                                    // "client_port=4f7e-4f7f" gives 0x4f7e = 20350.
                                    clientVideoRtpPort = transport.split(";")[5].split("=")[1].split("-")[0].toUInt(16).toInt()
                                    Log.e("lhh", "recvMsg: ${clientVideoRtpPort.toUInt()}")
                                    // The session is whatever follows the last ": " on the fifth
                                    // reply line, up to a ";timeout=" suffix.
                                    session = lines[4].split(": ").last().substringBefore(";")
                                    setup_number = 1
                                    sendMsg(type)
                                    // Set only after the first track's reply has been parsed, even
                                    // though the second SETUP is still pending.
                                    _isLoaded.value = true
                                }
                            } else if (setup_number == 1) {
                                // After the second SETUP's reply, PLAY is sent and type becomes
                                // None, so the PLAY reply lands in the None branch below.
                                setup_number = -1
                                sendMsg(RtspRequestType.PLAY)
                                type = RtspRequestType.None
                            }
                        } else if (type == RtspRequestType.PLAY) {
                            sendMsg(type)
                            type = RtspRequestType.None
                        } else if (type == RtspRequestType.None) {
                            // The timer waits 2 s, then every 6 s marks type HeartBeat and sends
                            // OPTIONS; replies in the HeartBeat state match no branch and send
                            // nothing further.
                            timer = Timer()
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    type = RtspRequestType.HeartBeat
                                    sendMsg(RtspRequestType.OPTIONS)
                                }
                            }, 2000, 6000)
                        }
                    }
                }

            } catch (e: Exception) {
                // A reply without the expected fields, or a connection that failed: the session
                // ends here rather than stalling or retrying a dead socket.
                Log.e("lhh", "recvMsg: ", e)
                break
            }
        }
        // the heartbeat timer only exists once the stream reached the None state
        if (::timer.isInitialized) timer.cancel()
        // Runs on every loop exit, whether by end of stream, a failed read or a parse exception.
        closeSocket()
    }

    fun byteTo16(bt: Byte): String {
        val ss = arrayOf(
            "0",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "a",
            "b",
            "c",
            "d",
            "e",
            "f"
        )
        // Masking after the shift removes sign extension, e.g. byte -1 gives index 15 twice, so
        // the result is "ff".
        return (ss[bt.toInt() shr 4 and 0x0f]
                + ss[bt.toInt() and 0x0f])
    }

    private fun byteToString(bytes: ByteArray): StringBuffer {
        val buffer = StringBuffer()

        for (item in bytes) {
            buffer.append(byteTo16(item))
            buffer.append(" ")
        }

        return buffer
    }

    private fun printByteArray(byteArray: ByteArray) {
        // Prints upper-case hex pairs each followed by a space, e.g. bytes 0x0A and 0xFF print "0A
        // FF ".
        var longStr = byteToString(byteArray).toString()
        longStr = longStr.uppercase(Locale.ROOT)
        println(longStr)
    }

    fun encodeToBase64(inputString: String): String {
        // Kotlin's toByteArray uses UTF-8, so the Base64 text encodes the UTF-8 bytes of the
        // input.
        val inputBytes = inputString.toByteArray()
        return Base64.getEncoder().encodeToString(inputBytes)
    }

    private fun closeSocket() {
        try {
            // Streams are closed before the socket, and any IOException from these steps is
            // discarded.
            inputStream?.close()
            outputStream?.close()

            if (::socket.isInitialized) {
                socket.apply {
                    shutdownInput()
                    shutdownOutput()
                    close()
                }
            }
        } catch (e: IOException) {
        }

    }

    /**
     * Replaces any previous decoder with one bound to the given surface and initializes it at
     * once.
     */
    fun initDecoder(surface: Surface) {
        decoder = H264Decoder(surface)
        decoder!!.initDecoder()
    }

    private var connectBlock: ((connectState: Boolean) -> Unit)? = null

    private var clientAudioRtpPort = 0
    private var clientAudioRtcpPort = 0
    private var clientVideoRtpPort = 0
    private var clientVideoRtcpPort = 0
    private var session = ""
    /**
     * These pairs are sent as client_port in SETUP, video for track0 and audio for track1.
     */
    private val ServerVideoRtpPort = 20350 //20350
    private val ServerVideoRtcpPort = 20351 //20351
    private val ServerAudioRtpPort = 20352
    private val ServerAudioRtcpPort = 20353

    /**
     * recvMsg treats any received text containing this status line as a successful reply.
     */
    private val rtspOK = "RTSP/1.0 200 OK"

}
