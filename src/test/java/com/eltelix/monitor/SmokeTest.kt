package com.eltelix.monitor

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun starts() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("connect", a.mBinding.sampleText.text.toString())
        val s = Robolectric.buildActivity(ShowActivity::class.java).setup().get()
        assertEquals("--", s.mBinding.tvBatteryValue.text.toString())
    }
}
