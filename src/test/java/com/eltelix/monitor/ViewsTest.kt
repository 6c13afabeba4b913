package com.eltelix.monitor

import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowInsets
import com.eltelix.monitor.databinding.ActivityMain2Binding
import com.eltelix.monitor.databinding.ActivityMain3Binding
import com.eltelix.monitor.utils.SystemUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()

    @Test
    fun removeStatusBarHidesIt() {
        val decor = activity.window.decorView
        assertTrue(decor.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))
        SystemUtils.removeStatusBar(decor)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(decor.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))
    }

    @Test
    fun bindingsInflateTheirLayouts() {
        val inflater = LayoutInflater.from(activity)
        val main2 = ActivityMain2Binding.inflate(inflater)
        assertSame(main2.seekBar, main2.root.findViewById(R.id.seekBar))
        val main3 = ActivityMain3Binding.inflate(inflater)
        assertSame(main3.songTitleTextView, main3.root.findViewById(R.id.songTitleTextView))
    }
}
