/*
 * Tests the poem screen that the calendar opens with the day in the NUMBER extra. It checks that
 * the day's title, picture and one-shot recording appear, and that the end screen opens when the
 * recording completes. It also checks that playback survives leaving and returning, that both back
 * routes lead to the calendar, and that a missing extra loads nothing. Native graphics mode gives
 * real bitmap pixels, so the picture can be compared pixel by pixel with the decoded resource.
 */
package com.peltador.poetryadventcalendar

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import com.peltador.poetryadventcalendar.activities.ActivityPoetry
import com.peltador.poetryadventcalendar.activities.EndActivity
import com.peltador.poetryadventcalendar.activities.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer

import java.time.Duration

/** The poem screen as the calendar opens it, with the extra NUMBER. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PoetryTest {

    /**
     * setup runs the activity through create, start and resume, then returns it.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(ActivityPoetry::class.java, intent).setup().get()

    private fun dayIntent(number: Int) =
        Intent(RuntimeEnvironment.getApplication(), ActivityPoetry::class.java).putExtra("NUMBER", number)

    private fun openDay(number: Int) = open(dayIntent(number))

    @Test
    fun dayShowsItsPictureAndPlaysItsRecordingOnceThenTheEndScreenOpens() {
        addRecording(R.raw.ac_5)
        val poetry = openDay(5)
        assertEquals("DAY 5", poetry.findViewById<TextView>(R.id.txtDay).text.toString())

        val picture = poetry.findViewById<ImageView>(R.id.imgPoetryDay)
        // This polls up to 100 times, 50 ms of real time each (5 s at most): the picture arrives
        // outside the looper's paused clock, and idle then runs what was posted.
        for (i in 0 until 100) {
            if (picture.drawable != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val day5 = BitmapFactory.decodeResource(poetry.resources, R.drawable.day_5)
        // This compares the top-left pixel of the decoded day_5 resource with the one on screen.
        assertEquals(day5.getPixel(0, 0), (picture.drawable as BitmapDrawable).bitmap.getPixel(0, 0))

        val recording = mediaOf(poetry)!!
        assertTrue(recording.isPlaying)
        assertFalse(recording.isLooping)
        assertNull(shadowOf(poetry).nextStartedActivity)
        // The recording was registered as 500 ms long, so its completion fires here and the end
        // screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertOpened(poetry, EndActivity::class.java)
    }

    @Test
    fun leavingAndComingBackResumesTheRecording() {
        addRecording(R.raw.ac_5)
        val controller = Robolectric.buildActivity(ActivityPoetry::class.java, dayIntent(5)).setup()
        // This stops 200 ms into the 500 ms recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // A real player refuses calls that its state does not allow; the shadow then does the same.
        shadowOf(mediaOf(controller.get())!!).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        // EMULATE makes the shadow refuse calls that its state does not allow, so isPlaying
        // afterwards shows the screen restarted the player through allowed calls.
        controller.pause().stop().restart().resume()
        assertTrue(mediaOf(controller.get())!!.isPlaying)
        // 200 + 300 = 500 ms: the end screen opens only if playback resumed where it stopped; a
        // restart from zero would need 500 more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertOpened(controller.get(), EndActivity::class.java)
    }

    @Test
    fun backImageAndBackKeyOpenTheCalendar() {
        val poetry = openDay(1)
        poetry.findViewById<ImageView>(R.id.imgActionBack).performClick()
        assertOpened(poetry, MainActivity::class.java)

        // The first instance has already finished, so a fresh one is used to test the back key.
        val back = openDay(1)
        back.onBackPressed()
        assertOpened(back, MainActivity::class.java)
    }

    @Test
    fun withoutTheExtraNothingIsLoadedOrPlayed() {
        // Without NUMBER, the title shows -1, the default value read for the extra.
        val poetry = open(Intent(RuntimeEnvironment.getApplication(), ActivityPoetry::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("DAY -1", poetry.findViewById<TextView>(R.id.txtDay).text.toString())
        assertNull(poetry.findViewById<ImageView>(R.id.imgPoetryDay).drawable)
        assertNull(mediaOf(poetry))
    }
}
