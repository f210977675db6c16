/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenriren.app;

public final class ZenrirenApp_ComponentTreeDeps {
}
