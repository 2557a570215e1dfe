package com.lz.localgametzds.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game server (not served): a small HTTP server on 127.0.0.1 that answers every
 * call of the app (GAPS.md §2) from its own state: users with their levels, the level data of
 * stubs/server/levels.json, the config and the ad reports. Paths are matched by suffix, whatever
 * the host.
 */
public class GameServer {
    private static final String[] GAMES = {"cytz", "tzds", "sczm", "ywdc"};
    // 1x1 PNG served as everyone's head image
    private static final byte[] HEAD_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMIKH4FAALEAa7oLGViAAAAAElFTkSuQmCC");

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer mServer;
    private final String mBase;
    private final Data mData;
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final List<Map<String, String>> mAdActions = new ArrayList<>();
    private int mNextUserId = 10001;

    // settable config
    private String mVersion = "1.0.0";
    private final Map<String, String> mLockTypes = new LinkedHashMap<>();
    private final Map<String, Integer> mSceneCnts = new LinkedHashMap<>();
    private final Map<String, String> mParentScenes = new HashMap<>();
    private String mShowPayConfirm = "1";
    private long mKpCdSec = 30;
    private String mOaidCert = "";
    private String mEmptyReplyAction; // the next call of this action gets an empty body

    /** Level data file: players and the levels of each game. */
    static class Data {
        List<Player> players;
        Map<String, List<Level>> games;
    }

    static class Player {
        String nickname;
        String headurl; // path on this server
        Map<String, Integer> passed;
    }

    static class Level {
        int tips;
        List<Integer> blanks; // grid ids (row * 9 + col) left empty
        List<Word> words;
    }

    static class Word {
        int id;
        String word;
        String shiyi;
        int row;
        int col;
        String dir; // h: left to right, v: top to bottom
    }

    static class User {
        String userid;
        String token; // null: cannot log in (players of the data file)
        String nickname = "";
        String headurl = "";
        boolean wx;
        boolean vip;
        Map<String, Integer> level = new HashMap<>(); // current level per game, from 1
    }

    private GameServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get("stubs/server/levels.json")), StandardCharsets.UTF_8)) {
            mData = mGson.fromJson(reader, Data.class);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        for (Player player : mData.players) {
            User user = newUser();
            user.token = null;
            user.nickname = player.nickname;
            user.headurl = mBase + player.headurl;
            for (String game : GAMES) {
                Integer passed = player.passed.get(game);
                user.level.put(game, (passed == null ? 0 : passed) + 1);
            }
        }
        mLockTypes.put("cytz", "1");
        mLockTypes.put("sczm", "2");
        mLockTypes.put("ywdc", "1");
        for (String game : GAMES) {
            mSceneCnts.put("tl_" + game, 5);
        }
        for (String game : GAMES) {
            mSceneCnts.put("ts_" + game, 2);
        }
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    // ---- settings for tests ----

    /** Newest app version announced by checkVersion. */
    public synchronized void setVersion(String version) {
        mVersion = version;
    }

    /** Lock of a scene in locked_points: "1" ad lock, "2" VIP lock. */
    public synchronized void setLockType(String scene, String locktype) {
        mLockTypes.put(scene, locktype);
    }

    public synchronized void setShowPayConfirm(String showPayConfirm) {
        mShowPayConfirm = showPayConfirm;
    }

    public synchronized void setKpCdSec(long kpCdSec) {
        mKpCdSec = kpCdSec;
    }

    /** Certificate for the OAID SDK (sent URL-encoded); "" for none. */
    public synchronized void setOaidCert(String oaidCert) {
        mOaidCert = oaidCert;
    }

    public synchronized void setEmptyReply(String action) {
        mEmptyReplyAction = action;
    }

    /** Allowance of a tl_* or ts_* scene in queryScenesConfig. */
    public synchronized void setSceneCnt(String scene, int cnt) {
        mSceneCnts.put(scene, cnt);
    }

    /** Scene whose pool a tl_* or ts_* scene shares in queryScenesConfig ("" for none). */
    public synchronized void setParentScene(String scene, String parent) {
        mParentScenes.put(scene, parent);
    }

    /** Test-only: the stand-in itself never marks anyone paid. */
    public synchronized void setVip(String userid, boolean vip) {
        mUsers.get(userid).vip = vip;
    }

    /** A user's current level of a game (from 1; one more than the levels passed). */
    public synchronized int getLevel(String userid, String game) {
        return current(mUsers.get(userid), game);
    }

    /** Test-only: puts a user on a level of a game (beyond the last: all passed). */
    public synchronized void setLevel(String userid, String game, int level) {
        mUsers.get(userid).level.put(game, level);
    }

    /** Ad reports received so far: userid, scene, type, codeid, clickcnt. */
    public synchronized List<Map<String, String>> getAdActions() {
        return new ArrayList<>(mAdActions);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        // whole request path: getPath() would read "//webservice/..." as a host
        String path = exchange.getRequestURI().toString().split("\\?")[0];
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.endsWith("/head.png")) {
            body = HEAD_PNG;
            type = "image/png";
        } else {
            Object answer;
            boolean empty;
            synchronized (this) {
                Map<String, String> form = readForm(exchange.getRequestBody());
                empty = form.getOrDefault("action", "").equals(mEmptyReplyAction);
                if (empty) {
                    mEmptyReplyAction = null;
                }
                answer = answer(path, form);
            }
            if (answer == null) {
                code = 404;
                answer = fail(1, "unknown path");
            }
            body = empty ? new byte[0] : mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The answer for a call, or null for an unknown path. */
    private Object answer(String path, Map<String, String> form) {
        String action = form.getOrDefault("action", "");
        if (path.endsWith("/webservice/config/appConfig.ashx")) {
            if ("getAppConfig".equals(action)) {
                return appConfig();
            }
            if ("checkVersion".equals(action)) {
                Map<String, Object> answer = ok();
                answer.put("version", mVersion);
                return answer;
            }
        } else if (path.endsWith("/webservice/base/UserReg.ashx")) {
            return account(newUser());
        } else if (path.endsWith("/webservice/base/AutoLogin.ashx")) {
            User user = user(form);
            return user == null ? fail(1, "登录已失效") : account(user);
        } else if (path.endsWith("/webservice/config/sceneConfig.ashx")) {
            if ("queryScenesConfig".equals(action)) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : mSceneCnts.entrySet()) {
                    items.add(map("scene", entry.getKey(), "parent_scene", mParentScenes.getOrDefault(entry.getKey(), ""), "cnt", entry.getValue()));
                }
                Map<String, Object> answer = ok();
                answer.put("items", items);
                return answer;
            }
        } else if (path.endsWith("/webservice/ad/adAction.ashx")) {
            if ("submitAdAction".equals(action)) {
                Map<String, String> record = new LinkedHashMap<>();
                for (String key : Arrays.asList("userid", "scene", "type", "codeid", "clickcnt")) {
                    record.put(key, form.get(key));
                }
                mAdActions.add(record);
                return ok();
            }
        } else if (path.endsWith("/webservice/base/WxLogin.ashx")) {
            User user = user(form);
            if (user == null) {
                return fail(2, "请先登录");
            }
            if (form.get("code") == null || form.get("code").isEmpty()) {
                return fail(1, "微信授权失败");
            }
            user.wx = true;
            user.nickname = "微信用户" + user.userid;
            user.headurl = mBase + "/head.png";
            return account(user);
        } else if (path.endsWith("/webservice/account/UserInfo.ashx")) {
            User user = user(form);
            if (user == null) {
                return fail(2, "请先登录");
            }
            if ("getUserInfo".equals(action)) {
                Map<String, Object> answer = ok();
                answer.put("headurl", enc(user.headurl));
                answer.put("nickname", enc(escape(user.nickname)));
                return answer;
            }
        } else if (path.endsWith("/miniapp/com/vip/vip.ashx")) {
            User user = user(form);
            if (user == null) {
                return fail(2, "请先登录");
            }
            return vip(user, action, form);
        } else if (path.endsWith("/miniapp/tzds/tzds.ashx")) {
            User user = user(form);
            if (user == null) {
                return fail(2, "请先登录");
            }
            return game(user, action, form);
        } else {
            return null;
        }
        return fail(1, "unknown action " + action);
    }

    private Map<String, Object> appConfig() {
        String plats = enc("[{\"plat\":\"csj\",\"cnt\":1},{\"plat\":\"gdt\",\"cnt\":1}]");
        Map<String, Object> answer = ok();
        for (String kind : Arrays.asList("aw", "kp", "qp", "cp")) {
            answer.put(kind + "_plat_cfg", plats);
        }
        for (String kind : Arrays.asList("aw", "kp", "qp", "cp", "xxl")) {
            answer.put("csj_" + kind + "_codeid", "csj_" + kind + "_1001");
        }
        for (String kind : Arrays.asList("aw", "kp", "qp", "cp")) {
            answer.put("gdt_" + kind + "_codeid", "gdt_" + kind + "_2001");
        }
        answer.put("force_active", "1");
        List<Map<String, Object>> tjPoints = new ArrayList<>();
        for (String game : GAMES) {
            tjPoints.add(map("tjid", "tj_" + game, "tjpath", enc(game)));
        }
        answer.put("tj_points", tjPoints);
        List<Map<String, Object>> lockedPoints = new ArrayList<>();
        for (Map.Entry<String, String> entry : mLockTypes.entrySet()) {
            lockedPoints.add(map("scene", entry.getKey(), "locktype", entry.getValue()));
        }
        answer.put("locked_points", lockedPoints);
        answer.put("show_pay_confirm", mShowPayConfirm);
        answer.put("share_text", enc("成语、诗词、英文单词，一起来挑战答题吧！"));
        answer.put("kp_cd_sec", mKpCdSec);
        answer.put("oaid_cert", enc(mOaidCert));
        return answer;
    }

    private Object vip(User user, String action, Map<String, String> form) {
        Map<String, Object> answer = ok();
        if ("getUserVipInfo".equals(action)) {
            answer.put("isvip", user.vip ? "1" : "0");
        } else if ("queryVipGoods".equals(action)) {
            answer.put("items", goods());
        } else if ("createVipOrder".equals(action)) {
            if (!user.wx) {
                return fail(2, "请先微信登录");
            }
            boolean known = false;
            for (Map<String, Object> goods : goods()) {
                known |= goods.get("goodsid").equals(form.get("goodsid"));
            }
            if (!known) {
                return fail(1, "商品不存在");
            }
            answer.put("appid", "WX_APP_ID_PLACEHOLDER");
            answer.put("partnerid", "1000000001");
            answer.put("prepayid", "wx" + random());
            answer.put("package", "Sign=WXPay");
            answer.put("noncestr", random());
            answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            answer.put("sign", random().toUpperCase());
        } else {
            return fail(1, "unknown action " + action);
        }
        return answer;
    }

    private static List<Map<String, Object>> goods() {
        return Arrays.asList(
                map("goodsid", "vip_month", "name", "月卡会员", "price", "12", "des", "30天内免广告、不限体力"),
                map("goodsid", "vip_year", "name", "年卡会员", "price", "68", "des", "365天内免广告、不限体力"));
    }

    private Object game(User user, String action, Map<String, String> form) {
        String mtype = action.startsWith("queryCurLevel_") ? action.substring(14) : form.get("mtype");
        List<Level> levels = mData.games.get(mtype);
        if (levels == null) {
            return fail(1, "unknown game " + mtype);
        }
        int current = current(user, mtype);
        if (action.startsWith("queryCurLevel_")) {
            if (current > levels.size()) {
                return fail(100, "已通过全部关卡");
            }
            Map<String, Object> answer = ok();
            Level level = levels.get(current - 1);
            answer.put("level", current);
            answer.put("hasNextLevel", current < levels.size() ? 1 : 0);
            answer.put("levelMaxTipsTimes", level.tips);
            answer.put("allGridsEmpty", 0);
            List<Map<String, Object>> idioms = new ArrayList<>();
            for (Word word : level.words) {
                List<Map<String, Object>> grids = new ArrayList<>();
                for (int i = 0; i < word.word.length(); i++) {
                    int id = "v".equals(word.dir) ? (word.row + i) * 9 + word.col : word.row * 9 + word.col + i;
                    grids.add(map("id", id, "space", level.blanks.contains(id)));
                }
                idioms.add(map("id", word.id, "word", enc(word.word), "shiyi", enc(word.shiyi), "grids", grids));
            }
            answer.put("levelData", map("idioms", idioms));
            return answer;
        } else if ("updateUserLevel".equals(action)) {
            if (String.valueOf(current).equals(form.get("level")) && current <= levels.size()) {
                user.level.put(mtype, current + 1);
            }
            return ok();
        } else if ("queryRanking".equals(action)) {
            // user_level = levels passed; only users who passed one are ranked
            List<User> ranked = new ArrayList<>();
            for (User other : mUsers.values()) {
                if (current(other, mtype) > 1) {
                    ranked.add(other);
                }
            }
            Collections.sort(ranked, (a, b) -> current(b, mtype) - current(a, mtype));
            List<Map<String, Object>> items = new ArrayList<>();
            for (User other : ranked) {
                items.add(rankItem(other, mtype, items.size() + 1));
            }
            Map<String, Object> answer = ok();
            answer.put("items", items);
            answer.put("myinfo", rankItem(user, mtype, ranked.indexOf(user) + 1));
            return answer;
        }
        return fail(1, "unknown action " + action);
    }

    private Map<String, Object> rankItem(User user, String mtype, int rank) {
        return map("user_rank", String.valueOf(rank), "headurl", enc(user.headurl),
                "nickname", enc(escape(user.nickname)), "user_level", String.valueOf(current(user, mtype) - 1));
    }

    // ---- users ----

    private User newUser() {
        User user = new User();
        user.userid = String.valueOf(mNextUserId++);
        user.token = random();
        user.nickname = "游客" + user.userid;
        mUsers.put(user.userid, user);
        return user;
    }

    /** The caller named by the form's userid and token, or null. */
    private User user(Map<String, String> form) {
        User user = mUsers.get(form.get("userid"));
        return user != null && user.token != null && user.token.equals(form.get("token")) ? user : null;
    }

    private static int current(User user, String mtype) {
        Integer level = user.level.get(mtype);
        return level == null ? 1 : level;
    }

    private static Map<String, Object> account(User user) {
        Map<String, Object> answer = ok();
        answer.put("userid", user.userid);
        answer.put("token", user.token);
        return answer;
    }

    // ---- helpers ----

    private static Map<String, Object> ok() {
        return map("status", 0);
    }

    private static Map<String, Object> fail(int status, String msg) {
        return map("status", status, "msg", msg);
    }

    /** An ordered map of key, value, key, value... */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes non-ASCII characters as literal \\uXXXX text, as the app expects in nicknames. */
    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
