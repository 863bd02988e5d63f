// Stands in for the kotlinx.android.synthetic views of layout fragment_home (kotlin-android-extensions, which
// no longer runs): each view is looked up by its id on every use.
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrino.ecs_c04_hlwft.R

val Fragment.rv_trial get() = requireView().findViewById<RecyclerView>(R.id.rv_trial)
val Fragment.swipeRefresh get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
val Fragment.tv_without_trial get() = requireView().findViewById<TextView>(R.id.tv_without_trial)
val Fragment.view_title_blue get() = requireView().findViewById<View>(R.id.view_title_blue)
val Fragment.tv_title get() = requireView().findViewById<TextView>(R.id.tv_title)
