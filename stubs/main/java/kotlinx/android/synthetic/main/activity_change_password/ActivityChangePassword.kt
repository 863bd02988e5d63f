// Stands in for the kotlinx.android.synthetic views of layout activity_change_password (kotlin-android-extensions, which
// no longer runs): each view is looked up by its id on every use.
package kotlinx.android.synthetic.main.activity_change_password

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.syrino.ecs_c04_hlwft.R

val Activity.fl_back get() = findViewById<FrameLayout>(R.id.fl_back)
val Activity.tv_confirm_update get() = findViewById<TextView>(R.id.tv_confirm_update)
val Activity.et_password get() = findViewById<EditText>(R.id.et_password)
val Activity.et_confirm_password get() = findViewById<EditText>(R.id.et_confirm_password)
