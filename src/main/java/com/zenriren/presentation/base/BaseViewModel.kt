/*
 * Gives subclasses a helper that launches a suspending block in viewModelScope, on Dispatchers.IO
 * unless another dispatcher is passed, and logs any Exception from it instead of letting it
 * propagate.
 */
package com.zenriren.presentation.base

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel(val savedStateHandle: SavedStateHandle): ViewModel() {

    protected fun <T> launchRequest(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        block: suspend () -> T,
    ): Job {
        return viewModelScope.launch(dispatcher) {
            try {
                // The block's value is dropped, so callers get only the Job.
                block()
            } catch (e: Exception) {
                Log.d("", "launchRequest class=${this@BaseViewModel} exception=$e")
                e.printStackTrace()
            }
        }
    }
}
