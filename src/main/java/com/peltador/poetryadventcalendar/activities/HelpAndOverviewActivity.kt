/*
 * Help and overview screen: its start button opens ActivityStartGame and back returns to
 * SplashActivity, and each finishes this screen so the screens replace one another.
 */
package com.peltador.poetryadventcalendar.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.peltador.poetryadventcalendar.R

class HelpAndOverviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_and_overview)

        // The help button has no action in this version
        findViewById<ImageView>(R.id.imgActionHelp).setOnClickListener {  }

        findViewById<ImageView>(R.id.imgActionStart).setOnClickListener {
            startActivity(Intent(this, ActivityStartGame::class.java))
            finish()
        }
    }

    /**
     * Back starts the splash screen explicitly rather than popping to an earlier entry.
     */
    override fun onBackPressed() {

        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

}
