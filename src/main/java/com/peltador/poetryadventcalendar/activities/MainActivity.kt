/*
 * Shows a December calendar of 24 numbered buttons over a tree background scaled to fit the
 * screen, and opens a poem only for days already reached in December. onCreate reads the
 * background bitmaps' pixel sizes without decoding their pixels, builds the button list, then
 * posts setupButton so it runs once frameGame has a measured size. setupButton sizes the frame,
 * adds the background and buttons, and places each button at fixed bitmap coordinates divided by a
 * scale ratio. Taps come back through onImageNumberClicked, which checks today's date and either
 * starts ActivityPoetry with the day or shows a dialog. Looping background music is created in
 * onResume and released in onStop.
 */
package com.peltador.poetryadventcalendar.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.peltador.poetryadventcalendar.R
import com.peltador.poetryadventcalendar.custom.CustomViewButton
import com.peltador.poetryadventcalendar.model.CustomButton

import kotlinx.android.synthetic.main.activity_main.*

import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : AppCompatActivity(), CustomViewButton.OnImageButtonListener {
    /**
     * Index n holds the button numbered n+1; createListButton fills it with 24 entries and
     * setupButton indexes it directly, so it must be filled before setupButton runs.
     */
    private val arrayListButton = ArrayList<CustomButton>()
    /**
     * Pixel width of bg_tree, set in onCreate; setupButton divides by it, so it must be non-zero
     * before the posted layout call runs.
     */
    private var widthBitmapOrigin: Int = 0
    /**
     * Null until the first onResume and again after each onStop.
     */
    private var media: MediaPlayer? = null
    private var bitmapOrigin: Bitmap? = null
    private var heightBitmapOrigin: Int = 0
    /**
     * Height of bg_white in its own pixels, scaled by the same ratio as the tree to size
     * imgBgWhite.
     */
    private var heightBitmapWhite: Int = 0
    private lateinit var imageBackground: ImageView
    private lateinit var imgBackGroundWhite: ImageView
    private lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // inJustDecodeBounds makes decodeResource fill only outWidth and outHeight without
        // allocating a bitmap, so the image is measured without being loaded.
        BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeResource(resources, R.drawable.bg_tree, this)
            widthBitmapOrigin = outWidth
            heightBitmapOrigin = outHeight
        }

        BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeResource(resources, R.drawable.bg_white, this)
            heightBitmapWhite = outHeight
        }

        imageBackground = ImageView(this)
        imgBackGroundWhite = ImageView(this)
        imageBackground.setImageResource(R.drawable.bg_tree)
        imgBackGroundWhite.setImageResource(R.drawable.bg_white)
        // The list must exist before the posted setupButton below runs, because that method
        // iterates and indexes it.
        createListButton()

        imgActionEnd.setOnClickListener {
            startActivity(Intent(this@MainActivity, EndActivity::class.java))
            finish()
        }
        // Posted so it runs after the first layout pass; read directly in onCreate, frameGame's
        // width and height would still be 0.
        frameGame.post { setupButton(frameGame.width, frameGame.height, widthBitmapOrigin, heightBitmapOrigin) }
        MobileAds.initialize(this) {}
        adView = findViewById(R.id.adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * Fits the background's aspect ratio inside the frame: the side that would overflow is clamped
     * to the frame, the other side is scaled, and ratio becomes bitmap pixels per frame pixel.
     * Example: a 1000x2000 bitmap in a 1080x1920 frame gives 2000*1080/1000 = 2160, which is not
     * below 1920, so the else branch yields width 960, height 1920 and ratio 2000/1920 ≈ 1.04.
     * Dividing any bitmap-space length by ratio maps it onto the frame.
     */
    private fun setupButton(widthFrame: Int, heightFrame: Int, widthBitmap: Int, heightBitmap: Int) {
        val sizeWidget: Int
        val widthWidget: Int
        val heightWidget: Int
        val ratio: Float
        // calculator ratio
        if (heightBitmapOrigin * widthFrame / widthBitmapOrigin < heightFrame) {
            // The scaled bitmap is shorter than the frame, so the full width is used and the
            // height is shrunk.
            widthWidget = widthFrame
            heightWidget = heightBitmapOrigin * widthFrame / widthBitmapOrigin
            ratio = widthBitmapOrigin.toFloat() / widthFrame.toFloat()
        } else {
            // Otherwise the full height is used and the width is shrunk to keep the aspect.
            widthWidget = widthBitmapOrigin * heightFrame / heightBitmapOrigin
            heightWidget = heightFrame
            ratio = heightBitmapOrigin.toFloat() / heightFrame.toFloat()
        }
        // set width, height for frame
        frameGame.layoutParams.width = widthWidget
        frameGame.layoutParams.height = heightWidget
        // The integer division above truncates, so the frame can be up to one pixel short of the
        // exact aspect.
        frameGame.requestLayout()
        // set image in frame background
        frameGame.addView(imageBackground, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // calculator width, height for button
        sizeWidget = (135 / ratio).toInt()
        // set width, height for background white
        imgBgWhite.layoutParams.height = (heightBitmapWhite / ratio).toInt()
        // Uses the same ratio as the tree; for example, a 300-pixel-high bg_white with ratio 1.04
        // gets a height of 288.
        imgBgWhite.requestLayout()
        // Each button gets a square size of 135/ratio frame pixels (129 in the example above), is
        // drawn with its number and circle drawable, and reports taps to this activity.
        arrayListButton.forEach {
            // add button in frame
            frameGame.addView(it.customViewButton, sizeWidget, sizeWidget)
            // set image for button
            it.customViewButton.setImageAndResource(it.number, it.resource)
            it.customViewButton.setOnImageButtonClickListener(this)
        }
        // Positions are in bg_tree pixels divided by ratio, so the buttons stay on the same spots
        // of the tree at any screen size. Index n is day n+1: arrayListButton[1] is day 2 at (670,
        // 264) in bitmap space, which is about (643, 253) at ratio 1.04. Each index from 0 to 23
        // is placed exactly once below.
        arrayListButton[1].customViewButton.x = 670 / ratio
        arrayListButton[1].customViewButton.y = 264 / ratio

        arrayListButton[13].customViewButton.x = 797 / ratio
        arrayListButton[13].customViewButton.y = 411 / ratio

        arrayListButton[15].customViewButton.x = 840 / ratio
        arrayListButton[15].customViewButton.y = 569 / ratio

        arrayListButton[17].customViewButton.x = 912 / ratio
        arrayListButton[17].customViewButton.y = 765 / ratio

        arrayListButton[19].customViewButton.x = 995 / ratio
        arrayListButton[19].customViewButton.y = 939 / ratio

        arrayListButton[22].customViewButton.x = 865 / ratio
        arrayListButton[22].customViewButton.y = 1208 / ratio

        arrayListButton[8].customViewButton.x = 18 / ratio
        arrayListButton[8].customViewButton.y = 1035 / ratio

        arrayListButton[7].customViewButton.x = 80 / ratio
        arrayListButton[7].customViewButton.y = 836 / ratio

        arrayListButton[6].customViewButton.x = 146 / ratio
        arrayListButton[6].customViewButton.y = 678 / ratio

        arrayListButton[5].customViewButton.x = 230 / ratio
        arrayListButton[5].customViewButton.y = 530 / ratio

        arrayListButton[0].customViewButton.x = 305 / ratio
        arrayListButton[0].customViewButton.y = 337 / ratio

        arrayListButton[2].customViewButton.x = 495 / ratio
        arrayListButton[2].customViewButton.y = 450 / ratio

        arrayListButton[9].customViewButton.x = 311 / ratio
        arrayListButton[9].customViewButton.y = 627 / ratio

        arrayListButton[10].customViewButton.x = 242 / ratio
        arrayListButton[10].customViewButton.y = 804 / ratio

        arrayListButton[11].customViewButton.x = 180 / ratio
        arrayListButton[11].customViewButton.y = 980 / ratio

        arrayListButton[20].customViewButton.x = 138 / ratio
        arrayListButton[20].customViewButton.y = 1165 / ratio

        arrayListButton[23].customViewButton.x = 353 / ratio
        arrayListButton[23].customViewButton.y = 1136 / ratio

        arrayListButton[12].customViewButton.x = 319 / ratio
        arrayListButton[12].customViewButton.y = 990 / ratio

        arrayListButton[3].customViewButton.x = 500 / ratio
        arrayListButton[3].customViewButton.y = 860 / ratio

        arrayListButton[4].customViewButton.x = 490 / ratio
        arrayListButton[4].customViewButton.y = 1057 / ratio

        arrayListButton[21].customViewButton.x = 717 / ratio
        arrayListButton[21].customViewButton.y = 1070 / ratio

        arrayListButton[18].customViewButton.x = 652 / ratio
        arrayListButton[18].customViewButton.y = 877 / ratio

        arrayListButton[16].customViewButton.x = 700 / ratio
        arrayListButton[16].customViewButton.y = 687 / ratio

        arrayListButton[14].customViewButton.x = 683 / ratio
        arrayListButton[14].customViewButton.y = 497 / ratio
    }

    /**
     * Clears first so that a second call does not double the list; each entry pairs a new
     * CustomViewButton with its day number and circle drawable.
     */
    private fun createListButton() {
        arrayListButton.clear()
        arrayListButton.add(CustomButton(CustomViewButton(this), 1, R.drawable.blue_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 2, R.drawable.yellow_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 3, R.drawable.yellow_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 4, R.drawable.blue_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 5, R.drawable.red_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 6, R.drawable.red_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 7, R.drawable.red_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 8, R.drawable.red_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 9, R.drawable.yellow_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 10, R.drawable.yellow_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 11, R.drawable.blue_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 12, R.drawable.yellow_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 13, R.drawable.blue_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 14, R.drawable.blue_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 15, R.drawable.red_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 16, R.drawable.yellow_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 17, R.drawable.blue_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 18, R.drawable.blue_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 19, R.drawable.yellow_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 20, R.drawable.yellow_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 21, R.drawable.red_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 22, R.drawable.yellow_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 23, R.drawable.blue_circle))
        arrayListButton.add(CustomButton(CustomViewButton(this), 24, R.drawable.blue_circle))
    }

    /**
     * Receives the tapped button's day number; calling finish() after starting ActivityPoetry
     * removes this screen from the back stack.
     */
    override fun onImageNumberClicked(number: Int) {
        val day = checkDayUnlocked(number)
        if (day != -1) {
            startActivity(Intent(this@MainActivity, ActivityPoetry::class.java).apply {
                putExtra("NUMBER", day)
            })
            finish()
        } else {
            showDialog()
        }
    }

    /**
     * Returns number when today is in December and number is not past today's day of the month,
     * and -1 otherwise. On 5 December, 3 gives 3 and 7 gives -1; in any other month every number
     * gives -1. The date comes from the device clock in the default time zone, formatted as
     * dd/MM/yyyy and split on the slashes.
     */
    private fun checkDayUnlocked(number: Int): Int {
        val dateParts = SimpleDateFormat("dd/MM/yyyy").format(Date()).split("/")
        val month = dateParts[1].toInt()
        val day = dateParts[0].toInt()
        return if (month == 12 && number <= day) number else -1
    }
    /**
     * Back opens ActivityStartGame instead of popping to a previous screen, and finish() drops
     * this one.
     */
    override fun onBackPressed() {
        startActivity(Intent(this@MainActivity, ActivityStartGame::class.java))
        finish()
    }

    /**
     * Creates the player only if none exists, so a resume with no stop in between reuses the same
     * one; the ?. calls skip playback if create returned null.
     */
    private fun showMP3Background() {
        if (media == null) {
            media = MediaPlayer.create(this, R.raw.background)
            media?.isLooping = true
        }
        media?.start()
    }

    private fun stopMP3Background() {
        if (media != null) {
            media!!.stop()
            // A stopped MediaPlayer cannot start again without prepare, so it is released and
            // dropped, and the next onResume creates a fresh one.
            media!!.release()
            media = null
        }
    }

    /**
     * Paired with onStop: music starts each time the screen resumes and is released once the
     * screen is no longer visible.
     */
    override fun onResume() {
        super.onResume()
        showMP3Background()
        adView.resume()
    }

    override fun onStop() {
        super.onStop()
        stopMP3Background()
    }

    override fun onDestroy() {
        super.onDestroy()
        adView.destroy()
    }

    /**
     * A cancelable dialog shown when a locked day is tapped; OK only cancels it, and the calendar
     * stays open.
     */
    private fun showDialog() {
        val builder = AlertDialog.Builder(this@MainActivity)
        builder.setTitle("Invalid date!")
        builder.setMessage("You can unlock days that have passed")
        builder.setCancelable(true)
        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.cancel()
        }
        builder.create().show()
    }
}
