package cn.tallerix.jieyan;

import static org.junit.Assert.assertEquals;

import cn.tallerix.jieyan.infor.ResultCode2;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.Md5Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper for the backend stand-in (stubs/server, started by .ci/run): the verification codes it prints,
 * and a registered, logged-in user for the tests of the later jobs (the login signature is the app's own).
 */
public final class Backend {
    /**
     * Every request in these helpers goes to this base, and tests also embed it in download URLs
     * they hand to the app.
     */
    public static final String BASE = "http://api.service.example";
    private static final Random RANDOM = new Random();

    private Backend() {
    }

    /** A phone number no test has used yet. */
    public static String newPhone() {
        // Always 11 digits: "139" plus eight zero-padded digits, e.g. nextInt 42 gives
        // "13900000042". Numbers are random, so two calls can still collide.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** The lines the server has printed so far. */
    public static List<String> log() throws Exception {
        // The log path comes from the system property backend.log, and the whole file is re-read
        // on every call.
        return Files.readAllLines(Paths.get(System.getProperty("backend.log")), StandardCharsets.UTF_8);
    }

    /** The last verification code the server "sent" to the phone. */
    public static String lastCode(String phone) throws Exception {
        // The phone is pasted into the pattern as is; numbers from newPhone are digits only.
        Pattern p = Pattern.compile("SMS to " + phone + ": verification code (\\d+)");
        String code = null;
        // Keeps scanning so the last matching line wins. A code requested again replaces an older
        // one, and the result is null if none was printed.
        for (String line : log()) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /**
     * The token header is sent only when a token is given. The body is always written, even an
     * empty string.
     */
    public static JsonObject post(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here for an error status, so a failed request ends the test
        // instead of returning JSON.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new Gson().fromJson(bytes.toString("UTF-8"), JsonObject.class);
        }
    }

    /** Registers a new user with the password over HTTP and returns its phone number. */
    public static String register(String password) throws Exception {
        String phone = newPhone();
        // The code must be requested first: lastCode reads it from the log this request produces.
        post("/validate/code", "{\"phone\":\"" + phone + "\"}", null);
        JsonObject reg = post("/user/reg", "{\"phone\":\"" + phone + "\",\"os\":\"android\",\"code\":\""
                + lastCode(phone) + "\",\"password\":\"" + Md5Util.md5(password) + "\"}", null);
        // The reply is the assertion message, so a refused registration shows the server's reason.
        assertEquals(reg.toString(), 0, reg.get("code").getAsInt());
        return phone;
    }

    /** The server's answer to a login request signed as LoginActivity signs it. */
    public static JsonObject login(String phone, String password) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("grantType", "request_token");
        params.put("os", "android");
        // Milliseconds, and part of the signed parameters.
        params.put("timestamp", System.currentTimeMillis());
        params.put("userName", phone);
        // Added after the other parameters so the signature does not cover itself. The key is the
        // MD5 of the password, as at registration.
        params.put("sign", AppUtils.sign(params, Md5Util.md5(password)));
        return post("/auth", new Gson().toJson(params), null);
    }

    /** Registers a new user and stores its session in the app as LoginActivity does; returns the token. */
    public static String loggedIn() throws Exception {
        String phone = register("secret1");
        // The session fields are copied in the same order LoginActivity stores them.
        ResultCode2 login = new Gson().fromJson(login(phone, "secret1"), ResultCode2.class);
        assertEquals(0, login.getCode());
        ExampleApplication app = ExampleApplication.getInstance();
        app.setToken(login.getToken());
        app.setExpiresIn(login.getExpiresIn());
        app.setUserId(login.getUser().getUserId());
        app.setScanning(login.getUser().isTobaccoStatus());
        app.setBind(login.getUser().isLighterStatus());
        AppUtils.saveUser(app, login.getUser());
        return login.getToken();
    }
}
