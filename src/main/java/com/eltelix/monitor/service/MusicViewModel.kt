/*
 * Binds to MusicPlaybackService for the lifetime of this view model and forwards song state and
 * playback commands to it. The init block starts the bind, the ServiceConnection stores the
 * service and sets connected to true, and onCleared unbinds. Until onServiceConnected has run,
 * getCurrentSong returns null and the playback calls do nothing, so callers wait on connected
 * first.
 */
package com.eltelix.monitor.service

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MusicViewModel(application: Application) : AndroidViewModel(application) {
    private var musicPlaybackService: MusicPlaybackService? = null
    private var isBound = false
    private val _connected = MutableStateFlow(false)
    /**
     * Turns true once the service is connected, so getCurrentSong() can be read.
     */
    val connected: StateFlow<Boolean> = _connected

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast succeeds because MusicPlaybackService.onBind returns a MusicBinder and a
            // local Binder object is passed through unchanged within the same process.
            val binder = service as MusicPlaybackService.MusicBinder
            musicPlaybackService = binder.getService()
            isBound = true
            _connected.value = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // From here on, getCurrentSong returns null and the playback calls are skipped until
            // the service connects again.
            isBound = false
            musicPlaybackService = null
        }
    }

    init {
        val intent = Intent(getApplication<Application>(), MusicPlaybackService::class.java)
        // Binding completes asynchronously; until onServiceConnected runs, the calls below find no
        // service. isBound is set at once, so a ViewModel cleared before then still unbinds.
        isBound = getApplication<Application>().bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    override fun onCleared() {
        if (isBound) {
            getApplication<Application>().unbindService(connection)
            isBound = false
        }
        super.onCleared()
    }

    // 获取当前播放的歌曲的状态流
    fun getCurrentSong(): StateFlow<String?>? {
        return musicPlaybackService?. currentSong
    }
    fun startPlayback(songTitle: String) {
        musicPlaybackService?.startPlayback(songTitle)
    }

    fun stopPlayback() {
        musicPlaybackService?.stopPlayback()
    }
}
