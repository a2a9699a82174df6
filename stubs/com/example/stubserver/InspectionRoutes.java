/*
 * The business server stand-in's building-inspection routes (not part of the app): base data
 * (dictionaries, reply time limit, problem-type library, emergency degrees, builders), the user's
 * problem lists and the closed-problem sync, problem records and attachment infos. The data comes
 * from the "inspection" section of stubserver-data.json; what the app uploads is kept in memory
 * and shows in later downloads. Answers follow the app's parsers: XML where XmlParseTool reads the
 * answer, JSON elsewhere. A request without a valid token gets BusinessRoutes' refusal.
 */
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.GZIPOutputStream;

final class InspectionRoutes {

    /** The version a client sends before it holds anything. */
    private static final String FIRST_VERSION = "20120408000000000";
    /** Closed problems, as the app's status "4" reads. */
    private static final String CLOSED = "4";

    private final BusinessRoutes business;
    private JsonObject data;
    /** Problems by id, in the JSON form that the app's BIProblem reads. */
    private final Map<String, JsonObject> problems = new LinkedHashMap<>();
    /** Problem records, in the XML record form. */
    private final List<JsonObject> records = new ArrayList<>();
    /** Attachment infos of records and check records, in the XML file form. */
    private final List<JsonObject> files = new ArrayList<>();
    private long lastStamp;

    InspectionRoutes(BusinessRoutes business) {
        this.business = business;
    }

    void install() throws IOException {
        try (InputStream in = InspectionRoutes.class.getResourceAsStream("stubserver-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("inspection");
        }
        for (JsonObject problem : objects(data, "problems")) {
            problems.put(text(problem, "quesTaskId"), problem.deepCopy());
        }
        for (JsonObject record : objects(data, "records")) {
            records.add(record.deepCopy());
        }
        // base data
        route("*", "/mkf/sync_SyncCommonData_getDictDetailInfoTI.do", this::dictionary);
        route("GET", "/mkf/rest/baseDataInfo/getReplyTimeSetting", this::replyTime);
        route("POST", "/mkf/sync_SyncQuesTask_getCrmServerTypesTI.do", this::problemTypes);
        route("GET", "/mkf/sync_SyncQuesTask_getEmergencyDegreeListTI.do", this::emergencyDegrees);
        route("POST", "/mkf/sync_SyncQuesTask_getBuilderConstrutScopeByUserTI.do", this::builders);
        // problem lists
        route("POST", "/mkf/rest/syncTaskInfo/getMyCommission", exchange -> myList(exchange, "myCommissionList", this::isCommission));
        route("POST", "/mkf/rest/syncTaskInfo/getMyFollowUp", exchange -> myList(exchange, "myFollowUpList", this::isFollowUp));
        route("POST", "/mkf/rest/syncTaskInfo/getMyProcessed", exchange -> myList(exchange, "myProcessedList", this::isProcessed));
        route("GET", "/mkf/rest/houseInfo/getClosedQuesTaskList", this::closedProblems);
        route("GET", "/mkf/rest/houseInfo/getQuestionTaskList", this::problemsById);
        route("GET", "/mkf/rest/houseInfo/getBuildingQuesTaskList", this::buildingProblems);
        route("POST", "/mkf/rest/houseInfo/getRoomQuesTaskList", this::roomProblems);
        route("POST", "/mkf/sync_SyncQuesTask_getQuesRecordListTI.do", this::problemRecords);
        route("POST", "/mkf/sync_SyncQuesTask_getQuesFileInfoTI.do", this::fileInfos);
    }

    private static void route(String method, String path, HttpHandler handler) {
        StubServer.put(method, path, handler);
    }

    // ---- base data ----------------------------------------------------------------------------

    /** The entries of the dictionary that dictCode names (none for an unknown code). */
    private void dictionary(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        if (user(exchange) != null) {
            JsonObject dictionaries = data.getAsJsonObject("dictionaries");
            String code = params.getOrDefault("dictCode", "");
            xml(exchange, "taskSource", dictionaries.has(code) ? objects(dictionaries, code) : new ArrayList<>());
        }
    }

    private void replyTime(HttpExchange exchange) throws IOException {
        if (user(exchange) != null) {
            StubServer.json(exchange, StubServer.result(200, "success", text(data, "replyTime")));
        }
    }

    /** The problem types changed after the version that the client holds, in one page. */
    private void problemTypes(HttpExchange exchange) throws IOException {
        String version = StubServer.params(exchange).getOrDefault("version", "");
        if (user(exchange) != null) {
            xml(exchange, "quesLib", page(filter(objects(data, "problemTypes"), t -> newer(t, version)), 0, Integer.MAX_VALUE));
        }
    }

    private void emergencyDegrees(HttpExchange exchange) throws IOException {
        if (user(exchange) != null) {
            xml(exchange, "emergencyDegreeList", objects(data, "emergencyDegrees"));
        }
    }

    /** The builders of the user's projects (or of the one project asked for) and the buildings they work on. */
    private void builders(HttpExchange exchange) throws IOException {
        String projectId = StubServer.params(exchange).getOrDefault("projectId", "");
        JsonObject user = user(exchange);
        if (user != null) {
            List<String> projects = projectIds(user);
            xml(exchange, "builderConstrutScope", page(filter(objects(data, "builders"), b -> projects.contains(text(b, "projectId"))
                    && (projectId.isEmpty() || projectId.equals(text(b, "projectId")))), 0, Integer.MAX_VALUE));
        }
    }

    // ---- problem lists ------------------------------------------------------------------------

    /** A page of one of the user's lists, newer than the version sent; an empty maxVersion ends the paging. */
    private void myList(HttpExchange exchange, String key, BiPredicate rule) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JsonObject user = user(exchange);
        if (user == null) {
            return;
        }
        String userId = text(user, "staffId");
        List<JsonObject> found = page(filter(problems(), p -> rule.test(p, userId) && newer(p, params.get("version"))), 0, 100);
        JsonObject answer = new JsonObject();
        answer.addProperty("maxVersion", found.isEmpty() ? "" : text(found.get(0), "maxVersion"));
        answer.add(key, array(found));
        StubServer.json(exchange, answer);
    }

    /** Waiting for the user: handed to them and open, or done and waiting for the close of the one who recorded it. */
    private boolean isCommission(JsonObject problem, String userId) {
        String state = text(problem, "quesTaskState");
        return !CLOSED.equals(state) && (userId.equals(text(problem, "followUpProcessorId"))
                || "3".equals(state) && userId.equals(text(problem, "checkUserId")));
    }

    /** Recorded by the user and open with someone else. */
    private boolean isFollowUp(JsonObject problem, String userId) {
        return !CLOSED.equals(text(problem, "quesTaskState")) && userId.equals(text(problem, "checkUserId"))
                && !isCommission(problem, userId);
    }

    /** Not waiting for the user, who has written a record on it. */
    private boolean isProcessed(JsonObject problem, String userId) {
        if (isCommission(problem, userId)) {
            return false;
        }
        synchronized (records) {
            for (JsonObject record : records) {
                if (text(record, "quesTaskId").equals(text(problem, "quesTaskId")) && userId.equals(text(record, "recordUserid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isInvolved(JsonObject problem, String userId) {
        return userId.equals(text(problem, "checkUserId")) || userId.equals(text(problem, "followUpProcessorId"))
                || isProcessed(problem, userId);
    }

    /** The closed problems that the user took part in, newer than the version sent. */
    private void closedProblems(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JsonObject user = user(exchange);
        if (user != null) {
            String userId = text(user, "staffId");
            StubServer.json(exchange, array(page(filter(problems(), p -> CLOSED.equals(text(p, "quesTaskState"))
                    && isInvolved(p, userId) && newer(p, params.get("version"))), 0, 100)));
        }
    }

    /** The problems whose ids quesTaskId lists (comma separated). */
    private void problemsById(HttpExchange exchange) throws IOException {
        List<String> ids = list(StubServer.params(exchange).get("quesTaskId"));
        if (user(exchange) != null) {
            StubServer.json(exchange, array(page(filter(problems(), p -> ids.contains(text(p, "quesTaskId"))), 0, Integer.MAX_VALUE)));
        }
    }

    /**
     * The problems of the buildings named (or of the task's buildings, or of the user's projects),
     * of the task's category, newer than the version and submitted in the dates asked, a page of them.
     */
    private void buildingProblems(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JsonObject user = user(exchange);
        if (user == null) {
            return;
        }
        JsonObject task = find(objects(data, "tasks"), "taskId", params.get("taskId"));
        List<String> buildings = list(params.get("buildingId"));
        if (buildings.isEmpty() && task != null) {
            buildings = strings(task.getAsJsonArray("buildingIds"));
        }
        List<String> inBuildings = buildings;
        List<String> projects = projectIds(user);
        String begin = params.getOrDefault("submitDateBegin", "");
        String end = params.getOrDefault("submitDateEnd", "");
        List<JsonObject> found = filter(problems(), p -> (inBuildings.isEmpty() ? projects.contains(text(p, "projectId"))
                        : inBuildings.contains(text(p, "buildingId")))
                && (task == null || text(task, "biProblemCategory").equals(text(p, "biProblemCategory")))
                && newer(p, params.get("version"))
                && (begin.isEmpty() || text(p, "submitDate").compareTo(begin) >= 0)
                && (end.isEmpty() || text(p, "submitDate").compareTo(end) <= 0));
        StubServer.json(exchange, array(page(found, number(params.get("startIndex"), 1) - 1, number(params.get("pageSize"), 1000))));
    }

    /** The problems of one room, of the category asked (and of the task, when one is named). */
    private void roomProblems(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        if (user(exchange) == null) {
            return;
        }
        String category = params.getOrDefault("biProblemCategory", "");
        String taskId = params.getOrDefault("taskId", "");
        StubServer.json(exchange, array(page(filter(problems(), p -> text(p, "houseAddrInfoId").equals(params.get("roomId"))
                && (category.isEmpty() || category.equals(text(p, "biProblemCategory")))
                && (taskId.isEmpty() || taskId.equals(text(p, "houseCheckTaskId")))), 0, Integer.MAX_VALUE)));
    }

    /** The records of the problems that quesTaskId lists, oldest first. */
    private void problemRecords(HttpExchange exchange) throws IOException {
        List<String> ids = list(StubServer.params(exchange).get("quesTaskId"));
        if (user(exchange) != null) {
            List<JsonObject> found;
            synchronized (records) {
                found = filter(records, r -> ids.contains(text(r, "quesTaskId")));
            }
            found.sort((a, b) -> text(a, "submitDate").compareTo(text(b, "submitDate")));
            xml(exchange, "record", found);
        }
    }

    /** The attachment infos of the records (recordId) or check records (ckRecordId) listed. */
    private void fileInfos(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        List<String> ids = list(params.containsKey("ckRecordId") ? params.get("ckRecordId") : params.get("recordId"));
        if (user(exchange) != null) {
            synchronized (files) {
                xml(exchange, "file", filter(files, f -> ids.contains(text(f, "rectId"))));
            }
        }
    }

    // ---- rules --------------------------------------------------------------------------------

    private interface BiPredicate {
        boolean test(JsonObject problem, String userId);
    }

    /** The user of the request's userId header when its authToken is theirs; else the refusal is sent and null returned. */
    private JsonObject user(HttpExchange exchange) throws IOException {
        return business.authorized(exchange, exchange.getRequestHeaders().getFirst("userId"));
    }

    private static List<String> projectIds(JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (JsonObject project : objects(user, "projects")) {
            ids.add(text(project, "projectId"));
        }
        return ids;
    }

    private List<JsonObject> problems() {
        synchronized (problems) {
            return new ArrayList<>(problems.values());
        }
    }

    /** A version stamp (yyyyMMddHHmmssSSS) later than every one handed out before. */
    private synchronized String stamp() {
        long now = Math.max(Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())), lastStamp + 1);
        lastStamp = now;
        return String.valueOf(now);
    }

    private static boolean newer(JsonObject item, String version) {
        return version == null || text(item, "version").compareTo(version) > 0;
    }

    /**
     * Items from index start, at most size of them, in version order; each carries the page's
     * size and the highest version of the page, as the app's paging reads them.
     */
    private static List<JsonObject> page(List<JsonObject> items, int start, int size) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> text(a, "version").compareTo(text(b, "version")));
        List<JsonObject> page = new ArrayList<>();
        for (int i = Math.max(start, 0); i < sorted.size() && page.size() < size; i++) {
            page.add(sorted.get(i).deepCopy());
        }
        String maxVersion = page.isEmpty() ? "" : text(page.get(page.size() - 1), "version");
        for (JsonObject item : page) {
            item.addProperty("maxVersion", maxVersion);
            item.addProperty("size", page.size());
        }
        return page;
    }

    private static List<JsonObject> filter(Collection<JsonObject> items, Predicate<JsonObject> rule) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (rule.test(item)) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject item : items) {
            if (value != null && value.equals(text(item, key))) {
                return item;
            }
        }
        return null;
    }

    /** A comma separated list, blanks dropped. */
    private static List<String> list(String text) {
        List<String> items = new ArrayList<>();
        for (String item : (text == null ? "" : text).split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static List<String> strings(JsonArray array) {
        List<String> items = new ArrayList<>();
        for (JsonElement item : array) {
            items.add(item.getAsString());
        }
        return items;
    }

    static List<JsonObject> objects(JsonObject parent, String key) {
        List<JsonObject> items = new ArrayList<>();
        if (parent.has(key) && parent.get(key).isJsonArray()) {
            for (JsonElement item : parent.getAsJsonArray(key)) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A list in the XML form that the app's pull parsers read: {@code <list><tag><key>value</key>...</tag>...</list>}. */
    private static void xml(HttpExchange exchange, String tag, List<JsonObject> items) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>");
        for (JsonObject item : items) {
            xml.append('<').append(tag).append('>');
            for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                xml.append('<').append(field.getKey()).append('>').append(escape(text(item, field.getKey())))
                        .append("</").append(field.getKey()).append('>');
            }
            xml.append("</").append(tag).append('>');
        }
        send(exchange, "text/xml;charset=UTF-8", xml.append("</list>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Sends text, gzipped when the client asks for gzip (the app then unzips it itself). */
    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        StubServer.send(exchange, 200, type, body);
    }
}
