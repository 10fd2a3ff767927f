/*
 * Supplies the two pages of the blacklist tab view and the title shown on each tab.
 */
package app.blacklist

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.fragment.app.Fragment
import app.errors.CrashLog

/**
 * There are two fixed pages, and titleList is indexed by the same positions as createFragment().
 */
class BlackListPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * The getter builds a fresh list on every read.
     */
    private val titleList: ArrayList<String> get() {
        val titles = ArrayList<String>()
        titles.add("24小時內行程")
        titles.add("已設拒接")
        return titles
    }

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> RecentTripsFragment()
            else -> BlockedTripsFragment()  // 第二頁或其他都顯示已設拒絕
        }
    }

    /**
     * An index outside 0..1 throws inside the try, gets logged and yields an empty title; position
     * 2, for example, returns "".
     */
    fun getPageTitle(position: Int): String {
        try {
            return titleList[position]
        } catch (e: Exception) {
            CrashLog.logMessage("Get Black Fragment Title Error")
            CrashLog.logException(e)
            return ""
        }
    }
}
