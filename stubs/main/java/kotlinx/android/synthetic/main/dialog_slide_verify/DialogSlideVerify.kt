// Stands in for the kotlinx.android.synthetic views of layout dialog_slide_verify (kotlin-android-extensions, which
// no longer runs): each view is looked up by its id on every use.
package kotlinx.android.synthetic.main.dialog_slide_verify

import android.app.Dialog
import android.widget.ImageView
import com.syrino.ecs_c04.view.slide.SwipeCaptchaView
import com.syrino.ecs_c04_hlwft.R

val Dialog.swipeCaptchaView get() = findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
val Dialog.iv_refresh get() = findViewById<ImageView>(R.id.iv_refresh)
