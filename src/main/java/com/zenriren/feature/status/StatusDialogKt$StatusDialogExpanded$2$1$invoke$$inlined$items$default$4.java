/*
 * Draws one battery entry of a list in a larger layout. It reads the element at the given index
 * from items, shows its battery name in a secondary label color with the headlineMedium style,
 * then draws one status row per entry in its statuses, with fixed spacers between them. The boxed
 * invoke unwraps its four arguments and forwards them to the typed invoke. The typed invoke first
 * fills in change flags, then either redraws the entry or skips to the end of its group. Both
 * fields are final and are only read after construction.
 */
package com.zenriren.feature.status;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;

import com.zenriren.R;
import com.zenriren.feature.status.model.BatteryStatus;
import com.zenriren.feature.status.widget.StatusItemKt;
import com.zenriren.presentation.theme.AppColors;
import com.zenriren.presentation.theme.ColorKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

// Content of one battery entry in the expanded status dialog.
public final class StatusDialogKt$StatusDialogExpanded$2$1$invoke$$inlined$items$default$4 extends Lambda<Unit>
    implements Function4<Object, Object, Object, Object, Unit> {
  /**
   * Each element is cast to StatusItemsModel when drawn, so every requested index must hold that
   * type.
   */
  final List<?> items;
  /**
   * Only the battery name uses this palette; status rows take their colors from their
   * BatteryStatus.
   */
  final AppColors colors;

  public StatusDialogKt$StatusDialogExpanded$2$1$invoke$$inlined$items$default$4(List<?> items, AppColors colors) {
    super(4);
    this.items = items;
    this.colors = colors;
  }

  @Override
  public Unit invoke(Object itemsScope, Object index, Object composer, Object changed1) {
    // The scope must be a LazyItemScope, the composer a Composer, and the index and flags Numbers,
    // or the casts throw.
    invoke((LazyItemScope) itemsScope, ((Number) index).intValue(), (Composer) composer,
        ((Number) changed1).intValue());
    return Unit.INSTANCE;
  }

  /**
   * The incoming flags may already hold caller bits; the checks below only add scope and index
   * bits that are still zero.
   */
  public final void invoke(LazyItemScope itemsScope, int index, Composer composer, int changed1) {
    ComposerKt.sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma");
    // Mark which parameters changed since the last composition.
    if ((changed1 & 14) == 0) {
      // With no scope bits yet, this asks the composer and ORs in 4 if the scope changed or 2 if
      // not; the index check below uses 32 or 16 the same way.
      changed1 = changed1 | (composer.changed(itemsScope) ? 4 : 2);
    }
    if ((changed1 & 112) == 0) {
      changed1 = changed1 | (composer.changed(index) ? 32 : 16);
    }
    // Redraws unless the flags under mask 731 equal exactly 146 and the composer is skipping; for
    // example, an unchanged scope and index contribute 2 and 16, so skipping also needs 128 from
    // the caller, because 2 + 16 + 128 = 146.
    if ((changed1 & 731) != 146 || !composer.getSkipping()) {
      // Tracing starts only while a trace is in progress, and the traceEventEnd below repeats the
      // same check.
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -632812321,
            changed1,
            -1,
            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)");
      }
      // Fetched from items on each redraw rather than kept in this object.
      StatusItemsModel item =
          (StatusItemsModel) items.get(index);
      // Spacing is 20 dp above the name, 16 dp below it, 4 dp after each status row and 16 dp at
      // the end; with three statuses the vertical gaps add up to 20 + 16 + 12 + 16 = 64 dp.
      SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(20)), composer, 6);
      TextStyle headlineMedium =
          MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getHeadlineMedium();
      TextKt.Text_fLXpl1I(item.getBatteryName(), null, colors.getLabelSecondary_0d7_KjU(), 0L, null, null, null,
          0L, null, null, 0L, 0, false, 0, null, headlineMedium, composer, 0, 0, 32762);
      SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(16)), composer, 6);
      // The loop sits in its own replaceable group, which the endReplaceableGroup after the loop
      // must close.
      composer.startReplaceableGroup(-1321629492);
      for (StatusItemModel status : item.getStatuses()) {
        int statusResId;
        // The two enabled/disabled statuses pick their text from isActive; for example, an
        // inactive CHARGING_ENABLED_DISABLED shows working_CFET_status_disanabled.
        if (status.getStatus() == BatteryStatus.DISCHARGING_ENABLED_DISABLED) {
          statusResId = status.isActive()
              ? R.string.working_DFET_status_enabled
              : R.string.working_DFET_status_disanabled;
        } else if (status.getStatus() == BatteryStatus.CHARGING_ENABLED_DISABLED) {
          statusResId = status.isActive()
              ? R.string.working_CFET_status_enabled
              : R.string.working_CFET_status_disanabled;
        } else {
          // Every other status uses its own fixed text whatever isActive is.
          statusResId = status.getStatus().getStatusResId();
        }
        CompositionLocal<MutableState<Boolean>> localIsThemeLight = ColorKt.getLocalIsThemeLight();
        ComposerKt.sourceInformationMarkerStart(composer, 2023513938, "CC:CompositionLocal.kt#9igjgp");
        // Theme lightness is read again for each status row; a true value selects
        // getIconResIdLight, otherwise getIconResId.
        MutableState<Boolean> themeLight = composer.consume(localIsThemeLight);
        ComposerKt.sourceInformationMarkerEnd(composer);
        boolean isLight = themeLight.getValue();
        StatusItemKt.StatusItem_jA1GFJw(
            StringResources_androidKt.stringResource(statusResId, composer, 0),
            PainterResources_androidKt.painterResource(
                isLight ? status.getStatus().getIconResIdLight() : status.getStatus().getIconResId(),
                composer,
                0),
            status.isActive(),
            status.getStatus().getActiveColor(composer, 0),
            status.getStatus().getInactiveColor(composer, 0),
            composer,
            64,
            0);
        SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(4)), composer, 6);
      }
      composer.endReplaceableGroup();
      SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(16)), composer, 6);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      // When skipping, nothing is drawn, and the composer keeps the earlier output up to the end
      // of this group.
      composer.skipToGroupEnd();
    }
  }
}
