// Stand-in for the view accessors that the Kotlin Android Extensions plugin generated from
// layout/activity_main.xml (the plugin can't run with this Kotlin): each finds its view by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView

import com.peltador.poetryadventcalendar.R

val Activity.frameGame: FrameLayout get() = findViewById(R.id.frameGame)
val Activity.imgActionEnd: ImageView get() = findViewById(R.id.imgActionEnd)
val Activity.imgBgWhite: ImageView get() = findViewById(R.id.imgBgWhite)
