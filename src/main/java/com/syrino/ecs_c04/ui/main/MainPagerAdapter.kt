/*
 * Pager adapter with exactly two pages that creates each fragment on first request and keeps it in
 * a field, so repeated getItem calls for a position return the same instance.
 */
package com.syrino.ecs_c04.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.syrino.ecs_c04.ui.main.home.HomeFragment
import com.syrino.ecs_c04.ui.main.mine.MineFragment

/**
 * 首页的两页：0 首页（庭审列表），1 我的
 */
class MainPagerAdapter(fragmentManager: FragmentManager, behavior: Int) : FragmentPagerAdapter(fragmentManager, behavior) {
    private var homeFragment: HomeFragment? = null
    private var mineFragment: MineFragment? = null

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> homeFragment ?: HomeFragment().also { homeFragment = it }
            1 -> mineFragment ?: MineFragment().also { mineFragment = it }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * This count must match the cases in getItem, because any other position throws.
     */
    override fun getCount(): Int = 2
}
