/*
 * Declares an empty public class with no fields or methods.
 */
package com.elnotor.maxfashions.models;

public class MaxObject {
}
