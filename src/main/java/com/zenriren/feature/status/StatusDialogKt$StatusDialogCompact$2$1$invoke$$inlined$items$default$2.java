/*
 * Turns a list position into a value: it fetches the element at that index and hands it to the
 * supplied key function, so a caller that works by index can reuse a function that works on
 * elements.
 */
package com.zenriren.feature.status;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Maps an item index to the key of the item at that index.
public final class StatusDialogKt$StatusDialogCompact$2$1$invoke$$inlined$items$default$2 extends Lambda<Object>
    implements Function1<Object, Object> {
  final Function1<Object, Object> key;
  final List<?> items;

  public StatusDialogKt$StatusDialogCompact$2$1$invoke$$inlined$items$default$2(Function1<Object, Object> key,
      List<?> items) {
    super(1);
    this.key = key;
    this.items = items;
  }

  @Override
  public Object invoke(Object index) {
    // The boxed index must be a Number; any other type throws ClassCastException, and null throws
    // NullPointerException.
    return invoke(((Number) index).intValue());
  }

  public final Object invoke(int index) {
    // An index outside 0 to size-1 throws in List.get before key runs.
    return key.invoke(items.get(index));
  }
}
