/*
 * Supplies the main pager's fragments: position 0 is the battery summary and every later position
 * is the battery list. The count changes only through appendPage and removePage.
 */
package com.zenriren

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MainActivityPagerAdapter(activity: MainActivity) : FragmentStateAdapter(activity) {
    private var count = 0

    override fun getItemCount(): Int {
        return count
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            InfoBatterySummaryFragment()
        } else {
            InfoBatteryListFragment()
        }
    }

    fun appendPage() {
        // Example: count 1 becomes 2 and position 1 is announced as inserted.
        count++
        notifyItemInserted(count - 1)
    }

    fun removePage() {
        if (count > 0) {
            count--
            notifyItemRemoved(count)
        }
    }
}
