/*
 * Tests where the buttons and back key of the help, start and end screens lead. Each move is
 * checked with assertOpened, which reads the next started intent and requires the screen to be
 * finishing. Buttons that should do nothing are checked with assertNothingStarted. A fresh
 * activity is built for each route, because a screen that has moved on is already finishing.
 */
package com.peltador.poetryadventcalendar

import android.app.Activity
import android.widget.ImageView

import com.peltador.poetryadventcalendar.activities.ActivityStartGame
import com.peltador.poetryadventcalendar.activities.EndActivity
import com.peltador.poetryadventcalendar.activities.HelpAndOverviewActivity
import com.peltador.poetryadventcalendar.activities.MainActivity
import com.peltador.poetryadventcalendar.activities.SplashActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The buttons and the back key of the help/overview, start and end screens. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun helpAndOverviewStartsTheGameAndBackReturnsToTheSplash() {
        val help = Robolectric.buildActivity(HelpAndOverviewActivity::class.java).setup().get()
        // The help button opens neither a screen nor finishes this one.
        help.findViewById<ImageView>(R.id.imgActionHelp).performClick()
        assertNothingStarted(help)
        help.findViewById<ImageView>(R.id.imgActionStart).performClick()
        assertOpened(help, ActivityStartGame::class.java)

        val back = Robolectric.buildActivity(HelpAndOverviewActivity::class.java).setup().get()
        back.onBackPressed()
        assertOpened(back, SplashActivity::class.java)
    }

    @Test
    fun startScreenOpensTheCalendarAndBackReturnsToHelp() {
        val start = Robolectric.buildActivity(ActivityStartGame::class.java).setup().get()
        // Buy and restore are both clicked before the single check, so neither may start a screen
        // or finish this one.
        start.findViewById<ImageView>(R.id.imgActionBuy).performClick()
        start.findViewById<ImageView>(R.id.imgActionRestore).performClick()
        assertNothingStarted(start)
        start.findViewById<ImageView>(R.id.imgActionStart).performClick()
        assertOpened(start, MainActivity::class.java)

        val back = Robolectric.buildActivity(ActivityStartGame::class.java).setup().get()
        back.onBackPressed()
        assertOpened(back, HelpAndOverviewActivity::class.java)
    }

    @Test
    fun endScreenRunsWithoutAnAdAndGoesBackOrEnds() {
        val end = Robolectric.buildActivity(EndActivity::class.java).setup().get()
        // The end button only finishes: no next screen is started.
        end.findViewById<ImageView>(R.id.btnEnd).performClick()
        assertNull(shadowOf(end).nextStartedActivity)
        assertTrue(end.isFinishing)

        val back = Robolectric.buildActivity(EndActivity::class.java).setup().get()
        back.findViewById<ImageView>(R.id.btnBack).performClick()
        assertOpened(back, MainActivity::class.java)

        val backKey = Robolectric.buildActivity(EndActivity::class.java).setup().get()
        backKey.onBackPressed()
        assertOpened(backKey, MainActivity::class.java)
    }

    /**
     * nextStartedActivity consumes the intent, so this is meant to be called before any other
     * check of started screens.
     */
    private fun assertNothingStarted(activity: Activity) {
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}

/** Asserts that [activity] started [next] and is finishing, as each screen does when it moves on. */
fun assertOpened(activity: Activity, next: Class<out Activity>) {
    // nextStartedActivity takes the earliest started intent off the queue, and the !! fails for an
    // intent with no component.
    assertEquals(next.name, shadowOf(activity).nextStartedActivity.component!!.className)
    assertTrue(activity.isFinishing)
}
