/*
 * Plays a frame animation on the welcome image, then after 2200 ms opens HelpAndOverviewActivity
 * and finishes itself so that Back does not return here; onDestroy cancels the pending switch.
 */
package com.peltador.poetryadventcalendar.activities

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.peltador.poetryadventcalendar.R

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity: AppCompatActivity() {
    private lateinit var handler: Handler
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        imgAnimation.setBackgroundResource(R.drawable.anim_welcome)
        val animationDrawable = imgAnimation.background as AnimationDrawable
        handler = Handler()
        // Started through post so the AnimationDrawable runs after the view is attached rather
        // than during onCreate.
        imgAnimation.post { animationDrawable.start() }
        handler.postDelayed({
            startActivity(Intent(this@SplashActivity, HelpAndOverviewActivity::class.java))
            finish()
        }, 2200)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash left before 2200 ms opens nothing.
        handler.removeCallbacksAndMessages(null)
    }
}
