/*
 * Semantics block that exposes Compose test tags as resource ids for tests that find views by id.
 */
package com.zenriren.main.scope.main

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.setTestTagsAsResourceId

object TestTagsSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.setTestTagsAsResourceId(true)
    }
}
