/*
 * GLSurfaceView calls it on its GL thread. onSurfaceCreated builds both drawers and announces the
 * FBODrawer, onSurfaceChanged sizes them, and onDrawFrame latches the newest frame and draws it in
 * two passes. color and mirror are the only state shared with other threads.
 */
package com.eltelix.monitor.opengles.filter

import android.opengl.GLES30
import android.opengl.GLSurfaceView
import com.eltelix.monitor.opengles.CreateListener
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the decoded video: FBODrawer puts each frame into a framebuffer with the colour mode and
 * mirror, then ScreenDrawer puts that framebuffer on the screen.
 */
class MyRenderer : GLSurfaceView.Renderer {
    private var createListener: CreateListener? = null
    private var fboDrawer: FBODrawer? = null
    private var screenDrawer: ScreenDrawer? = null

    // Set from the UI thread, read by the next frame drawn.
    @Volatile
    private var color = 0
    @Volatile
    private var mirror = 0

    fun setCreateListener(listener: CreateListener) {
        createListener = listener
    }

    /**
     * 0 the picture as it comes, 1 grey, 2 red only, 3 green only, 4 blue only.
     */
    fun setColor(mode: Int) {
        color = mode
    }

    /**
     * 0 none, 1 left-right, 2 up-down, 3 both.
     */
    fun setMirror(mode: Int) {
        mirror = mode
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES30.glClearColor(0f, 0f, 0f, 1f)
        // Built here because its constructor makes GL objects and needs the new context.
        val drawer = FBODrawer()
        fboDrawer = drawer
        screenDrawer = ScreenDrawer(GLES30.GL_TEXTURE_2D)
        // Called after fboDrawer is set, so the listener receives a drawer that is ready.
        createListener?.success(drawer)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // Both drawers get the view size; FBODrawer also remakes its framebuffer texture.
        fboDrawer?.setViewWH(width, height)
        screenDrawer?.setViewWH(width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        // Nothing is drawn until onSurfaceCreated has run.
        val drawer = fboDrawer ?: return
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        // Latches the newest decoded frame into the external texture.
        drawer.bgSurfaceTexture.updateTexImage()
        // color and mirror are read once here for the whole frame. The FBO pass returns its
        // texture, which the 2D screen drawer then puts on the view.
        screenDrawer?.doDraw(drawer.draw(color, mirror))
    }
}
