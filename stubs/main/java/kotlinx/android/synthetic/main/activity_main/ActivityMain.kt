// Stands in for the kotlinx.android.synthetic views of layout activity_main (kotlin-android-extensions, which
// no longer runs): each view is looked up by its id on every use.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.syrino.ecs_c04_hlwft.R

val Activity.view_Pager get() = findViewById<ViewPager>(R.id.view_Pager)
val Activity.rg_bottom get() = findViewById<RadioGroup>(R.id.rg_bottom)
val Activity.rb_home get() = findViewById<RadioButton>(R.id.rb_home)
val Activity.rb_mine get() = findViewById<RadioButton>(R.id.rb_mine)
