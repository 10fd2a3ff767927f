/*
 * Merges two integer LiveData states and a list into one Triple LiveData, so observers receive all
 * three together. The mediator starts from the sources' current values, using -5, 9 and an empty
 * list where a value is null. Each source update replaces only its own slot and copies the other
 * two. setList posts a new list, which reaches the Triple through the listState source.
 * StsStateViewModelFactory supplies the two state LiveData the constructor needs.
 */
package app.dph2

import kotlin.Triple
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class StsStateViewModel(stsDphState: LiveData<Int>, stsMeterState: LiveData<Int>) : ViewModel() {

    private val listData = MutableLiveData(ArrayList<Any?>())

    val listState: LiveData<ArrayList<Any?>> = listData

    private val combinedData: MediatorLiveData<Triple<Int?, Int?, ArrayList<Any?>?>>
    val combinedState: LiveData<Triple<Int?, Int?, ArrayList<Any?>?>>

    /**
     * The Triple is seeded before any addSource call, so the handlers' early return on a null
     * mediator value is not taken in normal use.
     */
    init {
        combinedData = MediatorLiveData<Triple<Int?, Int?, ArrayList<Any?>?>>().apply { value =
            Triple(
                stsDphState.value ?: -5,
            stsMeterState.value ?: 9,
            listState.value ?: ArrayList<Any?>()
        ) }
        combinedState = combinedData

        combinedData.addSource(stsDphState) { dphState -> updateDphStatus(this, dphState) }
        combinedData.addSource(stsMeterState) { meterState -> updateMeterStatus(this, meterState) }
        combinedData.addSource(listState) { list -> updateList(this, list) }
    }

    /**
     * For example, with (-5, 9, list), a new dph value of 2 gives (2, 9, list).
     */
    private fun updateDphStatus(viewModel: StsStateViewModel, integer: Int?) {
        val t: Triple<Int?, Int?, ArrayList<Any?>?> =
            viewModel.combinedData.value ?: return

        viewModel.combinedData.setValue(
            Triple(
                integer,
                (t.second as Number).toInt(),
            (t.third as ArrayList<Any?>?)
        ))
    }

    private fun updateMeterStatus(viewModel: StsStateViewModel, integer: Int?) {
        val t: Triple<Int?, Int?, ArrayList<Any?>?> =
            viewModel.combinedData.value ?: return

        viewModel.combinedData.setValue(
            Triple(
                (t.first as Number).toInt(),
            integer,
                (t.third as ArrayList<Any?>?)
        ))
    }

    private fun updateList(viewModel: StsStateViewModel, list: ArrayList<Any?>?) {
        // A null list is ignored, so this path never makes the third slot null.
        if (list == null) return

        val t: Triple<Int?, Int?, ArrayList<Any?>?> =
            viewModel.combinedData.value ?: return

        viewModel.combinedData.setValue(
            Triple(
                (t.first as Number).toInt(),
                (t.second as Number).toInt(),
            list
        ))
    }

    fun setList(list: ArrayList<Any?>) {
        // postValue may be called from any thread. The value is applied on the main thread, and if
        // several posts arrive before it runs, only the last is delivered.
        listData.postValue(list)
    }

    internal class StsStateViewModelFactory(
        private val stsDphState: LiveData<Int>,
        private val stsMeterState: LiveData<Int>
    ) : ViewModelProvider.Factory {
        /**
         * The request is accepted only when modelClass is StsStateViewModel or one of its
         * supertypes. Any other class throws IllegalArgumentException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StsStateViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return StsStateViewModel(stsDphState, stsMeterState) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
