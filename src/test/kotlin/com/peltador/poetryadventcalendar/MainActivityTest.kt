/*
 * Tests the calendar screen: how the tree is scaled into the space it is given, where each day
 * button sits, the looping background music, and what a tap on a day does depending on today's
 * date. Positions are checked in the tree image's own pixels divided by the same scale ratio the
 * layout must use. dayButton finds a day by the number it shows, and mediaOf reads the screen's
 * player through reflection, so the tests depend on the field name "media". Each scenario builds a
 * new activity, because moving on finishes the old one.
 */
package com.peltador.poetryadventcalendar

import android.app.Activity
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.peltador.poetryadventcalendar.activities.ActivityPoetry
import com.peltador.poetryadventcalendar.activities.ActivityStartGame
import com.peltador.poetryadventcalendar.activities.EndActivity
import com.peltador.poetryadventcalendar.activities.MainActivity
import com.peltador.poetryadventcalendar.custom.CustomViewButton

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

import java.util.Calendar

/** The calendar screen as the start screen opens it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun treeIsFittedWithTheDaysAtTheirPointsAndMusicLoopsWhileInFront() {
        // This registers the background recording with a 500 ms duration so that the shadow player
        // can prepare it.
        addRecording(R.raw.background)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // This runs the work posted during setup, so the sizes set after layout are in place
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        val frame = main.findViewById<FrameLayout>(R.id.frameGame)
        val space = frame.parent as View
        // The tree keeps its aspect ratio, so one side matches the parent and the other fits
        // inside it.
        val fitsWidth = frame.width == space.width
        assertTrue(fitsWidth || frame.height == space.height)
        assertTrue(frame.width in 1..space.width && frame.height in 1..space.height)
        // bg_tree is 1140 x 1350 pixels
        val ratio = if (fitsWidth) 1140f / frame.width else 1350f / frame.height
        assertEquals(1350 / ratio, frame.height.toFloat(), 1f)
        assertEquals(1140 / ratio, frame.width.toFloat(), 1f)
        assertEquals(R.drawable.bg_tree, shadowOf((frame.getChildAt(0) as ImageView).drawable).createdFromResId)
        // bg_white is 160 pixels high
        assertEquals((160 / ratio).toInt(), main.findViewById<View>(R.id.imgBgWhite).height)

        // Child 0 is the tree image checked above, and dayButton picks the day buttons out from
        // among the other children.
        assertEquals(25, frame.childCount)
        val circles = mapOf(1 to R.drawable.blue_circle, 2 to R.drawable.yellow_circle, 5 to R.drawable.red_circle)
        // Each triple is a day and its top-left corner in bg_tree pixels: with a ratio of 2, day 1
        // at x 305 must sit at 152.5.
        for ((number, x, y) in listOf(Triple(1, 305, 337), Triple(2, 670, 264), Triple(5, 490, 1057), Triple(23, 865, 1208))) {
            val button = dayButton(main, number)
            assertEquals(x / ratio, button.x, 0.01f)
            assertEquals(y / ratio, button.y, 0.01f)
            // The width is truncated to an int: 135 / 2 = 67.5 becomes 67.
            assertEquals((135 / ratio).toInt(), button.width)
            // Only days 1, 2 and 5 have a circle colour checked; day 23 has no entry, so let skips
            // it.
            circles[number]?.let {
                val circle = button.findViewById<ImageView>(R.id.bgNumberButton).drawable
                assertEquals(it, shadowOf(circle).createdFromResId)
            }
        }

        val music = mediaOf(main)!!
        assertTrue(music.isLooping && music.isPlaying)
        // After pause and stop the field is cleared and the player is in END, which means it has
        // been released rather than only paused.
        controller.pause().stop()
        assertNull(mediaOf(main))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).state)
    }

    @Test
    fun aDayOpensInDecemberOnceItsDateHasComeElseTheDialogSaysSo() {
        // The real date decides which branch runs, so the test covers different cases depending on
        // the day it is run.
        val today = Calendar.getInstance()
        val dayOfMonth = today.get(Calendar.DAY_OF_MONTH)
        // today and tomorrow: in December until the 23rd the first opens and the second is locked
        for (day in setOf(dayOfMonth.coerceAtMost(24), (dayOfMonth + 1).coerceAtMost(24))) {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            dayButton(main, day).findViewById<View>(R.id.linearButton).performClick()

            if (today.get(Calendar.MONTH) == Calendar.DECEMBER && day <= dayOfMonth) {
                // peek leaves the intent queued for assertOpened, which consumes it.
                assertEquals(day, shadowOf(main).peekNextStartedActivity().getIntExtra("NUMBER", 0))
                assertOpened(main, ActivityPoetry::class.java)
            } else {
                assertNull(shadowOf(main).nextStartedActivity)
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                assertTrue(dialog.isShowing)
                // The dialog is an androidx AlertDialog, so its title view has appcompat's id.
                assertEquals("Invalid date!", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
                assertEquals("You can unlock days that have passed", dialog.findViewById<TextView>(android.R.id.message)!!.text)
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // Dismissal is posted to the looper, so it must run before isShowing turns false.
                shadowOf(Looper.getMainLooper()).idle()
                assertFalse(dialog.isShowing)
            }
        }
    }

    @Test
    fun endOpensTheEndScreenAndBackTheStartScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ImageView>(R.id.imgActionEnd).performClick()
        assertOpened(main, EndActivity::class.java)

        // A new instance is needed because the first one is already finishing.
        val back = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        back.onBackPressed()
        assertOpened(back, ActivityStartGame::class.java)
    }

    /**
     * This matches a day by the number text inside its button, and single fails the test if no
     * button or more than one shows that number.
     */
    private fun dayButton(main: Activity, number: Int): CustomViewButton {
        val frame = main.findViewById<FrameLayout>(R.id.frameGame)
        return (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<CustomViewButton>()
            .single { it.findViewById<TextView>(R.id.txtNumberButton).text == number.toString() }
    }
}

/** Lets Robolectric's MediaPlayer prepare the raw resource [id] and play it for 500 ms. */
fun addRecording(id: Int) = ShadowMediaPlayer.addMediaInfo(
    DataSource.toDataSource("android.resource://com.peltador.poetryadventcalendar/$id"),
    ShadowMediaPlayer.MediaInfo(500, 0)
)

/** The player that a screen holds in its private field "media". */
fun mediaOf(activity: Activity) =
    activity.javaClass.getDeclaredField("media").apply { isAccessible = true }.get(activity) as MediaPlayer?
