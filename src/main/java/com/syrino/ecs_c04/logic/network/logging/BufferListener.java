/*
 * Contract that turns an OkHttp request into a JSON response string and may throw IOException.
 */
package com.syrino.ecs_c04.logic.network.logging;

import java.io.IOException;

import okhttp3.Request;

public interface BufferListener {

    String getJsonResponse(Request request) throws IOException;
}
