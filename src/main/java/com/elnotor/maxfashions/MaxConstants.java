/*
 * Shared pattern used to validate a user's name.
 */
package com.elnotor.maxfashions;

import java.util.regex.Pattern;

public class MaxConstants {

    // Matches a name holding anything other than letters, spaces, dots, apostrophes or hyphens.
    public static final Pattern USER_NAME_PATTERN = Pattern.compile(".*[^\\p{L} .'-].*", Pattern.DOTALL);
}
