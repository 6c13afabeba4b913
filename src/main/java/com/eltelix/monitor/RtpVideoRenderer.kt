/*
 * GL renderer for RTP video. onSurfaceCreated creates a texture, wraps it in a SurfaceTexture and
 * the public surface, then starts an RtpPlayer given this renderer on a coroutine. render runs the
 * stored callback to request a redraw. onDrawFrame then latches the newest frame into the texture
 * and draws it with ScreenDrawer.
 */
package com.eltelix.monitor

import android.graphics.SurfaceTexture
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.Surface
import com.eltelix.monitor.opengles.filter.ScreenDrawer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RtpVideoRenderer : GLSurfaceView.Renderer {
    private var rtpPlayer: RtpPlayer? = null
    lateinit var surface:Surface
        private set
    private var textureId: Int = 0
    private var screenDrawer: ScreenDrawer? = null
    private lateinit var surfaceTexture: SurfaceTexture
    private var updateTexture = false
    var function: (() -> Unit)?=null
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // 创建OpenGL纹理
        val textures = IntArray(1)
        GLES30.glGenTextures(1, textures, 0)
        textureId = textures[0]

        surfaceTexture = SurfaceTexture(textureId)
        surface = Surface(surfaceTexture)
        // RtpPlayer is created only after surface is set, because it receives this renderer.
        rtpPlayer = RtpPlayer(this)
        GlobalScope.launch {
            rtpPlayer?.startPlaying()
        }
        screenDrawer = ScreenDrawer()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // 处理尺寸变化
        screenDrawer!!.setViewWH(width, height)

    }

    override fun onDrawFrame(gl: GL10?) {

        Log.e("lhh", "onDrawFrame: ", )
        // updateTexImage must run on this GL thread before drawing, so that textureId holds the
        // latest frame.
        surfaceTexture.updateTexImage()
        screenDrawer!!.doDraw(textureId)
    }

    /**
     * Called by RtpPlayer's thread for each decoded frame: asks the view for a frame through the
     * callback, so the drawing itself happens in onDrawFrame on the GL thread.
     */
    fun render(){
        function?.invoke()
    }

    /**
     * Keeps the callback that requests a frame, e.g. the view's requestRender.
     */
    fun setFunc(function: () -> Unit) {
        this.function = function
    }
}
