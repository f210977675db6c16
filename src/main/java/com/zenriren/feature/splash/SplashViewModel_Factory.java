package com.zenriren.feature.splash;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.data.repo.ota.OtaRepository;
import com.zenriren.presentation.navigation.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SplashViewModel from an OtaRepository, navigation and saved state. Every get() draws
 * new values from all three providers.
 */
public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<OtaRepository> splashRepositoryProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public SplashViewModel_Factory(Provider<OtaRepository> splashRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.splashRepositoryProvider = splashRepositoryProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SplashViewModel get() {
    // The order must match the SplashViewModel constructor: repository, navigation, saved state.
    return newInstance(splashRepositoryProvider.get(), navigationManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider<OtaRepository> splashRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SplashViewModel_Factory(splashRepositoryProvider, navigationManagerProvider, savedStateHandleProvider);
  }

  /**
   * A static path for callers that already hold the dependencies.
   */
  public static SplashViewModel newInstance(OtaRepository splashRepository,
      NavigationManager navigationManager, SavedStateHandle savedStateHandle) {
    return new SplashViewModel(splashRepository, navigationManager, savedStateHandle);
  }
}
