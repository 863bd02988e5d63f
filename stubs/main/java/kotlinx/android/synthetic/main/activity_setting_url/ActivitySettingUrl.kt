// Stands in for the kotlinx.android.synthetic views of layout activity_setting_url (kotlin-android-extensions, which
// no longer runs): each view is looked up by its id on every use.
package kotlinx.android.synthetic.main.activity_setting_url

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.syrino.ecs_c04_hlwft.R

val Activity.fl_back get() = findViewById<FrameLayout>(R.id.fl_back)
val Activity.tv_save get() = findViewById<TextView>(R.id.tv_save)
val Activity.tv_ip_test get() = findViewById<TextView>(R.id.tv_ip_test)
val Activity.tv_test get() = findViewById<TextView>(R.id.tv_test)
val Activity.et_ip get() = findViewById<EditText>(R.id.et_ip)
val Activity.et_port get() = findViewById<EditText>(R.id.et_port)
val Activity.et_domain get() = findViewById<EditText>(R.id.et_domain)
