/*
 * Declares one hook that supplies an OtaUpdateService with its dependencies.
 */
package com.zenriren.feature.ota.update.service;

public interface OtaUpdateService_GeneratedInjector {
  void injectOtaUpdateService(OtaUpdateService otaUpdateService);
}
