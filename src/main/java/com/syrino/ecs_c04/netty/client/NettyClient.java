/*
 * Owns one single-threaded event loop and a Bootstrap prepared once in the constructor, so every
 * conn() reuses the same setup and gets a new handler chain for each connection. Inbound bytes
 * pass the length decoder, then ContainerDecoder, then NettyClientHandler. Outbound
 * MessageContainers pass ContainerEncoder and then LengthFieldPrepender. close() ends the client
 * for good, because once the group is shutting down conn() returns at once.
 */
package com.syrino.ecs_c04.netty.client;

import com.syrino.ecs_c04.netty.bean.MessageContainer;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.MessageToMessageEncoder;

/**
 * 推送网关的 TCP 连接。每帧为 4 字节长度（大端）加 UTF-8 的 Message json，
 * 收到的帧交给 NettyClientHandler；断开后由 NettyClientHandler 调用 conn() 重连。
 */
public class NettyClient {
    private final String host;
    private final int port;
    private final String loginName;
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Bootstrap bootstrap;
    public volatile Channel channel;

    NettyClient(String host, int port, String loginName) {
        this.host = host;
        this.port = port;
        this.loginName = loginName;
        bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Outbound writes travel from the tail toward the head, so
                        // ContainerEncoder turns a MessageContainer into bytes before
                        // LengthFieldPrepender puts the 4-byte length in front. Inbound, the
                        // decoder accepts frames of up to 1 << 20 = 1,048,576 bytes and strips the
                        // 4 length bytes, so 00 00 00 05 followed by hello yields a 5-byte frame.
                        ch.pipeline()
                                .addLast(new LengthFieldBasedFrameDecoder(1 << 20, 0, 4, 0, 4))
                                .addLast(new ContainerDecoder())
                                .addLast(new LengthFieldPrepender(4))
                                .addLast(new ContainerEncoder())
                                .addLast(new NettyClientHandler());
                    }
                });
    }

    /**
     * 网关以此名称识别本连接（心跳消息的 src）
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * 连接网关，不阻塞；当前连接仍打开时不再连接
     */
    public void conn() {
        Channel current = channel;
        if (group.isShuttingDown() || (current != null && current.isOpen())) {
            return;
        }
        // connect() only starts the attempt, and the channel is stored at once, so it may not be
        // active yet.
        channel = bootstrap.connect(host, port).channel();
    }

    void close() {
        Channel current = channel;
        if (current != null) {
            current.close();
        }
        group.shutdownGracefully();
    }

    private static class ContainerDecoder extends MessageToMessageDecoder<ByteBuf> {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf frame, List<Object> out) {
            MessageContainer container = new MessageContainer();
            // Length is the frame's byte count, not its character count: a frame holding three
            // Chinese characters gives 9.
            container.setLength(frame.readableBytes());
            container.setContent(frame.toString(StandardCharsets.UTF_8));
            out.add(container);
        }
    }

    private static class ContainerEncoder extends MessageToMessageEncoder<MessageContainer> {
        @Override
        protected void encode(ChannelHandlerContext ctx, MessageContainer msg, List<Object> out) {
            out.add(ctx.alloc().buffer().writeBytes(msg.getContent().getBytes(StandardCharsets.UTF_8)));
        }
    }
}
