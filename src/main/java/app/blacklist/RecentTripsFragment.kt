/*
 * Shows the recent trips from WorkListFetcher in a RecyclerView and lets the user blacklist one by
 * tapping its row. The list is fetched on an IO coroutine each time the fragment resumes and
 * emitted into the trips state flow. A collector bound to the view lifecycle submits each emitted
 * list to BlackListAdapter. After BlackListUpdater accepts a trip, the recent list is fetched
 * again. Failures in either the fetch or the update are logged to CrashLog and shown in a message
 * dialog on the main thread.
 */
package app.blacklist

import app.databinding.TripListBinding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import app.dialog.MessageDialogs

import com.zalsalix.onedrv.onedrive.MainActivity

import app.errors.CrashLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.MutableStateFlow

class RecentTripsFragment : Fragment() {

    /**
     * Holds the latest fetched list, starting empty. Emitting a list equal in content to the
     * current one produces no new submit.
     */
    private var trips = MutableStateFlow(arrayListOf<BlackListTrip>())
    private var adapter: BlackListAdapter? = null
    private var activity: MainActivity? = null
    private lateinit var rootBinding: TripListBinding

    private fun fetchTrips() {

        // The coroutine belongs to the fragment's lifecycleScope, so it outlives a destroyed view.
        // The error dialog is launched on Main because UI work cannot run on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val recentTrips = WorkListFetcher().fetchWorkList()
                trips.emit(recentTrips)
            } catch (e: Exception) {
                CrashLog.logMessage("Get Recent Trip List Error.")
                CrashLog.logException(e)
                launch(Dispatchers.Main) {
                    MessageDialogs.showMessage(requireContext(), "錯誤訊息", CrashLog.getErrorMessage(e)).show()
                }
            }
        }
    }

    private fun blockUser(trip: BlackListTrip) {

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                BlackListUpdater().updateBlackList(trip)
                // The recent list is reloaded only once the blacklist update succeeds. A thrown
                // exception goes straight to the error dialog.
                fetchTrips()
            } catch (e: Exception) {
                CrashLog.logMessage("Set Black User Api Error.")
                CrashLog.logException(e)
                launch(Dispatchers.Main) {
                    MessageDialogs.showMessage(requireContext(), "錯誤訊息", CrashLog.getErrorMessage(e)).show()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Leaves the field null, rather than throwing, when the host is not a MainActivity.
        activity = context as? MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Assigning the lateinit binding here is required before onViewCreated uses it.
        rootBinding = TripListBinding.inflate(inflater, container, false)
        return rootBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume reloads the list whenever the screen comes back into view.
        fetchTrips()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(getActivity())
        // The row callback uses only its third argument, cast to BlackListTrip. With no activity,
        // adapter is null and the lists submitted by the collector are dropped.
        adapter = getActivity()?.let { BlackListAdapter(it) { _, _, trip -> blockUser(trip as BlackListTrip) } }
        rootBinding.recyclerView.layoutManager = linearLayoutManager
        rootBinding.recyclerView.adapter = adapter
        rootBinding.recyclerView.setHasFixedSize(true)
        // Because the collector runs in the view's lifecycle scope, it stops when the view is
        // destroyed. A new view starts from the current list.
        viewLifecycleOwner.lifecycleScope.launch {
            trips.collect { adapter?.submitList(it) }
        }
    }

}
