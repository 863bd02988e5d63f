/*
 * Defines the result callback for asynchronous SDK calls: a success method takes the result, and
 * an error method takes an ErrorInfo holding an error code, a message and the reply message ID.
 */
package com.syrino.sdk.core;

/**
 * 异步接口的结果回调，在主线程调用
 */
public interface SdkCallback<T> {

    void onSuccess(T t);

    void onError(ErrorInfo errorInfo);

    class ErrorInfo {
        int code;
        String message;
        /**
         * 出错的应答消息号；SDK内部错误时与code相同
         */
        int respMessageId;

        public ErrorInfo(int code, String msg, int respMessageId) {
            this.code = code;
            this.message = msg;
            this.respMessageId = respMessageId;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getRespMessageId() {
            return respMessageId;
        }

        /**
         * Returns this, so a caller can replace the message and pass the same ErrorInfo on in one
         * expression.
         */
        public ErrorInfo setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public String toString() {
            return "ErrorInfo{code=" + code + ", message='" + message + "', respMessageId=" + respMessageId + '}';
        }
    }
}
