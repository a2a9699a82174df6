/*
 * The business server stand-in's own routes: what the app's start path calls (H5 version check,
 * client token, token check, SMS code, login by code and by password, grey-release whitelist,
 * the user's permissions and projects) and the home screen's app version check and notices. Users
 * and data come from stubserver-data.json beside this file; the tokens and SMS codes it hands out
 * and the notices it has sent live in memory. Answers follow the app's parsers
 * (BaseResultBean: status, code, message, data).
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class BusinessRoutes {

    /** The salt of the SMS request's sign, as the app computes it (LoginNet.getSMS). */
    private static final String SMS_SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Set<String> noticesSent = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private JsonArray h5Apps = new JsonArray();
    private JsonObject appRelease;
    private JsonArray notices = new JsonArray();

    void install() throws IOException {
        try (InputStream in = BusinessRoutes.class.getResourceAsStream("stubserver-data.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement user : data.getAsJsonArray("users")) {
                addUser(user.getAsJsonObject());
            }
            h5Apps = data.getAsJsonArray("h5Apps");
            appRelease = data.get("appRelease").isJsonObject() ? data.getAsJsonObject("appRelease") : null;
            notices = data.getAsJsonArray("notices");
        }
        route("POST", "/gray/app/version/H5FullUpdate", this::h5Versions);
        route("POST", "/gray/app/version/adaptCheck", this::adaptCheck);
        route("POST", "/auth/login/getClientToken", this::clientToken);
        route("POST", "/auth/login/validationToken", this::validationToken);
        route("POST", "/community/ownerAuthInfo/getSmsCode/new", this::smsCodeRequest);
        route("POST", "/auth/login/smsCodeLogin", this::loginByCode);
        route("POST", "/auth/login/padLogin", this::loginByPassword);
        route("POST", "/auth/login/verifylogin", this::loginByToken);
        route("GET", "/base/crmPermission/getUserMenus", this::permissions);
        route("GET", "/base/crmStaff/getProjectListByStaffId", this::projects);
        route("POST", "/gray/app/version/checkOrUpdate", this::appVersion);
        route("POST", "/gray/notice/addNoticeRecord", this::notice);
    }

    /** The XMPP server's check: the account (or mobile number) and its password. */
    boolean xmppLogin(String account, String password) {
        JsonObject user = findUser(account);
        return user != null && text(user, "password").equals(password);
    }

    void addUser(JsonObject user) {
        users.put(user.get("staffId").getAsString(), user);
    }

    /** Data added at run time (StubServer.addData): a release replaces appRelease; an H5 package or a notice is one more. */
    void addData(String key, JsonObject value) {
        if ("appRelease".equals(key)) {
            appRelease = value;
        } else if ("h5Apps".equals(key)) {
            h5Apps.add(value);
        } else if ("notices".equals(key)) {
            notices.add(value);
        } else {
            throw new IllegalArgumentException(key);
        }
    }

    String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private static void route(String method, String path, HttpHandler handler) {
        StubServer.put(method, path, handler);
    }

    // ---- routes -----------------------------------------------------------------------------

    /** Of each H5 package asked for (all, when the client names none), its highest build released to the user, when above the client's: none unless the data file lists some. */
    private void h5Versions(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        JsonArray asked = request.has("appIdList") && request.get("appIdList").isJsonArray()
                ? request.getAsJsonArray("appIdList") : new JsonArray();
        JsonArray updates = new JsonArray();
        Map<String, JsonObject> highest = new LinkedHashMap<>();
        for (JsonElement held : h5Apps) {
            JsonObject app = held.getAsJsonObject();
            JsonObject other = highest.get(text(app, "appId"));
            if (releasedTo(app, text(request, "userId")) && (other == null || versionCode(text(app, "appBuild")) > versionCode(text(other, "appBuild")))) {
                highest.put(text(app, "appId"), app);
            }
        }
        for (JsonObject app : highest.values()) {
            String clientBuild = null;
            for (JsonElement entry : asked) {
                JsonObject client = entry.getAsJsonObject();
                if (app.get("appId").getAsString().equals(text(client, "appId"))) {
                    clientBuild = text(client, "appBuild");
                }
            }
            if ((asked.size() == 0 || clientBuild != null) && versionCode(text(app, "appBuild")) > versionCode(clientBuild)) {
                JsonObject update = app.deepCopy();
                update.addProperty("needUpdate", true);
                updates.add(update);
            }
        }
        StubServer.json(exchange, StubServer.result(200, "success", updates));
    }

    private void adaptCheck(HttpExchange exchange) throws IOException {
        JsonObject user = users.get(StubServer.params(exchange).getOrDefault("userId", ""));
        if (user == null) {
            StubServer.json(exchange, StubServer.result(400, "用户不存在", null));
            return;
        }
        boolean adapt = !user.has("adapt") || user.get("adapt").getAsBoolean();
        JsonObject data = new JsonObject();
        data.addProperty("isAdapt", adapt);
        data.addProperty("msg", adapt ? "" : "当前账号不在灰度名单内");
        StubServer.json(exchange, StubServer.result(200, "success", data));
    }

    /** A new client token for the user that the request's auth token belongs to. */
    private void clientToken(HttpExchange exchange) throws IOException {
        String userId = StubServer.params(exchange).getOrDefault("userId", "");
        String owner = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("authToken")));
        if (userId.isEmpty() || !userId.equals(owner)) {
            StubServer.json(exchange, StubServer.result(401, "用户认证失败", null));
            return;
        }
        StubServer.json(exchange, StubServer.result(200, "success", issueToken(userId)));
    }

    /** Checks the stored auth token of an account and hands out its successor. */
    private void validationToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String token = params.getOrDefault("authtoken", "");
        JsonObject user = findUser(params.getOrDefault("userName", ""));
        String owner = tokens.get(token);
        if (user == null || !user.get("staffId").getAsString().equals(owner)) {
            StubServer.json(exchange, StubServer.result(401, "登录已失效，请重新登录", null));
            return;
        }
        tokens.remove(token);
        JsonObject data = new JsonObject();
        data.addProperty("token", issueToken(owner));
        StubServer.json(exchange, StubServer.result(200, "success", data));
    }

    private void smsCodeRequest(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String phone = params.getOrDefault("mobiles", "");
        if (!md5(phone + SMS_SIGN_SALT).equalsIgnoreCase(params.getOrDefault("sign", ""))) {
            StubServer.json(exchange, StubServer.result(400, "签名错误", null));
            return;
        }
        if (findUser(phone) == null) {
            StubServer.json(exchange, StubServer.result(400, "该手机号未注册", null));
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        StubServer.json(exchange, StubServer.result(200, "验证码已发送", null));
    }

    private void loginByCode(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String phone = params.getOrDefault("phone", "");
        String code = smsCodes.get(phone);
        JsonObject user = findUser(phone);
        if (user == null || code == null || !code.equals(params.get("smsCode"))) {
            StubServer.json(exchange, StubServer.result(400, "验证码错误或已失效", null));
            return;
        }
        smsCodes.remove(phone);
        StubServer.json(exchange, StubServer.result(200, "success", loginData(user)));
    }

    private void loginByPassword(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JsonObject user = findUser(params.getOrDefault("userName", ""));
        if (user == null || !text(user, "password").equals(params.get("password"))) {
            StubServer.json(exchange, StubServer.result(400, "用户名或密码错误", null));
            return;
        }
        StubServer.json(exchange, StubServer.result(200, "success", loginData(user)));
    }

    /** Logs the account in again on the strength of its auth token (the app's token refresh): a fresh token pair. */
    private void loginByToken(HttpExchange exchange) throws IOException {
        JsonObject user = findUser(StubServer.params(exchange).getOrDefault("userName", ""));
        String owner = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("authToken")));
        if (user == null || !user.get("staffId").getAsString().equals(owner)) {
            StubServer.json(exchange, StubServer.result(401, "登录已失效，请重新登录", null));
            return;
        }
        StubServer.json(exchange, StubServer.result(200, "success", loginData(user)));
    }

    private void permissions(HttpExchange exchange) throws IOException {
        JsonObject user = authorized(exchange, StubServer.params(exchange).get("userId"));
        if (user != null) {
            StubServer.json(exchange, StubServer.result(200, "success", user.get("menus")));
        }
    }

    private void projects(HttpExchange exchange) throws IOException {
        JsonObject user = authorized(exchange, StubServer.params(exchange).get("staffId"));
        if (user != null) {
            StubServer.json(exchange, StubServer.result(200, "success", user.get("projects")));
        }
    }

    /** The app release this server holds when its version code is above the client's; else "no update". */
    private void appVersion(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JsonObject data;
        if (appRelease != null && releasedTo(appRelease, params.get("userId")) && versionCode(text(appRelease, "appVersion")) > versionCode(params.get("appVersion"))) {
            data = appRelease.deepCopy();
            data.addProperty("needUpdate", true);
        } else {
            data = new JsonObject();
            data.addProperty("appVersion", params.getOrDefault("appVersion", ""));
            data.addProperty("appBuild", params.getOrDefault("appBuild", ""));
            data.addProperty("needUpdate", false);
        }
        StubServer.json(exchange, StubServer.result(200, "success", data));
    }

    /** The first notice of the data file not yet sent to this user, recorded as sent; sendFlag false when none is left. */
    private void notice(HttpExchange exchange) throws IOException {
        String userId = StubServer.params(exchange).get("userId");
        if (authorized(exchange, userId) == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("sendFlag", false);
        for (JsonElement notice : notices) {
            if (releasedTo(notice.getAsJsonObject(), userId) && noticesSent.add(userId + "/" + text(notice.getAsJsonObject(), "id"))) {
                data.addProperty("sendFlag", true);
                data.add("notice", notice);
                break;
            }
        }
        StubServer.json(exchange, StubServer.result(200, "success", data));
    }

    // ---- rules ------------------------------------------------------------------------------

    /** A grey release: an H5 package, app release or notice with "staffIds" goes to those staff only, else to all. */
    private static boolean releasedTo(JsonObject item, String userId) {
        if (!item.has("staffIds")) {
            return true;
        }
        for (JsonElement staff : item.getAsJsonArray("staffIds")) {
            if (staff.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The user by account or by mobile number. */
    JsonObject findUser(String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (JsonObject user : users.values()) {
            if (name.equals(text(user, "businessAccountDomain")) || name.equals(text(user, "mobileNumber"))) {
                return user;
            }
        }
        return null;
    }

    /** The user that the request's userId header names, when its token is theirs; else answers 401. */
    JsonObject caller(HttpExchange exchange) throws IOException {
        return authorized(exchange, exchange.getRequestHeaders().getFirst("userId"));
    }

    /** The user whose id is asked for, when the request's authToken header is one of theirs; else answers 401. */
    JsonObject authorized(HttpExchange exchange, String userId) throws IOException {
        JsonObject user = userId == null ? null : users.get(userId);
        String owner = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("authToken")));
        if (user == null || !userId.equals(owner)) {
            // the header that the app's HttpURLConnection client reads as "token no longer valid"
            exchange.getResponseHeaders().add("token_code", "401");
            StubServer.json(exchange, StubServer.result(401, "用户认证失败", null));
            return null;
        }
        return user;
    }

    /** What a login answers: the user's public fields, positions and two fresh tokens. */
    private JsonObject loginData(JsonObject user) {
        JsonObject data = user.deepCopy();
        for (String secret : new String[]{"password", "adapt", "menus", "projects"}) {
            data.remove(secret);
        }
        String staffId = user.get("staffId").getAsString();
        data.addProperty("authToken", issueToken(staffId));
        data.addProperty("clientToken", issueToken(staffId));
        return data;
    }

    private String issueToken(String staffId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, staffId);
        return token;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long versionCode(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
