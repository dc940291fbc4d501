/*
 * Holds one ready-made composable lambda for each fixed piece of dialog text. Each value is
 * created once, when the object is first initialized, and the same instance is returned on every
 * later read. Each entry wraps a single Text call in composableLambdaInstance with its own integer
 * key. Each is then cast to either a plain composable function or a RowScope receiver function, to
 * fit the slot it is passed to. The values hold no state, so they can be read in any order, and
 * the suppressions cover the backtick names, ignored receivers and unchecked casts.
 */
@file:Suppress(
    "unused",
    "UnusedReceiverParameter",
    "functionName",
    "PropertyName",
    "UNCHECKED_CAST",
)

package club.norvifen.timer.ui.screens.singletons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Static text slots (titles, labels, button contents) used by the preset editor dialog.
internal object `ComposableSingletons$PresetEditorDialogKt` {
    /**
     * The key identifies this lambda's group in the composition. Every entry here has a distinct
     * key, even where two entries show the same text, so their groups never collide. With tracked
     * = false and a block that captures no values, the instance renders the same text on every
     * invocation.
     */
    internal val `lambda$1736280074`:
        @Composable
        () -> Unit = composableLambdaInstance(
            key = 1736280074,
            tracked = false,
            block = @Composable {
                Text("EDITAR PRESET")
            },
        ) as @Composable () -> Unit

    internal val `lambda$_489283751`:
        @Composable
        () -> Unit = composableLambdaInstance(
            key = -489283751,
            tracked = false,
            block = @Composable {
                Text("Nome")
            },
        ) as @Composable () -> Unit

    /**
     * The RowScope receiver is bound to _ and ignored, so the text uses no row-specific modifiers.
     * The receiver type only matches slots declared as RowScope.() -> Unit, as Material 3 button
     * contents are. The cast to that type is what the UNCHECKED_CAST suppression covers.
     */
    internal val `lambda$_1105426175`:
        @Composable
        RowScope.() -> Unit = composableLambdaInstance(
            key = -1105426175,
            tracked = false,
            block = @Composable { _: RowScope ->
                Text("DUPLICAR")
            },
        ) as @Composable RowScope.() -> Unit

    internal val `lambda$1310004522`:
        @Composable
        RowScope.() -> Unit = composableLambdaInstance(
            key = 1310004522,
            tracked = false,
            block = @Composable { _: RowScope ->
                Text("EXCLUIR")
            },
        ) as @Composable RowScope.() -> Unit

    internal val `lambda$450887326`:
        @Composable
        RowScope.() -> Unit = composableLambdaInstance(
            key = 450887326,
            tracked = false,
            block = @Composable { _: RowScope ->
                Text("SALVAR ALTERAÇÕES")
            },
        ) as @Composable RowScope.() -> Unit

    internal val `lambda$713430810`:
        @Composable
        RowScope.() -> Unit = composableLambdaInstance(
            key = 713430810,
            tracked = false,
            block = @Composable { _: RowScope ->
                Text("CANCELAR")
            },
        ) as @Composable RowScope.() -> Unit

    internal val `lambda$_2082482587`:
        @Composable
        () -> Unit = composableLambdaInstance(
            key = -2082482587,
            tracked = false,
            block = @Composable {
                Text("Excluir preset?")
            },
        ) as @Composable () -> Unit

    /**
     * This shows the same label as the entry keyed 1310004522 but is a separate instance with its
     * own key. Editing one of the two leaves the other unchanged.
     */
    internal val `lambda$1667113977`:
        @Composable
        RowScope.() -> Unit = composableLambdaInstance(
            key = 1667113977,
            tracked = false,
            block = @Composable { _: RowScope ->
                Text("EXCLUIR")
            },
        ) as @Composable RowScope.() -> Unit

    /**
     * This duplicates the text of the entry keyed 713430810 as an independent instance. Both must
     * be edited if the wording of that label changes everywhere.
     */
    internal val `lambda$722260341`:
        @Composable
        RowScope.() -> Unit = composableLambdaInstance(
            key = 722260341,
            tracked = false,
            block = @Composable { _: RowScope ->
                Text("CANCELAR")
            },
        ) as @Composable RowScope.() -> Unit

    internal val `lambda$1715855836`:
        @Composable
        () -> Unit = composableLambdaInstance(
            key = 1715855836,
            tracked = false,
            block = @Composable {
                Text("Descartar alterações?")
            },
        ) as @Composable () -> Unit

    internal val `lambda$1031625531`:
        @Composable
        () -> Unit = composableLambdaInstance(
            key = 1031625531,
            tracked = false,
            block = @Composable {
                // This is a plain Text with default arguments, so its style and line wrapping come
                // from the surrounding composition rather than from this lambda.
                Text("Existem alterações não salvas neste preset.")
            },
        ) as @Composable () -> Unit

    internal val `lambda$1600592496`:
        @Composable
        RowScope.() -> Unit = composableLambdaInstance(
            key = 1600592496,
            tracked = false,
            block = @Composable { _: RowScope ->
                Text("DESCARTAR")
            },
        ) as @Composable RowScope.() -> Unit

    /**
     * Like every RowScope entry in this object, this one ignores its receiver. It therefore
     * renders identically in any row slot it is given.
     */
    internal val `lambda$_165652244`:
        @Composable
        RowScope.() -> Unit = composableLambdaInstance(
            key = -165652244,
            tracked = false,
            block = @Composable { _: RowScope ->
                Text("VOLTAR")
            },
        ) as @Composable RowScope.() -> Unit
}
