/*
 * Drives ShowActivity under Robolectric: datagrams sent from loopback to UDP 20350 (video) and
 * 20352 (audio) are checked where they reach MediaCodec and AudioTrack, toolbar icons are tapped
 * through their cycles, and battery broadcasts set the percentage until the screen closes.
 * tearDown destroys the screen unless the test did, lets the receivers' loops end and clears the
 * registered decoders so none carries into the next test.
 */
package com.eltelix.monitor

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import java.io.ByteArrayOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Collections
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ShowActivityTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own screen, already set up.
     */
    private val controller = Robolectric.buildActivity(ShowActivity::class.java).setup()
    private val activity = controller.get()
    private val binding = activity.mBinding

    @After
    fun tearDown() {
        if (!activity.isDestroyed) controller.destroy()
        // Destroying the screen closed the receivers' sockets; their loops end meanwhile.
        Thread.sleep(200)
        ShadowMediaCodec.clearCodecs()
    }

    @Test
    fun videoFramesReachTheCodecWhole() {
        val frames = Collections.synchronizedList(mutableListOf<ByteArray>())
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(65536, 65536) { input, _ ->
            frames.add(ByteArray(input.remaining()).also { input.get(it) })
        })
        // The GL thread's part: the renderer builds its FBODrawer and reports it.
        thread {
            activity.render.onSurfaceCreated(null, null)
            activity.render.onSurfaceChanged(null, 640, 360)
            activity.render.onDrawFrame(null)
        }.join()
        // Waits for the video receiver's socket to be bound, so the first datagram is not sent to
        // a port nobody listens on.
        waitFor { activity.lroUdpVideoTool?.socket?.takeIf { it.isBound } }

        // Units of 41, 2001 and 301 bytes: a header byte plus the body nal builds.
        val sps = nal(0x67, 40)
        val idr = nal(0x65, 2000)
        val slice = nal(0x41, 300)
        DatagramSocket().use { s ->
            // Single NAL unit packets, and the IDR slice in three FU-A fragments: indicator 0x7C
            // (NRI 3, type 28), FU headers 0x85 / 0x05 / 0x45 (start, middle, end; type 5).
            s.send(packet(ByteArray(12) + sps, 20350))
            // This fragment carries IDR bytes 1 to 999; the header byte 0x65 is never sent and
            // must be rebuilt from 0x7C and type 5.
            s.send(packet(ByteArray(12) + bytes(0x7C, 0x85) + idr.copyOfRange(1, 1000), 20350))
            s.send(packet(ByteArray(12) + bytes(0x7C, 0x05) + idr.copyOfRange(1000, 2000), 20350))
            s.send(packet(ByteArray(12) + bytes(0x7C, 0x45) + idr.copyOfRange(2000, idr.size), 20350))
            s.send(packet(ByteArray(12) + slice, 20350))
        }
        // Exactly three frames means the fragments reached the codec as one unit, not one by one.
        waitFor { (frames.size >= 3).takeIf { it } }
        assertEquals(listOf(sps, idr, slice).map { (bytes(0, 0, 0, 1) + it).toList() }, frames.map { it.toList() })
    }

    @Test
    fun audioDatagramsAreDecodedAndPlayed() {
        val given = ByteArrayOutputStream()
        // The decoder records its input and outputs it reversed, so played output traces back to
        // the frame.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(4096, 4096) { input, output ->
            val aac = ByteArray(input.remaining()).also { input.get(it) }
            synchronized(given) { given.write(aac) }
            output.put(aac.reversedArray())
        })
        val played = ByteArrayOutputStream()
        ShadowAudioTrack.addAudioDataListener { _, pcm, _ -> synchronized(played) { played.write(pcm) } }
        // A fresh screen: its audio receiver was started before the codec was registered.
        controller.destroy()
        val screen = Robolectric.buildActivity(ShowActivity::class.java).setup().get()
        waitFor { screen.lroUdpAudioTool?.socket?.takeIf { it.isBound } }

        // Everything after the 12-byte header must reach the codec as one 200-byte frame.
        val frame = ByteArray(200) { it.toByte() }
        DatagramSocket().use { it.send(packet(ByteArray(12) + frame, 20352)) }
        waitFor { (synchronized(played) { played.size() } >= frame.size).takeIf { it } }
        assertTrue(frame.contentEquals(given.toByteArray()))
        assertTrue(frame.reversedArray().contentEquals(played.toByteArray()))
        // tearDown only holds the first screen, so this screen's audio receiver is released here.
        screen.lroUdpAudioTool?.release()
    }

    @Test
    fun overlayButtonsCycleAndWrapAround() {
        // item11 cycles 3x3, 4x4, 5x5 and none: tap k shows grid k % 4, and the fourth tap hides
        // all and restores the plain icon.
        val grids = listOf(binding.ThreeTimesThree, binding.FourTimesFour, binding.FiveTimesFive)
        for (taps in 1..4) {
            tap(binding.item11)
            grids.forEachIndexed { i, grid -> assertEquals(i + 1 == taps % 4, grid.visibility == View.VISIBLE) }
            assertEquals(if (taps % 4 == 0) R.mipmap.item_11 else R.mipmap.item_11_sel, icon(binding.item11))
        }

        tap(binding.item12)
        assertEquals(View.VISIBLE, binding.addImg.visibility)
        assertEquals(R.mipmap.item_5_sel, icon(binding.item12))
        tap(binding.item12)
        assertEquals(View.GONE, binding.addImg.visibility)
        assertEquals(R.mipmap.item_5, icon(binding.item12))

        // item13 steps through seven frames and back to none on the eighth tap.
        val frames = listOf(binding.frameOne, binding.frameTwo, binding.frameThree, binding.frameFour,
            binding.frameFive, binding.frameSix, binding.frameSeven)
        for (taps in 1..8) {
            tap(binding.item13)
            frames.forEachIndexed { i, frame -> assertEquals(i + 1 == taps % 8, frame.visibility == View.VISIBLE) }
            assertEquals(if (taps % 8 == 0) R.mipmap.item_6 else R.mipmap.item_6_sel, icon(binding.item13))
        }
    }

    @Test
    fun colourAndMirrorIconsCycle() {
        // item9 has five states and item16 four; only the last tap of each run brings back the
        // plain icon.
        for (taps in 1..5) {
            tap(binding.item9)
            assertEquals(if (taps % 5 == 0) R.mipmap.item_9 else R.mipmap.item_9_sel, icon(binding.item9))
        }
        for (taps in 1..4) {
            tap(binding.item16)
            assertEquals(if (taps % 4 == 0) R.mipmap.item_16 else R.mipmap.item_16_sel, icon(binding.item16))
        }
    }

    @Test
    fun batteryLevelShowsUntilTheScreenCloses() {
        // Level times 100 over scale: 17 of 20 shows 85%, 10 of 20 shows 50%.
        battery(17, 20)
        assertEquals("85%", binding.tvBatteryValue.text.toString())
        battery(10, 20)
        assertEquals("50%", binding.tvBatteryValue.text.toString())

        tap(binding.backImg)
        assertTrue(activity.isFinishing)
        controller.destroy()
        // No battery receiver may remain registered after destroy.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(Intent(Intent.ACTION_BATTERY_CHANGED)))
    }

    private fun battery(level: Int, scale: Int) {
        // Sent sticky, as the system sends this action; a receiver registered later still gets the
        // last value.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The resource id the view's current drawable was created from, compared with R.mipmap ids.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    companion object {
        /**
         * Aims at loopback; the tests use 20350 for video and 20352 for audio.
         */
        fun packet(data: ByteArray, port: Int) = DatagramPacket(data, data.size, InetAddress.getLoopbackAddress(), port)

        /**
         * A header byte, then size bytes counting up modulo 251, so a misordered or lost fragment
         * changes the bytes.
         */
        fun nal(header: Int, size: Int) = byteArrayOf(header.toByte()) + ByteArray(size) { (it % 251).toByte() }
    }
}
