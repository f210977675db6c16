/*
 * Supplies LockNetDataSource objects that NetworkModule.INSTANCE builds from an ApiService, which
 * get pulls from the stored provider.
 */
package com.zenriren.di;

import com.zenriren.data.network.service.ApiService;
import com.zenriren.data.network.source.lock.LockNetDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideLockNetDataSourceFactory implements Factory<LockNetDataSource> {
  private final Provider<ApiService> apiServiceProvider;

  public NetworkModule_ProvideLockNetDataSourceFactory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public LockNetDataSource get() {
    // The ApiService is fetched when get runs, not at construction, so the provider is consulted
    // only when a data source is requested.
    return provideLockNetDataSource(apiServiceProvider.get());
  }

  public static NetworkModule_ProvideLockNetDataSourceFactory create(
      Provider<ApiService> apiServiceProvider) {
    return new NetworkModule_ProvideLockNetDataSourceFactory(apiServiceProvider);
  }

  public static LockNetDataSource provideLockNetDataSource(ApiService apiService) {
    // A null module result is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideLockNetDataSource(apiService));
  }
}
