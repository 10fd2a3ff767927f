/*
 * Loads the list of blocked trips and shows it in a RecyclerView, reloading it each time the
 * fragment resumes. fetchTrips pulls the list on an IO coroutine and emits it into the trips state
 * flow. A collector started in onViewCreated passes each new list to the adapter. Tapping a row
 * calls blockUser, which sends that trip to BlackListUpdater and then fetches the list again. Any
 * failure is logged to CrashLog and shown in a message dialog on the main thread.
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

class BlockedTripsFragment : Fragment() {

    /**
     * Starts as an empty list, so the collector's first submit is empty. A StateFlow drops an emit
     * that equals its current value, so a refetch with the same contents does not resubmit.
     */
    private var trips = MutableStateFlow(arrayListOf<BlackListTrip>())
    private var adapter: BlackListAdapter? = null
    private var activity: MainActivity? = null
    private lateinit var rootBinding: TripListBinding

    private fun fetchTrips() {

        // Runs in the fragment's lifecycleScope, not the view's, so a fetch can finish while no
        // view exists. The error dialog hops to Dispatchers.Main because dialogs must be built on
        // the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val blockedTrips = BlackListFetcher().fetchBlackList()
                trips.emit(blockedTrips)
            } catch (e: Exception) {
                CrashLog.logMessage("Get Blocked Trip List Error.")
                CrashLog.logException(e)
                launch(Dispatchers.Main) {
                    MessageDialogs.showMessage(requireContext(), "錯誤訊息", CrashLog.getErrorMessage(e)).show()
                }
            }
        }
    }

    private fun blockUser(trip: BlackListTrip) {

        lifecycleScope.launch(Dispatchers.IO) {
            val updater = BlackListUpdater()
            try {
                updater.updateBlackList(trip)
                // The refetch happens only after updateBlackList returns without throwing. If the
                // update fails, the list is not reloaded.
                fetchTrips()
            } catch (e: Exception) {
                CrashLog.logMessage("SetBlackUserApi Error.")
                CrashLog.logException(e)
                launch(Dispatchers.Main) {
                    MessageDialogs.showMessage(requireContext(), "錯誤訊息", CrashLog.getErrorMessage(e)).show()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? gives null instead of throwing when the host is not a MainActivity.
        activity = context as? MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // rootBinding is lateinit, so it must be assigned here before onViewCreated reads it.
        rootBinding = TripListBinding.inflate(inflater, container, false)
        return rootBinding.root
    }

    override fun onResume() {
        super.onResume()
        fetchTrips()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(getActivity())
        // The callback ignores its first two arguments and casts the third to BlackListTrip. If
        // there is no activity, adapter stays null and the ?. in the collector discards every
        // list.
        adapter = getActivity()?.let { BlackListAdapter(it) { _, _, trip ->
            blockUser(trip as BlackListTrip) } }
        rootBinding.recyclerView.layoutManager = linearLayoutManager
        rootBinding.recyclerView.adapter = adapter
        rootBinding.recyclerView.setHasFixedSize(true)
        // Tied to the view's lifecycle, so the collector is cancelled with the view. A recreated
        // view gets a new collector that at once receives the current list.
        viewLifecycleOwner.lifecycleScope.launch {
            trips.collect { adapter?.submitList(it) }
        }
    }

}
