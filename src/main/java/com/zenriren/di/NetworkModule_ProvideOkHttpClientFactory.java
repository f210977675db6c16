/*
 * Supplies OkHttpClient instances from NetworkModule.INSTANCE, which takes an Android Context and
 * a DownloadProgressListener. get resolves both providers on each call and passes them through the
 * static provideOkHttpClient, which guards against a null result.
 */
package com.zenriren.di;

import android.content.Context;

import com.zenriren.data.network.callback.DownloadProgressListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Context> contextProvider;

  // Source of the listener for the client. The OTA data source factory in this package takes a
  // provider of the same type.
  private final Provider<DownloadProgressListener> downloadProgressListenerProvider;

  public NetworkModule_ProvideOkHttpClientFactory(Provider<Context> contextProvider,
      Provider<DownloadProgressListener> downloadProgressListenerProvider) {
    this.contextProvider = contextProvider;
    this.downloadProgressListenerProvider = downloadProgressListenerProvider;
  }

  @Override
  public OkHttpClient get() {
    // The context provider is called before the listener provider, matching the parameter order of
    // provideOkHttpClient.
    return provideOkHttpClient(contextProvider.get(), downloadProgressListenerProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(Provider<Context> contextProvider,
      Provider<DownloadProgressListener> downloadProgressListenerProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(contextProvider, downloadProgressListenerProvider);
  }

  public static OkHttpClient provideOkHttpClient(Context context,
      DownloadProgressListener downloadProgressListener) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(context, downloadProgressListener));
  }
}
