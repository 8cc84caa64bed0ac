/*
 * Starts the app the way a launcher does and checks what the first screen shows and when it moves
 * on. The launch intent is resolved from the manifest, the splash screen is built from it under
 * Robolectric, and its frame animation is checked while running. The test then drives the main
 * looper's clock to pin the hand-off to the help screen at exactly 2200 ms after start. The clock
 * only moves as the test drives it, so the assertions are exact to the millisecond.
 */
package com.peltador.poetryadventcalendar

import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.os.SystemClock
import android.widget.ImageView

import com.peltador.poetryadventcalendar.activities.HelpAndOverviewActivity
import com.peltador.poetryadventcalendar.activities.SplashActivity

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

import java.time.Duration

/** The app starts as a phone starts it, from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherShowsTheAnimationThenOpensHelpAfter2200Ms() {
        val context = RuntimeEnvironment.getApplication()
        // This asks the package manager for the activity that the manifest marks as MAIN and
        // LAUNCHER, and the !! fails the test if none is declared.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        // The 2200 ms delay is measured from this reading, taken before setup.
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // This runs the tasks that are already due, such as starting the animation, without moving
        // the clock forward.
        shadowOf(Looper.getMainLooper()).idle()
        val animation = splash.findViewById<ImageView>(R.id.imgAnimation).background as AnimationDrawable
        assertTrue(animation.isRunning)
        assertEquals(3, animation.numberOfFrames)

        // the splash's onCreate ran at start; showing it took a frame or two of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2199 - SystemClock.uptimeMillis()))
        // If setup advanced the clock by 16 ms, the idle above ran for 2183 ms and landed at start
        // + 2199, one millisecond before the hand-off.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // This reaches start + 2200, when the delayed task starts the help screen and finishes the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(HelpAndOverviewActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
