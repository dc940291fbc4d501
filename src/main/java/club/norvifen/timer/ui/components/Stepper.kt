/*
 * Draws a labelled numeric stepper: a bold label above a row holding a minus button, the current
 * value and a plus button. Stepper only lays out its parts and forwards the callbacks and enabled
 * flags, so the caller owns the value and decides when each direction is allowed. StepButton
 * applies the shared sizing and accessibility description to both buttons, and picks one of two
 * colour schemes from filledControls.
 */
package club.norvifen.timer.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import club.norvifen.timer.ui.theme.RuaBlack
import club.norvifen.timer.ui.theme.RuaGray
import club.norvifen.timer.ui.theme.RuaWhite
import club.norvifen.timer.ui.theme.RuaYellow

/**
 * The value string is shown exactly as given, so formatting and clamping belong to the caller;
 * decreaseEnabled and increaseEnabled only disable the buttons and do not stop the value from
 * changing elsewhere.
 */
@Composable
fun Stepper(
    label: String,
    value: String,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
    decreaseEnabled: Boolean,
    increaseEnabled: Boolean,
    decreaseContentDescription: String,
    increaseContentDescription: String,
    modifier: Modifier = Modifier,
    filledControls: Boolean = true,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(label, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StepButton(
                text = "−",
                onClick = onDecrease,
                enabled = decreaseEnabled,
                contentDescription = decreaseContentDescription,
                filled = filledControls,
            )
            // weight(1f) gives the value all the width left after both buttons, which keeps the
            // buttons pinned at the row's edges; maxLines = 1 stops a long value from wrapping and
            // making the row taller.
            Text(
                value,
                modifier = Modifier.weight(1f),
                fontSize = 32.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            StepButton(
                text = "+",
                onClick = onIncrease,
                enabled = increaseEnabled,
                contentDescription = increaseContentDescription,
                filled = filledControls,
            )
        }
    }
}

@Composable
private fun StepButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean,
    contentDescription: String,
    filled: Boolean,
) {
    // The 48dp minimums keep each touch target at least that size even though the label is a
    // single character; the semantics block attaches the caller's description so accessibility
    // services have spoken text for the symbol.
    val sizedModifier = Modifier
        .widthIn(min = 48.dp)
        .heightIn(min = 48.dp)
        .semantics { this.contentDescription = contentDescription }
    // Both schemes use the same disabled colours, so a disabled button looks the same either way;
    // only the enabled colours differ, black on yellow when filled and the theme's surface colours
    // otherwise.
    val colors = if (filled) {
        ButtonDefaults.buttonColors(
            containerColor = RuaYellow,
            contentColor = RuaBlack,
            disabledContainerColor = RuaGray,
            disabledContentColor = RuaWhite.copy(alpha = 0.55f),
        )
    } else {
        ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
            disabledContainerColor = RuaGray,
            disabledContentColor = RuaWhite.copy(alpha = 0.55f),
        )
    }
    Button(
        onClick = onClick,
        modifier = sizedModifier,
        enabled = enabled,
        colors = colors,
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 6.dp),
            fontSize = 28.sp,
            fontWeight = FontWeight.Black,
        )
    }
}
