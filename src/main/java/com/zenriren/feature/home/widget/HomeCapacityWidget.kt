/*
 * Shows a value with a caption under it, choosing a layout by window size. The public entry point
 * reads windowsSize and passes all its arguments to a compact variant for COMPACT and MEDIUM, or
 * an expanded variant for EXPANDED. Any other value falls into the empty else branch and draws
 * nothing. Both variants stack value, spacer and label in a vertically centered Column, coloring
 * the value with labelPrimary and the label with labelTertiary. The expanded variant uses larger
 * typography and explicit font weights.
 */
package com.zenriren.feature.home.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.windowsSize
import com.zenriren.presentation.theme.WindowSize

@Composable
fun HomeCapacityWidget(
    value: String,
    label:String,
    modifier: Modifier = Modifier,
    alignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    spacing: Dp = 8.dp,
){
    // The layout is chosen once per composition from windowsSize, so the caller's alignment and
    // spacing reach either variant unchanged.
    when(windowsSize){
        WindowSize.COMPACT, WindowSize.MEDIUM -> HomeCapacityWidgetCompact(
            value = value,
            label = label,
            modifier = modifier,
            alignment = alignment,
            spacing = spacing,
        )
        WindowSize.EXPANDED -> HomeCapacityWidgetExpanded(
            value = value,
            label = label,
            modifier = modifier,
            alignment = alignment,
            spacing = spacing,
        )
        else -> {}
    }
}


@Composable
internal fun HomeCapacityWidgetCompact(
    value: String,
    label:String,
    modifier: Modifier = Modifier,
    alignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    spacing: Dp = 8.dp,
){
    // The colors are read through property delegation, so each access goes through getValue on the
    // current value of LocalThemeColors.
    val colors by LocalThemeColors.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = alignment
    ){
        Text(
            text= value,
            color= colors.labelPrimary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
        // The spacing argument sets the only gap between value and label; with the default it is
        // 8.dp.
        Spacer(Modifier.height(spacing))
        Text(
            text= label,
            color= colors.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
internal fun HomeCapacityWidgetExpanded(
    value: String,
    label:String,
    modifier: Modifier = Modifier,
    alignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    spacing: Dp = 8.dp,
){
    val colors by LocalThemeColors.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = alignment
    ){
        // The explicit fontWeight is merged over headlineMedium and takes precedence over that
        // style's own weight.
        Text(
            text= value,
            color= colors.labelPrimary,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(Modifier.height(spacing))
        Text(
            text= label,
            color= colors.labelTertiary,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Light,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
