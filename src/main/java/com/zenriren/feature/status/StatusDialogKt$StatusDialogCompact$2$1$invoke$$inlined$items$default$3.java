/*
 * Turns a list position into a content type: it fetches the element at that index and passes it to
 * the supplied contentType function, so a caller that works by index can reuse a function that
 * works on elements.
 */
package com.zenriren.feature.status;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Maps an item index to the content type of the item at that index.
public final class StatusDialogKt$StatusDialogCompact$2$1$invoke$$inlined$items$default$3 extends Lambda<Object>
    implements Function1<Object, Object> {
  final Function1<Object, Object> contentType;
  final List<?> items;

  public StatusDialogKt$StatusDialogCompact$2$1$invoke$$inlined$items$default$3(
      Function1<Object, Object> contentType, List<?> items) {
    super(1);
    this.contentType = contentType;
    this.items = items;
  }

  @Override
  public Object invoke(Object index) {
    // The boxed index must be a Number; another type throws ClassCastException and null throws
    // NullPointerException.
    return invoke(((Number) index).intValue());
  }

  public final Object invoke(int index) {
    // An index outside 0 to size-1 throws in List.get, so contentType never sees it.
    return contentType.invoke(items.get(index));
  }
}
