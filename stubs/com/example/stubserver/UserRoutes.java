/*
 * The business server stand-in's user routes: the user's own profile and avatar, password change,
 * account deregistration, the staff search, the message proxy's device binding, face checks, the
 * morning meeting's AI scores, the intercom's call room, a dictionary, the asset
 * picker, device authorization and the project-manager server's feedback. Users and tokens are
 * BusinessRoutes'; the rest comes from stubserver-data.json, and what the app sends (avatars,
 * passwords, bindings, evaluations, devices, feedback) is kept in memory. Answers follow the
 * parsers of the app's jobs (UserInfoNet, SettingNet, MainNet, the face clients, ...).
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class UserRoutes {

    /** Two faces match when their 64-bit average hashes differ in at most this many bits. */
    private static final int FACE_DISTANCE = 8;

    private final BusinessRoutes business;
    private JsonObject data;
    private byte[] defaultAvatar;
    /** The message proxy's device records, by account. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** Each user's evaluation of a meeting ("1" up, "2" down), by meeting then user. */
    private final Map<String, Map<String, String>> evaluations = new ConcurrentHashMap<>();
    /** Authorized devices: ban code to MAC address. */
    private final Map<String, String> boundDevices = new ConcurrentHashMap<>();
    /** Feedback kept, by its rectId, with its files. */
    private final Map<String, JsonObject> feedback = new ConcurrentHashMap<>();
    /** The files recorded on each feedback id, whether the feedback came before or after them. */
    private final Map<String, JsonArray> feedbackFiles = new ConcurrentHashMap<>();

    UserRoutes(BusinessRoutes business) {
        this.business = business;
    }

    void install() throws IOException {
        try (InputStream in = UserRoutes.class.getResourceAsStream("stubserver-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        BufferedImage avatar = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = avatar.createGraphics();
        g.setColor(new Color(0x3F7FBF));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(avatar, "png", png);
        defaultAvatar = png.toByteArray();

        StubServer.put("GET", "/base/crmStaff/get", this::profile);
        StubServer.put("POST", "/base/crmStaff/updateAvater", this::updateAvatar);
        StubServer.put("GET", "/base/crmStaff/revertAvater", this::revertAvatar);
        StubServer.put("GET", "/" + BusinessRoutes.text(data, "defaultIcon"), e -> StubServer.send(e, 200, "image/png", defaultAvatar));
        StubServer.put("POST", "/mkf/sync_SyncBasicData_updateUserPasswordTI.do", this::changePassword);
        StubServer.put("POST", "/auth/login/updateEnabledStatus", this::enabledStatus);
        StubServer.put("GET", "/mkf/rest/userInfo/getUserJobInfoByUserName", this::searchStaff);
        StubServer.put("GET", "/base/homePage/getNowDateTime", this::now);
        StubServer.put("POST", "/MQTTProxy/redis_Redis_device.do", this::bindDevice);
        StubServer.put("POST", "/MQTTProxy/redis_Redis_getDeviceInfo.do", this::deviceInfo);
        StubServer.put("POST", "/base/baidu/face/liveness2", this::liveness);
        StubServer.put("POST", "/base/crmStaff/staff/faceIdentify", e -> identify(e, true));
        StubServer.put("POST", "/business/shiftingOfDuty/faceLiveness", e -> identify(e, false));
        StubServer.put("GET", "/worksession/chAiDetail/getAiDetail", e -> meeting(e, "questions"));
        StubServer.put("GET", "/worksession/chAiDetail/getRecordingText", e -> meeting(e, "recordingText"));
        StubServer.put("POST", "/worksession/aiEvaluate/save", this::evaluate);
        StubServer.put("*", "/community/tmallSpiritInfo/getRoom", this::room);
        StubServer.put("POST", "/mkf/rest/dictDetailInfo/getDictDetail", this::dictionary);
        StubServer.put("POST", "/rest/syncBusinessInfo/findAssetByPcdt", this::assets);
        StubServer.put("POST", "/rest/syncBusinessInfo/findCityFromProject", this::cities);
        StubServer.put("POST", "/mkf/sync_SyncDevice_uploadDeviceTI.do", this::applyDevice);
        StubServer.put("GET", "/mkf/sync_SyncDevice_relieveDeviceTI.do", this::releaseDevice);
        StubServer.put("GET", "/ProjectManager/page/ebei/sync_QuestionFeedbackInfo_downloadSystemModuleNameTI.do", this::feedbackSystems);
        StubServer.put("GET", "/ProjectManager/page/ebei/sync_QuestionFeedbackInfo_downloadProductModuleNameTI.do", this::feedbackModules);
        StubServer.put("POST", "/ProjectManager/rest/questionFeedbackInfo/saveTbqQuestionFeedback", this::saveFeedback);
        StubServer.put("POST", "/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles", this::feedbackFile);
    }

    // ---- the user's own account ----------------------------------------------------------------

    /** The profile that UserInfoBean reads: the user's public fields, with id and position names. */
    private void profile(HttpExchange exchange) throws IOException {
        JsonObject user = business.authorized(exchange, StubServer.params(exchange).get("id"));
        if (user == null) {
            return;
        }
        JsonObject profile = user.deepCopy();
        for (String secret : new String[]{"password", "adapt", "menus", "projects", "face"}) {
            profile.remove(secret);
        }
        profile.addProperty("id", user.get("staffId").getAsLong());
        JsonArray postNames = new JsonArray();
        for (JsonElement post : array(user, "postInfo")) {
            postNames.add(BusinessRoutes.text(post.getAsJsonObject(), "postName"));
        }
        profile.add("postNames", postNames);
        StubServer.json(exchange, StubServer.result(200, "success", profile));
    }

    private void updateAvatar(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JsonObject user = business.authorized(exchange, params.get("id"));
        if (user == null) {
            return;
        }
        String icon = params.getOrDefault("icon", "");
        if (icon.isEmpty()) {
            StubServer.json(exchange, StubServer.result(400, "头像地址为空", null));
            return;
        }
        user.addProperty("icon", icon);
        StubServer.json(exchange, StubServer.result(200, "success", icon));
    }

    /** The avatar back to the servers' default picture, which this server also serves. */
    private void revertAvatar(HttpExchange exchange) throws IOException {
        JsonObject user = business.authorized(exchange, StubServer.params(exchange).get("userId"));
        if (user != null) {
            user.addProperty("icon", BusinessRoutes.text(data, "defaultIcon"));
            StubServer.json(exchange, StubServer.result(200, "success", BusinessRoutes.text(user, "icon")));
        }
    }

    /** Checks the old password of the caller's account and keeps the new one for the next login. */
    private void changePassword(HttpExchange exchange) throws IOException {
        JsonObject user = business.caller(exchange);
        if (user == null) {
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        Map<String, String> answer = new LinkedHashMap<>();
        if (!params.getOrDefault("userAccount", "").equals(BusinessRoutes.text(user, "businessAccountDomain"))) {
            answer.put("result", "1");
            answer.put("msg", "账号不符");
        } else if (!BusinessRoutes.text(user, "password").equals(params.get("originalPassword"))) {
            answer.put("result", "1");
            answer.put("msg", "原密码错误");
        } else {
            user.addProperty("password", params.getOrDefault("newPassword", ""));
            answer.put("result", "0");
            answer.put("msg", "密码修改成功");
        }
        StubServer.json(exchange, answer);
    }

    /** Deregisters (0) or enables again (1) the caller's account; a login answers the status, as the app asks. */
    private void enabledStatus(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JsonObject user = business.authorized(exchange, params.get("staffId"));
        if (user == null) {
            return;
        }
        String status = params.getOrDefault("enabledStatus", "");
        if (!status.equals("0") && !status.equals("1")) {
            StubServer.json(exchange, StubServer.result(400, "状态错误", null));
            return;
        }
        user.addProperty("enabledStatus", Integer.parseInt(status));
        StubServer.json(exchange, StubServer.result(200, "success", null));
    }

    /** The enabled staff whose name or account holds the text, one page of them. */
    private void searchStaff(HttpExchange exchange) throws IOException {
        if (business.caller(exchange) == null) {
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        String name = params.getOrDefault("name", "");
        List<Map<String, String>> found = new ArrayList<>();
        for (JsonObject user : business.users.values()) {
            String account = BusinessRoutes.text(user, "businessAccountDomain");
            if (BusinessRoutes.text(user, "enabledStatus").equals("0")
                    || !BusinessRoutes.text(user, "staffName").contains(name) && !account.contains(name)) {
                continue;
            }
            Map<String, String> item = new LinkedHashMap<>();
            item.put("userId", BusinessRoutes.text(user, "staffId"));
            item.put("userName", BusinessRoutes.text(user, "staffName"));
            item.put("userAccount", account);
            JsonArray projects = array(user, "projects");
            item.put("archName", projects.size() == 0 ? "" : BusinessRoutes.text(projects.get(0).getAsJsonObject(), "projectName"));
            JsonArray posts = array(user, "postInfo");
            item.put("jobName", posts.size() == 0 ? "" : BusinessRoutes.text(posts.get(0).getAsJsonObject(), "postName"));
            found.add(item);
        }
        found.sort((a, b) -> a.get("userId").compareTo(b.get("userId")));
        int size = Math.max(1, number(params.get("perSize"), 20));
        int from = Math.max(0, number(params.get("pageNum"), 1) - 1) * size;
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("items", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        page.put("total", found.size());
        StubServer.json(exchange, page);
    }

    private void now(HttpExchange exchange) throws IOException {
        if (business.caller(exchange) != null) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            StubServer.json(exchange, StubServer.result(200, "success", now));
        }
    }

    // ---- message proxy: the device that push goes to, and its online-message switch ----------

    /** Keeps the device record of a known account (login "0" or logout "1", powerSwitch). */
    private void bindDevice(HttpExchange exchange) throws IOException {
        JsonObject device = message(exchange);
        String account = BusinessRoutes.text(device, "userid");
        if (account.isEmpty() || business.findUser(account) == null || BusinessRoutes.text(device, "deviceid").isEmpty()) {
            StubServer.json(exchange, "{\"result\":1,\"message\":\"用户或设备不存在\",\"data\":[]}");
            return;
        }
        JsonObject kept = devices.computeIfAbsent(account, k -> new JsonObject());
        for (Map.Entry<String, JsonElement> field : device.entrySet()) {
            kept.add(field.getKey(), field.getValue());
        }
        StubServer.json(exchange, "{\"result\":0,\"message\":\"success\",\"data\":[]}");
    }

    /** The account's device record, as kept; a device never bound has its switch on. */
    private void deviceInfo(HttpExchange exchange) throws IOException {
        JsonObject asked = message(exchange);
        String account = BusinessRoutes.text(asked, "userid");
        if (business.findUser(account) == null) {
            StubServer.json(exchange, "{\"result\":1,\"message\":\"用户不存在\",\"data\":[]}");
            return;
        }
        JsonObject kept = devices.get(account);
        if (kept == null) {
            kept = asked.deepCopy();
            kept.addProperty("powerSwitch", "1");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("message", "success");
        JsonArray list = new JsonArray();
        list.add(kept);
        answer.add("data", list);
        StubServer.json(exchange, answer.toString());
    }

    private static JsonObject message(HttpExchange exchange) throws IOException {
        String message = StubServer.params(exchange).getOrDefault("message", "{}");
        return JsonParser.parseString(message.isEmpty() ? "{}" : message).getAsJsonObject();
    }

    // ---- face -------------------------------------------------------------------------------

    /** Liveness: a picture must come, and be one that decodes. */
    private void liveness(HttpExchange exchange) throws IOException {
        if (faceHash(exchange) == null) {
            StubServer.json(exchange, StubServer.result(400, "未检测到人脸", null));
        } else {
            StubServer.json(exchange, StubServer.result(200, "success", null));
        }
    }

    /**
     * Compares the face sent with the faces stored for the users. faceIdentify (registration's
     * check) answers 222207 for a face no user has, else 200 with its owner; faceLiveness (who is
     * on duty) answers the owner, or refuses an unknown face.
     */
    private void identify(HttpExchange exchange, boolean registration) throws IOException {
        Long hash = faceHash(exchange);
        if (business.caller(exchange) == null) {
            return;
        }
        if (hash == null) {
            StubServer.json(exchange, StubServer.result(400, "未检测到人脸", null));
            return;
        }
        JsonObject owner = null;
        for (JsonObject user : business.users.values()) {
            String face = BusinessRoutes.text(user, "face");
            if (!face.isEmpty() && Long.bitCount(Long.parseUnsignedLong(face, 16) ^ hash) <= FACE_DISTANCE) {
                owner = user;
            }
        }
        if (owner == null) {
            StubServer.json(exchange, registration ? StubServer.result(222207, "人脸未注册", null)
                    : StubServer.result(400, "未匹配到人员", null));
            return;
        }
        JsonObject person = new JsonObject();
        for (String field : new String[]{"staffId", "staffName", "serialNumber", "mobileNumber"}) {
            person.add(field, owner.get(field));
        }
        StubServer.json(exchange, StubServer.result(200, registration ? "人脸已注册" : "success", person));
    }

    /**
     * The 64-bit average hash of the first picture of the multipart request: its 8x8 grid of mean
     * greys, a bit set where a cell is brighter than the whole; null when no picture decodes.
     */
    private static Long faceHash(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String body = new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        int part = body.indexOf("filename=");
        int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : body.indexOf("\r\n" + boundary, start);
        if (end < 0) {
            return null;
        }
        byte[] file = body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) {
            return null;
        }
        double[] cells = new double[64];
        double mean = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                double grey = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3.0;
                cells[y * 8 / image.getHeight() * 8 + x * 8 / image.getWidth()] += grey;
                mean += grey;
            }
        }
        mean /= 64;
        long hash = 0;
        for (double cell : cells) {
            hash = hash << 1 | (cell > mean ? 1 : 0);
        }
        return hash;
    }

    // ---- the morning meeting's AI scores ---------------------------------------------------------

    /** A meeting of the data file: its scored questions or its recording's text. */
    private void meeting(HttpExchange exchange, String field) throws IOException {
        if (business.caller(exchange) == null) {
            return;
        }
        JsonObject meeting = find(array(data, "meetings"), "morningConferenceId",
                StubServer.params(exchange).getOrDefault("morningConferenceId", ""));
        if (meeting == null) {
            StubServer.json(exchange, StubServer.result(400, "晨会不存在", null));
        } else {
            StubServer.json(exchange, StubServer.result(200, "success", meeting.get(field)));
        }
    }

    /** Keeps the caller's up (1) or down (2) on a meeting and answers the meeting's counts. */
    private void evaluate(HttpExchange exchange) throws IOException {
        JsonObject user = business.caller(exchange);
        if (user == null) {
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        String id = params.getOrDefault("morningConferenceId", "");
        String type = params.getOrDefault("evaluateType", "");
        if (find(array(data, "meetings"), "morningConferenceId", id) == null || !type.equals("1") && !type.equals("2")) {
            StubServer.json(exchange, StubServer.result(400, "评价无效", null));
            return;
        }
        Map<String, String> votes = evaluations.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
        votes.put(BusinessRoutes.text(user, "staffId"), type);
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("morningConferenceId", id);
        counts.put("evaluateType", type);
        counts.put("praiseCount", votes.values().stream().filter("1"::equals).count());
        counts.put("treadCount", votes.values().stream().filter("2"::equals).count());
        StubServer.json(exchange, StubServer.result(200, "success", counts));
    }

    // ---- intercom ------------------------------------------------------------------------------

    private void room(HttpExchange exchange) throws IOException {
        JsonObject room = find(array(data, "rooms"), "roomId", StubServer.params(exchange).getOrDefault("roomId", ""));
        StubServer.json(exchange, room == null ? StubServer.result(400, "房间不存在", null)
                : StubServer.result(200, "success", room));
    }

    // ---- lookups ------------------------------------------------------------------------------

    /** The entries (detailId, detailName, detailCode) of the data file's dictDetails by the dictCode asked. */
    private void dictionary(HttpExchange exchange) throws IOException {
        JsonElement list = data.getAsJsonObject("dictDetails").get(StubServer.params(exchange).getOrDefault("dictCode", ""));
        StubServer.json(exchange, StubServer.result(200, "success", list == null ? new JsonArray() : list));
    }

    /** The assets (projects) of a region, by its id or name; all of them when neither is asked. */
    private void assets(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String regionId = params.getOrDefault("regionId", "");
        String regionName = params.getOrDefault("regionName", "");
        JsonArray found = new JsonArray();
        for (JsonElement asset : array(data, "assets")) {
            JsonObject a = asset.getAsJsonObject();
            if (regionId.isEmpty() ? regionName.isEmpty() || regionName.equals(BusinessRoutes.text(a, "regionName"))
                    : regionId.equals(BusinessRoutes.text(a, "regionId"))) {
                found.add(a);
            }
        }
        StubServer.json(exchange, StubServer.result(200, "success", found));
    }

    /** The regions that have assets, grouped under their initial letter. */
    private void cities(HttpExchange exchange) throws IOException {
        Map<String, JsonObject> groups = new java.util.TreeMap<>();
        for (JsonElement asset : array(data, "assets")) {
            JsonObject a = asset.getAsJsonObject();
            JsonObject group = groups.computeIfAbsent(BusinessRoutes.text(a, "regionUppercase"), letter -> {
                JsonObject g = new JsonObject();
                g.addProperty("regionUppercase", letter);
                g.add("regions", new JsonArray());
                return g;
            });
            if (find(group.getAsJsonArray("regions"), "regionId", BusinessRoutes.text(a, "regionId")) == null) {
                JsonObject region = new JsonObject();
                region.add("regionId", a.get("regionId"));
                region.add("regionName", a.get("regionName"));
                group.getAsJsonArray("regions").add(region);
            }
        }
        StubServer.json(exchange, StubServer.result(200, "success", groups.values()));
    }

    // ---- device authorization: a ban code issued in the data file binds one device -------------

    private void applyDevice(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String banCode = params.getOrDefault("banCode", "");
        String mac = params.getOrDefault("macAddr", "");
        boolean issued = false;
        for (JsonElement code : array(data, "banCodes")) {
            issued |= code.getAsString().equals(banCode);
        }
        boolean bound = issued && !mac.isEmpty() && mac.equals(boundDevices.getOrDefault(banCode, mac));
        if (bound) {
            boundDevices.put(banCode, mac);
        }
        xml(exchange, "<flagresult>" + (bound ? 0 : 1) + "</flagresult>");
    }

    /** Frees the ban code of the device that holds it: 0, else 1. */
    private void releaseDevice(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        boolean released = boundDevices.remove(params.getOrDefault("banCode", ""), params.getOrDefault("macAddr", ""));
        xml(exchange, "<flagresult>" + (released ? 0 : 1) + "</flagresult>");
    }

    // ---- the project-manager server's feedback --------------------------------------------------

    private void feedbackSystems(HttpExchange exchange) throws IOException {
        StringBuilder list = new StringBuilder();
        for (JsonElement system : array(data, "feedbackModules")) {
            JsonObject s = system.getAsJsonObject();
            list.append("<systemModule><systemModuleId>").append(BusinessRoutes.text(s, "systemModuleId"))
                    .append("</systemModuleId><systemModuleName>").append(BusinessRoutes.text(s, "systemModuleName"))
                    .append("</systemModuleName></systemModule>");
        }
        xml(exchange, list.toString());
    }

    /** The function modules of the system that parentId names, or of every system without one. */
    private void feedbackModules(HttpExchange exchange) throws IOException {
        String parent = StubServer.params(exchange).getOrDefault("parentId", "");
        StringBuilder list = new StringBuilder();
        for (JsonElement system : array(data, "feedbackModules")) {
            JsonObject s = system.getAsJsonObject();
            if (parent.isEmpty() || parent.equals(BusinessRoutes.text(s, "systemModuleId"))) {
                for (JsonElement module : array(s, "productModules")) {
                    JsonObject m = module.getAsJsonObject();
                    list.append("<productModule><productModuleId>").append(BusinessRoutes.text(m, "productModuleId"))
                            .append("</productModuleId><productModuleName>").append(BusinessRoutes.text(m, "productModuleName"))
                            .append("</productModuleName></productModule>");
                }
            }
        }
        xml(exchange, list.toString());
    }

    /** Keeps a feedback with its description on a known function module: result 1, else 0. */
    private void saveFeedback(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String id = params.getOrDefault("rectId", "");
        boolean known = false;
        for (JsonElement system : array(data, "feedbackModules")) {
            known |= find(array(system.getAsJsonObject(), "productModules"), "productModuleId",
                    params.getOrDefault("functionCategoryId", "")) != null;
        }
        boolean valid = known && !id.isEmpty() && !params.getOrDefault("feedbackDesc", "").isEmpty();
        if (valid) {
            JsonObject kept = new com.google.gson.Gson().toJsonTree(params).getAsJsonObject();
            kept.add("files", feedbackFiles.computeIfAbsent(id, k -> new JsonArray()));
            feedback.put(id, kept);
        }
        xml(exchange, "<result>" + (valid ? 1 : 0) + "</result>");
    }

    /** Records a file (uploaded through the file server) on a feedback id, kept or still to come. */
    private void feedbackFile(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String id = params.getOrDefault("rectId", "");
        if (!id.isEmpty()) {
            feedbackFiles.computeIfAbsent(id, k -> new JsonArray()).add(new com.google.gson.Gson().toJsonTree(params));
        }
        xml(exchange, "<result>" + (id.isEmpty() ? 0 : 1) + "</result>");
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static void xml(HttpExchange exchange, String content) throws IOException {
        StubServer.send(exchange, 200, "text/xml;charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>" + content + "</list>").getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement item : list) {
            if (value.equals(BusinessRoutes.text(item.getAsJsonObject(), key))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
