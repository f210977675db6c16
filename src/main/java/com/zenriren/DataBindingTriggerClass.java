/*
 * Declares a public class with an empty body and no declared members.
 */
package com.zenriren;

public class DataBindingTriggerClass {

}
