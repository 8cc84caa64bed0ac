/*
 * Start screen: its start button opens MainActivity and finishes this screen, and back leads to
 * HelpAndOverviewActivity instead of leaving the app.
 */
package com.peltador.poetryadventcalendar.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.peltador.poetryadventcalendar.R

class ActivityStartGame : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_game)

        findViewById<ImageView>(R.id.imgActionStart).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        // Buy and restore buttons have no action in this version
        findViewById<ImageView>(R.id.imgActionBuy).setOnClickListener {  }

        findViewById<ImageView>(R.id.imgActionRestore).setOnClickListener {  }

    }

    /**
     * Back starts the help screen explicitly, because the help screen finished itself when it
     * opened this one.
     */
    override fun onBackPressed() {

        startActivity(Intent(this, HelpAndOverviewActivity::class.java))
        finish()
    }


}
