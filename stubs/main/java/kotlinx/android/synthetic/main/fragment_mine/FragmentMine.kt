// Stands in for the kotlinx.android.synthetic views of layout fragment_mine (kotlin-android-extensions, which
// no longer runs): each view is looked up by its id on every use.
package kotlinx.android.synthetic.main.fragment_mine

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.syrino.ecs_c04_hlwft.R

/**
 * The stub's getters throw through requireView before the view exists or after it is destroyed,
 * while kotlinx synthetic gives null then.
 */
val Fragment.imageView2 get() = requireView().findViewById<ImageView>(R.id.imageView2)
val Fragment.tv_name get() = requireView().findViewById<TextView>(R.id.tv_name)
val Fragment.tv_identify get() = requireView().findViewById<TextView>(R.id.tv_identify)
val Fragment.tv_cache get() = requireView().findViewById<TextView>(R.id.tv_cache)
val Fragment.tv_out_login get() = requireView().findViewById<TextView>(R.id.tv_out_login)
val Fragment.tv_about get() = requireView().findViewById<TextView>(R.id.tv_about)
val Fragment.tv_change_password get() = requireView().findViewById<TextView>(R.id.tv_change_password)
val Fragment.rl_virtual get() = requireView().findViewById<RelativeLayout>(R.id.rl_virtual)
val Fragment.rl_cache get() = requireView().findViewById<RelativeLayout>(R.id.rl_cache)
val Fragment.rl_identify get() = requireView().findViewById<RelativeLayout>(R.id.rl_identify)
val Fragment.rl_upload get() = requireView().findViewById<RelativeLayout>(R.id.rl_upload)
val Fragment.sb_high_definition get() = requireView().findViewById<SwitchCompat>(R.id.sb_high_definition)
val Fragment.sb_voice_type get() = requireView().findViewById<SwitchCompat>(R.id.sb_voice_type)
val Fragment.sb_msg_voice get() = requireView().findViewById<SwitchCompat>(R.id.sb_msg_voice)
val Fragment.sb_shake get() = requireView().findViewById<SwitchCompat>(R.id.sb_shake)
