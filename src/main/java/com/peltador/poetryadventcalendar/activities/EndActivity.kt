/*
 * Closing screen reached after a poem finishes: it loads an interstitial ad when created and shows
 * it once it has loaded, either on resume or when the back button is tapped. The back button and
 * the system back both lead to MainActivity, while the end button only finishes this screen.
 */
package com.peltador.poetryadventcalendar.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.peltador.poetryadventcalendar.R

class EndActivity : AppCompatActivity() {

    private lateinit var interstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_end)
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        // Loading is asynchronous, so isLoaded stays false until the request completes, and until
        // then the checks below show nothing.
        interstitialAd.loadAd(AdRequest.Builder().build())

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            if (interstitialAd.isLoaded) {
                interstitialAd.show()
            }
            // Navigation happens whether or not an ad was shown.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        findViewById<ImageView>(R.id.btnEnd).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }

    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
