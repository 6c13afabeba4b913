/*
 * Under Robolectric, launches MainActivity2 with a decoder registered for audio/mp4a-latm and a
 * listener on AudioTrack writes, then checks that every raw frame of the sample.aac asset reaches
 * the codec in order and that the codec's output is exactly what is played; also checks that
 * AacParser.parseAdtsHeader needs the syncword and reads the 13-bit frame length.
 */
package com.eltelix.monitor

import com.eltelix.monitor.audio.AacParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class SamplePlayerTest {
    @After
    fun tearDown() = ShadowMediaCodec.clearCodecs()

    @Test
    fun playsEveryFrameOfTheSample() {
        val given = ByteArrayOutputStream()
        var framesGiven = 0
        // The decoder records its input and outputs it reversed, so played bytes can be matched to
        // the frames they came from.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(4096, 4096) { input, output ->
            val aac = ByteArray(input.remaining()).also { input.get(it) }
            synchronized(given) {
                given.write(aac)
                framesGiven++
            }
            output.put(aac.reversedArray())
        })
        val played = ByteArrayOutputStream()
        ShadowAudioTrack.addAudioDataListener { _, pcm, _ -> synchronized(played) { played.write(pcm) } }

        // The sample's frames with their 7-byte ADTS headers stripped.
        val file = RuntimeEnvironment.getApplication().assets.open("sample.aac").readBytes()
        val frames = ByteArrayOutputStream()
        val pcm = ByteArrayOutputStream()
        var count = 0
        var offset = 0
        while (offset < file.size) {
            // 13-bit frame length, header included: the low two bits of byte 3, all of byte 4 and
            // the top three bits of byte 5.
            val length = ((file[offset + 3].toInt() and 3) shl 11) or ((file[offset + 4].toInt() and 0xFF) shl 3) or
                    ((file[offset + 5].toInt() and 0xFF) shr 5)
            val frame = file.copyOfRange(offset + 7, offset + length)
            frames.write(frame)
            pcm.write(frame.reversedArray())
            count++
            offset += length
        }

        Robolectric.buildActivity(MainActivity2::class.java).setup()
        // takeIf turns false into null, so waitFor's block has a value only once all the expected
        // PCM has been played.
        waitFor { (synchronized(played) { played.size() } >= pcm.size()).takeIf { it } }
        assertEquals(count, framesGiven)
        assertTrue(frames.toByteArray().contentEquals(given.toByteArray()))
        assertTrue(pcm.toByteArray().contentEquals(played.toByteArray()))
    }

    @Test
    fun adtsHeaderNeedsTheSyncword() {
        val parser = AacParser()
        // 0x12 0x34 lacks the 0xFFF syncword, so no header comes back.
        assertNull(parser.parseAdtsHeader(byteArrayOf(0x12, 0x34, 0, 0, 0, 0, 0, 0)))
        // Frame length 0x1A3 = 419, spread over bytes 3 to 5.
        val header = byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, 0x80.toByte(), 0x34, 0x7F, 0xFC.toByte())
        assertEquals(419, parser.parseAdtsHeader(header)!!.frameLength)
    }
}
