/*
 * Shows the song title reported by the playback service and sends play and stop requests to it
 * through MusicViewModel. The coroutine in lifecycleScope suspends until the view model reports a
 * connection, then follows the service's song flow while the activity lives.
 */
package com.eltelix.monitor.service

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.eltelix.monitor.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    private val musicViewModel: MusicViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main3)
        lifecycleScope.launch {
            // Waits for the service to connect, then follows its current song.
            musicViewModel.connected.first { it }
            // If getCurrentSong() returns null, the safe call skips collecting; otherwise every
            // emitted title, including null after a stop, redraws the label.
            musicViewModel.getCurrentSong()?.collect { songTitle ->
                // 更新UI显示当前播放的歌曲
                updateUiWithSongTitle(songTitle)
            }
        }

        // 示例：开始播放音乐
        findViewById<Button>(R.id.playButton).setOnClickListener {
            musicViewModel.startPlayback("My Favorite Song")
        }
        findViewById<Button>(R.id.stopButton).setOnClickListener {
            musicViewModel.stopPlayback()
        }
    }
    private fun updateUiWithSongTitle(songTitle: String?) {
        // 更新UI显示当前播放的歌曲标题
        findViewById<TextView>(R.id.songTitleTextView).text = songTitle?.let { "Now playing: $it" } ?: "No song is playing"
    }
}
