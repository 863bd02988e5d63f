/*
 * OkHttp interceptor that builds one text for each request before sending it and one for its
 * response afterwards, handing each to I.log with the builder's type and tag. The builder's
 * settings are read on every call, and when loggable is false or the level is NONE the request is
 * simply forwarded. Headers are added from HEADERS upward, and textual bodies only at BODY.
 */
package com.syrino.ecs_c04.logic.network.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 打印请求与响应的拦截器：BASIC 打印地址、状态与耗时，HEADERS 加上头部，BODY 再加上文本内容
 */
public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder req = new StringBuilder(request.method()).append(' ').append(request.url());
        if (builder.level.ordinal() >= Level.HEADERS.ordinal()) {
            req.append('\n').append(request.headers());
        }
        // The request body is written into a scratch buffer only to read it as UTF-8. Non-text
        // bodies such as multipart/form-data uploads are left out because isText rejects their
        // type.
        if (builder.level == Level.BODY && request.body() != null && isText(request.body().contentType())) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            req.append('\n').append(buffer.readUtf8());
        }
        I.log(builder.type, builder.requestTag, req.toString(), false);

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // The elapsed time covers the rest of the chain, network included, and integer division
        // truncates: 2,999,999 ns logs as 2ms.
        long ms = (System.nanoTime() - start) / 1000000;
        StringBuilder res = new StringBuilder().append(response.code()).append(' ').append(request.url())
                .append(" (").append(ms).append("ms)");
        if (builder.level.ordinal() >= Level.HEADERS.ordinal()) {
            res.append('\n').append(response.headers());
        }
        ResponseBody body = response.body();
        // Only the first 1024 * 1024 bytes of a textual response body go into the log, so longer
        // bodies appear cut off.
        if (builder.level == Level.BODY && body != null && isText(body.contentType())) {
            // peek 不消费响应体，调用方仍能读取
            res.append('\n').append(response.peekBody(1024 * 1024).string());
        }
        I.log(builder.type, builder.responseTag, res.toString(), false);
        return response;
    }

    private static boolean isText(MediaType type) {
        return type != null && ("text".equals(type.type()) || type.subtype().contains("json") || type.subtype().contains("xml"));
    }

    public static class Builder {
        /**
         * Defaults to false, so an interceptor from a builder that never calls loggable(true) only
         * forwards requests.
         */
        private boolean loggable;
        private Level level = Level.BASIC;
        private int type;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * 打印的优先级，如 Platform.INFO
         */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            if (!TextUtils.isEmpty(tag)) requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            if (!TextUtils.isEmpty(tag)) responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
