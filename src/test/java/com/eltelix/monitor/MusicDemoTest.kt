/*
 * Drives MainActivity's play and stop buttons under Robolectric, once with MusicPlaybackService
 * bound and once with the bind refused, and checks the song title shown; a third test checks that
 * SocketService's binder hands back the same service and the listener set on it. click idles the
 * main looper after each tap, so work posted by the tap has run before the title is read.
 */
package com.eltelix.monitor

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.eltelix.monitor.service.MainActivity
import com.eltelix.monitor.service.MusicPlaybackService
import com.eltelix.monitor.service.OnVideoChangedListener
import com.eltelix.monitor.service.SocketService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicDemoTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The component the shadow application matches when a bind to MusicPlaybackService is made.
     */
    private val component = ComponentName(app, MusicPlaybackService::class.java)

    @Test
    fun playAndStopShowTheServicesSong() {
        // The OS's part of binding: create the service and hand its binder to the connection.
        val service = Robolectric.buildService(MusicPlaybackService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(Intent()))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        click(activity, R.id.playButton)
        assertEquals("Now playing: My Favorite Song", title(activity))
        click(activity, R.id.stopButton)
        assertEquals("No song is playing", title(activity))
    }

    @Test
    fun playBeforeTheServiceConnectsChangesNothing() {
        // bindService now fails, so no binder reaches the activity and the play tap leaves the
        // default title.
        shadowOf(app).declareComponentUnbindable(component)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        click(activity, R.id.playButton)
        assertEquals("No song is playing", title(activity))
    }

    @Test
    fun socketServiceBinderReturnsTheServiceWithItsListener() {
        val service = Robolectric.buildService(SocketService::class.java).create().get()
        // An object with no overrides compiles only because OnVideoChangedListener has no member
        // without a default body.
        val listener = object : OnVideoChangedListener {}
        service.setVideoChangedListener(listener)

        // onBind's result is cast to SocketService.SocketBinder; any other binder type fails the
        // test with ClassCastException.
        val bound = (service.onBind(Intent(app, SocketService::class.java)) as SocketService.SocketBinder).service
        assertSame(service, bound)
        assertSame(listener, bound.listener)
    }

    private fun click(activity: MainActivity, id: Int) {
        activity.findViewById<Button>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun title(activity: MainActivity) = activity.findViewById<TextView>(R.id.songTitleTextView).text.toString()
}
