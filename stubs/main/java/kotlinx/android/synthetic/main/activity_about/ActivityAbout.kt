// Stands in for the kotlinx.android.synthetic views of layout activity_about (kotlin-android-extensions, which
// no longer runs): each view is looked up by its id on every use.
package kotlinx.android.synthetic.main.activity_about

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syrino.ecs_c04_hlwft.R

val Activity.fl_back get() = findViewById<FrameLayout>(R.id.fl_back)
val Activity.tv_version get() = findViewById<TextView>(R.id.tv_version)
val Activity.tv_update_info get() = findViewById<TextView>(R.id.tv_update_info)
val Activity.imageView get() = findViewById<ImageView>(R.id.imageView)
