/*
 * Four verbosity choices for network logging: NONE, BASIC, HEADERS and BODY.
 */
package com.syrino.ecs_c04.logic.network.logging;

public enum Level {
    NONE,

    BASIC,

    HEADERS,

    BODY
}
