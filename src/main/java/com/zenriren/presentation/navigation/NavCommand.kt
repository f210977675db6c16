/*
 * Describes a navigation target by route string, with arguments and options that default to none.
 */
package com.zenriren.presentation.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavOptionsBuilder

/**
 * Navigation command
 */
interface NavCommand {

    val destination: String

    val arguments: List<NamedNavArgument>
        get() = emptyList()

    val navOptionsBuilder: (NavOptionsBuilder.() -> Unit)?
        get() = null
}
