/*
 * Lets the renderer hand its finished FBODrawer, and so its SurfaceTexture, to another object.
 */
package com.eltelix.monitor.opengles

import com.eltelix.monitor.opengles.filter.FBODrawer

/**
 * Told on the GL thread once the renderer has built its FBODrawer.
 */
interface CreateListener {
    fun success(fboDrawer: FBODrawer)
}
