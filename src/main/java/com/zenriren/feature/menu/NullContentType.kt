package com.zenriren.feature.menu

// Item content-type function that yields null for every item.
internal object NullContentType : Function1<Any?, Nothing?> {
    /**
     * The Nothing? return type makes null the only possible result.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
