/*
 * Tracking events are only written to the log, joined as "category / action / label".
 */
package com.elnotor.maxfashions.managers;

import com.elnotor.maxfashions.Utils.MaxUtils;

public class MaxTracker {

    public static void sendAction(String category, String action, String label) {
        MaxUtils.log("MaxTracker", category + " / " + action + " / " + label);
    }
}
