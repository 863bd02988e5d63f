/*
 * Builds the login screen. The layout and page count depend on whether the device is detected as a
 * tablet. The two ViewPager pages come from LoginAdapter and are linked to a TabLayout. The header
 * logo is chosen from Constants.APP_LOGO.
 */
package com.syrino.ecs_c04.ui.login

import android.view.View
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.constants.Constants
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04_hlwft.R

import android.widget.ImageView

class LoginActivity : BaseActivity() {
    private val TAG = "FXT LoginActivity"

    private lateinit var loginAdapter: LoginAdapter


    override fun initView() {
        hideStatusBar()
        when (AppUtils.isTabletDevice(this)) {
            true -> {
                setContentView(R.layout.activity_login_pad)
                val tabLayout : TabLayout = findViewById(R.id.tabLayout)
                tabLayout.visibility = View.INVISIBLE
                // LoginAdapter uses this value both as its page count and as the
                // FragmentPagerAdapter behavior. A value of 1 gives a single page showing
                // AccountFragment, with no tab strip to switch pages.
                loginAdapter = LoginAdapter(supportFragmentManager, 1)
            }

            false -> {
                setContentView(R.layout.activity_login)
                loginAdapter = LoginAdapter(supportFragmentManager, 2)
            }
        }
        val viewPager : ViewPager = findViewById(R.id.viewPager)
        viewPager.adapter = loginAdapter
        viewPager.offscreenPageLimit = 1

        // On tablets this finds the same TabLayout again. It stays invisible but is still linked
        // to the pager.
        val tabLayout : TabLayout = findViewById(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewPager)
        // For APP_LOGO values other than 1 to 4, the image keeps whatever the layout sets.
        when (Constants.APP_LOGO) {
            1 -> findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_logo)
            2 -> findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_logo_1)
            3, 4 -> findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_logo_2)
        }
    }




}
