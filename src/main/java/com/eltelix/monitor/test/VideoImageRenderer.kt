/*
 * Draws one full-viewport quad that blends a video frame from an external OES texture with a
 * bitmap texture, weighted by the bitmap's alpha times a settable alpha. onSurfaceCreated builds
 * the shader program, the video texture with its SurfaceTexture, and the vertex and
 * texture-coordinate buffers; onDrawFrame then latches the newest video frame and draws. Image
 * textures are loaded from resources into textureMap, and imageTexture names the one shown, or -1
 * when there is none. All GL work, including addImageTexture and removeImageTexture, needs the GL
 * thread with this renderer's context current.
 */
package com.eltelix.monitor.test

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.opengl.Matrix
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class VideoImageRenderer(private val context: Context) : GLSurfaceView.Renderer {
    private var program = 0

    private val vertexShader = """#version 300 es
layout(location=0) in vec4 vPosition;
layout(location=1) in vec2 vTexCoord;
uniform mat4 uMVPMatrix;
out vec2 fTexCoord;
void main() {
    gl_Position = uMVPMatrix * vPosition;
    fTexCoord = vTexCoord;
}"""
    /**
     * mix weighs the image by its alpha a times uAlpha u: an opaque image pixel at uAlpha 0.25
     * gives 75% video and 25% image.
     */
    private val fragmentShader = """#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
precision mediump float;
in vec2 fTexCoord;
uniform samplerExternalOES uVideoTex;
uniform sampler2D uImageTex;
uniform float uAlpha;
out vec4 fragColor;
void main() {
    vec4 videoColor = texture(uVideoTex, fTexCoord);
    vec4 imageColor = texture(uImageTex, fTexCoord);
    fragColor = mix(videoColor, imageColor, imageColor.a * uAlpha);
}"""
    private val vertices = floatArrayOf(
        -1f, -1f, 0f, 0f, 0f,
        1f, -1f, 0f, 1f, 0f,
        -1f, 1f, 0f, 0f, 1f,
        1f, 1f, 0f, 1f, 1f

    )
    private var imageTexture = -1
    private var videoTexture = 0
    private var alpha = 1f
    fun setAlpha(value: Float) {
        // Clamped so the mix weight stays within 0..1; for example 1.5 becomes 1 and -0.2 becomes
        // 0.
        alpha = value.coerceIn(0f, 1f)
    }

    private val mvpMatrix = FloatArray(16)


    private val textureMap = mutableMapOf<Int, Int>()
    /**
     * Uploads the resource bitmap and records it under its id; only the first texture added
     * becomes the shown one. Adding an id again replaces its map entry with the new texture name.
     */
    fun addImageTexture(resId: Int): Int {
        val texture = loadTexture(context, resId)
        textureMap[resId] = texture
        if (imageTexture == -1) {
            imageTexture = texture // 默认显示第一个
        }
        return texture
    }
    fun removeImageTexture(resId: Int) {
        textureMap[resId]?.let {
            GLES30.glDeleteTextures(1, intArrayOf(it), 0)
            textureMap.remove(resId)
            if (imageTexture == it) {
                // textureMap is a LinkedHashMap, so the earliest-added remaining texture takes
                // over, or -1 when the map is empty, which stops drawing.
                imageTexture = textureMap.values.firstOrNull() ?: -1
            }
        }
    }

    var surfaceTexture: SurfaceTexture? = null
        private set

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        program = createProgram(vertexShader, fragmentShader)
        videoTexture = createVideoTexture()
        GLES30.glClearColor(0f, 0f, 0f, 1f)
        initPos()
    }

    private lateinit var mVertexBuffer: FloatBuffer
    private fun initPos() {
        //顶点坐标
        val bb = ByteBuffer.allocateDirect(mVertexCoors.size * 4)
        // Direct buffers in native byte order let GL read the floats straight from memory; each
        // float takes 4 bytes, hence size * 4.
        bb.order(ByteOrder.nativeOrder())
        //把顶点坐标的数组加入到FloatBuffer的字节缓冲区
        mVertexBuffer = bb.asFloatBuffer()
        mVertexBuffer.put(mVertexCoors)
        mVertexBuffer.position(0)


        //纹理坐标
        val b = ByteBuffer.allocateDirect(mTextureCoors.size * 4)
        b.order(ByteOrder.nativeOrder())
        mTextureBuffer = b.asFloatBuffer()
        mTextureBuffer.put(mTextureCoors)
        mTextureBuffer.position(0)
    }


    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES30.glViewport(0, 0, width, height)
        // These bounds map the -1..1 square onto itself, only negating z, so the quad fills the
        // viewport whatever its width and height.
        Matrix.orthoM(mvpMatrix, 0, -1f, 1f, -1f, 1f, -1f, 1f)
    }

    /**
     * Four x,y corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right,
     * forming two triangles that cover the viewport.
     */
    private val mVertexCoors = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)

    private lateinit var mTextureBuffer: FloatBuffer


    /**
     * V is flipped against the vertices: bottom-left (-1,-1) samples (0,1) and top-left samples
     * (0,0), because bitmap rows are uploaded top row first.
     */
    private val mTextureCoors = floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)

    override fun onDrawFrame(gl: GL10?) {

        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        // Latches the newest producer frame into videoTexture before sampling it; this has to run
        // on the GL thread.
        surfaceTexture?.updateTexImage()
        // Until an image texture exists, only the clear color shows.
        if (imageTexture != -1) {

                GLES30.glUseProgram(program)

                // 启用顶点数组与纹理坐标数组
                GLES30.glEnableVertexAttribArray(0)
                // Locations 0 and 1 match the layout qualifiers in vertexShader; the two-component
                // positions get z 0 and w 1 filled in for vPosition.
                GLES30.glEnableVertexAttribArray(1)
                //绑定顶点
                GLES30.glVertexAttribPointer(
                    0,// shader program location = 0
                    2,// 顶点坐标分量数
                    GLES30.GL_FLOAT,// float类型
                    false,// 是否归一化
                    0,// stride
                    mVertexBuffer
                )
                //绑定纹理
                GLES30.glVertexAttribPointer(
                    1,// shader program location = 1
                    2,// 纹理坐标分量数
                    GLES30.GL_FLOAT,// float类型
                    false,// 是否归一化
                    0,// stride
                    mTextureBuffer
                )


                // 发送变换矩阵
                val matrixHandle = GLES30.glGetUniformLocation(program, "uMVPMatrix")
                GLES30.glUniformMatrix4fv(matrixHandle, 1, false, mvpMatrix, 0)


            //alpha通道
                val alphaHandle = GLES30.glGetUniformLocation(program, "uAlpha")
                GLES30.glUniform1f(alphaHandle, alpha)



                // 绑定外部纹理（视频）
                GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
                GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture)
                // Sampler uniforms take a texture unit index, not a texture name: unit 0 holds the
                // video, unit 1 the image.
                GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "uVideoTex"), 0)

                // 绑定2D纹理（图片）
                GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, imageTexture)
                GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "uImageTex"), 1)

                // 启用混合
                GLES30.glEnable(GLES30.GL_BLEND)
                GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)
                // 绘制四边形
                GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
                GLES30.glDisable(GLES30.GL_BLEND)
            }

    }

    private fun createVideoTexture(): Int {
        val tex = IntArray(1)
        GLES30.glGenTextures(1, tex, 0)
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0])
        GLES30.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES30.GL_TEXTURE_MIN_FILTER,
            GLES30.GL_LINEAR
        )
        GLES30.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES30.GL_TEXTURE_MAG_FILTER,
            GLES30.GL_LINEAR
        )
        // A recreated GL context calls this again: the previous SurfaceTexture goes first.
        surfaceTexture?.release()
        // The SurfaceTexture feeds producer frames into this external texture; others can read
        // surfaceTexture, but only this class replaces it.
        surfaceTexture = SurfaceTexture(tex[0])
        return tex[0]
    }

    private fun loadTexture(context: Context, resId: Int): Int {
        val bitmap = BitmapFactory.decodeResource(context.resources, resId)
        val textures = IntArray(1)
        GLES30.glGenTextures(1, textures, 0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[0])
        // Copies the bitmap's pixels into GL, so the bitmap can be recycled right after.
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        bitmap.recycle()
        return textures[0]
    }

    private fun createProgram(vertexShader: String, fragmentShader: String): Int {
        val program = GLES30.glCreateProgram()
        GLES30.glAttachShader(program, loadShader(GLES30.GL_VERTEX_SHADER, vertexShader))
        GLES30.glAttachShader(program, loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentShader))
        GLES30.glLinkProgram(program)
        return program
    }

    private fun loadShader(type: Int, shaderCode: String): Int {
        return GLES30.glCreateShader(type).also { shader ->
            GLES30.glShaderSource(shader, shaderCode)
            GLES30.glCompileShader(shader)
        }
    }

}
