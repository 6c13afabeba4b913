/*
 * Under Robolectric, connect(1) must report failure with nothing listening, and main(), run
 * between Camera.start and Camera.stop, must print video chunk sizes that add up to the sample
 * file's length.
 */
package com.eltelix.monitor

import MainViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    @Test
    fun connectFailsWithNothingListening() = runBlocking {
        assertFalse(MainViewModel().connect(1))
    }

    @Test
    fun mainPrintsTheVideoStreamInChunks() {
        Camera.start()
        try {
            Class.forName("MainViewModelKt").getMethod("main").invoke(null)
        } finally {
            Camera.stop()
        }
        // Summing the sizes checks that the chunks cover the whole file, whatever size each chunk
        // has.
        val sizes = Regex("Received video frame: (\\d+) bytes").findAll(Camera.output()).map { it.groupValues[1].toLong() }
        assertEquals(File("stubs/camera/sample.h264").length(), sizes.sum())
    }
}
