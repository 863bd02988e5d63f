/*
 * Static helper that writes a message to a java.util.logging logger, using INFO for the info
 * priority and WARNING for every other priority. When the tag is marked special, the logger name
 * gets one of two prefixes, and the prefix switches on each call. Otherwise the plain tag is used
 * as the logger name.
 */
package com.syrino.ecs_c04.logic.network.logging;

import android.util.Log;

class I {
    private static String[] prefix = new String[] {". ", " ."};
    private static int index = 0;

    /**
     * Throwing here stops the class from being instantiated, even by a subclass, since any
     * constructor must call this one.
     */
    protected I() {
        throw new UnsupportedOperationException();
    }

    static void log(int priority, String tag, String msg, boolean tagIsSpecial) {
        String finalTag = getFinalTag(tag, tagIsSpecial);
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(tagIsSpecial ? finalTag : tag);
        // The priority is compared with Android's Log.INFO, so DEBUG, VERBOSE and ERROR are all
        // logged as WARNING.
        if (priority != Log.INFO) {
            logger.log(java.util.logging.Level.WARNING, msg);
        } else {
            logger.log(java.util.logging.Level.INFO, msg);
        }

    }

    private static String getFinalTag(String tag, boolean tagIsSpecial) {

        if (tagIsSpecial) {
            // alternate the prefix so consecutive tags differ
            index = index ^ 1;
            return prefix[index] + tag;
        } else {
            return tag;
        }
    }
}
