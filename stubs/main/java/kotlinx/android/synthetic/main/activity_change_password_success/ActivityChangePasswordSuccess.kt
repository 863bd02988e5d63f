// Stands in for the kotlinx.android.synthetic views of layout activity_change_password_success (kotlin-android-extensions, which
// no longer runs): each view is looked up by its id on every use.
package kotlinx.android.synthetic.main.activity_change_password_success

import android.app.Activity
import android.widget.TextView
import com.syrino.ecs_c04_hlwft.R

val Activity.tv_login get() = findViewById<TextView>(R.id.tv_login)
