/*
 * Supplies OtaDataSource objects that NetworkModule.INSTANCE makes from an ApiService and a
 * DownloadProgressListener, both read from providers on each get call. get goes through the static
 * provideOtaDataSource, which turns a null module result into a NullPointerException.
 */
package com.zenriren.di;

import com.zenriren.data.network.callback.DownloadProgressListener;
import com.zenriren.data.network.service.ApiService;
import com.zenriren.data.network.source.ota.OtaDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideOtaDataSourceFactory implements Factory<OtaDataSource> {
  private final Provider<ApiService> apiServiceProvider;

  // Both this factory and the OkHttpClient factory depend on a DownloadProgressListener provider,
  // and whether they receive the same object depends on how that binding is scoped.
  private final Provider<DownloadProgressListener> downloadProgressListenerProvider;

  public NetworkModule_ProvideOtaDataSourceFactory(Provider<ApiService> apiServiceProvider,
      Provider<DownloadProgressListener> downloadProgressListenerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.downloadProgressListenerProvider = downloadProgressListenerProvider;
  }

  @Override
  public OtaDataSource get() {
    return provideOtaDataSource(apiServiceProvider.get(), downloadProgressListenerProvider.get());
  }

  public static NetworkModule_ProvideOtaDataSourceFactory create(
      Provider<ApiService> apiServiceProvider,
      Provider<DownloadProgressListener> downloadProgressListenerProvider) {
    // Stores the providers only, so nothing is resolved until get runs.
    return new NetworkModule_ProvideOtaDataSourceFactory(apiServiceProvider, downloadProgressListenerProvider);
  }

  public static OtaDataSource provideOtaDataSource(ApiService apiService,
      DownloadProgressListener downloadProgressListener) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOtaDataSource(apiService, downloadProgressListener));
  }
}
