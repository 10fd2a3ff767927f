/*
 * Hosts the blacklist screen. It sets the header title and back button, then fills a ViewPager2
 * with BlackListPagerAdapter and links the pager to the tab layout.
 */
package app.blacklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.TabPagerBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsalix.onedrv.onedrive.MainActivity

class BlackListTabFragment : Fragment() {
    /**
     * Assigned in onCreateView and read in onViewCreated, which runs after it.
     */
    private lateinit var rootBinding: TabPagerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootBinding = TabPagerBinding.inflate(inflater, container, false)
        return rootBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootBinding.includedStatus.titleText.text = "設拒接黑名單"

        // Pops the back stack only when the host activity is MainActivity; otherwise the tap does
        // nothing.
        rootBinding.includedStatus.backButton.setOnClickListener { view ->
            (activity as? MainActivity)?.let { it.popBackStack() }
        }

        // The pager must have its adapter before the mediator below attaches, because attach()
        // needs one. With swiping disabled, pages change only through the tabs.
        val tabPagerAdapter = BlackListPagerAdapter(this)
        rootBinding.viewPager.let {
            it.adapter = tabPagerAdapter
            it.setUserInputEnabled(false)
        }

        // LinkTabLayoutAndViewPager2
        TabLayoutMediator(rootBinding.tabLayout, rootBinding.viewPager, true, false) { tab: TabLayout.Tab, position: Int ->
            tab.setText(tabPagerAdapter.getPageTitle(position))
        }.attach()
    }
}
