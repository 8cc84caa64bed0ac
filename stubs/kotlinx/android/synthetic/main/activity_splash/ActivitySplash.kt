// Stand-in for the view accessor that the Kotlin Android Extensions plugin generated from
// layout/activity_splash.xml (the plugin can't run with this Kotlin): it finds its view by id.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.ImageView

import com.peltador.poetryadventcalendar.R

val Activity.imgAnimation: ImageView get() = findViewById(R.id.imgAnimation)
