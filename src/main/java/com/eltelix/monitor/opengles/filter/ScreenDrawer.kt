/*
 * Holds one shader program and a quad that covers the whole view. Subclasses change the shaders
 * through vertexShader, fragmentUniforms and fragmentBody, and add uniforms in setUniforms, which
 * doDraw calls after glUseProgram. The program is built on the first doDraw, and setViewWH decides
 * the viewport that each draw uses.
 */
package com.eltelix.monitor.opengles.filter

import android.opengl.GLES11Ext
import android.opengl.GLES30
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws a texture over the whole view: an external (OES) texture, as a SurfaceTexture gives, or a
 * GL_TEXTURE_2D one when built with that target. Runs on the GL thread.
 */
open class ScreenDrawer(private val target: Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
    /**
     * 0 means the program is not built yet; doDraw builds it once.
     */
    private var program = 0
    /**
     * Both stay 0 until setViewWH, which means a zero-size viewport until then.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * The four corners of clip space in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private val vertexBuffer = floatBufferOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
    /**
     * Texture corners in the same order, so texture (0, 0) lands at the bottom-left.
     */
    private val textureBuffer = floatBufferOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)

    protected open val vertexShader = """#version 300 es
layout(location=0) in vec4 aPosition;
layout(location=1) in vec2 aTexCoord;
out vec2 vTexCoord;
void main() {
    gl_Position = aPosition;
    vTexCoord = aTexCoord;
}"""

    /**
     * The fragment shader's own uniforms and the body that sets fragColor from uTexture.
     */
    protected open val fragmentUniforms = ""
    protected open val fragmentBody = "fragColor = texture(uTexture, vTexCoord);"

    open fun setViewWH(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }

    fun doDraw(textureId: Int) {
        // Built on the first draw rather than in the constructor, so a subclass's overriding
        // shader properties are already initialised when read, and the GL context is current.
        if (program == 0) program = createProgram()
        GLES30.glViewport(0, 0, viewWidth, viewHeight)
        GLES30.glUseProgram(program)
        // Subclass uniforms are set after glUseProgram, because glUniform calls apply to the
        // program in use.
        setUniforms(program)
        GLES30.glEnableVertexAttribArray(0)
        GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 0, vertexBuffer)
        GLES30.glEnableVertexAttribArray(1)
        GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 0, textureBuffer)
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(target, textureId)
        // uTexture reads texture unit 0, the unit made active just above.
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "uTexture"), 0)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    protected open fun setUniforms(program: Int) {}

    private fun createProgram(): Int {
        // samplerExternalOES needs the extension line; for GL_TEXTURE_2D that line is empty and
        // sampler2D is used instead.
        val external = target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES
        val fragmentShader = """#version 300 es
${if (external) "#extension GL_OES_EGL_image_external_essl3 : require" else ""}
precision mediump float;
in vec2 vTexCoord;
uniform ${if (external) "samplerExternalOES" else "sampler2D"} uTexture;
$fragmentUniforms
out vec4 fragColor;
void main() {
    $fragmentBody
}"""
        return GLES30.glCreateProgram().also {
            GLES30.glAttachShader(it, loadShader(GLES30.GL_VERTEX_SHADER, vertexShader))
            GLES30.glAttachShader(it, loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentShader))
            GLES30.glLinkProgram(it)
        }
    }

    private fun loadShader(type: Int, shaderCode: String): Int {
        return GLES30.glCreateShader(type).also { shader ->
            GLES30.glShaderSource(shader, shaderCode)
            GLES30.glCompileShader(shader)
        }
    }

    private fun floatBufferOf(vararg values: Float): FloatBuffer =
        ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(values)
            position(0)
        }
}
