/*
 * Declares no members at all; its body is empty, so it carries no behavior of its own.
 */
package com.zenriren.main.app;

public final class ZenrirenApp_ComponentTreeDeps {
}
