/*
 * Supplies the login fragments to the ViewPager. The constructor's behavior value sets both the
 * page count and which fragment appears first. Each fragment is created on first request and kept
 * in a field, so repeated getItem calls return the same instance.
 */
package com.syrino.ecs_c04.ui.login

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class LoginAdapter(private val fragmentManager: FragmentManager, private val behavior: Int) : FragmentPagerAdapter(fragmentManager, behavior) {
    private val titles = arrayOf("庭审码", "账号登录")
    private var accountFragment : AccountFragment? = null
    private var trialFragment : TrialCodeFragment? = null

    /**
     * With behavior 1, position 0 gives AccountFragment. With any other behavior, position 0 gives
     * TrialCodeFragment and position 1 gives AccountFragment. Any position other than 0 or 1
     * throws.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                when (behavior) {
                    1 -> {
                        accountFragment ?: AccountFragment().also { accountFragment = it }

                    }
                    else -> {
                        trialFragment ?: TrialCodeFragment().also { trialFragment = it }
                    }
                }
            }
            1 -> {
                accountFragment ?: AccountFragment().also { accountFragment = it }
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The page count is the behavior value, so 2 shows both pages and 1 shows only position 0.
     */
    override fun getCount(): Int = behavior
    /**
     * The title is taken from titles at the same position, so it fails for any position beyond the
     * array.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
