/*
 * Shows one numbered day of the calendar: it reads the day from the launching intent, shows a day
 * label, a picture and the matching recorded reading, and loads a banner ad. showPoetryCorrect
 * picks the picture and audio for days 1 to 24 and passes them to showPoetryDay and showMp3Poetry.
 * The single MediaPlayer in media is shared by the lifecycle callbacks: onStop pauses it, onResume
 * starts it again, and onDestroy stops and releases it. When playback completes, or the user goes
 * back, the activity opens another screen and finishes itself.
 */
package com.peltador.poetryadventcalendar.activities

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.peltador.poetryadventcalendar.R

class ActivityPoetry : AppCompatActivity() {

    /**
     * Day chosen on the previous screen; it is -1 when the intent carries no NUMBER extra.
     */
    private var numberDay = 0
    private lateinit var adView: AdView
    /**
     * Null until showMp3Poetry creates it, and null again after destroyMp3 releases it; every use
     * goes through ?., so calls made before creation or after release do nothing.
     */
    private var media: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poetry)

        numberDay = intent.getIntExtra("NUMBER", -1)

        adView = findViewById(R.id.adView)

        findViewById<ImageView>(R.id.imgActionBack).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        showPoetryCorrect(numberDay)

        MobileAds.initialize(this) {}
        adView.loadAd(AdRequest.Builder().build())
    }

    private fun showPoetryCorrect(number: Int) {

        // The label is set before the when, so an unmatched day such as -1 still shows DAY -1, but
        // no picture or audio is loaded and media stays null.
        findViewById<TextView>(R.id.txtDay).text = "DAY $number"

        // Only 1 to 24 have branches, and each pairs day_N with ac_N for the same N; for example,
        // 5 loads day_5 and plays ac_5.
        when(number) {
            1 -> {
                showPoetryDay(R.drawable.day_1)
                showMp3Poetry(R.raw.ac_1)
            }
            2 -> {
                showPoetryDay(R.drawable.day_2)
                showMp3Poetry(R.raw.ac_2)
            }
            3 -> {
                showPoetryDay(R.drawable.day_3)
                showMp3Poetry(R.raw.ac_3)
            }
            4 -> {
                showPoetryDay(R.drawable.day_4)
                showMp3Poetry(R.raw.ac_4)
            }
            5 -> {
                showPoetryDay(R.drawable.day_5)
                showMp3Poetry(R.raw.ac_5)
            }
            6 -> {
                showPoetryDay(R.drawable.day_6)
                showMp3Poetry(R.raw.ac_6)
            }
            7 -> {
                showPoetryDay(R.drawable.day_7)
                showMp3Poetry(R.raw.ac_7)
            }
            8 -> {
                showPoetryDay(R.drawable.day_8)
                showMp3Poetry(R.raw.ac_8)
            }
            9 -> {
                showPoetryDay(R.drawable.day_9)
                showMp3Poetry(R.raw.ac_9)
            }
            10 -> {
                showPoetryDay(R.drawable.day_10)
                showMp3Poetry(R.raw.ac_10)
            }
            11 -> {
                showPoetryDay(R.drawable.day_11)
                showMp3Poetry(R.raw.ac_11)
            }
            12 -> {
                showPoetryDay(R.drawable.day_12)
                showMp3Poetry(R.raw.ac_12)
            }
            13 -> {
                showPoetryDay(R.drawable.day_13)
                showMp3Poetry(R.raw.ac_13)
            }
            14 -> {
                showPoetryDay(R.drawable.day_14)
                showMp3Poetry(R.raw.ac_14)
            }
            15 -> {
                showPoetryDay(R.drawable.day_15)
                showMp3Poetry(R.raw.ac_15)
            }
            16 -> {
                showPoetryDay(R.drawable.day_16)
                showMp3Poetry(R.raw.ac_16)
            }
            17 -> {
                showPoetryDay(R.drawable.day_17)
                showMp3Poetry(R.raw.ac_17)
            }
            18 -> {
                showPoetryDay(R.drawable.day_18)
                showMp3Poetry(R.raw.ac_18)
            }
            19 -> {
                showPoetryDay(R.drawable.day_19)
                showMp3Poetry(R.raw.ac_19)
            }
            20 -> {
                showPoetryDay(R.drawable.day_20)
                showMp3Poetry(R.raw.ac_20)
            }
            21 -> {
                showPoetryDay(R.drawable.day_21)
                showMp3Poetry(R.raw.ac_21)
            }
            22 -> {
                showPoetryDay(R.drawable.day_22)
                showMp3Poetry(R.raw.ac_22)
            }
            23 -> {
                showPoetryDay(R.drawable.day_23)
                showMp3Poetry(R.raw.ac_23)
            }
            24 -> {
                showPoetryDay(R.drawable.day_24)
                showMp3Poetry(R.raw.ac_24)
            }
        }
    }

    private fun showPoetryDay(resource: Int) {

        // Loading through the application context ties the request to the application's lifecycle
        // rather than to this activity's.
        Glide.with(applicationContext)
            .load(resource)
            .into(findViewById<ImageView>(R.id.imgPoetryDay))
    }

    private fun showMp3Poetry(resource: Int) {

        // The player is created only once; a later call reuses it and just starts it, ignoring the
        // new resource.
        if (media == null) {

            // MediaPlayer.create returns null if the resource cannot be prepared, and the ?. calls
            // below then skip both the listener and playback.
            media = MediaPlayer.create(this, resource)

            media?.isLooping = false

            // Once the poem has been read out, move on to the end screen
            media?.setOnCompletionListener {
                performOnEnd()
            }

        }

        media?.start()

    }

    /**
     * Finishing here means this screen is not left under EndActivity.
     */
    private fun performOnEnd() {

        startActivity(Intent(this, EndActivity::class.java))
        finish()

    }

    override fun onResume() {
        super.onResume()
        // This restarts the player after onStop paused it; on first launch onCreate has already
        // started it, and for days outside 1 to 24 media is null.
        onResumeMp3()

        adView.resume()
    }

    override fun onStop() {
        super.onStop()
        stopMp3Poetry()
    }

    private fun onResumeMp3() {

        media?.apply {
            this.isLooping = false
            start()
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // destroyMp3 stops and releases the player before the ad view is destroyed, and it nulls
        // media so any later ?. call on it is skipped.
        destroyMp3()
        adView.destroy()
    }

    private fun destroyMp3() {
        if (media != null) {
            media?.stop()
            media?.release()
            media = null
        }
    }

    /**
     * Back, like the back arrow in onCreate, opens MainActivity and finishes this screen instead
     * of just popping the stack.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Unlike destroyMp3, this pauses and keeps the player, so onResume resumes the same recording.
     */
    private fun stopMp3Poetry() {
        if (media != null) {
            media?.pause()
        }
    }
}
