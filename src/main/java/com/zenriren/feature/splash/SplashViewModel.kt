/*
 * When created, the view model runs a firmware check and then a lock check on the IO dispatcher.
 * It then switches to the main thread and navigates from the splash to either "main" or "lock",
 * clearing the back stack. The route depends only on whether the lock check returns a success
 * whose data is true. If any step throws, the error is logged and no navigation happens, so the
 * splash stays on screen.
 */
package com.zenriren.feature.splash

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.navOptions
import com.zenriren.data.repo.RepoResult
import com.zenriren.data.repo.lock.LockRepository
import com.zenriren.data.repo.ota.OtaRepository
import com.zenriren.presentation.base.BaseViewModel
import com.zenriren.presentation.navigation.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val splashRepository: OtaRepository,
    private val lockRepository: LockRepository,
    private val navigationManager : NavigationManager,
    savedStateHandle: SavedStateHandle): BaseViewModel(savedStateHandle) {
    init {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The lock check waits for this call, so a throw here skips both the check and the
                // navigation.
                splashRepository.checkFirmwareInfo()
                // Only a check that answers active lets the app through; any other answer locks.
                val isActive = (lockRepository.isActive() as? RepoResult.Success)?.data == true
                // Navigate away from splash screen
                withContext(Dispatchers.Main) {

                    navigationManager.navigate(if (isActive) "main" else "lock", navOptions {
                        popUpTo(0) { inclusive = true } // Clear backstack
                    })
                }
            } catch (e: Exception) {
                Log.d("", "launchRequest class=${this@SplashViewModel} exception=$e")
                e.printStackTrace()
            }
        }
    }
}
