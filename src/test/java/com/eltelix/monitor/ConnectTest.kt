/*
 * Drives the app's RTSP client against the server that Camera starts on port 554 for each test, or
 * against a ServerSocket built by the test, and checks both what the client sends and what the UI
 * does. wifi() sets the SSID the app sees, and the connect button is MainActivity's sampleText.
 * release() ends each running client, so its blocked reader frees a thread for the next test.
 */
package com.eltelix.monitor

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import com.eltelix.monitor.viewmodel.RtspViewModel
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Each test gets a fresh listener and print mark; the location permission is granted
        // before any activity starts.
        Camera.start()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
    }

    @After
    fun stop() {
        // Frees port 554 for the next test.
        Camera.stop()
    }

    /** Puts the device on Wi-Fi [ssid]. */
    @Suppress("DEPRECATION")
    private fun wifi(ssid: String) {
        // Makes the active network connected Wi-Fi, with WifiManager reporting the given SSID.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    private fun clickConnect(ssid: String): MainActivity {
        wifi(ssid)
        // setup() takes the activity up to resumed, so its views and binding exist before the
        // click.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.mBinding.sampleText.performClick()
        return activity
    }

    /** Waits for the newest connection's PLAY and returns its messages. */
    private fun messagesUpToPlay() = waitFor { Camera.messages().takeIf { m -> m.any { it.startsWith("> PLAY ") } } }

    /**
     * Ends the client's reader at its next reply (the first heartbeat comes 2 s after PLAY): it
     * blocks a Dispatchers.Default thread, of which a 2-core machine has two.
     */
    private fun release(client: RtspViewModel) {
        // After isConnect turns false, the test waits until a "closed" line has been printed.
        client.isConnect = false
        waitFor { Camera.output().lines().lastOrNull { it.endsWith(" closed") } }
    }

    @Test
    fun connectRunsTheHandshakeAndOpensShowActivity() {
        // No dialog is expected afterwards, so the app must accept this SSID.
        val activity = clickConnect("EXAMPLECAM_5G_F")
        assertNull(ShadowDialog.getLatestDialog())
        // waitFor also idles the main looper, so the activity start can happen.
        val started = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(ShowActivity::class.java.name, started.component?.className)
        val requests = messagesUpToPlay().filter { it.startsWith("> ") }.map { it.split(' ')[1] + " " + it.split(' ')[2].substringAfterLast('/') }
        // Keeps requests up to and including the first PLAY, so later heartbeat requests do not
        // affect the check.
        val upToPlay = requests.take(requests.indexOfFirst { it.startsWith("PLAY") } + 1)
        assertEquals(
            listOf("OPTIONS test.264", "DESCRIBE test.264", "SETUP track0", "SETUP track1", "PLAY test.264"),
            upToPlay)
        // viewModel is private, so reflection is used to reach it and stop the client.
        release(MainActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(activity) as RtspViewModel)
    }

    @Test
    fun setupReplyGivesTheSessionAndTheHexPort() {
        // A client with no activity, so its traffic on the wire is checked on its own.
        val client = RtspViewModel()
        client.tcpInit()
        val messages = messagesUpToPlay()
        // The SETUP reply is found by its client_port range.
        val setupReply = messages.indexOfFirst { it.startsWith("< ") && "client_port=4f7e-4f7f" in it }
        val session = Regex("Session: (\\d+)").find(messages[setupReply])!!.groupValues[1]
        // No request before that reply may carry a Session header, and every request after it must
        // carry the same value.
        assertFalse(messages.take(setupReply).any { it.startsWith("> ") && "Session:" in it })
        assertTrue(messages.drop(setupReply).filter { it.startsWith("> ") }.all { "Session: $session" in it })
        assertTrue(ShadowLog.getLogsForTag("lhh").any { it.msg == "recvMsg: 20350" })
        release(client)
    }

    @Test
    fun wrongWifiAsksToOpenWifiSettings() {
        val activity = clickConnect("OtherNet")
        // A non-matching SSID shows a dialog at once instead of connecting.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("友情提示", dialog.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        assertEquals("需要链接相应Wi-Fi:\"EXAMPLECAM...\",是否打开Wi-Fi选择页面？", dialog.findViewById<TextView>(R.id.tv_message)!!.text.toString())
        // The positive button closes the dialog and starts the Wi-Fi settings screen.
        dialog.findViewById<Button>(R.id.btn_positive)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // A second click shows a new dialog; its negative button closes it and starts nothing.
        activity.mBinding.sampleText.performClick()
        val second = ShadowDialog.getLatestDialog()
        second.findViewById<Button>(R.id.btn_negative)!!.performClick()
        assertFalse(second.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun grantedPermissionTakesTheCameraSsidPrefix() {
        wifi("EXAMPLECAM_5G_F")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The permission result is fed straight in, as the system would deliver it; with the
        // camera SSID, no dialog follows.
        activity.onRequestPermissionsResult(1001, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun sessionEndsWhenTheCameraHangsUpOrAnswersBadly() {
        // The shared listener is closed so this test can bind port 554 itself.
        Camera.stop()
        // Case one: the server reads nothing and shuts its output, so the client sees the stream
        // end.
        ServerSocket(554, 50, InetAddress.getLoopbackAddress()).use { server ->
            assertTrue(clientCloses(server, emptyList()) { it.shutdownOutput() })
            // The SETUP reply's Transport line lacks the fields the client reads.
            val ok = "RTSP/1.0 200 OK\r\nCSeq: 0\r\n\r\n"
            val setup = "RTSP/1.0 200 OK\r\nCSeq: 2\r\nA: a\r\nB: b\r\nSession: 1\r\nTransport: RTP/AVP\r\n\r\n"
            // Case two: the server sends three replies, the last one being the SETUP reply.
            assertTrue(clientCloses(server, listOf(ok, ok, setup)) {})
        }
    }

    /**
     * Serves one client connection: answers its requests with [replies] in turn, then [then], and
     * tells whether the client closed the connection within 3 s.
     */
    private fun clientCloses(server: ServerSocket, replies: List<String>, then: (Socket) -> Unit): Boolean {
        // Each call starts a new client, which connects to the server opened by the caller.
        val client = RtspViewModel()
        client.tcpInit()
        server.accept().use { conn ->
            conn.soTimeout = 3000
            val reader = conn.getInputStream().bufferedReader()
            for (reply in replies) {
                // Skips one request up to the blank line that ends it; if the client closes first,
                // readLine gives null and this line throws.
                while (reader.readLine()!!.isNotEmpty()) continue
                conn.getOutputStream().write(reply.toByteArray())
            }
            then(conn)
            return try {
                // Reaching the end of the stream means the client closed its side.
                while (reader.readLine() != null) continue
                true
            } catch (e: SocketTimeoutException) {
                // On a timeout, the client is stopped so that it does not carry on into later
                // tests.
                client.isConnect = false
                false
            }
        }
    }
}
