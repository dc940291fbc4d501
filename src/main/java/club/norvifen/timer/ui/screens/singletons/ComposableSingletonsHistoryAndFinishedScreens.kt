/*
 * Holds fixed pieces of Compose text as shared singletons for a history screen and a finished
 * screen. Each field is built once, when its object is first used, by composableLambdaInstance
 * with its own integer key, so every caller gets the same lambda instance. Each lambda takes a
 * Composer and a changed bitmask and records source information. It then either renders one Text
 * or, when the mask lets the composer skip, jumps to the end of its group. Tracing calls wrap the
 * Text only while a trace is in progress. None of the lambdas reads its scope argument.
 */
package club.norvifen.timer.ui.screens.singletons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import club.norvifen.timer.ui.theme.RuaYellow

/**
 * The key given to composableLambdaInstance, the number in the field name and the key passed to
 * traceEventStart are the same for each field, so a new key has to be changed in all three places
 * to keep them matching.
 */
internal object `ComposableSingletons$HistoryScreenKt` {
  internal val `lambda$-2008641094`: Function3<LazyItemScope, Composer, Int, Unit> =
    composableLambdaInstance(
      -2008641094, // key
      false, // tracked
    ) @Composable { it: LazyItemScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C51@2251L10,51@2211L116:HistoryScreen.kt#ys3c7z")
      // The body runs when (changed and 0x11) differs from 0x10. For changed = 0x10 the test is
      // false and shouldExecute may let the composer skip. For changed = 0x11 the masked value is
      // 0x11, so the body runs. The low bit is passed on separately as the second argument.
      if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) { if (isTraceInProgress()) {
            traceEventStart(-2008641094, changed, -1, "club.norvifen.timer.ui.screens.ComposableSingletons\$HistoryScreenKt.lambda$-2008641094.<anonymous> (HistoryScreen.kt:51)")
          }
        // MaterialTheme.typography is read from the composition, so this header follows theme
        // changes. The explicit fontWeight takes precedence over the weight carried by
        // headlineMedium.
        Text(
            text = "HISTÓRICO",
            color = RuaYellow,
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Black,
        )
        // The end event is emitted under the same check as the start, which keeps traceEventEnd
        // paired with traceEventStart.
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        // Skipping leaves the Text emitted earlier in place instead of building it again.
        composer.skipToGroupEnd()
      }
    } as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * These three label lambdas take only a Composer, so the mask is 0x3. For changed = 0x2 the test
   * is false and a skip is allowed. For changed = 0x1 or 0x0 the masked value is not 0x2, so the
   * body runs.
   */
  internal val `lambda$-1862189076`: Function2<Composer, Int, Unit> =
    composableLambdaInstance(
      -1862189076, // key
      false, // tracked
    ) @Composable { it: Composer, changed: Int ->
      sourceInformation(it, "C54@2595L57:HistoryScreen.kt#ys3c7z")
      if (it.shouldExecute(changed and 0x3 != 0x2, changed and 1)) { if (isTraceInProgress()) {
            traceEventStart(-1862189076, changed, -1, "club.norvifen.timer.ui.screens.ComposableSingletons\$HistoryScreenKt.lambda$-1862189076.<anonymous> (HistoryScreen.kt:54)")
          }
          // With maxLines = 1 and TextOverflow.Clip, a label too long for its space is cut at its
          // bounds rather than wrapped or ended with an ellipsis.
          Text("Todos", maxLines = 1, overflow = TextOverflow.Clip)
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        it.skipToGroupEnd()
      }
    } as Function2<Composer, Int, Unit>

  internal val `lambda$-578553323`: Function2<Composer, Int, Unit> =
    composableLambdaInstance(
      -578553323, // key
      false, // tracked
    ) @Composable { it: Composer, changed: Int ->
      sourceInformation(it, "C55@2787L62:HistoryScreen.kt#ys3c7z")
      if (it.shouldExecute(changed and 0x3 != 0x2, changed and 1)) { if (isTraceInProgress()) {
            traceEventStart(-578553323, changed, -1, "club.norvifen.timer.ui.screens.ComposableSingletons\$HistoryScreenKt.lambda$-578553323.<anonymous> (HistoryScreen.kt:55)")
          }
          // Same single-line clipping as the first label, so all three labels behave alike when
          // space is short.
          Text("Concluídos", maxLines = 1, overflow = TextOverflow.Clip)
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        it.skipToGroupEnd()
      }
    } as Function2<Composer, Int, Unit>

  internal val `lambda$-328452044`: Function2<Composer, Int, Unit> =
    composableLambdaInstance(
      -328452044, // key
      false, // tracked
    ) @Composable { it: Composer, changed: Int ->
      sourceInformation(it, "C56@2988L65:HistoryScreen.kt#ys3c7z")
      if (it.shouldExecute(changed and 0x3 != 0x2, changed and 1)) { if (isTraceInProgress()) {
            traceEventStart(-328452044, changed, -1, "club.norvifen.timer.ui.screens.ComposableSingletons\$HistoryScreenKt.lambda$-328452044.<anonymous> (HistoryScreen.kt:56)")
          }
          Text("Interrompidos", maxLines = 1, overflow = TextOverflow.Clip)
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        it.skipToGroupEnd()
      }
    } as Function2<Composer, Int, Unit>

  /**
   * The RowScope receiver lets this lambda be passed where Row-scoped content is expected. It
   * renders its label with the default text style.
   */
  internal val `lambda$505236363`: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(
      505236363, // key
      false, // tracked
    ) @Composable { it: RowScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C92@5033L14:HistoryScreen.kt#ys3c7z")
      if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) { if (isTraceInProgress()) {
            traceEventStart(505236363, changed, -1, "club.norvifen.timer.ui.screens.ComposableSingletons\$HistoryScreenKt.lambda$505236363.<anonymous> (HistoryScreen.kt:92)")
          }
          Text("FECHAR")
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        composer.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
}

/**
 * These three lambdas use the same 0x11 skip test as the history header and differ only in text
 * and weight: the first uses FontWeight.Black and the other two use FontWeight.Bold.
 */
internal object `ComposableSingletons$FinishedScreenKt` {
  internal val `lambda$2025245270`: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(
      2025245270, // key
      false, // tracked
    ) @Composable { it: RowScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C77@4127L53:FinishedScreen.kt#ys3c7z")
      if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) { if (isTraceInProgress()) {
            traceEventStart(2025245270, changed, -1, "club.norvifen.timer.ui.screens.ComposableSingletons\$FinishedScreenKt.lambda$2025245270.<anonymous> (FinishedScreen.kt:77)")
          }
          // No style or color is given, so the Text takes both from the surrounding composition.
          Text(
            text = "REPETIR TREINO",
            fontWeight = FontWeight.Black,
          )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        composer.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$2134781204`: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(
      2134781204, // key
      false, // tracked
    ) @Composable { it: RowScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C78@4288L56:FinishedScreen.kt#ys3c7z")
      if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) { if (isTraceInProgress()) {
            traceEventStart(2134781204, changed, -1, "club.norvifen.timer.ui.screens.ComposableSingletons\$FinishedScreenKt.lambda$2134781204.<anonymous> (FinishedScreen.kt:78)")
          }
          Text(
            text = "SALVAR COMO PRESET",
            fontWeight = FontWeight.Bold,
          )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        composer.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$500231869`: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(
      500231869, // key
      false, // tracked
    ) @Composable { it: RowScope, composer: Composer, changed: Int ->
      sourceInformation(composer, "C79@4456L54:FinishedScreen.kt#ys3c7z")
      // Same mask arithmetic as the other RowScope lambdas: changed = 0x10 may skip, and any value
      // whose 0x11 bits differ from 0x10 renders the label.
      if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) { if (isTraceInProgress()) {
            traceEventStart(500231869, changed, -1, "club.norvifen.timer.ui.screens.ComposableSingletons\$FinishedScreenKt.lambda$500231869.<anonymous> (FinishedScreen.kt:79)")
          }
          Text(
            text = "VOLTAR AO INÍCIO",
            fontWeight = FontWeight.Bold,
          )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        // As in every lambda here, the skip branch emits nothing and starts no trace.
        composer.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
}
