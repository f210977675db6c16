/*
 * Supplies DownloadProgressListener objects from NetworkModule.INSTANCE, which needs no inputs, so
 * the factory has no state and create hands out one shared factory.
 */
package com.zenriren.di;

import com.zenriren.data.network.callback.DownloadProgressListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideDownloadProgressListenerFactory implements Factory<DownloadProgressListener> {
  @Override
  public DownloadProgressListener get() {
    return provideDownloadProgressListener();
  }

  public static NetworkModule_ProvideDownloadProgressListenerFactory create() {
    // Returns the holder's single factory instead of a new one. The holder class is initialized on
    // first use, and the JVM makes that initialization thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static DownloadProgressListener provideDownloadProgressListener() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideDownloadProgressListener());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ProvideDownloadProgressListenerFactory INSTANCE = new NetworkModule_ProvideDownloadProgressListenerFactory();
  }
}
