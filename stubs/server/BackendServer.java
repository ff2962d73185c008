// Stand-in for the app's backend (http://api.service.example and http://api.smoking-service.example),
// written from the app's API: accounts, codes, tokens, login signature, lighter binding, use records,
// statistics computed from them, tobacco catalogue, articles, reports, app/firmware versions and files.
// SMS can't be sent: each verification code is printed on stdout. Run it with stubs/server/run.sh.
import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long DAY = 86400000L, TOKEN_LIFE = 7 * DAY, CODE_LIFE = 10 * 60000L;
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final SecureRandom RND = new SecureRandom();
    static final Map<Integer, String> MSG = new HashMap<>();
    static final Set<String> PRIVATE = new HashSet<>(Arrays.asList("/user", "/user/update", "/app/device", "/app/suggestion",
            "/tobacco/list", "/tobacco/user", "/lighter/bind", "/lighter/unbind", "/lighter/use", "/lighter/sync",
            "/lighter/increase", "/report/smoking/7days", "/report/smoking/date", "/report/smoking/time", "/report/result"));

    static {
        Object[] m = {0, "操作成功", -1, "操作失败", 100, "登录失效", 101, "缺少参数或参数错误", 102, "签名错误",
                103, "获取token失败", 1000, "用户名（注册手机）不可用", 1001, "用户密码不匹配", 1002, "手机号码错误",
                1003, "验证码错误", 1004, "用户信息未找到", 2000, "烟草资料不存在", 2001, "烟草条码格式错误，只能是数字类型",
                3000, "没有绑定打火机，不能进行此操作"};
        for (int i = 0; i < m.length; i += 2) MSG.put((Integer) m[i], (String) m[i + 1]);
    }

    static class User {
        int id, fwCode, avatarVer;
        String phone, pwd, nick = "", avatar = "", email = "", mac, fwName, barcode;
        long boundAt, chosenAt;
        byte[] avatarPng;
        final TreeSet<Long> uses = new TreeSet<>();
        final Map<String, String> devices = new HashMap<>(), answers = new LinkedHashMap<>();
        final List<String> feedback = new ArrayList<>(), applications = new ArrayList<>();
    }

    static class Token { String id; User user; long exp; }
    static class Code { String code; long exp; }
    static class Version { int code; String name, description, createAt, query; boolean enforce; }

    static class Tobacco {
        int id, pack; String barcode, brand, name; float nicotine, tar, co, length, price;
        Tobacco(int id, String barcode, String brand, String name, float nicotine, float tar, float co, float price) {
            this.id = id; this.barcode = barcode; this.brand = brand; this.name = name; this.nicotine = nicotine;
            this.tar = tar; this.co = co; this.length = 84; this.pack = 20; this.price = price;
        }
    }

    static class Article { int id; String cat, title, summary, body; }
    static class Resp { int status; String type; byte[] body; }

    int port = 80;
    long seededAt = System.currentTimeMillis();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Version> versions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Tobacco> catalogue = new LinkedHashMap<>();
    final Map<String, List<Article>> articles = new LinkedHashMap<>();
    final Map<Integer, Article> articleById = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BackendServer s = new BackendServer();
        s.seed();
        for (String a : args) {
            if (a.matches("\\d+")) s.port = Integer.parseInt(a);
            else if (a.matches("(android|firmware)=\\d+")) s.setVersion(a.split("=")[0], Integer.parseInt(a.split("=")[1]), null, null, false);
            else throw new IllegalArgumentException("usage: BackendServer [port] [android=N] [firmware=N]");
        }
        HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), s.port), 50);
        hs.createContext("/", s::handle);
        hs.setExecutor(Executors.newFixedThreadPool(8));
        hs.start();
        log("backend stand-in listening on 127.0.0.1:" + s.port);
    }

    static void log(String s) { System.out.println(s); System.out.flush(); }

    String base() { return "http://api.service.example" + (port == 80 ? "" : ":" + port); }

    // ---------------------------------------------------------------- seed data

    void seed() throws IOException {
        Tobacco[] t = {
                new Tobacco(1, "6901028075022", "中华", "中华(硬)", 1.0f, 11, 12, 45),
                new Tobacco(2, "6901001603082", "玉溪", "玉溪(软)", 1.0f, 11, 11, 23),
                new Tobacco(3, "6902144000226", "红塔山", "红塔山(经典)", 1.0f, 11, 12, 10),
                new Tobacco(4, "6902769051122", "黄鹤楼", "黄鹤楼(软蓝)", 0.9f, 10, 11, 19),
                new Tobacco(5, "6901825800216", "利群", "利群(新版)", 1.0f, 11, 12, 14)};
        for (Tobacco x : t) catalogue.put(x.barcode, x);
        String[][] a = {
                {"wrong", "误区", "低焦油烟更安全吗", "少抽几支就不伤身吗", "电子烟能帮你戒烟吗", "戒烟会让人发胖吗"},
                {"bad", "危害", "吸烟与肺癌", "二手烟伤害家人", "吸烟与心血管疾病", "一氧化碳如何夺走氧气"},
                {"good", "好处", "戒烟20分钟后的变化", "戒烟一年后的身体", "省下的钱能做什么", "味觉和嗅觉的恢复"},
                {"learn", "方法", "制定戒烟计划", "应对烟瘾的五个办法", "借助打火机记录每一支", "找到替代习惯"},
                {"news", "资讯", "公共场所控烟新规", "世界无烟日活动", "戒烟门诊开诊", "烟草税调整"}};
        Color[] colors = {new Color(0xE8734A), new Color(0xC0392B), new Color(0x27AE60), new Color(0x2980B9), new Color(0x8E44AD)};
        int id = 1;
        for (int c = 0; c < a.length; c++) {
            List<Article> list = new ArrayList<>();
            for (int i = 0; i < 12; i++, id++) {
                Article x = new Article();
                x.id = id; x.cat = a[c][0];
                x.title = a[c][1] + "第" + (i + 1) + "期：" + a[c][2 + i % 4];
                x.summary = "关于“" + a[c][2 + i % 4] + "”的" + a[c][1] + "知识，帮助你更好地戒烟。";
                x.body = "<p>" + x.summary + "</p><p>戒烟是一个过程，记录每一次点烟，了解自己的吸烟规律，是减少吸烟的第一步。</p>";
                list.add(x);
                articleById.put(x.id, x);
                BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(colors[c]); g.fillRect(0, 0, 96, 96);
                g.setColor(Color.WHITE); g.fillRect(12, 60 - 3 * i, 72, 8 + 3 * i);
                g.dispose();
                files.put("/static/img/a" + x.id + ".png", png(img));
            }
            articles.put(a[c][0], list);
        }
        setVersion("android", 1, "1.0", "当前版本", false);
        setVersion("firmware", 1, "1", "出厂固件", false);
    }

    void setVersion(String type, int code, String name, String description, boolean enforce) throws IOException {
        Version v = new Version();
        v.code = code; v.name = name != null ? name : type.equals("android") ? "1." + (code - 1) : String.valueOf(code);
        v.description = description != null ? description : "新版本 " + v.name + "：修复问题，提升稳定性";
        v.enforce = enforce; v.createAt = LocalDate.now(ZONE).toString();
        versions.put(type, v);
        if (type.equals("android")) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bo)) {
                z.putNextEntry(new ZipEntry("META-INF/version.txt"));
                z.write(("cn.tallerix.jieyan versionCode=" + code + " versionName=" + v.name + "\n").getBytes(UTF_8));
                z.putNextEntry(new ZipEntry("classes.dex"));
                byte[] b = new byte[8192];
                new Random(code).nextBytes(b);
                z.write(b);
            }
            files.put(apkPath(code), bo.toByteArray());
        } else {
            files.put(fwPath(code, 'A'), firmware(code, 0));
            files.put(fwPath(code, 'B'), firmware(code, 1));
        }
    }

    static String apkPath(int code) { return "/static/apk/jieyan-" + code + ".apk"; }
    static String fwPath(int code, char ab) { return "/static/fw/" + code + "/Image" + ab + "-release02.bin"; }

    // TI OAD image: header {crc0, crc1, ver (bit 0 = image B), len in 4-byte words, uid, res} + body
    static byte[] firmware(int code, int ab) {
        byte[] b = new byte[4096];
        new Random(code * 2L + ab).nextBytes(b);
        int ver = code << 1 | ab, len = b.length / 4;
        b[4] = (byte) ver; b[5] = (byte) (ver >> 8); b[6] = (byte) len; b[7] = (byte) (len >> 8);
        System.arraycopy((ab == 0 ? "AAAA" : "BBBB").getBytes(ISO_8859_1), 0, b, 8, 4);
        Arrays.fill(b, 12, 16, (byte) 0xFF);
        int crc = 0;
        for (int i = 4; i < b.length; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1 ^ 0x1021) & 0xFFFF : crc << 1 & 0xFFFF;
        }
        b[0] = (byte) crc; b[1] = (byte) (crc >> 8); b[2] = b[3] = (byte) 0xFF;
        return b;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            synchronized (this) { r = route(ex, ex.getRequestURI().getPath(), raw); }
        } catch (Exception e) {
            e.printStackTrace();
            r = resp(500, "text/plain; charset=utf-8", ("error: " + e).getBytes(UTF_8));
        }
        if (r == null) r = resp(404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
        String q = String.valueOf(ex.getRequestURI().getQuery()); // tests: "chunked" sends no Content-Length, "cut" drops the link halfway
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : q.equals("chunked") ? 0 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(r.body, 0, q.equals("cut") ? r.body.length / 2 : r.body.length); }
    }

    static Resp resp(int status, String type, byte[] body) {
        Resp r = new Resp(); r.status = status; r.type = type; r.body = body; return r;
    }

    static Resp json(Object o) { return o == null ? null : resp(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8)); }
    static Resp html(String s) { return resp(200, "text/html; charset=utf-8", s.getBytes(UTF_8)); }

    Resp route(HttpExchange ex, String path, byte[] raw) throws IOException {
        Token tok = token(ex.getRequestHeaders().getFirst("token"));
        if (ex.getRequestMethod().equals("GET")) return get(path, tok);
        if (path.equals("/report/question")) return question(form(new String(raw, UTF_8)));
        if (path.equals("/user/avatar")) return json(avatar(tok, ex.getRequestHeaders().getFirst("Content-Type"), raw));
        JsonObject in;
        try {
            String s = new String(raw, UTF_8).trim();
            in = s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return json(err(101));
        }
        if (path.equals("/_test/version")) {
            setVersion(str(in, "type"), (int) num(in, "versionCode", 1), str(in, "versionName"), str(in, "description"),
                    in.has("enforce") && in.get("enforce").getAsBoolean());
            versions.get(str(in, "type")).query = str(in, "query"); // "chunked" or "cut": how the file is sent
            return json(ok("version", versions.get(str(in, "type"))));
        }
        try {
            return json(api(path, in, tok));
        } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException e) {
            return json(err(101));
        }
    }

    Token token(String id) {
        Token t = id == null ? null : tokens.get(id);
        if (t != null && t.exp <= System.currentTimeMillis()) tokens.remove(id);
        return t == null || t.exp <= System.currentTimeMillis() ? null : t;
    }

    Token newToken(User u) {
        Token t = new Token();
        t.id = UUID.randomUUID().toString().replace("-", ""); t.user = u; t.exp = System.currentTimeMillis() + TOKEN_LIFE;
        tokens.put(t.id, t);
        return t;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("code", 0);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> err(int code) {
        Map<String, Object> m = ok("message", MSG.getOrDefault(code, "服务器忙"));
        m.put("code", code);
        return m;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k, long d) {
        String s = str(o, k);
        return s == null || s.trim().isEmpty() ? d : Long.parseLong(s.trim());
    }

    static String trim(String s) { return s == null ? null : s.trim(); }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x & 0xFF));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hexMd5(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", x & 0xFF));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- JSON API

    Map<String, Object> api(String p, JsonObject in, Token tok) throws IOException {
        long now = System.currentTimeMillis();
        String[] seg = p.split("/");
        switch (p) {
            case "/validate/code": {
                String phone = trim(str(in, "phone"));
                if (!isPhone(phone)) return err(1002);
                Code c = new Code();
                c.code = String.format("%06d", RND.nextInt(1000000)); c.exp = now + CODE_LIFE;
                codes.put(phone, c);
                log("SMS to " + phone + ": verification code " + c.code);
                return ok();
            }
            case "/validate/code/check": {
                String phone = trim(str(in, "phone"));
                if (!isPhone(phone)) return err(1002);
                return codeOk(phone, str(in, "code")) ? ok() : err(1003);
            }
            case "/user/reg": {
                String phone = trim(str(in, "phone")), pwd = str(in, "password");
                if (!isPhone(phone)) return err(1002);
                if (!codeOk(phone, str(in, "code"))) return err(1003);
                if (users.containsKey(phone)) return err(1000);
                if (pwd == null || !pwd.matches("[0-9a-f]{32}")) return err(101);
                codes.remove(phone);
                User u = new User();
                u.id = users.size() + 1; u.phone = phone; u.pwd = pwd;
                users.put(phone, u);
                return ok("user", user(u, newToken(u)));
            }
            case "/user/password/forget": {
                String phone = trim(str(in, "phone")), pwd = str(in, "password");
                if (!isPhone(phone)) return err(1002);
                if (!codeOk(phone, str(in, "code"))) return err(1003);
                User u = users.get(phone);
                if (u == null) return err(1004);
                if (pwd == null || !pwd.matches("[0-9a-f]{32}")) return err(101);
                codes.remove(phone);
                u.pwd = pwd;
                tokens.values().removeIf(t -> t.user == u);
                Token t = newToken(u);
                return ok("token", t.id, "expiresIn", t.exp);
            }
            case "/auth": {
                String grant = str(in, "grantType");
                if ("drop_token".equals(grant)) {
                    String id = str(in, "token");
                    if (id != null) tokens.remove(id);
                    return ok();
                }
                if (!"request_token".equals(grant)) return err(101);
                String name = str(in, "userName"), sign = str(in, "sign");
                if (name == null || sign == null || !in.has("timestamp")) return err(101);
                User u = users.get(name);
                if (u == null) return err(1004);
                if (!sign.matches("[0-9a-f]{32}")) return err(102);
                // md5(sorted "key=value" pairs of every key but sign, joined by "&", + the stored md5 password)
                TreeMap<String, String> sorted = new TreeMap<>();
                for (Map.Entry<String, JsonElement> e : in.entrySet())
                    if (!e.getKey().equals("sign")) sorted.put(e.getKey(), str(in, e.getKey()));
                StringBuilder s = new StringBuilder();
                for (Map.Entry<String, String> e : sorted.entrySet()) s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                if (!md5(s + u.pwd).equals(sign)) return err(1001);
                Token t = newToken(u);
                return ok("token", t.id, "expiresIn", t.exp, "user", user(u, t));
            }
            case "/app/about":
                return ok("content", page("关于我们", "<h2>戒烟助手</h2><p>配合智能打火机记录每一次点烟，统计吸烟数据，"
                        + "阅读戒烟知识，帮助你逐步减少吸烟、最终戒烟。</p><p>最新版本：" + versions.get("android").name
                        + "（" + versions.get("android").code + "）</p><p>注册用户：" + users.size() + "</p>"));
        }
        if (p.matches("/app/[^/]+/[^/]+/check")) return check(seg[2], seg[3]);
        if (seg.length == 3 && seg[1].equals("articles")) return articleList(seg[2], in);
        if (seg.length == 3 && seg[1].equals("article")) {
            Article a = seg[2].matches("\\d{1,9}") ? articleById.get(Integer.parseInt(seg[2])) : null;
            return a == null ? err(-1) : ok("html", page(a.title, "<h2>" + a.title + "</h2>" + a.body));
        }
        boolean tobaccoGet = p.matches("/tobacco/[^/]+/get");
        if (!tobaccoGet && !PRIVATE.contains(p)) return null;
        if (tok == null) return err(100);
        User u = tok.user;
        if (tobaccoGet) {
            String bc = seg[2];
            if (!bc.matches("\\d+")) return err(2001);
            Tobacco t = catalogue.get(bc);
            if (t == null) return err(2000);
            u.barcode = bc; u.chosenAt = now;
            return ok("html", tobaccoHtml(t), "tobacco", tobacco(t));
        }
        switch (p) {
            case "/user":
                tok.exp = now + TOKEN_LIFE;
                return ok("user", user(u, tok));
            case "/user/update":
                if (in.has("nickName")) u.nick = String.valueOf(str(in, "nickName"));
                if (in.has("email")) u.email = String.valueOf(str(in, "email"));
                return ok("user", user(u, tok));
            case "/app/device": {
                String id = str(in, "deviceId");
                if (id == null || id.isEmpty()) return err(101);
                u.devices.put(id, String.valueOf(str(in, "deviceType")));
                return ok();
            }
            case "/app/suggestion": {
                String c = str(in, "content");
                if (c == null || c.trim().isEmpty()) return err(101);
                try { c = URLDecoder.decode(c, UTF_8); } catch (IllegalArgumentException e) { /* keep as sent */ }
                u.feedback.add(now + " " + c);
                return ok();
            }
            case "/tobacco/list": {
                long since = num(in, "timestamp", 0);
                List<Object> items = new ArrayList<>();
                for (Tobacco t : catalogue.values()) if (seededAt > since) items.add(tobacco(t));
                return ok("items", items, "timestamp", seededAt);
            }
            case "/tobacco/user": {
                LocalDate today = LocalDate.now(ZONE);
                int day = u.uses.subSet(start(today), start(today.plusDays(1))).size(), all = u.uses.size();
                Tobacco t = u.barcode == null ? null : catalogue.get(u.barcode);
                return ok("smoking", days(day, all, 1), "nicotine", days(day, all, t == null ? 0 : t.nicotine),
                        "tar", days(day, all, t == null ? 0 : t.tar), "CO", days(day, all, t == null ? 0 : t.co),
                        "money", days(day, all, t == null ? 0 : t.price / t.pack));
            }
            case "/lighter/bind": {
                String mac = str(in, "mac");
                if (mac == null || !mac.matches("[0-9A-Fa-f]{12}")) return err(101);
                mac = mac.toUpperCase();
                for (User o : users.values())
                    if (o != u && mac.equals(o.mac)) {
                        Map<String, Object> m = user(u, tok);
                        m.put("lighterStatus", false);
                        return ok("user", m);
                    }
                if (!mac.equals(u.mac)) u.boundAt = now;
                u.mac = mac; u.fwCode = (int) num(in, "versionCode", 0); u.fwName = str(in, "versionName");
                return ok("user", user(u, tok));
            }
            case "/lighter/unbind":
                u.mac = null;
                return ok("user", user(u, tok));
            case "/lighter/use":
                return ok("records", u.uses.size(), "useDays", useDays(u));
            case "/lighter/sync": {
                JsonElement e = in.get("timestamps");
                if (e == null || e.isJsonNull()) return err(101);
                List<String> list = new ArrayList<>();
                if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsString().trim());
                else for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) list.add(x.trim());
                int stored = 0, failed = 0;
                List<Object> errors = new ArrayList<>();
                for (String x : list) {
                    if (!x.matches("\\d{1,15}") || Long.parseLong(x) > now + DAY) {
                        failed++;
                        errors.add(obj("code", 101, "message", "bad timestamp " + x));
                    } else if (u.uses.add(Long.parseLong(x))) stored++;
                }
                return ok("successed", stored, "failed", failed, "errors", errors, "records", u.uses.size(), "useDays", useDays(u));
            }
            case "/lighter/increase": {
                String code = str(in, "code");
                if (code == null || code.trim().isEmpty()) return err(101);
                u.applications.add(now + " " + code + " " + str(in, "province") + " " + str(in, "city") + " " + str(in, "address"));
                log("application " + code + " from " + str(in, "contact") + ", " + str(in, "province") + str(in, "city") + str(in, "address"));
                return ok();
            }
            case "/report/smoking/7days": {
                LocalDate end = LocalDate.now(ZONE);
                int[] c = perDay(u, end);
                String[] labels = new String[7];
                for (int i = 0; i < 7; i++) labels[i] = md(end.minusDays(6 - i));
                int sum = Arrays.stream(c).sum();
                return ok("html", page("最近7天", sum == 0 ? "<h3>最近7天吸烟统计</h3><p>暂无数据：最近7天没有吸烟记录。</p>"
                        : chart("最近7天吸烟统计", labels, c, 0, 260) + "<p>共" + sum + "支，日均"
                        + String.format("%.1f", sum / 7.0) + "支</p>"));
            }
            case "/report/smoking/date": {
                LocalDate end = day(num(in, "date", now));
                int[] c = perDay(u, end);
                List<Object> data = new ArrayList<>();
                String[] labels = new String[7];
                for (int i = 0; i < 7; i++) {
                    LocalDate d = end.minusDays(6 - i);
                    data.add(obj("date", start(d), "num", c[i]));
                    labels[i] = md(d);
                }
                return ok("data", data, "html", page("每日", chart(md(end.minusDays(6)) + " 至 " + md(end) + " 每日吸烟",
                        labels, c, (int) num(in, "widht", 0), (int) num(in, "height", 0))));
            }
            case "/report/smoking/time": {
                LocalDate d = day(num(in, "date", now));
                int[] c = perHour(u, d);
                List<Object> data = new ArrayList<>();
                String[] labels = new String[24];
                for (int h = 0; h < 24; h++) {
                    data.add(obj("time", h, "num", c[h]));
                    labels[h] = String.valueOf(h);
                }
                return ok("data", data, "html", page("每时", chart(d + " 每小时吸烟", labels, c,
                        (int) num(in, "widht", 0), (int) num(in, "height", 0))));
            }
            case "/report/result": {
                if (u.uses.isEmpty()) {
                    Map<String, Object> m = err(-1);
                    m.put("message", "使用天数不足，暂时无法生成报告");
                    return m;
                }
                String v = "?n=" + u.uses.size();
                return ok("images", Arrays.asList(base() + "/static/report/" + u.id + "-days.png" + v,
                        base() + "/static/report/" + u.id + "-hours.png" + v));
            }
        }
        return null;
    }

    static boolean isPhone(String s) { return s != null && s.matches("1\\d{10}"); }

    boolean codeOk(String phone, String code) {
        Code c = codes.get(phone);
        return c != null && code != null && c.exp > System.currentTimeMillis() && c.code.equals(code.trim());
    }

    Map<String, Object> user(User u, Token t) {
        return obj("userId", u.id, "name", u.phone, "phoneNumber", u.phone, "nickName", u.nick,
                "avatar", u.avatar, "email", u.email, "sex", 0, "smokeYear", 0, "quitSmokingType", 0, "regFrom", 1,
                "userGrade", 0, "isManager", false, "phoneStatus", true, "emailStatus", !u.email.isEmpty(),
                "lighterStatus", u.mac != null, "tobaccoStatus", u.barcode != null, "token", t.id,
                "tokenExpire", String.valueOf(t.exp));
    }

    Map<String, Object> avatar(Token t, String type, byte[] raw) throws IOException {
        if (t == null) return err(100);
        byte[] f = part(type, raw, "file");
        if (f == null || f.length == 0) return err(101);
        User u = t.user;
        u.avatarPng = f;
        u.avatar = base() + "/static/avatar/" + u.id + ".png?v=" + ++u.avatarVer;
        return ok("user", user(u, t));
    }

    // the bytes of the multipart/form-data part with that name
    static byte[] part(String type, byte[] raw, String name) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return null;
        String bd = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(raw, ISO_8859_1);
        for (int i = s.indexOf(bd); i >= 0; ) {
            int h = s.indexOf("\r\n\r\n", i), next = h < 0 ? -1 : s.indexOf("\r\n" + bd, h);
            if (next < 0) return null;
            if (s.substring(i, h).contains("name=\"" + name + "\"")) return s.substring(h + 4, next).getBytes(ISO_8859_1);
            i = next + 2;
        }
        return null;
    }

    Map<String, Object> check(String type, String version) {
        Version v = versions.get(type);
        if (v == null || !version.matches("\\d{1,9}")) return err(101);
        if (v.code <= Integer.parseInt(version)) return ok("renew", false);
        Map<String, Object> up = obj("versionCode", v.code, "versionName", v.name, "enforce", v.enforce,
                "createAt", v.createAt, "description", v.description);
        if (type.equals("android")) {
            up.put("url", base() + apkPath(v.code) + (v.query == null ? "" : "?" + v.query));
            up.put("md5", hexMd5(files.get(apkPath(v.code))));
        } else {
            for (char ab : new char[]{'A', 'B'}) {
                up.put("url" + ab, base() + fwPath(v.code, ab));
                up.put("md5" + ab, hexMd5(files.get(fwPath(v.code, ab))));
            }
        }
        return ok("renew", true, "update", up);
    }

    Map<String, Object> articleList(String cat, JsonObject in) {
        List<Article> l = articles.get(cat);
        if (l == null) return err(101);
        int skip = (int) num(in, "skipOrder", 0), size = (int) num(in, "pageSize", 10);
        if (skip < 0 || size <= 0) return err(101);
        List<Object> items = new ArrayList<>(), images = new ArrayList<>();
        for (Article a : l.subList(Math.min(skip, l.size()), Math.min(skip + size, l.size())))
            items.add(article(a, true));
        for (Article a : l.subList(0, 3)) images.add(article(a, false));
        return ok("images", images, "items", items);
    }

    Map<String, Object> article(Article a, boolean summary) {
        Map<String, Object> m = obj("id", a.id, "title", a.title, "image", base() + "/static/img/a" + a.id + ".png");
        if (summary) m.put("summary", a.summary);
        return m;
    }

    Map<String, Object> tobacco(Tobacco t) {
        String date = Instant.ofEpochMilli(seededAt).toString();
        return obj("tobaccoId", t.id, "barcode", t.barcode, "brandName", t.brand, "name", t.name,
                "tar", t.tar, "nicotine", t.nicotine, "CO", t.co, "length", t.length, "numberOfPackage", t.pack,
                "packageType", 1, "price", t.price, "type", 1, "status", 1, "productStatus", 1, "from", 0,
                "tempId", 0, "tobaccoBrandId", t.id, "html", "", "createdOn", date, "updatedOn", date);
    }

    static String tobaccoHtml(Tobacco t) {
        return page(t.name, "<h2>" + t.brand + " · " + t.name + "</h2><table border='1' cellpadding='4'>"
                + "<tr><td>条码</td><td>" + t.barcode + "</td></tr><tr><td>焦油</td><td>" + t.tar + " mg/支</td></tr>"
                + "<tr><td>烟碱</td><td>" + t.nicotine + " mg/支</td></tr><tr><td>一氧化碳</td><td>" + t.co + " mg/支</td></tr>"
                + "<tr><td>长度</td><td>" + t.length + " mm</td></tr><tr><td>每包</td><td>" + t.pack + " 支</td></tr>"
                + "<tr><td>价格</td><td>" + t.price + " 元/包</td></tr></table>");
    }

    static Map<String, Object> days(int today, int total, float per) {
        return obj("today", Math.round(today * per * 100) / 100.0, "total", Math.round(total * per * 100) / 100.0);
    }

    // ---------------------------------------------------------------- statistics

    static LocalDate day(long ms) { return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate(); }
    static long start(LocalDate d) { return d.atStartOfDay(ZONE).toInstant().toEpochMilli(); }
    static String md(LocalDate d) { return String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth()); }

    static int useDays(User u) {
        Set<LocalDate> s = new HashSet<>();
        for (long ts : u.uses) s.add(day(ts));
        return s.size();
    }

    // counts of the 7 days ending with end, oldest first
    static int[] perDay(User u, LocalDate end) {
        int[] c = new int[7];
        for (long ts : u.uses.subSet(start(end.minusDays(6)), start(end.plusDays(1)))) c[6 - (int) ChronoUnit.DAYS.between(day(ts), end)]++;
        return c;
    }

    static int[] perHour(User u, LocalDate d) {
        int[] c = new int[24];
        for (long ts : u.uses.subSet(start(d), start(d.plusDays(1)))) c[Instant.ofEpochMilli(ts).atZone(ZONE).getHour()]++;
        return c;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + title + "</title></head><body style='font-family:sans-serif;margin:8px'>" + body + "</body></html>";
    }

    // a bar chart in plain HTML/CSS (the app shows it with a null base URL)
    static String chart(String title, String[] labels, int[] v, int width, int height) {
        int max = Math.max(1, Arrays.stream(v).max().orElse(1)), bars = Math.max(60, (height > 0 ? height : 260) - 80);
        StringBuilder b = new StringBuilder("<h3>" + title + "</h3><div style='display:flex;align-items:flex-end;width:"
                + (width > 0 ? width + "px" : "100%") + "'>");
        for (int i = 0; i < v.length; i++)
            b.append("<div style='flex:1;margin:0 1px;text-align:center;font-size:10px'>").append(v[i])
                    .append("<div style='background:#e8734a;height:").append(v[i] * bars / max).append("px'></div>")
                    .append(labels[i]).append("</div>");
        return b.append("</div>").toString();
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    static byte[] barsPng(int[] v) throws IOException {
        int w = 20 * v.length + 20, h = 200, max = Math.max(1, Arrays.stream(v).max().orElse(1));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE); g.fillRect(0, 0, w, h);
        g.setColor(Color.GRAY); g.fillRect(10, h - 12, w - 20, 2);
        g.setColor(new Color(0xE8734A));
        for (int i = 0; i < v.length; i++) g.fillRect(14 + 20 * i, h - 12 - v[i] * 170 / max, 14, v[i] * 170 / max);
        g.dispose();
        return png(img);
    }

    // ---------------------------------------------------------------- GET: files, images, questionnaire

    Resp get(String path, Token tok) throws IOException {
        if (path.equals("/report/question")) return question(tok);
        byte[] f = files.get(path);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/static/(avatar|report)/(\\d+)(-days|-hours)?\\.png").matcher(path);
        if (f == null && m.matches()) {
            User u = null;
            for (User x : users.values()) if (x.id == Integer.parseInt(m.group(2))) u = x;
            if (u == null) return null;
            if (m.group(1).equals("avatar")) f = u.avatarPng;
            else if ("-days".equals(m.group(3))) f = barsPng(perDay(u, LocalDate.now(ZONE)));
            else if ("-hours".equals(m.group(3))) {
                int[] c = new int[24];
                for (long ts : u.uses) c[Instant.ofEpochMilli(ts).atZone(ZONE).getHour()]++;
                f = barsPng(c);
            }
        }
        if (f == null) return null;
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return resp(200, type, f);
    }

    static final String[][] QUESTIONS = {{"count", "您每天吸烟多少支？"}, {"years", "您的烟龄有多少年？"},
            {"first", "早上醒来多久后吸第一支烟？（分钟）"}, {"reason", "您想戒烟的主要原因是什么？"}};

    Resp question(Token tok) {
        if (tok == null) return html(page("问卷", "<p>登录失效，请重新登录后再填写问卷。</p>"));
        StringBuilder b = new StringBuilder("<h3>吸烟情况问卷</h3><p>用户 " + tok.user.phone + "，已记录 " + tok.user.uses.size()
                + " 支。</p><form method='post' action='/report/question'><input type='hidden' name='token' value='" + tok.id + "'>");
        for (String[] q : QUESTIONS)
            b.append("<p>").append(q[1]).append("<br><input name='").append(q[0]).append("' value='")
                    .append(tok.user.answers.getOrDefault(q[0], "").replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;")).append("'></p>");
        return html(page("问卷", b.append("<input type='submit' value='提交'></form>").toString()));
    }

    Resp question(Map<String, String> form) {
        Token tok = token(form.get("token"));
        if (tok == null) return question((Token) null);
        for (String[] q : QUESTIONS) if (form.containsKey(q[0])) tok.user.answers.put(q[0], form.get(q[0]));
        return html(page("问卷", "<p>提交成功，谢谢！</p>"));
    }
}
