/*
 * Bound service that hands out a SocketBinder exposing itself and stores one
 * OnVideoChangedListener, replaced by each setVideoChangedListener call or direct assignment.
 */
package com.eltelix.monitor.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class SocketService : Service() {
    var listener: OnVideoChangedListener? = null
    override fun onBind(intent: Intent?): IBinder {
        return SocketBinder()
    }

    fun setVideoChangedListener(listener: OnVideoChangedListener?) {
        this.listener = listener
    }

    inner class SocketBinder : Binder() {
        val service: SocketService
            get() = this@SocketService
    }
}
