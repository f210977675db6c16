/*
 * Draws one centered row with a home icon and then one dot per page, where the dot at currentIndex
 * is larger and uses a different color. Taps are only passed back through onHomeClick and
 * onDotClick, so the caller owns and changes the page state.
 */
package com.zenriren.feature.detailed.scope.indication

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun PagerIndication(
    size: Int,
    currentIndex: Int,
    modifier: Modifier,
    onDotClick: (Int) -> Unit,
    onHomeClick: () -> Unit
) {
    val colors = LocalThemeColors.current.value

    Row(
        modifier = modifier
            .height(14.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Spacer(Modifier.weight(1f)) // центрирует содержимое

        Icon(
            painter = painterResource(R.drawable.ic_home),
            contentDescription = "home icon",
            modifier = Modifier
                .size(10.dp)
                .clickable { onHomeClick() },
            tint = colors.surfaceSecondary
        )
        // With the 8 dp spacedBy gap on each side, this puts 18 dp between the icon and the first
        // dot, while dots are 8 dp apart.
        Spacer(Modifier.width(2.dp))

        // With size 3 and currentIndex 1, the dots are 8, 10 and 8 dp. A size of zero draws only
        // the icon, and an out-of-range currentIndex highlights no dot.
        repeat(size) { index ->
            val isSelected = currentIndex == index
            val color = if (isSelected) colors.labelPrimary else colors.surfaceSecondary
            val circleSize = if (isSelected) 10.dp else 8.dp

            // clickable comes before padding, so the tap area includes the 2 dp margin, while clip
            // and background paint only the inner circle.
            Box(
                modifier = Modifier
                    .clickable { onDotClick(index) }
                    .padding(2.dp)
                    .clip(CircleShape)
                    .background(color)
                    .size(circleSize)
            )
        }
        Spacer(Modifier.weight(1f)) // центрирует содержимое
    }
}
