/*
 * Declares an empty class with no fields or methods.
 */
package com.elnotor.maxfashions.adpters;

public class SpinnerAdapter {
}
