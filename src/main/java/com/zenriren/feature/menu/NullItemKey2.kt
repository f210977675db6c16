package com.zenriren.feature.menu

/**
 * Same as NullItemKey: discards the item and always yields null.
 */
internal object NullItemKey2 : (Any?) -> Nothing? {
    override fun invoke(
        item: Any?
    ): Nothing? = null
}
