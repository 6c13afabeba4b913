/*
 * Opens a TCP connection to a camera host on port 554, retrying refused attempts, then reads raw
 * bytes from it and passes each read chunk to a callback until the stream ends or fails. The
 * connectionState field ties the methods together. connect sets it to CONNECTED,
 * receiveVideoStream refuses to run without that state, and disconnect resets it and closes the
 * socket. main follows that order: connect, stream until the read loop exits, then disconnect.
 */
import androidx.lifecycle.ViewModel
import java.net.ConnectException
import java.net.Socket
import java.net.SocketException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MainViewModel : ViewModel() {
    /**
     * The host can be overridden with the camera.host system property; otherwise the built-in
     * default is used.
     */
    private val host = System.getProperty("camera.host", "192.168.100.1")
    private val port = 554
    private var socket: Socket? = null
    private var connectionState = ConnectionState.DISCONNECTED
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineName("VideoSocketClient"))

    enum class ConnectionState {
        CONNECTED,
        CONNECTING,
        DISCONNECTED,
        ERROR
    }

    /**
     * Each attempt builds a new Socket. A refused connection waits 2 s before the next try, while
     * any other exception sets ERROR and loops on without waiting. With the default of 3 and every
     * attempt refused, this takes about 6 s and returns false; with maxRetries 0 it returns false
     * at once and the state stays CONNECTING.
     */
    suspend fun connect(maxRetries: Int = 3): Boolean = withContext(Dispatchers.IO) {
        connectionState = ConnectionState.CONNECTING
        for (attempt in 0 until maxRetries) {
            try {
                socket = Socket(host, port).apply {
                    // Reads block for at most 10 s. The resulting SocketTimeoutException is not a
                    // SocketException, so it reaches the outer catch in receiveVideoStream.
                    soTimeout = 10000
                    keepAlive = true
                }
                connectionState = ConnectionState.CONNECTED
                println("Connected to $host:${socket?.port} (attempt ${attempt + 1})")
                return@withContext true
            } catch (e: ConnectException) {
                println("Connection failed (${e.message}), retrying...")
                delay(2000)
            } catch (e: Exception) {
                connectionState = ConnectionState.ERROR
                println("Connection error: ${e.message}")
            }
        }
        false
    }

    suspend fun receiveVideoStream(
        onFrameReceived: (ByteArray) -> Unit,
        onError: (Exception) -> Unit
    ) {
        if (connectionState != ConnectionState.CONNECTED) {
            throw IllegalStateException("Not connected to server")
        }

        try {
            // A null socket skips the block silently. Closing the input stream through use also
            // closes the socket.
            socket?.getInputStream()?.use { input ->
                val buffer = ByteArray(1024 * 1024) // 1MB frame buffer
                while (true) {
                    val bytesRead = try {
                        // One read returns whatever bytes have arrived, up to 1 MB, so a chunk
                        // follows network timing, not frame boundaries.
                        input.read(buffer)
                    } catch (e: SocketException) {
                        connectionState = ConnectionState.ERROR
                        onError(e)
                        break
                    }

                    // -1 means the peer closed the stream; the loop ends without calling onError.
                    if (bytesRead == -1) break

                    // The copy is trimmed to the read length, so a 1500-byte read yields a
                    // 1500-byte array, and the buffer can be reused for the next read.
                    val frameData = buffer.copyOf(bytesRead)
                    onFrameReceived(frameData)
                }
            }
        } catch (e: Exception) {
            connectionState = ConnectionState.ERROR
            onError(e)
        }
    }

    fun disconnect() {
        connectionState = ConnectionState.DISCONNECTED
        scope.cancel()
        socket?.close()
    }
}

// Usage example
fun main() = runBlocking {
    val viewModel = MainViewModel()
    val connected = viewModel.connect()
    if (connected) {
        viewModel.receiveVideoStream(
            onFrameReceived = { data ->
                println("Received video frame: ${data.size} bytes")
            },
            onError = { e ->
                println("Video stream error: ${e.message}")
            }
        )
        viewModel.disconnect()
    }
}
