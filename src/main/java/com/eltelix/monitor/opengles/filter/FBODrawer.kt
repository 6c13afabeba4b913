/*
 * MyRenderer builds it in onSurfaceCreated and passes it through CreateListener, so the listener
 * can reach bgSurfaceTexture. Each frame, MyRenderer calls updateTexImage and then draw, and hands
 * the texture that draw returns to a plain GL_TEXTURE_2D ScreenDrawer. It reuses ScreenDrawer's
 * quad and program building, and adds the flip, colour and SurfaceTexture transform uniforms.
 */
package com.eltelix.monitor.opengles.filter

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES30
import android.opengl.Matrix

/**
 * Built on the GL thread. Owns the external (OES) texture and bgSurfaceTexture on it, which the
 * decoder renders into, and a framebuffer the size of the view; draw() puts the latched video
 * frame into that framebuffer with a colour mode and a mirror.
 */
class FBODrawer : ScreenDrawer() {
    private val oesTextureId: Int
    val bgSurfaceTexture: SurfaceTexture
    /**
     * Both stay 0 until the first setViewWH; a draw before that binds framebuffer 0, which is the
     * screen, and returns texture 0.
     */
    private val frameBuffer = IntArray(1)
    private val frameTexture = IntArray(1)
    /**
     * Identity until the first draw, which overwrites it with the SurfaceTexture's current
     * transform.
     */
    private val texMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    /**
     * draw copies these in and setUniforms reads them back inside doDraw, so one program serves
     * every mode.
     */
    private var color = 0
    private var mirror = 0

    /**
     * Runs GL calls in the constructor, so the object must be built on the GL thread while a
     * context is current.
     */
    init {
        val textures = IntArray(1)
        GLES30.glGenTextures(1, textures, 0)
        oesTextureId = textures[0]
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId)
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        // The SurfaceTexture wraps the OES texture; each updateTexImage on the GL thread loads its
        // newest frame into oesTextureId.
        bgSurfaceTexture = SurfaceTexture(oesTextureId)
    }

    // uFlip mirrors the texture coordinates: -1 on x is left-right, -1 on y is up-down.
    override val vertexShader = """#version 300 es
layout(location=0) in vec4 aPosition;
layout(location=1) in vec2 aTexCoord;
uniform mat4 uTexMatrix;
uniform vec2 uFlip;
out vec2 vTexCoord;
void main() {
    gl_Position = aPosition;
    vTexCoord = (uTexMatrix * vec4((aTexCoord - 0.5) * uFlip + 0.5, 0.0, 1.0)).xy;
}"""

    // uColor: 0 as it comes, 1 grey, 2 red only, 3 green only, 4 blue only.
    override val fragmentUniforms = "uniform int uColor;"
    /**
     * Grey weights the three channels, so pure red (1, 0, 0) becomes 0.299 in all three. Any
     * uColor value outside 1 to 4 leaves the colour as it comes.
     */
    override val fragmentBody = """vec4 c = texture(uTexture, vTexCoord);
    if (uColor == 1) c.rgb = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)));
    else if (uColor == 2) c.rgb = vec3(c.r, 0.0, 0.0);
    else if (uColor == 3) c.rgb = vec3(0.0, c.g, 0.0);
    else if (uColor == 4) c.rgb = vec3(0.0, 0.0, c.b);
    fragColor = c;"""

    /**
     * Makes the framebuffer's texture the size of the view.
     */
    override fun setViewWH(width: Int, height: Int) {
        super.setViewWH(width, height)
        // On a resize, the old framebuffer and its texture are deleted before new ones of the new
        // size are made.
        if (frameBuffer[0] != 0) {
            GLES30.glDeleteFramebuffers(1, frameBuffer, 0)
            GLES30.glDeleteTextures(1, frameTexture, 0)
        }
        GLES30.glGenTextures(1, frameTexture, 0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, frameTexture[0])
        // Null data only allocates width × height RGBA storage; the draws fill it later.
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        GLES30.glGenFramebuffers(1, frameBuffer, 0)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBuffer[0])
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, frameTexture[0], 0)
        // Unbinding leaves later draws aimed at the screen.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
    }

    /**
     * Draws the latched frame into the framebuffer and returns the framebuffer's texture.
     */
    fun draw(color: Int, mirror: Int): Int {
        this.color = color
        this.mirror = mirror
        // Read every frame, after MyRenderer's updateTexImage, because the transform can change
        // with each latched frame.
        bgSurfaceTexture.getTransformMatrix(texMatrix)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBuffer[0])
        // doDraw sets the viewport to the view size, which is also this texture's size, so the
        // frame fills the texture exactly.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        doDraw(oesTextureId)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
        return frameTexture[0]
    }

    override fun setUniforms(program: Int) {
        GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0)
        // For example, mirror 3 gives (-1, -1), so texture coordinate (0.2, 0.7) becomes (0.8,
        // 0.3). Any value other than 1, 2 or 3 gives (1, 1).
        GLES30.glUniform2f(
            GLES30.glGetUniformLocation(program, "uFlip"),
            if (mirror == 1 || mirror == 3) -1f else 1f,
            if (mirror == 2 || mirror == 3) -1f else 1f
        )
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "uColor"), color)
    }
}
