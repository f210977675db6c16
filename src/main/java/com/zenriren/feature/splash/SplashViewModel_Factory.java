/*
 * The factory keeps only providers, so constructing it resolves nothing. create() is the static
 * entry point for building it, and newInstance() is the one place that calls the SplashViewModel
 * constructor. The OtaRepository appears under the name splashRepository in every member here and
 * is always passed first.
 */
package com.zenriren.feature.splash;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.data.repo.lock.LockRepository;
import com.zenriren.data.repo.ota.OtaRepository;
import com.zenriren.presentation.navigation.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SplashViewModel from an OtaRepository, a LockRepository, navigation and saved state.
 * Every get() draws new values from all four providers.
 */
public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<OtaRepository> splashRepositoryProvider;

  private final Provider<LockRepository> lockRepositoryProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public SplashViewModel_Factory(Provider<OtaRepository> splashRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.splashRepositoryProvider = splashRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * A provider that throws stops construction before the SplashViewModel constructor runs, and the
   * providers after it are not called.
   */
  @Override
  public SplashViewModel get() {
    // The order must match the SplashViewModel constructor: repositories, navigation, saved state.
    return newInstance(splashRepositoryProvider.get(), lockRepositoryProvider.get(), navigationManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider<OtaRepository> splashRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SplashViewModel_Factory(splashRepositoryProvider, lockRepositoryProvider, navigationManagerProvider, savedStateHandleProvider);
  }

  /**
   * Takes already-resolved dependencies, so a caller can build the view model without any
   * providers; nothing here checks the arguments for null.
   */
  public static SplashViewModel newInstance(OtaRepository splashRepository,
      LockRepository lockRepository, NavigationManager navigationManager,
      SavedStateHandle savedStateHandle) {
    return new SplashViewModel(splashRepository, lockRepository, navigationManager, savedStateHandle);
  }
}
