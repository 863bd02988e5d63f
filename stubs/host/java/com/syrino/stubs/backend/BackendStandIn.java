/*
 * Stands in for the court backend that the app reaches over HTTP (Retrofit services LoginService,
 * TrialService, ContactsService and IdentificationService, path prefix /api/rtpWeb/) and, through
 * PushGateway, for its push gateway. ID-card OCR and face checks are outside services: here they
 * accept what is posted and record the user as identified.
 * Data: backend-seed.json from the class path, kept in memory and changed by what the app posts;
 * trials are dated the day it starts. Listens on 127.0.0.1 only.
 * Start: BackendStandIn [httpPort [gatewayPort [umpPort]]] (0 = a free port); the operator's
 * pushes are commands on standard input ("help"), or the static methods below.
 */
package com.syrino.stubs.backend;

import com.syrino.stubs.MediaServerStandIn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendStandIn {
    static final String HOST = "127.0.0.1";
    static final String PREFIX = "/api/rtpWeb/";
    static final String PASSWORD_RULE = "密码长度必须在8到20个字符之间,且包含字母、数字和@$!%*#?&符号";

    // seed shapes
    static class Seed {
        int umpPort;
        String umpDomainCode;
        List<Court> courts;
        List<User> users;
        List<Trial> trials;
        List<Map<String, Object>> versions;
        List<Background> backgrounds;
    }

    static class Court {
        String entCode, entName, shortName, parentCode;
        int level;
    }

    static class User {
        int id, userType, ocrStatus, faceStatus;
        String userCode, loginName, name, password, mobilePhone, entCode, idNumber, imgUrl = "";
    }

    static class Member {
        String userCode, role, code;
    }

    static class Trial {
        int id, trialType, trialStatus;
        String trialCode, ah, ajMc, ayMs, caseCode, entCode, roomCode, roomName, pqkssj, pqjssj, note;
        List<Member> members;
        String trialRuninfo = "";
        Set<String> selected;
    }

    static class Background {
        String userCode, type, name, color;
    }

    static class Meeting {
        int id, meetingStatus, mediaMode, isdel, nofuzzy;
        String trialCode, meetCode, meetingDomainCode, meetingId, meetingStartTime, createTime;
    }

    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Seed seed;
    private static String today;
    private static int umpPort;
    private static HttpServer http;
    /** The server's bandwidth test port (SettingUrlActivity's 测试带宽), served here too while it is free. */
    private static final int SPEED_TEST_PORT = 8580;
    private static HttpServer speedTest;
    private static ExecutorService pool;
    private static PushGateway gateway;
    private static int seq;
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> ocrSessions = new HashMap<>();
    private static final Map<String, byte[]> files = new LinkedHashMap<>();
    private static final List<Meeting> meetings = new ArrayList<>();
    private static final List<Map<String, Object>> chat = new ArrayList<>();
    private static final List<Map<String, Object>> records = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        int[] p = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0,
                args.length > 2 ? Integer.parseInt(args[2]) : -1);
        System.out.println("backend http://" + HOST + ":" + p[0] + PREFIX + "  gateway " + HOST + ":" + p[1]
                + "  media server in entParams " + HOST + ":" + umpPort + "  (type help)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) System.out.println(command(line.trim()));
        }
        Thread.currentThread().join(); // stdin closed: keep serving
    }

    /** Starts both servers with the seed fresh; returns {httpPort, gatewayPort}. */
    public static int[] start(int httpPort, int gatewayPort) throws IOException {
        return start(httpPort, gatewayPort, -1);
    }

    /** umpPort -1 takes the seed's media server port. */
    public static int[] start(int httpPort, int gatewayPort, int mediaPort) throws IOException {
        synchronized (LOCK) {
            stop();
            try (Reader r = new InputStreamReader(BackendStandIn.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)) {
                seed = GSON.fromJson(r, Seed.class);
            }
            today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            umpPort = mediaPort >= 0 ? mediaPort : seed.umpPort;
            seq = 0;
            for (Map<?, ?> m : Arrays.asList(sessions, ocrSessions, files)) m.clear();
            meetings.clear();
            chat.clear();
            records.clear();
            for (Background b : seed.backgrounds) files.put(b.name, image(b.color));
            gateway = new PushGateway(gatewayPort);
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
            http.createContext(PREFIX, BackendStandIn::handle);
            http.setExecutor(pool = Executors.newCachedThreadPool());
            http.start();
            try {
                speedTest = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), SPEED_TEST_PORT), 0);
                speedTest.createContext(PREFIX, BackendStandIn::handle);
                speedTest.setExecutor(pool);
                speedTest.start();
            } catch (IOException taken) {
                speedTest = null;
            }
            return new int[]{http.getAddress().getPort(), gateway.port()};
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (http != null) http.stop(0);
            if (speedTest != null) speedTest.stop(0);
            if (pool != null) pool.shutdown();
            if (gateway != null) gateway.close();
            http = null;
            speedTest = null;
            gateway = null;
        }
    }

    // ---- operator's pushes (also typed on standard input) ----

    public static String command(String line) {
        String[] a = line.split("\\s+", 4);
        try {
            switch (a[0]) {
                case "list":
                    return gateway.list().size() + " connection(s)\n" + String.join("\n", gateway.list()) + (gateway.list().isEmpty() ? "" : "\n")
                            + files.size() + " files, " + records.size() + " records";
                case "voice": {
                    String[] r = line.split("\\s+", 3);
                    String op = r.length > 2 ? r[2].split("\\s+", 2)[0] : "";
                    boolean known = Arrays.asList("pauseTostart", "pausePlay", "closePlay", "resterPlayResp").contains(op);
                    String text = !known ? (r.length > 2 ? r[2] : "") : r[2].contains(" ") ? r[2].split("\\s+", 2)[1] : "";
                    return "sent to " + voice(r[1], known ? op : "pauseTostart", text) + " connection(s)";
                }
                case "nettest":
                    return "sent to " + netTest(a[1], a[2].equals("start"), a.length > 3 ? a[3] : null) + " connection(s)";
                case "log":
                    return "sent to " + uploadLog(a[1]) + " connection(s)";
                case "kickout":
                    return "sent to " + kickout(a[1]) + " connection(s)";
                case "release":
                    return "released " + release(a[1], a.length > 2 && a[2].equals("是"), a.length > 3 ? a[3] : "") + " (newest)";
                default:
                    return "commands: list | voice TRIALCODE [pauseTostart|pausePlay|closePlay|resterPlayResp] [TEXT]"
                            + " | nettest USER start [URL] | nettest USER stop | log USER | kickout USER  (USER: user code or login name)"
                            + " | release VERSION [是|否] [DESCRIPTION]";
            }
        } catch (RuntimeException e) {
            return "? " + e + "  (type help)";
        }
    }

    /** Voice broadcast text to every connected member of the trial. */
    public static int voice(String trialCode, String operateType, String text) {
        synchronized (LOCK) {
            Trial t = trial(trialCode);
            if (t == null) throw new IllegalArgumentException("no trial " + trialCode);
            Set<String> to = new HashSet<>();
            for (Member m : t.members) to.addAll(names(m.userCode));
            return gateway.send(to, "forward", "gateway", "voicebroadcast",
                    GSON.toJson(m("trialCode", trialCode, "operateType", operateType, "voiceContent", text)));
        }
    }

    /** Network test start (url null: the first stored file) or stop. */
    public static int netTest(String user, boolean start, String url) {
        synchronized (LOCK) {
            String u = url != null ? url : files.isEmpty() ? "" : filesUrl() + files.keySet().iterator().next();
            return gateway.send(names(user), "forward", "gateway", "0",
                    GSON.toJson(m("contentType", start ? "1" : "4", "content", start ? u : "")));
        }
    }

    /** Asks the user's app to zip and upload its logs. */
    public static int uploadLog(String user) {
        synchronized (LOCK) {
            return gateway.send(names(user), "forward", "gateway", "0", GSON.toJson(m("contentType", "5", "content", "")));
        }
    }

    public static int kickout(String user) {
        synchronized (LOCK) {
            return gateway.send(names(user), "kickout", "gateway", "kickout", "");
        }
    }

    /** Publishes a new app version: its APK (256 KB of generated bytes) under files/, listed first. */
    public static String release(String version, boolean mandatory, String description) {
        synchronized (LOCK) {
            byte[] apk = new byte[256 * 1024];
            // The bytes come from a generator seeded with the version string's hash, so the same
            // version always yields the same 256 KB file. Unlike a real release, they form no
            // installable package: the update can be downloaded but not installed.
            new java.util.Random(version.hashCode()).nextBytes(apk);
            String stored = (String) store("hlwft-" + version + ".apk", apk).get("filePath");
            seed.versions.add(0, m("version", version, "description", description, "mandatoryName", mandatory ? "是" : "否",
                    "filePath", stored, "autoUpdateUrl", ""));
            return filesUrl() + stored;
        }
    }

    /** What the app posted that has no other place: notices, net reports, logs, signatures, case files. */
    public static List<Map<String, Object>> records() {
        synchronized (LOCK) {
            return new ArrayList<>(records);
        }
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            if (path.startsWith("files/") && ex.getRequestMethod().equals("GET")) {
                byte[] f;
                synchronized (LOCK) {
                    f = files.get(path.substring(6));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                reply(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, type == null ? "application/octet-stream" : type);
                return;
            }
            if (path.isEmpty() && ex.getRequestMethod().equals("GET")) { // the server's start page: reachability and timing
                reply(ex, 200, "rtpWeb".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Object out;
            synchronized (LOCK) {
                if (!ex.getRequestMethod().equals("POST")) out = null;
                else if (ct != null && ct.startsWith("multipart/")) out = multipart(ex, path, raw, ct);
                else {
                    JsonElement e;
                    try {
                        e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    } catch (RuntimeException notJson) {
                        e = null;
                    }
                    out = post(ex, path, e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject());
                }
            }
            if (out == null) reply(ex, 404, new byte[0], "text/plain");
            else reply(ex, 200, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static Object post(HttpExchange ex, String path, JsonObject b) {
        switch (path) {
            case "main/appLogin.action": {
                String acc = s(b, "entCode").isEmpty() ? s(b, "mobilePhone") : s(b, "loginName");
                for (User u : seed.users) {
                    boolean who = s(b, "entCode").isEmpty() ? acc.equals(u.mobilePhone) || acc.equals(u.loginName)
                            : s(b, "entCode").equals(u.entCode) && acc.equals(u.loginName);
                    if (who && !acc.isEmpty()) return u.password.equals(s(b, "password")) ? login(ex, u, null) : fail("用户名或密码错误");
                }
                return fail("用户名或密码错误");
            }
            case "rtppartysmsconfirm/trialCodeLogin.action":
                for (Trial t : seed.trials)
                    for (Member m : t.members)
                        if (m.code != null && m.code.equals(s(b, "loginName"))) return login(ex, user(m.userCode), t);
                return fail("庭审码不存在");
            case "platentlist/alllist.action": {
                List<Object> out = new ArrayList<>();
                for (Court c : seed.courts) out.add(court(c));
                return ok(out);
            }
            case "main/testConn.action":
                return ok(now());
            case "platuser/modifyUser.action": {
                User u = user(caller(ex, b, "userCode"));
                for (User x : seed.users) if (u == null && b.has("id") && x.id == b.get("id").getAsInt()) u = x;
                if (u == null) return fail("用户不存在");
                String p = s(b, "password");
                if (!p.matches("(?=.*[A-Za-z])(?=.*\\d)(?=.*[@$!%*#?&])[A-Za-z\\d@$!%*#?&]{8,20}")) return fail(PASSWORD_RULE);
                u.password = p;
                return ok("");
            }
            case "rtpcourtqtrial/list.action": {
                String uc = caller(ex, b, "userCode");
                if (uc == null) return fail("登录失效，请重新登录");
                String day = digits(today), from = digits(s(b, "startDate")), to = digits(s(b, "endDate"));
                List<Object> out = new ArrayList<>();
                if ((from.isEmpty() || from.compareTo(day) <= 0) && (to.isEmpty() || to.compareTo(day) >= 0)) {
                    List<Trial> ts = new ArrayList<>();
                    for (Trial t : seed.trials) if (member(t, uc) != null) ts.add(t);
                    ts.sort((x, y) -> x.pqkssj.compareTo(y.pqkssj));
                    for (Trial t : ts) out.add(trialJson(t, uc));
                }
                return ok(out);
            }
            case "rtpcasetrial/list.action": {
                Trial t = trial(s(b, "trialCode"));
                return t == null ? fail("庭审不存在") : ok(List.of(trialJson(t, "")));
            }
            case "rtpcasetrial/modifytrial.action": {
                Trial found = null;
                for (Trial x : seed.trials) if (b.has("id") && x.id == b.get("id").getAsInt()) found = x;
                if (found == null) return fail("庭审不存在");
                Trial t = found;
                Set<String> chosen = new HashSet<>();
                try {
                    collect(JsonParser.parseString(s(b, "trialRuninfo")), chosen);
                } catch (RuntimeException e) {
                    return fail("参会人员格式错误");
                }
                chosen.removeIf(c -> member(t, c) == null);
                if (chosen.isEmpty()) return fail("尚未选择人员");
                t.selected = chosen;
                t.trialRuninfo = s(b, "trialRuninfo");
                return ok(t.trialCode);
            }
            case "rtptrialqparty/getpartylist.action": {
                Trial t = trial(s(b, "trialCode"));
                if (t == null) return fail("庭审不存在");
                List<Object> out = new ArrayList<>();
                for (Member m : t.members) if (!m.role.contains("法庭")) out.add(person(m));
                return ok(out);
            }
            case "rtptrialqparty/getpartylist7roomnode.action": {
                Trial t = trial(s(b, "trialCode"));
                if (t == null) return fail("庭审不存在");
                List<Object> all = new ArrayList<>(), judges = new ArrayList<>(), rooms = new ArrayList<>(), parties = new ArrayList<>();
                for (Member m : t.members) {
                    String g = m.role.contains("法官") || m.role.contains("书记") ? "judge" : m.role.contains("法庭") ? "room" : "party";
                    Map<String, Object> n = node(m.userCode, g, user(m.userCode).name, "user", selected(t, m), person(m), List.of());
                    all.add(n);
                    (g.equals("judge") ? judges : g.equals("room") ? rooms : parties).add(n);
                }
                return ok(m("caseTrialHolder", m("createTime", today + " 08:00:00", "id", t.id), "selectList", all,
                        "trialjudgeList", List.of(node("judge", "", "审判组", "group", false, null, judges)),
                        "roomNodelist", List.of(node("room", "", "会议节点", "group", false, null, rooms)),
                        "trialpartyList", List.of(node("party", "", "当事人", "group", false, null, parties))));
            }
            case "rtpgetmeetbytrial/list.action": {
                List<Meeting> out = new ArrayList<>();
                for (Meeting m : meetings) if (m.trialCode.equals(s(b, "trialCode")) && m.meetingStatus == 1) out.add(m);
                return ok(out);
            }
            case "rtptrialmeet/list.action": {
                List<Meeting> out = new ArrayList<>();
                for (Meeting m : meetings)
                    if (m.meetingId.equals(s(b, "meetingId"))
                            && (s(b, "meetingDomainCode").isEmpty() || m.meetingDomainCode.equals(s(b, "meetingDomainCode")))) out.add(m);
                return ok(out);
            }
            case "rtptrialmeet/insertTrialMeet.action": {
                Trial t = trial(s(b, "trialCode"));
                if (t == null) return fail("庭审不存在");
                if (s(b, "meetingId").isEmpty()) return fail("会议编号为空");
                Meeting m = new Meeting();
                m.id = ++seq;
                m.trialCode = m.meetCode = t.trialCode;
                m.meetingDomainCode = s(b, "meetingDomainCode");
                m.meetingId = s(b, "meetingId");
                m.meetingStatus = b.has("meetingStatus") ? b.get("meetingStatus").getAsInt() : 1;
                m.mediaMode = b.has("mediaMode") ? b.get("mediaMode").getAsInt() : 1;
                m.meetingStartTime = m.createTime = now();
                meetings.add(m);
                if (m.meetingStatus == 1) t.trialStatus = 1;
                return ok(m);
            }
            case "rtptrialmeet/updateTrialMeetBySIE.action": {
                if (trial(s(b, "trialCode")) == null) return fail("庭审不存在");
                Meeting last = null;
                // the SIE (media server) tells which of the trial's meetings still run; the others end
                for (Meeting m : meetings)
                    if (m.trialCode.equals(s(b, "trialCode")) && m.meetingStatus == 1
                            && !(m.meetingId.matches("\\d+") && MediaServerStandIn.get().isMeetingRunning(Integer.parseInt(m.meetingId), m.meetingDomainCode))) {
                        m.meetingStatus = 2;
                        last = m;
                    }
                return ok(last);
            }
            case "rtpmeetmessage/sendTrialMsg.action": {
                Trial t = trial(s(b, "trialCode"));
                String src = caller(ex, b, "srcCode");
                if (t == null) return fail("庭审不存在");
                if (src == null) return fail("登录失效，请重新登录");
                JsonObject c;
                try {
                    c = JsonParser.parseString(s(b, "context")).getAsJsonObject();
                } catch (RuntimeException e) {
                    return fail("消息内容格式错误");
                }
                if (!c.has("contentType")) c.addProperty("contentType", b.has("contentType") ? b.get("contentType").getAsInt() : 1);
                if (!c.has("trialCode")) c.addProperty("trialCode", t.trialCode);
                Map<String, Object> msg = m("id", ++seq, "trialCode", t.trialCode, "meetingId", s(b, "meetingId"),
                        "meetingDomainCode", s(b, "meetingDomainCode"), "smsType", s(b, "smsType"), "contentType", c.get("contentType").getAsInt(),
                        "srcCode", src, "destCode", s(b, "destCode"), "context", c.toString(), "createTime", now());
                chat.add(msg);
                Set<String> to = new HashSet<>();
                for (Member m : t.members) if (!m.userCode.equals(src) && visible(msg, m.userCode)) to.addAll(names(m.userCode));
                gateway.send(to, "forward", src, "chat", c.toString());
                return ok(msg);
            }
            case "rtptrialcodeqmessage/list.action": {
                String me = caller(ex, b, "userCode");
                if (trial(s(b, "trialCode")) == null) return fail("庭审不存在");
                if (me == null) return fail("登录失效，请重新登录");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> msg : chat) {
                    if (!msg.get("trialCode").equals(s(b, "trialCode")) || !visible(msg, me)) continue;
                    Map<String, Object> o = new LinkedHashMap<>(msg);
                    o.put("sendType", me.equals(msg.get("srcCode")) ? 0 : 1);
                    out.add(o);
                }
                return ok(out);
            }
            case "rtpusercheck/sendPartyMsg.action": {
                Trial t = trial(s(b, "trialCode"));
                if (t == null) return fail("庭审不存在");
                JsonArray list = b.has("userCodeList") ? b.getAsJsonArray("userCodeList") : new JsonArray();
                if (list.size() == 0) return fail("没有接收人");
                for (JsonElement e : list) if (member(t, e.getAsString()) == null) return fail("不是本庭审人员：" + e.getAsString());
                for (JsonElement e : list) {
                    User u = user(e.getAsString());
                    record("notice", u.userCode, m("trialCode", t.trialCode, "mobilePhone", u.mobilePhone,
                            "text", "请于今日" + t.pqkssj.substring(0, 5) + "参加" + t.ah + "庭审"));
                }
                return ok(String.valueOf(list.size()));
            }
            case "rtpMonitorFileLog/upMonitorFile.action": // the network report, as JSON
                record("netReport", caller(ex, b, "userCode"), m("fileCode", s(b, "fileCode"), "status", s(b, "status")));
                return ok("");
            case "platsoftlist/list.action":
                return ok(seed.versions);
            case "rptuservib/queryVib.action": {
                String uc = caller(ex, b, "userCode");
                List<String> out = new ArrayList<>();
                for (Background g : seed.backgrounds)
                    if ((g.userCode.isEmpty() || g.userCode.equals(uc)) && (s(b, "type").isEmpty() || g.type.equals(s(b, "type"))))
                        out.add(filesUrl() + g.name);
                return ok(out);
            }
            case "rtpmeetautograph/uploadAutographImg.action": {
                byte[] img = base64(s(b, "base64"));
                if (img == null) return fail("签名图片为空");
                return ok(store("autograph_" + s(b, "trialCode") + "_" + s(b, "userCode") + ".png", img));
            }
            case "rtpmeetautograph/insert.action":
            case "rtpcasedossier/insert.action": {
                if (trial(s(b, "trialCode")) == null) return fail("庭审不存在");
                if (s(b, "filePath").isEmpty()) return fail("文件路径为空");
                @SuppressWarnings("unchecked") Map<String, Object> r = GSON.fromJson(b, Map.class);
                return ok(record(path.startsWith("rtpmeetautograph") ? "autograph" : "dossier", caller(ex, b, "userCode"), r));
            }
            // IdentificationService
            case "rtpusercheck/getIdenStatus.action": {
                User u = user(caller(ex, b, "userCode"));
                return u == null ? fail("用户不存在") : ok(iden(u));
            }
            case "rtpusercheck/getIdenAddress.action": {
                User u = user(caller(ex, b, "userCode"));
                if (u == null) return fail("登录失效，请重新登录");
                String ocrInfo = "ocr-" + UUID.randomUUID();
                ocrSessions.put(ocrInfo, u.userCode);
                // both proxies resolve, without their last two path segments, to this server
                return ok(m("ocrWebServiceProxyUrl", base() + "ocrproxy/idcard", "faceWebServiceProxyUrl", base() + "faceproxy/face",
                        "ocrInfo", ocrInfo));
            }
            case "rtpusercheck/idCardOcrCheck.action":
            case "rtpusercheck/updateUserAuthInfo.action": {
                User u = user(ocrSessions.containsKey(s(b, "ocrInfo")) ? ocrSessions.get(s(b, "ocrInfo")) : caller(ex, b, "userCode"));
                if (u == null) return fail("识别信息无效");
                if (base64(s(b, "base64")) == null) return fail("图片为空");
                boolean face = path.endsWith("updateUserAuthInfo.action");
                if (face && u.ocrStatus != 1) return fail("请先完成身份证识别");
                if (face) u.faceStatus = 1;
                else u.ocrStatus = 1;
                return ok(iden(u));
            }
            default:
                return null;
        }
    }

    private static Object multipart(HttpExchange ex, String path, byte[] raw, String ct) {
        if (!path.equals("main/upJsonFile.action") && !path.equals("rtpMonitorFileLog/upMonitorFile.action")) return null;
        // one pass over the parts, bytes kept 1:1 in ISO-8859-1
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!fn.find()) continue;
            String body = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = URLDecoder.decode(new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            Map<String, Object> f = store(name, body.getBytes(StandardCharsets.ISO_8859_1));
            if (path.startsWith("rtpMonitorFileLog")) record("log", caller(ex, new JsonObject(), "userCode"), f);
            return ok(f);
        }
        return fail("没有上传文件");
    }

    // ---- data ----

    private static Object login(HttpExchange ex, User u, Trial t) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.userCode);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
        ex.getResponseHeaders().add("hyusertoken", token);
        Court c = court(u.entCode);
        Map<String, Object> entParams = m("umpIpAddr", HOST, "umpPort", umpPort, "umpDomainCode", seed.umpDomainCode,
                "gatewayIpAddr", HOST, "gatewayTcpPort", gateway.port(), "rtpFilesVisitUrl", filesUrl());
        Map<String, Object> user = m("id", u.id, "userCode", u.userCode, "loginName", u.loginName, "name", u.name,
                "mobilePhone", u.mobilePhone, "entCode", u.entCode, "activeEntCode", u.entCode, "entName", c == null ? "" : c.entName,
                "domainCode", seed.umpDomainCode, "idNumber", u.idNumber, "idType", 1, "idTypeName", "身份证", "imgUrl", u.imgUrl,
                "userType", u.userType, "isdel", 0, "nofuzzy", 0, "entParams", GSON.toJson(entParams));
        Map<String, Object> config = m("entCode", u.entCode, "extranetIp", HOST, "intranetIp", HOST, "filesServerVisit", filesUrl(),
                "fileServerUrl", filesUrl(), "webServerUrl", base(), "tcpPort", gateway.port(), "webSocketPort", gateway.port(),
                "isExternalNetwork", false, "platEnt", c == null ? null : court(c));
        Map<String, Object> obj = m("LOGIN_USER_ID", u.id, "SESSIONID", token, "loing_user", user, "menu_list", List.of(), "platConfig", config);
        if (t != null) {
            obj.put("LOGIN_TRIAL_CODE", t.trialCode);
            obj.put("LOGIN_TRIAL_TYPE", String.valueOf(t.trialType));
        }
        return m("code", 0, "desc", "登录成功", "result", token, "obj", obj);
    }

    private static Map<String, Object> court(Court c) {
        return m("entCode", c.entCode, "entName", c.entName, "shortName", c.shortName, "parentCode", c.parentCode, "level", c.level,
                "activeEntCode", c.entCode, "entType", "1", "entTypeName", "法院", "entParams", "", "entParamsNat", "", "priority", c.level,
                "id", seed.courts.indexOf(c) + 1, "isdel", 0, "nofuzzy", 0, "updateTime", today + " 00:00:00");
    }

    private static Map<String, Object> trialJson(Trial t, String uc) {
        List<String> judges = new ArrayList<>(), parties = new ArrayList<>();
        Member judge = null, clerk = null;
        for (Member m : t.members) {
            if (m.role.contains("法官")) {
                judges.add(user(m.userCode).name);
                if (judge == null) judge = m;
            } else if (m.role.contains("书记")) clerk = m;
            else if (!m.role.contains("法庭")) parties.add(user(m.userCode).name);
        }
        String note = t.note == null || t.note.isEmpty() ? null : GSON.toJson(m("contentType", 1, "trialCode", t.trialCode, "type", "meet",
                "content", Base64.getEncoder().encodeToString(t.note.getBytes(StandardCharsets.UTF_8))));
        Court c = court(t.entCode);
        return m("id", t.id, "trialCode", t.trialCode, "ah", t.ah, "ajMc", t.ajMc, "ayMs", t.ayMs, "caseCode", t.caseCode,
                "entCode", t.entCode, "activeEntCode", t.entCode, "fymc", c == null ? "" : c.entName, "domainCode", seed.umpDomainCode,
                "ktrq", today, "pqkssj", t.pqkssj, "pqjssj", t.pqjssj, "roomCode", t.roomCode, "roomName", t.roomName,
                "ktfgCode", judge == null ? "" : judge.userCode, "ktfgMc", String.join("、", judges), "hycy", String.join("、", judges),
                "sjyCode", clerk == null ? "" : clerk.userCode, "sjyMc", clerk == null ? "" : user(clerk.userCode).name,
                "partyNames", String.join(",", parties), "trialType", t.trialType, "trialStatus", t.trialStatus,
                "trialNote", note, "trialRuninfo", t.trialRuninfo, "userCode", uc, "isdel", 0, "nofuzzy", 0,
                "createTime", today + " 08:00:00", "updateTime", now());
    }

    private static Map<String, Object> person(Member m) {
        User u = user(m.userCode);
        return m("id", u.id, "userCode", u.userCode, "name", u.name, "ssdwMc", m.role, "trialRole", m.role,
                "domainCode", seed.umpDomainCode, "ocrStatus", u.ocrStatus, "faceStatus", u.faceStatus,
                "checkuseridStatus", u.ocrStatus == 1 ? (u.faceStatus == 1 ? 2 : 1) : 0);
    }

    private static Map<String, Object> node(String id, String pid, String name, String type, boolean selected, Object obj, List<Object> kids) {
        int chosen = 0;
        for (Object k : kids) if (Boolean.TRUE.equals(((Map<?, ?>) k).get("selected"))) chosen++;
        return m("id", id, "pid", pid, "name", name, "label", name, "dataType", type, "className", "", "img", "", "isLocal", 0,
                "sortTime", 0, "hasChild", !kids.isEmpty(), "selected", selected, "selectedCount", chosen,
                "noSelectCount", kids.size() - chosen, "obj", obj, "treeList", kids);
    }

    /** Before a choice is posted, everyone but the court room terminals is chosen, as the app's member dialog starts. */
    private static boolean selected(Trial t, Member m) {
        return t.selected == null ? !m.role.contains("法庭") : t.selected.contains(m.userCode);
    }

    private static void collect(JsonElement e, Set<String> codes) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collect(x, codes);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("obj") && o.get("obj").isJsonObject()) codes.add(s(o.getAsJsonObject("obj"), "userCode"));
        for (String k : o.keySet()) if (!k.equals("obj")) collect(o.get(k), codes);
    }

    private static boolean visible(Map<String, Object> msg, String userCode) {
        String dest = (String) msg.get("destCode");
        return dest.isEmpty() || userCode.equals(msg.get("srcCode")) || Arrays.asList(dest.split(",")).contains(userCode);
    }

    private static Map<String, Object> iden(User u) {
        return m("userCode", u.userCode, "name", u.name, "idNumber", u.idNumber, "ocrStatus", u.ocrStatus, "faceStatus", u.faceStatus);
    }

    private static Map<String, Object> record(String kind, String userCode, Map<String, Object> data) {
        Map<String, Object> r = m("id", ++seq, "kind", kind, "userCode", userCode == null ? "" : userCode, "createTime", now());
        r.putAll(data);
        records.add(r);
        System.out.println("[" + kind + "] " + r);
        return r;
    }

    private static Map<String, Object> store(String name, byte[] data) {
        String stored = (++seq) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(stored, data);
        return m("fileName", name, "filePath", stored, "fileUrl", filesUrl() + stored, "fileSize", data.length);
    }

    private static byte[] image(String color) throws IOException {
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 640, 360);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** The connection names (gateway src) of a user: code and login name; anything else as given. */
    private static Collection<String> names(String user) {
        for (User u : seed.users) if (user.equals(u.userCode) || user.equals(u.loginName)) return List.of(u.userCode, u.loginName);
        return List.of(user);
    }

    /** The user a request is for: the body's field, else the session of its cookie or hyusertoken header. */
    private static String caller(HttpExchange ex, JsonObject b, String key) {
        if (!s(b, key).isEmpty()) return s(b, key);
        String token = ex.getRequestHeaders().getFirst("hyusertoken");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) for (String c : cookie.split(";\\s*")) if (c.startsWith("JSESSIONID=")) token = c.substring(11);
        return token == null ? null : sessions.get(token);
    }

    private static User user(String userCode) {
        for (User u : seed.users) if (u.userCode.equals(userCode)) return u;
        return null;
    }

    private static Court court(String entCode) {
        for (Court c : seed.courts) if (c.entCode.equals(entCode)) return c;
        return null;
    }

    private static Trial trial(String trialCode) {
        for (Trial t : seed.trials) if (t.trialCode.equals(trialCode)) return t;
        return null;
    }

    private static Member member(Trial t, String userCode) {
        for (Member m : t.members) if (m.userCode.equals(userCode)) return m;
        return null;
    }

    private static byte[] base64(String s) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(s);
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String s(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String digits(String date) {
        return date.replaceAll("\\D", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String base() {
        return "http://" + HOST + ":" + http.getAddress().getPort() + PREFIX;
    }

    private static String filesUrl() {
        return base() + "files/";
    }

    private static Map<String, Object> ok(Object result) {
        return m("code", 0, "desc", "成功", "result", result);
    }

    private static Map<String, Object> fail(String desc) {
        return m("code", 1, "desc", desc);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
