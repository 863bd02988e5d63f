/*
 * Stands in for the court backend's push gateway: the TCP server that the app's Netty client
 * (netty/client) reaches at the login reply's entParams gatewayIpAddr:gatewayTcpPort. It listens
 * on 127.0.0.1 only and is started by BackendStandIn.
 *
 * Wire format, both directions: each frame is a 4-byte big-endian length N, then N bytes of UTF-8
 * JSON of the app's netty.bean.Message:
 *   {"channelType":int,"msgType":String,"src":String,"content":{"msgType":String,"uid":String,"content":String}}
 * From the app: heartbeats, {"channelType":0,"msgType":"heartbeat","src":"<name>","content":{"msgType":"heartbeat","uid":"<uuid>"}}.
 * A connection is known by the src of the frames it sends (the name the app's NettyClientCache was
 * given: the user code, or the login name); pushes for a user go to every connection whose src is
 * that user's code or login name. Until its first frame a connection gets no pushes.
 * To the app:
 *   {"channelType":0,"msgType":"forward","src":"<sender>","content":{"msgType":T,"uid":"<uuid>","content":"<JSON text>"}}
 *     T "chat": a SendMeetChatRequest.Context, as posted to rtpmeetmessage/sendTrialMsg.action;
 *     T "voicebroadcast": {"trialCode","operateType","voiceContent"};
 *     T "0": a CheckNetBean {"contentType","content"}: "1" network test start (content: a download
 *       URL under .../files/), "4" network test stop, "5" upload the logs.
 *   {"channelType":0,"msgType":"kickout","src":"gateway","content":{"msgType":"kickout","uid":"<uuid>","content":""}}
 */
package com.syrino.stubs.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

class PushGateway {
    private final ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    PushGateway(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept, "push-gateway");
    }

    int port() {
        return server.getLocalPort();
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                daemon(c::read, "push-gateway-" + c.socket.getPort());
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Sends one frame to every connection whose src is in names; returns how many got it. */
    int send(Collection<String> names, String msgType, String src, String innerType, String content) {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("msgType", innerType);
        inner.put("uid", UUID.randomUUID().toString());
        inner.put("content", content);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("channelType", 0);
        msg.put("msgType", msgType);
        msg.put("src", src);
        msg.put("content", inner);
        byte[] frame = new GsonBuilder().disableHtmlEscaping().create().toJson(msg).getBytes(StandardCharsets.UTF_8);
        int n = 0;
        for (Conn c : conns) {
            if (c.src != null && names.contains(c.src) && c.write(frame)) n++;
        }
        return n;
    }

    List<String> list() {
        List<String> out = new ArrayList<>();
        for (Conn c : conns) {
            out.add(c.src + " " + c.socket.getRemoteSocketAddress() + " last frame "
                    + (c.lastSeen == 0 ? "none" : (System.currentTimeMillis() - c.lastSeen) / 1000 + "s ago"));
        }
        return out;
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    private class Conn {
        final Socket socket;
        volatile String src;
        volatile long lastSeen;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int len = in.readInt();
                    if (len < 0 || len > (1 << 20)) break; // out of step: drop the connection
                    byte[] b = new byte[len];
                    in.readFully(b);
                    try {
                        JsonObject m = JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
                        if (m.has("src") && !m.get("src").isJsonNull()) src = m.get("src").getAsString();
                        lastSeen = System.currentTimeMillis();
                    } catch (RuntimeException e) {
                        System.out.println("[gateway] unreadable frame from " + socket.getRemoteSocketAddress());
                    }
                }
            } catch (IOException e) {
                // peer closed
            } finally {
                close();
            }
        }

        synchronized boolean write(byte[] frame) {
            try {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
