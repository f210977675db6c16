package com.zenriren.feature.menu

/**
 * Ignores its argument and always returns null, for any item.
 */
internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(
        item: Any?
    ): Nothing? = null
}
