/*
 * Provides a one-argument function that ignores its argument and always yields null, exposed
 * through a single shared instance so callers do not need to build their own.
 */
package com.zenriren.feature.status;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Default key of the expanded dialog's lazy items: no explicit key.
public final class StatusDialogKt$StatusDialogExpanded$2$1$invoke$$inlined$items$default$1 extends Lambda<Object>
    implements Function1<Object, Object> {
  public static final StatusDialogKt$StatusDialogExpanded$2$1$invoke$$inlined$items$default$1 INSTANCE =
      new StatusDialogKt$StatusDialogExpanded$2$1$invoke$$inlined$items$default$1();

  public StatusDialogKt$StatusDialogExpanded$2$1$invoke$$inlined$items$default$1() {
    super(1);
  }

  @Override
  public final Void invoke(Object item) {
    // Null for every input, including a null argument.
    return null;
  }
}
