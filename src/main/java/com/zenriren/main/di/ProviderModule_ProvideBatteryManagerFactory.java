/*
 * Produces a BatteryManager from a Context, a DeviceRepository and a BluetoothHelper by resolving
 * all three providers on each get() and handing them to ProviderModule.INSTANCE. A null from the
 * module ends in NullPointerException rather than a null manager.
 */
package com.zenriren.main.di;

import android.content.Context;

import com.zenriren.data.repo.device.DeviceRepository;
import com.zenriren.feature.manager.BatteryManager;
import com.zenriren.presentation.helper.BluetoothHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvideBatteryManagerFactory implements Factory<BatteryManager> {
  private final Provider<Context> contextProvider;

  /**
   * The repository and Bluetooth helper arrive as providers, so building them is deferred until
   * get() runs and repeats on every call unless those providers cache.
   */
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  public ProviderModule_ProvideBatteryManagerFactory(Provider<Context> contextProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider) {
    this.contextProvider = contextProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
  }

  @Override
  public BatteryManager get() {
    // The providers resolve in the order context, repository, then Bluetooth helper, matching the
    // module method's parameters.
    return provideBatteryManager(contextProvider.get(), deviceRepositoryProvider.get(), bluetoothHelperProvider.get());
  }

  public static ProviderModule_ProvideBatteryManagerFactory create(Provider<Context> contextProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider) {
    return new ProviderModule_ProvideBatteryManagerFactory(contextProvider, deviceRepositoryProvider, bluetoothHelperProvider);
  }

  public static BatteryManager provideBatteryManager(Context context,
      DeviceRepository deviceRepository, BluetoothHelper bluetoothHelper) {
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideBatteryManager(context, deviceRepository, bluetoothHelper));
  }
}
