/*
 * Plays an H.264 byte stream on a GLSurfaceView. Callers push chunks with feedData, and a
 * background thread takes them from a blocking queue and hands them to the renderer. The renderer
 * feeds a MediaCodec decoder whose output surface wraps a SurfaceTexture bound to a GL texture.
 * Each decoded frame fires onFrameAvailable, which requests a render, and onDrawFrame then latches
 * that image and draws it on a full-screen quad. The codec is created on the GL thread when the
 * surface is created and shared with the view through mediaCodec, which the detach path releases.
 */
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaFormat
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.Surface
import java.nio.FloatBuffer
import java.util.concurrent.LinkedBlockingQueue
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class RtpVideoPlayer(context: Context) : GLSurfaceView(context) {
    /**
     * Written on the GL thread by initMediaCodec, read by the decoder thread through queueFrame,
     * and cleared on detach.
     */
    private var mediaCodec: MediaCodec? = null
    /**
     * Unbounded, so put in feedData never blocks the caller, while take blocks the decoder thread
     * until data arrives.
     */
    private val bufferQueue = LinkedBlockingQueue<ByteArray>()
    private val renderer: VideoRenderer
    private var decoderThread: Thread? = null

    init {
        setEGLContextClientVersion(3)
        renderer = VideoRenderer(context).apply {
            onCodecCreated = { mediaCodec = it }
        }
        setRenderer(renderer)
        // In this mode frames are drawn only when requestRender is called, which here happens from
        // onFrameAvailable.
        renderMode = RENDERMODE_WHEN_DIRTY

        // Start decoding thread
        startDecoderThread()
    }

    fun feedData(data: ByteArray) {
        // The copy lets the caller reuse its array as soon as this returns.
        bufferQueue.put(data.copyOf())
    }

    private fun startDecoderThread() {
        decoderThread = Thread {
            while (!Thread.interrupted()) {
                // Blocks until a chunk arrives, or ends when the view is detached meanwhile. Chunks
                // taken before the GL surface exists are dropped, because queueFrame does nothing
                // while mediaCodec is null.
                val frame = runCatching { bufferQueue.take() }.getOrNull() ?: break
                renderer.queueFrame(frame)
            }
        }.apply { start() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // init has already started a thread, so this check prevents a second one on first attach;
        // after a detach it starts a fresh one.
        if (decoderThread == null) startDecoderThread()
    }

    /**
     * Stops the decoding thread and releases the codec; attaching again starts a new thread, and
     * the recreated GL surface a new codec.
     */
    override fun onDetachedFromWindow() {
        // The interrupt wakes the blocked take with an exception, runCatching turns it into null,
        // and the loop breaks.
        decoderThread?.interrupt()
        decoderThread = null
        mediaCodec?.release()
        mediaCodec = null
        super.onDetachedFromWindow()
    }

    inner class VideoRenderer(context: Context) : Renderer, SurfaceTexture.OnFrameAvailableListener {
        var onCodecCreated: ((MediaCodec) -> Unit)? = null
        private var program = 0
        private lateinit var surfaceTexture: SurfaceTexture
        private var textureId = IntArray(1)

        /**
         * These are the four corners of a full-screen quad in clip space, in triangle-strip order:
         * bottom-left, bottom-right, top-left, top-right.
         */
        private val vertexCoords = floatArrayOf(
            -1f, -1f, 0f,
            1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, 1f, 0f
        )

        /**
         * The v coordinate is flipped against the vertices, so bottom vertices get v=1 and the
         * image's top row lands at the top of the screen.
         */
        private val texCoords = floatArrayOf(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
        )

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            GLES30.glClearColor(0f, 0f, 0f, 1f)
            GLES30.glGenTextures(1, textureId, 0)

            surfaceTexture = SurfaceTexture(textureId[0]).apply {
                setOnFrameAvailableListener(this@VideoRenderer)
            }

            initMediaCodec(Surface(surfaceTexture))
            initShaderProgram()
        }

        private fun initMediaCodec(surface: Surface) {
            // A recreated surface gets a new codec; the previous one is released first.
            mediaCodec?.release()
            val codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
                val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720).apply {
                    setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)
                }
                // A null crypto object and flags 0 configure a plain decoder that renders into the
                // given surface.
                configure(format, surface, null, 0)
                start()
            }
            onCodecCreated?.invoke(codec)
            mediaCodec = codec
        }

        /**
         * Each chunk goes into one input buffer with timestamp 0, then at most one output buffer
         * is taken; each wait lasts up to 10 ms (10000 µs). If no input buffer frees up in time,
         * the chunk is not queued. Decoder exceptions are logged and the thread carries on with
         * the next chunk.
         */
        fun queueFrame(data: ByteArray) {
            mediaCodec?.let { codec ->
                try {
                    val inputBufferId = codec.dequeueInputBuffer(10000)
                    if (inputBufferId >= 0) {
                        val inputBuffer = codec.getInputBuffer(inputBufferId)
                        inputBuffer?.put(data)
                        codec.queueInputBuffer(inputBufferId, 0, data.size, 0, 0)
                    }

                    val info = MediaCodec.BufferInfo()
                    val outputBufferId = codec.dequeueOutputBuffer(info, 10000)
                    if (outputBufferId >= 0) {
                        // Passing true renders the buffer to the SurfaceTexture, which triggers
                        // onFrameAvailable.
                        codec.releaseOutputBuffer(outputBufferId, true)
                    }
                } catch (e: Exception) {
                    Log.e("RtpPlayer", "Decode error", e)
                }
            }
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {}

        override fun onDrawFrame(gl: GL10?) {
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
            // This latches the newest decoded image into the external texture, and it must run on
            // the GL thread that owns the texture.
            surfaceTexture.updateTexImage()

            GLES30.glUseProgram(program)

            val matrix = FloatArray(16)
            surfaceTexture.getTransformMatrix(matrix)

            // The quad uses four vertices, read through the attribute pointers that
            // initShaderProgram set on the single buffer.
            GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        }

        private fun initShaderProgram() {
            // Attribute locations 0 and 1 match the glVertexAttribPointer calls at the end of this
            // method.
            val vertexShader = loadShader(
                GLES30.GL_VERTEX_SHADER,
                """
            #version 300 es
            layout(location=0) in vec4 aPosition;
            layout(location=1) in vec2 aTexCoord;
            out vec2 vTexCoord;
            void main() {
                gl_Position = aPosition;
                vTexCoord = aTexCoord;
            }
        """
            )

            // samplerExternalOES with the OES extension is required to sample a texture filled by
            // a SurfaceTexture.
            val fragmentShader = loadShader(
                GLES30.GL_FRAGMENT_SHADER,
                """
            #version 300 es
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            in vec2 vTexCoord;
            uniform samplerExternalOES uTexture;
            out vec4 fragColor;
            void main() {
                fragColor = texture(uTexture, vTexCoord);
            }
        """
            )

            program = GLES30.glCreateProgram().apply {
                GLES30.glAttachShader(this, vertexShader)
                GLES30.glAttachShader(this, fragmentShader)
                GLES30.glLinkProgram(this)
            }

            val buffers = IntArray(1)
            GLES30.glGenBuffers(1, buffers, 0)
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[0])
            // Positions take 12 floats × 4 = 48 bytes and texture coordinates 8 × 4 = 32 bytes, so
            // the buffer is 80 bytes with texture coordinates starting at byte 48.
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vertexCoords.size * 4 + texCoords.size * 4, null, GLES30.GL_STATIC_DRAW)
            GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, vertexCoords.size * 4, FloatBuffer.wrap(vertexCoords))
            GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, vertexCoords.size * 4, texCoords.size * 4, FloatBuffer.wrap(texCoords))

            GLES30.glEnableVertexAttribArray(0)
            GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0)
            GLES30.glEnableVertexAttribArray(1)
            // The offset vertexCoords.size * 4 = 48 points at the texture coordinates written just
            // above.
            GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 0, vertexCoords.size * 4)
        }

        private fun loadShader(type: Int, shaderCode: String): Int {
            return GLES30.glCreateShader(type).also { shader ->
                GLES30.glShaderSource(shader, shaderCode)
                GLES30.glCompileShader(shader)
            }
        }

        // A decoded frame is ready: the view renders only when dirty, so ask for a draw.
        override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
            requestRender()
        }
    }
}
