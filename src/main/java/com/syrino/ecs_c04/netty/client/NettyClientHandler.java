/*
 * Inbound Netty handler for the client connection. Each read is cast to a MessageContainer, and
 * its JSON content is parsed into a Message with Gson. Forwarded messages are decoded a second
 * time by their inner type into a voice broadcast, chat or network-check bean, which is posted on
 * the default EventBus. A kickout message closes the cached client. When the channel is
 * unregistered, it is closed and, after a two-second pause, NettyClientCache.client reconnects if
 * it is set.
 */
package com.syrino.ecs_c04.netty.client;

import android.util.Log;

import com.google.gson.Gson;
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest;
import com.syrino.ecs_c04.logic.model.VoiceBroadCastBean;
import com.syrino.ecs_c04.logic.model.eventbus.CheckNetBean;
import com.syrino.ecs_c04.netty.bean.Message;
import com.syrino.ecs_c04.netty.bean.MessageContainer;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.ReferenceCountUtil;

import org.greenrobot.eventbus.EventBus;

public class NettyClientHandler extends SimpleChannelInboundHandler<String> {

    private static final String TAG = "FXT NettyClientHandler";

    /**
     * Left empty because channelRead is overridden below, so SimpleChannelInboundHandler never
     * routes a message here.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, String s) throws Exception {
    }

    /**
     * Only the superclass's channelRead calls this check, and that method is overridden, so the
     * String type does not filter which messages reach the handler.
     */
    @Override
    public boolean acceptInboundMessage(Object msg) throws Exception {
        return super.acceptInboundMessage(msg);
    }

    @Override
    public void channelRead(ChannelHandlerContext channelHandlerContext, Object msg) throws Exception {
        try {
            Gson gson = new Gson();
            // Assumes an earlier pipeline stage has already built a MessageContainer. Any other
            // type fails the cast and is caught below.
            MessageContainer messageContainer = (MessageContainer) msg;
            Message message = gson.fromJson(messageContainer.getContent(), Message.class);
            Log.d(TAG, messageContainer.getContent());
            // Two-level dispatch: the outer msgType must be forward, then the inner msgType picks
            // the bean class that the inner content string is parsed into. For example, an outer
            // forward with an inner chat posts a SendMeetChatRequest.Context, and unknown inner
            // types are ignored.
            if (message.getMsgType().equals("forward")) {
                if (message.getContent().getMsgType().equals("voicebroadcast")) {
                    VoiceBroadCastBean bean = gson.fromJson(message.getContent().getContent(), VoiceBroadCastBean.class);
                    EventBus.getDefault().post(bean);
                } else if (message.getContent().getMsgType().equals("chat")) {
                    SendMeetChatRequest.Context context = gson.fromJson(message.getContent().getContent(), SendMeetChatRequest.Context.class);
                    EventBus.getDefault().post(context);
                } else if (message.getContent().getMsgType().equals("0")) {
                    CheckNetBean checkNetBean = gson.fromJson(message.getContent().getContent(), CheckNetBean.class);
                    EventBus.getDefault().post(checkNetBean);
                }
            }
            // Checked separately from the forward branch, so a kickout from the server closes the
            // client cache.
            if ("kickout".equals(message.getMsgType())) {
                NettyClientCache.close();
            }
        } catch (Exception e) {

        } finally {
            // Released in finally because overriding channelRead skips
            // SimpleChannelInboundHandler's automatic release, so every read message, handled or
            // not, gives up its reference here.
            ReferenceCountUtil.release(msg);
        }
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
    }

    /**
     * Reconnect path, which Netty runs after the channel is deregistered, for example after the
     * close in exceptionCaught.
     */
    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) {
        try {
            super.channelUnregistered(ctx);
            ctx.close();
            // wait before reconnecting
            Thread.sleep(2000);
            // The sleep blocks this channel's event-loop thread for two seconds. If no client is
            // cached, the handler ends without reconnecting.
            if (NettyClientCache.client != null) {
                NettyClientCache.client.conn();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void channelWritabilityChanged(ChannelHandlerContext ctx) throws Exception {
        super.channelWritabilityChanged(ctx);
    }

    @Override
    public boolean isSharable() {
        return super.isSharable();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        super.handlerAdded(ctx);
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        super.handlerRemoved(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Any pipeline error closes the channel instead of propagating, which leads into
        // channelUnregistered and its delayed reconnect.
        ctx.close();
    }

}
