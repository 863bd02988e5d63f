/*
 * Keeps the current client in a static field. init closes the previous client before creating and
 * connecting the next one, and close clears the field before shutting the old client down.
 */
package com.syrino.ecs_c04.netty.client;

/**
 * 当前用户与推送网关的连接
 */
public class NettyClientCache {
    public static volatile NettyClient client;

    /**
     * 关闭之前的连接，连接网关 ip:port，以 userCode 作为连接名
     */
    public static synchronized void init(String ip, String userCode, int port) {
        close();
        client = new NettyClient(ip, port, userCode);
        client.conn();
    }

    /**
     * 关闭连接，不再重连
     */
    public static synchronized void close() {
        NettyClient current = client;
        client = null;
        if (current != null) {
            current.close();
        }
    }
}
