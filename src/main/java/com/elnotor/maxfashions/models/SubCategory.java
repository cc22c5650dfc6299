/*
 * Subclass of Category that adds no members of its own.
 */
package com.elnotor.maxfashions.models;

public class SubCategory extends Category {
}
