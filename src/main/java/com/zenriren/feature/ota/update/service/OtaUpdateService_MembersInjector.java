/*
 * Fills the dependency fields of an existing OtaUpdateService instead of constructing one.
 * injectMembers() takes one value from each of its five providers and writes it through a static
 * setter, in the order logger, OTA repository, device repository, battery manager, update manager.
 * The static inject methods also let a caller set a single field directly with a value it already
 * holds.
 */
package com.zenriren.feature.ota.update.service;

import com.zenriren.battery.logging.BatteryLogger;
import com.zenriren.data.repo.device.DeviceRepository;
import com.zenriren.data.repo.ota.OtaRepository;
import com.zenriren.feature.battery_manager.BatteryManager;
import com.zenriren.feature.ota.update.manager.OtaUpdateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtaUpdateService_MembersInjector implements MembersInjector<OtaUpdateService> {
  private final Provider<BatteryLogger> batteryLoggerProvider;

  private final Provider<OtaRepository> otaRepositoryProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<BatteryManager> batteryManagerProvider;

  private final Provider<OtaUpdateManager> otaUpdateManagerProvider;

  public OtaUpdateService_MembersInjector(Provider<BatteryLogger> batteryLoggerProvider,
      Provider<OtaRepository> otaRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<OtaUpdateManager> otaUpdateManagerProvider) {
    this.batteryLoggerProvider = batteryLoggerProvider;
    this.otaRepositoryProvider = otaRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.batteryManagerProvider = batteryManagerProvider;
    this.otaUpdateManagerProvider = otaUpdateManagerProvider;
  }

  /**
   * Returns the injector typed as its interface, so callers need not depend on this concrete
   * class.
   */
  public static MembersInjector<OtaUpdateService> create(
      Provider<BatteryLogger> batteryLoggerProvider,
      Provider<OtaRepository> otaRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<OtaUpdateManager> otaUpdateManagerProvider) {
    return new OtaUpdateService_MembersInjector(batteryLoggerProvider, otaRepositoryProvider, deviceRepositoryProvider, batteryManagerProvider, otaUpdateManagerProvider);
  }

  /**
   * Providers are resolved only here, at injection time, not when the injector is created; if any
   * provider throws, the fields after it in this sequence keep whatever they held before the call.
   */
  @Override
  public void injectMembers(OtaUpdateService instance) {
    injectBatteryLogger(instance, batteryLoggerProvider.get());
    injectOtaRepository(instance, otaRepositoryProvider.get());
    injectDeviceRepository(instance, deviceRepositoryProvider.get());
    injectBatteryManager(instance, batteryManagerProvider.get());
    injectOtaUpdateManager(instance, otaUpdateManagerProvider.get());
  }

  /**
   * Assigning the field directly means the target fields in OtaUpdateService cannot be private and
   * must be visible to this package; the same holds for the four setters below.
   */
  public static void injectBatteryLogger(OtaUpdateService instance, BatteryLogger batteryLogger) {
    instance.batteryLogger = batteryLogger;
  }

  public static void injectOtaRepository(OtaUpdateService instance, OtaRepository otaRepository) {
    instance.otaRepository = otaRepository;
  }

  public static void injectDeviceRepository(OtaUpdateService instance, DeviceRepository deviceRepository) {
    instance.deviceRepository = deviceRepository;
  }

  public static void injectBatteryManager(OtaUpdateService instance, BatteryManager batteryManager) {
    instance.batteryManager = batteryManager;
  }

  /**
   * The argument is stored without a null check, as in every setter here.
   */
  public static void injectOtaUpdateManager(OtaUpdateService instance, OtaUpdateManager otaUpdateManager) {
    instance.otaUpdateManager = otaUpdateManager;
  }
}
