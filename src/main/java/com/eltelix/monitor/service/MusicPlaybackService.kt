/*
 * Bound service that keeps the current song title in a StateFlow: startPlayback sets it to the
 * given title and stopPlayback clears it to null. Clients reach this instance through
 * MusicBinder.getService() from onBind, then read currentSong or call those two methods directly.
 */
package com.eltelix.monitor.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MusicPlaybackService : Service() {

    private val binder = MusicBinder()

    // 公共状态流，用于发射当前播放的歌曲
    private val _currentSong = MutableStateFlow<String?>(null)
    val currentSong: StateFlow<String?> = _currentSong
    inner class MusicBinder : Binder() {
        fun getService(): MusicPlaybackService = this@MusicPlaybackService
    }

    override fun onBind(intent: Intent): Binder {
        Log.e("lhh", "onBind: ", )
        return binder
    }

    // 播放音乐的方法示例
    fun startPlayback(songTitle: String) {
        _currentSong.value = songTitle
        Log.e("lhh", "startPlayback: "+songTitle)
    }

    fun stopPlayback() {
        _currentSong.value = null // 停止播放时更新状态
        Log.e("lhh", "stopPlayback:")
    }
}
