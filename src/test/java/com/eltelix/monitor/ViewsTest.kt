/*
 * Under Robolectric with a MainActivity2 built per test: SystemUtils.removeStatusBar must hide the
 * status bar inset, RtpVideoRenderer's player must hand whole NAL units from UDP 20350 to the
 * video codec, and the two view bindings must inflate layouts whose fields are the views found by
 * id.
 */
package com.eltelix.monitor

import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowInsets
import com.eltelix.monitor.databinding.ActivityMain2Binding
import com.eltelix.monitor.databinding.ActivityMain3Binding
import com.eltelix.monitor.utils.SystemUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import java.net.DatagramSocket
import java.util.Collections
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()

    @Test
    fun removeStatusBarHidesIt() {
        val decor = activity.window.decorView
        // Visible at first, so the later check shows removeStatusBar made the change.
        assertTrue(decor.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))
        SystemUtils.removeStatusBar(decor)
        // Idles the main looper so the inset change is applied before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(decor.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))
    }

    @Test
    fun rtpPlayerHandsWholeNalUnitsToTheCodec() {
        val frames = Collections.synchronizedList(mutableListOf<List<Byte>>())
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(65536, 65536) { input, _ ->
            frames.add(ByteArray(input.remaining()).also { input.get(it) }.toList())
        })
        val renderer = RtpVideoRenderer()
        // The player's loop ends when its render callback throws, here once two units are in.
        renderer.setFunc { check(frames.size < 2) { "two units in" } }
        // The GL thread's part: the renderer starts the player.
        thread { renderer.onSurfaceCreated(null, null) }.join()
        // Waits for a thread inside RtpPlayer's receive, so the socket listens before datagrams go
        // out; firstOrNull gives null until then.
        waitFor { Thread.getAllStackTraces().values.firstOrNull { t -> t.any { it.className == RtpPlayer::class.java.name } && t.any { it.methodName == "receive" } } }

        // A four-byte SPS sent as a single NAL unit packet.
        val sps = bytes(0x67, 0x42, 0x00, 0x1E)
        DatagramSocket().use { s ->
            s.send(ShowActivityTest.packet(ByteArray(12) + sps, 20350))
            // An IDR slice in two FU-A fragments: indicator 0x7C (NRI 3), headers 0x85 and 0x45.
            s.send(ShowActivityTest.packet(ByteArray(12) + bytes(0x7C, 0x85, 0xA1, 0xA2), 20350))
            // Rebuilt header 0x7C and 0xE0 or 5 = 0x65, then the bodies A1 A2 and B1 joined.
            s.send(ShowActivityTest.packet(ByteArray(12) + bytes(0x7C, 0x45, 0xB1), 20350))
        }
        waitFor { (frames.size >= 2).takeIf { it } }
        assertEquals(listOf(bytes(0, 0, 0, 1) + sps, bytes(0, 0, 0, 1, 0x65, 0xA1, 0xA2, 0xB1)).map { it.toList() }, frames.toList())
        // Cleared here, as this class has no tearDown to do it.
        ShadowMediaCodec.clearCodecs()
    }

    @Test
    fun bindingsInflateTheirLayouts() {
        val inflater = LayoutInflater.from(activity)
        val main2 = ActivityMain2Binding.inflate(inflater)
        // assertSame: the binding's field is the very view found in its root.
        assertSame(main2.seekBar, main2.root.findViewById(R.id.seekBar))
        val main3 = ActivityMain3Binding.inflate(inflater)
        assertSame(main3.songTitleTextView, main3.root.findViewById(R.id.songTitleTextView))
    }
}
