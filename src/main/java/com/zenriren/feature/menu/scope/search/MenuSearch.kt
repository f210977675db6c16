/*
 * A single-line search field that holds no text of its own: it shows the caller's value and
 * reports each edit, including a clear, through onSearch. Colors come from the theme composition
 * locals. A clear button appears only while the text has non-blank content, and the keyboard's
 * Done action removes focus from the field.
 */
package com.zenriren.feature.menu.scope.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.presentation.theme.localIsThemeLight
import com.zenriren.presentation.theme.LocalThemeColors

/**
 * The caller must pass the updated string back as value. Otherwise typed characters are still
 * reported, but the field keeps showing the old text.
 */
@Composable
fun MenuSearch(
    value: String,
    modifier: Modifier = Modifier,
    onSearch: (String) -> Unit,
) {
    // The theme colors read here supply the border, placeholder, text, cursor, selection and
    // background colors below.
    val colors = LocalThemeColors.current.value
    // This focus manager is kept so that the Done action can clear focus and end editing.
    val focusManager = LocalFocusManager.current
    // The field and its border share the 14.dp rounded shape, so the outline follows the corners.
    // The transparent indicator colors remove the default underline, leaving only that border.
    TextField(
        value = value,
        onValueChange = { onSearch(it) },
        shape = RoundedCornerShape(14.dp),
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = colors.searchFieldBorder,
                shape = RoundedCornerShape(14.dp),
            ),
        placeholder = {
            Text(
                text = stringResource(R.string.all_search),
                style = MaterialTheme.typography.bodyMedium,
                color = colors.labelTertiary,
            )
        },
        trailingIcon = {
            if (value.isNotBlank()) {
                // For whitespace-only text such as "   " no clear button is shown. The glyph
                // variant follows the light-theme flag.
                val icon =
                    if (localIsThemeLight.current.value) R.drawable.ic_clear_light else R.drawable.ic_clear
                // A tap sends an empty string through onSearch, the same path as typing. The 8.dp
                // padding widens the touch area around the 24.dp icon.
                Box(
                    modifier = Modifier
                        .clickable { onSearch("") }
                        .padding(8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // A plain Image is not tinted by the content color, so the transparent
                    // trailing-icon colors do not hide it.
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = "clear search",
                        modifier = Modifier.size(24.dp),
                    )
                }
            }
        },
        textStyle = MaterialTheme.typography.bodyMedium.copy(color = colors.labelSecondary),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = colors.searchFieldBackground,
            unfocusedContainerColor = colors.searchFieldBackground,
            focusedTextColor = colors.labelSecondary,
            unfocusedTextColor = colors.labelSecondary,
            cursorColor = colors.labelSecondary,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            focusedTrailingIconColor = Color.Transparent,
            unfocusedTrailingIconColor = Color.Transparent,
            focusedPlaceholderColor = colors.labelTertiary,
            unfocusedPlaceholderColor = colors.labelTertiary,
            selectionColors = TextSelectionColors(colors.labelSecondary, colors.separator),
        ),
        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
        singleLine = true,
        maxLines = 1,
    )
}
