/*
 * Package-local emptiness check in which a null sequence also counts as empty.
 */
package com.syrino.ecs_c04.logic.network.logging;

class TextUtils {
    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
