package com.zenriren.feature.menu

/**
 * Same as NullContentType: discards the item and always yields null.
 */
internal object NullContentType2 : (Any?) -> Nothing? {
    override fun invoke(
        item: Any?
    ): Nothing? = null
}
