/*
 * run plays the device first, then opens the start activity, and lets everything settle for
 * settleMillis before each report. screens works as a stack of activity controllers: open pushes
 * onto it, and settle pops finished activities and pushes the ones the app starts. Each GL thread
 * runs until its activity is destroyed. At the end, run prints the device counters and destroys
 * the remaining activities from the top down.
 */
package com.eltelix.monitor

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.opengl.GLSurfaceView
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltelix.monitor.service.MusicPlaybackService
import com.eltelix.monitor.service.SocketService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

/**
 * The app's start on this machine, where Robolectric stands for the phone. Not a test: it asserts
 * nothing, and the normal test run leaves it out. Run it as
 * `mvn test -Dtest=AppStart [-Dapp.activity=com.eltelix.monitor.MainActivity] [-Dapp.taps=id,id]
 * [-Dapp.ssid=NAME] [-Dapp.wait=MS] [-Dcamera.host=127.0.0.1]`.
 *
 * It starts the activity, taps the named views in order on the activity (or dialog) in front,
 * follows the activities that the app starts and finishes, and after each step prints the front
 * screen's class and texts and saves a PNG of it under target/app-start. It plays only the
 * device's parts that Robolectric lacks: the GL thread, the codecs, the audio output, the battery,
 * Wi-Fi, and binding the app's services.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The last entry is the screen in front, which tap lookup and reports use.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()
    /**
     * Defaults to 3000 ms of settling after the start and after each tap.
     */
    private val settleMillis = System.getProperty("app.wait", "3000").toLong()
    /**
     * Emptied at each run, so only this run's PNGs remain.
     */
    private val outDir = File("target/app-start").apply { deleteRecursively(); mkdirs() }
    /**
     * AtomicLong keeps the counts exact even when callbacks arrive on threads other than the test
     * thread.
     */
    private val counts = mapOf("video frames" to AtomicLong(), "video bytes" to AtomicLong(),
        "audio frames" to AtomicLong(), "audio bytes" to AtomicLong(), "audio output bytes" to AtomicLong())
    /**
     * Numbers the PNGs 00.png, 01.png and onward.
     */
    private var step = 0
    /**
     * Holds the last toast text printed, so one toast is printed only once however often settle
     * sees it.
     */
    private var toast: String? = null

    @Test
    fun run() {
        playDevice()
        // Class.forName needs the fully qualified name; a wrong app.activity throws here.
        open(Intent(app, Class.forName(System.getProperty("app.activity", MainActivity::class.java.name))))
        settle()
        report("start")
        // An empty app.taps splits into one blank name, which the filter drops, so there are no
        // taps.
        for (name in System.getProperty("app.taps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            val id = app.resources.getIdentifier(name, "id", app.packageName)
            // A showing dialog is searched first, so taps reach its buttons rather than the
            // activity under it.
            val view = shownDialog()?.findViewById<View>(id) ?: screens.lastOrNull()?.get()?.findViewById(id)
            if (view == null) println("no view '$name' on the screen in front") else view.performClick()
            settle()
            report("tap $name")
        }
        counts.forEach { (name, count) -> println("device: $name ${count.get()}") }
        // Destroyed from the topmost down, in the reverse of the order they opened.
        screens.reversed().forEach { it.pause().stop().destroy() }
    }

    private fun playDevice() {
        // The video decoder only counts its input; it writes nothing to its output buffer.
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 16) { input, _ ->
            count("video frames", 1)
            count("video bytes", input.remaining().toLong())
        })
        // The device's AAC decoder gives 1024 stereo 16-bit samples a frame; this one gives silence.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(8192, 4096) { input, output ->
            count("audio frames", 1)
            count("audio bytes", input.remaining().toLong())
            // 1024 samples × 2 channels × 2 bytes gives these 4096 zero bytes.
            output.put(ByteArray(4096))
        })
        ShadowAudioTrack.addAudioDataListener { _, pcm, _ -> count("audio output bytes", pcm.size.toLong()) }
        // Sent sticky so that a receiver registered later still gets it; through BatteryUtils'
        // arithmetic, 85 of 100 gives 85 percent.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_SCALE, 100))
        // Wi-Fi is set up only when app.ssid is given; otherwise the network stays as Robolectric
        // sets it up.
        System.getProperty("app.ssid")?.let { ssid ->
            val cm = app.getSystemService(ConnectivityManager::class.java)
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
            val info = ShadowWifiInfo.newInstance()
            shadowOf(info).setSSID(ssid)
            shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
            // Granted so that the app's location-permission check passes along with the SSID.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // Binding, as the OS does it: create the service and hand its binder to the connection.
        for (cls in listOf(MusicPlaybackService::class.java, SocketService::class.java)) {
            val intent = Intent(app, cls)
            // The service is only created, never started; its onBind binder then goes to any
            // bindService call with an equal intent.
            val service: Service = Robolectric.buildService(cls, intent).create().get()
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), service.onBind(intent))
        }
    }

    private fun count(name: String, n: Long) {
        counts.getValue(name).addAndGet(n)
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume and makes it visible.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        screens.add(controller)
        println("== opened ${cls.name}")
        // Each GLSurfaceView in the new activity gets its own renderer thread.
        glSurfaceViews(controller.get().window.decorView).forEach { runGlThread(it, controller.get()) }
    }

    /** What the GL thread does for a GLSurfaceView whose renderer the app set. */
    private fun runGlThread(view: GLSurfaceView, activity: Activity) {
        // The renderer is read by reflection; a view without one gets no thread.
        val renderer = ReflectionHelpers.getField<GLSurfaceView.Renderer?>(view, "mRenderer") ?: return
        thread(isDaemon = true, name = "GLThread") {
            renderer.onSurfaceCreated(null, null)
            // Views may not be laid out yet, so sizes of at least 1 keep the framebuffer texture
            // from having zero size.
            renderer.onSurfaceChanged(null, view.width.coerceAtLeast(1), view.height.coerceAtLeast(1))
            while (!activity.isDestroyed) {
                // Sleeping 40 ms gives about 25 frames a second; the thread is a daemon, so it
                // never keeps the JVM running.
                renderer.onDrawFrame(null)
                Thread.sleep(40)
            }
        }
    }

    /**
     * Walks the view tree depth-first, parents before children.
     */
    private fun glSurfaceViews(view: View): List<GLSurfaceView> = when (view) {
        is GLSurfaceView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { glSurfaceViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lets the main looper and the app's own threads run, following started and finished activities. */
    private fun settle() {
        val end = System.currentTimeMillis() + settleMillis
        while (System.currentTimeMillis() < end) {
            // idle runs every task queued on the main looper before the checks below.
            shadowOf(Looper.getMainLooper()).idle()
            // Returns early once every screen has closed.
            val front = screens.lastOrNull() ?: return
            // Reading nextStartedActivity removes it from the queue, so each start is handled
            // once, and only one start is taken per pass.
            val started = shadowOf(front.get()).nextStartedActivity
            when {
                started == null -> Unit
                // Only intents naming a component in the app's own package are opened; implicit
                // ones, such as the Wi-Fi settings intent, have no component and are only printed.
                started.component?.packageName == app.packageName -> open(started)
                else -> println("== the app asked the system for ${started.action ?: started}")
            }
            if (front.get().isFinishing) {
                println("== closed ${front.get().javaClass.name}")
                // The finished screen is torn down and popped, so the one under it is in front
                // again.
                front.pause().stop().destroy()
                screens.remove(front)
            }
            ShadowToast.getTextOfLatestToast()?.takeIf { it != toast }?.let {
                toast = it
                println("== toast: $it")
            }
            // The short sleep gives the app's own threads time to run between passes.
            Thread.sleep(50)
        }
    }

    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun report(what: String) {
        // A showing dialog is reported in place of the activity under it.
        val root = shownDialog()?.window?.decorView ?: screens.lastOrNull()?.get()?.window?.decorView
        println("== after $what: ${shownDialog()?.javaClass?.name ?: screens.lastOrNull()?.get()?.javaClass?.name}")
        if (root == null) return
        texts(root).forEach { println("   text: $it") }
        // A zero-size view is not saved, because a bitmap needs positive sizes.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(outDir, "%02d.png".format(step++))
            // PNG is lossless, so the quality of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screen: $file")
        }
    }

    private fun texts(view: View): List<String> = when {
        // GONE and INVISIBLE subtrees are skipped whole.
        view.visibility != View.VISIBLE -> emptyList()
        // Buttons and EditTexts are TextViews too, so their labels and input are listed; blank
        // texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
