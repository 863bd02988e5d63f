// Stands in for the kotlinx.android.synthetic views of layout dialog_choose (kotlin-android-extensions, which
// no longer runs): each view is looked up by its id on every use.
package kotlinx.android.synthetic.main.dialog_choose

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.syrino.ecs_c04_hlwft.R

val Dialog.tv_title get() = findViewById<TextView>(R.id.tv_title)
val Dialog.tv_message get() = findViewById<TextView>(R.id.tv_message)
val Dialog.tv_cancel get() = findViewById<TextView>(R.id.tv_cancel)
val Dialog.tv_confirm get() = findViewById<TextView>(R.id.tv_confirm)
val Dialog.divider get() = findViewById<View>(R.id.divider)
