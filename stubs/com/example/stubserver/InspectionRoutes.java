/*
 * The business server stand-in's building-inspection routes (not part of the app): base data
 * (dictionaries, reply time limit, problem-type library, emergency degrees, builders), the user's
 * tasks, the rooms of their buildings with floor plans (drawn from the rooms' rectangles), the
 * problem lists and the closed-problem sync, problem records and attachment infos, room check and
 * delivery records, and the uploads of all of these. The data comes from the "inspection" section
 * of stubserver-data.json; what the app uploads is kept in memory and shows in later downloads.
 * Answers follow the app's parsers: XML where XmlParseTool reads the answer, JSON elsewhere. A
 * request without a valid token gets BusinessRoutes' refusal.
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
    final Map<String, JsonObject> problems = new LinkedHashMap<>();
    /** Problem records, in the XML record form. */
    private final List<JsonObject> records = new ArrayList<>();
    /** Attachment infos of records and check records, in the XML file form. */
    private final List<JsonObject> files = new ArrayList<>();
    /** Check and delivery records of rooms in tasks, in the XML buildCheckRecordList form. */
    private final List<JsonObject> checkRecords = new ArrayList<>();
    /** Check-list and acceptance results of rooms, as uploaded. */
    private final List<JsonObject> checkResults = new ArrayList<>();
    /** Rooms by id, in the JSON form that the app's BIApartment reads. */
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    /** House types by id, with their project's id and name added. */
    private final Map<String, JsonObject> houseTypes = new LinkedHashMap<>();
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
        indexRooms();
        // base data
        serve("*", "/mkf/sync_SyncCommonData_getDictDetailInfoTI.do", this::dictionary);
        serve("GET", "/mkf/rest/baseDataInfo/getReplyTimeSetting", this::replyTime);
        serve("POST", "/mkf/sync_SyncQuesTask_getCrmServerTypesTI.do", this::problemTypes);
        serve("GET", "/mkf/sync_SyncQuesTask_getEmergencyDegreeListTI.do", this::emergencyDegrees);
        serve("POST", "/mkf/sync_SyncQuesTask_getBuilderConstrutScopeByUserTI.do", this::builders);
        // problem lists
        serve("POST", "/mkf/rest/syncTaskInfo/getMyCommission", (exchange, params, user) -> myList(exchange, params, user, "myCommissionList", this::isCommission));
        serve("POST", "/mkf/rest/syncTaskInfo/getMyFollowUp", (exchange, params, user) -> myList(exchange, params, user, "myFollowUpList", this::isFollowUp));
        serve("POST", "/mkf/rest/syncTaskInfo/getMyProcessed", (exchange, params, user) -> myList(exchange, params, user, "myProcessedList", this::isProcessed));
        serve("GET", "/mkf/rest/houseInfo/getClosedQuesTaskList", this::closedProblems);
        serve("GET", "/mkf/rest/houseInfo/getQuestionTaskList", this::problemsById);
        serve("GET", "/mkf/rest/houseInfo/getBuildingQuesTaskList", this::buildingProblems);
        serve("POST", "/mkf/rest/houseInfo/getRoomQuesTaskList", this::roomProblems);
        serve("POST", "/mkf/sync_SyncQuesTask_getQuesRecordListTI.do", this::problemRecords);
        serve("POST", "/mkf/sync_SyncQuesTask_getQuesFileInfoTI.do", this::fileInfos);
        // tasks, rooms and floor plans
        serve("GET", "/mkf/rest/houseInfo/getHouseCheckTaskList", this::tasks);
        serve("POST", "/mkf/rest/houseInfo/getRoomList", this::buildingRooms);
        serve("POST", "/mkf/rest/houseInfo/getHouseStateList", this::roomStates);
        serve("POST", "/mkf/rest/buildCheckRecordInfo/getCheckStandard", this::checkResultList);
        serve("POST", "/mkf/sync_SyncQuesTask_getBuildCheckRecordListTI.do", this::checkRecordList);
        serve("POST", "/mkf/rest/houseInfo/getAllRoomInfo", this::roomInfo);
        serve("GET", "/mkf/rest/houseInfo/allRoomTypeInfo", this::planRooms);
        route("GET", "/mkf/file/houseTypeAttachments/*", this::planImage);
        // uploads
        serve("POST", "/mkf/rest/syncTaskInfo/uploadQuesTaskTI", this::uploadProblem);
        serve("POST", "/mkf/rest/syncTaskInfo/uploadQuesRecordTI", this::uploadRecord);
        serve("POST", "/mkf/rest/houseInfo/clearUpQuesTask", this::rectificationFinished);
        serve("POST", "/mkf/sync_SyncQuesTask_uploadQuesFileInfoTI.do", this::uploadFileInfo);
        serve("POST", "/mkf/sync_SyncQuesTask_uploadBuildCheckRecordTI.do", this::uploadCheckRecord);
        serve("POST", "/mkf/sync_SyncQuesTask_removeBuildCheckRecordTI.do", this::releaseCheckRecord);
        serve("POST", "/mkf/rest/buildCheckRecordInfo/uploadCheckStandard", this::uploadCheckResult);
        serve("POST", "/mkf/rest/buildCheckRecordInfo/uploadAcceptStandard", this::uploadCheckResult);
    }

    /** Flattens the data file's projects, buildings, units, floors and rooms into the app's room form. */
    private void indexRooms() {
        for (JsonObject project : objects(data, "projects")) {
            for (JsonObject houseType : objects(project, "houseTypes")) {
                JsonObject type = houseType.deepCopy();
                type.addProperty("projectId", text(project, "projectId"));
                type.addProperty("projectName", text(project, "projectName"));
                houseTypes.put(text(type, "houseTypeId"), type);
            }
            for (JsonObject building : objects(project, "buildings")) {
                for (JsonObject unit : objects(building, "units")) {
                    for (JsonObject floor : objects(unit, "floors")) {
                        for (JsonObject room : objects(floor, "rooms")) {
                            JsonObject owner = find(objects(data, "owners"), "roomId", text(room, "roomId"));
                            JsonObject wire = new JsonObject();
                            String[][] fields = {{"areaid", text(project, "areaId")}, {"areaName", text(project, "areaName")},
                                    {"projectid", text(project, "projectId")}, {"projectName", text(project, "projectName")},
                                    {"blockid", text(building, "buildingId")}, {"blockName", text(building, "name")},
                                    {"unitid", text(unit, "unitId")}, {"unitName", text(unit, "name")},
                                    {"floorid", text(floor, "floorId")}, {"floorName", text(floor, "name")},
                                    {"roomid", text(room, "roomId")}, {"roomName", text(room, "name")},
                                    {"houseTypeId", text(room, "houseTypeId")}, {"renovation", text(room, "renovation")},
                                    {"buildingProperty", "1"}, {"ownerName", text(owner, "ownerName")},
                                    {"ownerTel", text(owner, "ownerPhone")}, {"deliveryStatus", "0"},
                                    {"address", text(project, "projectName") + text(building, "name") + text(unit, "name") + text(room, "name")},
                                    {"version", FIRST_VERSION}};
                            for (String[] field : fields) {
                                wire.addProperty(field[0], field[1]);
                            }
                            rooms.put(text(room, "roomId"), wire);
                        }
                    }
                }
            }
        }
    }

    private static void route(String method, String path, HttpHandler handler) {
        StubServer.put(method, path, handler);
    }

    /** A handler of the request, its parameters (query, form or JSON body) and its user. */
    private interface Handler {
        void handle(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException;
    }

    /** Serves the path for users whose token is valid; others get the servers' refusal. */
    private void serve(String method, String path, Handler handler) {
        route(method, path, exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonObject user = business.authorized(exchange, exchange.getRequestHeaders().getFirst("userId"));
            if (user != null) {
                handler.handle(exchange, params, user);
            }
        });
    }

    // ---- base data ----------------------------------------------------------------------------

    /** The entries of the dictionary that dictCode names (none for an unknown code). */
    private void dictionary(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject dictionaries = data.getAsJsonObject("dictionaries");
        String code = params.getOrDefault("dictCode", "");
        xml(exchange, "taskSource", dictionaries.has(code) ? objects(dictionaries, code) : new ArrayList<>());
    }

    private void replyTime(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        StubServer.json(exchange, StubServer.result(200, "success", text(data, "replyTime")));
    }

    /** The problem types changed after the version that the client holds, in one page. */
    private void problemTypes(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        xml(exchange, "quesLib", page(filter(objects(data, "problemTypes"), t -> newer(t, params.get("version"))), 0, Integer.MAX_VALUE));
    }

    private void emergencyDegrees(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        xml(exchange, "emergencyDegreeList", objects(data, "emergencyDegrees"));
    }

    /** The builders of the user's projects (or of the one project asked for) and the buildings they work on. */
    private void builders(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String projectId = params.getOrDefault("projectId", "");
        List<String> projects = projectIds(user);
        xml(exchange, "builderConstrutScope", page(filter(objects(data, "builders"), b -> projects.contains(text(b, "projectId"))
                && (projectId.isEmpty() || projectId.equals(text(b, "projectId")))), 0, Integer.MAX_VALUE));
    }

    // ---- problem lists ------------------------------------------------------------------------

    /** A page of one of the user's lists, newer than the version sent; an empty maxVersion ends the paging. */
    private void myList(HttpExchange exchange, Map<String, String> params, JsonObject user, String key, BiPredicate rule)
            throws IOException {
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
    private void closedProblems(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String userId = text(user, "staffId");
        StubServer.json(exchange, array(page(filter(problems(), p -> CLOSED.equals(text(p, "quesTaskState"))
                && isInvolved(p, userId) && newer(p, params.get("version"))), 0, 100)));
    }

    /** The problems whose ids quesTaskId lists (comma separated). */
    private void problemsById(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> ids = list(params.get("quesTaskId"));
        StubServer.json(exchange, array(page(filter(problems(), p -> ids.contains(text(p, "quesTaskId"))), 0, Integer.MAX_VALUE)));
    }

    /**
     * The problems of the buildings named (or of the task's buildings, or of the user's projects),
     * of the task's category, newer than the version and submitted in the dates asked, a page of them.
     */
    private void buildingProblems(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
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
    private void roomProblems(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String category = params.getOrDefault("biProblemCategory", "");
        String taskId = params.getOrDefault("taskId", "");
        StubServer.json(exchange, array(page(filter(problems(), p -> text(p, "houseAddrInfoId").equals(params.get("roomId"))
                && (category.isEmpty() || category.equals(text(p, "biProblemCategory")))
                && (taskId.isEmpty() || taskId.equals(text(p, "houseCheckTaskId")))), 0, Integer.MAX_VALUE)));
    }

    /** The records of the problems that quesTaskId lists, oldest first. */
    private void problemRecords(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> ids = list(params.get("quesTaskId"));
        List<JsonObject> found;
        synchronized (records) {
            found = filter(records, r -> ids.contains(text(r, "quesTaskId")));
        }
        found.sort((a, b) -> text(a, "submitDate").compareTo(text(b, "submitDate")));
        xml(exchange, "record", found);
    }

    /** The attachment infos of the records (recordId) or check records (ckRecordId) listed. */
    private void fileInfos(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> ids = list(params.containsKey("ckRecordId") ? params.get("ckRecordId") : params.get("recordId"));
        synchronized (files) {
            xml(exchange, "file", filter(files, f -> ids.contains(text(f, "rectId"))));
        }
    }

    // ---- tasks, rooms and floor plans -------------------------------------------------------------

    /** The tasks of the user, newer than the version sent, with their buildings and room count. */
    private void tasks(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String userId = text(user, "staffId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : objects(data, "tasks")) {
            if (strings(task.getAsJsonArray("userIds")).contains(userId) && newer(task, params.get("version"))) {
                found.add(taskInfo(task));
            }
        }
        StubServer.json(exchange, array(page(found, 0, 100)));
    }

    /** A task as the app's BITask reads it. */
    private JsonObject taskInfo(JsonObject task) {
        JsonObject info = task.deepCopy();
        info.remove("userIds");
        info.remove("buildingIds");
        JsonObject project = find(objects(data, "projects"), "projectId", text(task, "projectId"));
        JsonObject director = find(objects(data, "staff"), "userId", text(task, "directorId"));
        info.addProperty("projectName", text(project, "projectName"));
        info.addProperty("areaId", text(project, "areaId"));
        info.addProperty("areaName", text(project, "areaName"));
        info.addProperty("directorName", text(director, "userName"));
        JsonArray buildings = new JsonArray();
        List<String> buildingIds = strings(task.getAsJsonArray("buildingIds"));
        for (String buildingId : buildingIds) {
            JsonObject building = new JsonObject();
            building.addProperty("buildingId", buildingId);
            building.addProperty("location", buildingName(buildingId));
            buildings.add(building);
        }
        info.add("buildingList", buildings);
        info.addProperty("roomNum", String.valueOf(roomsOf(buildingIds).size()));
        return info;
    }

    private String buildingName(String buildingId) {
        for (JsonObject project : objects(data, "projects")) {
            JsonObject building = find(objects(project, "buildings"), "buildingId", buildingId);
            if (building != null) {
                return text(building, "name");
            }
        }
        return "";
    }

    private List<JsonObject> roomsOf(List<String> buildingIds) {
        return filter(rooms.values(), r -> buildingIds.contains(text(r, "blockid")));
    }

    /** The rooms of the building(s) asked for, a page of them. */
    private void buildingRooms(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("buildinglist", array(slice(roomsOf(list(params.get("buildingId"))), params)));
        StubServer.json(exchange, answer);
    }

    private static List<JsonObject> slice(List<JsonObject> items, Map<String, String> params) {
        int size = number(params.get("pageSize"), 500);
        int start = (number(params.get("startIndex"), 1) - 1) * size;
        return new ArrayList<>(items.subList(Math.min(start, items.size()), Math.min(start + size, items.size())));
    }

    /** Each room's state in the task: 0 no problem, 1 problems open, 2 some of them done, 3 all done. */
    private void roomStates(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject task = find(objects(data, "tasks"), "taskId", params.get("taskId"));
        List<JsonObject> found = filter(roomsOf(list(params.get("buildingId"))),
                r -> !params.containsKey("infoId") || text(r, "roomid").equals(params.get("infoId")));
        JsonArray states = new JsonArray();
        for (JsonObject room : slice(found, params)) {
            JsonObject state = new JsonObject();
            state.addProperty("houseAddrInfoId", text(room, "roomid"));
            state.addProperty("houseState", roomState(text(room, "roomid"), task));
            states.add(state);
        }
        JsonObject answer = new JsonObject();
        answer.add("houseAddrInfos", states);
        StubServer.json(exchange, answer);
    }

    private String roomState(String roomId, JsonObject task) {
        int open = 0;
        int done = 0;
        for (JsonObject problem : problems()) {
            if (roomId.equals(text(problem, "houseAddrInfoId"))
                    && (task == null || text(task, "biProblemCategory").equals(text(problem, "biProblemCategory")))) {
                if ("3".equals(text(problem, "quesTaskState")) || CLOSED.equals(text(problem, "quesTaskState"))) {
                    done++;
                } else {
                    open++;
                }
            }
        }
        return open + done == 0 ? "0" : done == 0 ? "1" : open == 0 ? "3" : "2";
    }

    /** The check-list results of the task's rooms in the building. */
    private void checkResultList(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> roomIds = new ArrayList<>();
        roomsOf(list(params.get("buildingId"))).forEach(r -> roomIds.add(text(r, "roomid")));
        List<JsonObject> found;
        synchronized (checkResults) {
            found = filter(checkResults, r -> text(r, "checkTaskId").equals(params.get("checkTaskId"))
                    && roomIds.contains(text(r, "roomId")) && !text(r, "jsonData").isEmpty());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("totalCount", found.size());
        answer.add("data", array(slice(found, params)));
        StubServer.json(exchange, answer);
    }

    /** The check records of the task (or the user's tasks), building or room asked for, newer than the version. */
    private void checkRecordList(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> roomIds = new ArrayList<>();
        roomsOf(list(params.get("buildingId"))).forEach(r -> roomIds.add(text(r, "roomid")));
        xml(exchange, "buildCheckRecordList", page(checkRecords(text(user, "staffId"), r -> newer(r, params.get("version"))
                && (!params.containsKey("taskId") || text(r, "checkTaskId").equals(params.get("taskId")))
                && (!params.containsKey("buildingId") || roomIds.contains(text(r, "roomId")))
                && (!params.containsKey("roomId") || text(r, "roomId").equals(params.get("roomId")))
                && (!params.containsKey("checkCategory") || text(r, "checkCategory").equals(params.get("checkCategory")))), 0, 500));
    }

    /** The check records of the tasks that the user works on that pass the rule. */
    private List<JsonObject> checkRecords(String userId, Predicate<JsonObject> rule) {
        synchronized (checkRecords) {
            return filter(checkRecords, r -> rule.test(r) && strings(find(objects(data, "tasks"), "taskId", text(r, "checkTaskId"))
                    .getAsJsonArray("userIds")).contains(userId));
        }
    }

    /**
     * One room with its house type and plan images, its state and check records in the task, the
     * task (the one asked for, else the user's task of the category that covers the room) and its director.
     */
    private void roomInfo(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject room = rooms.get(params.getOrDefault("roomId", ""));
        JsonObject answer = new JsonObject();
        JsonArray types = new JsonArray();
        JsonArray roomInfo = new JsonArray();
        JsonObject task = find(objects(data, "tasks"), "taskId", params.get("checkTaskId"));
        if (room != null) {
            roomInfo.add(room);
            JsonObject houseType = houseTypes.get(text(room, "houseTypeId"));
            if (houseType != null) {
                JsonObject type = new JsonObject();
                for (String key : new String[]{"houseTypeId", "houseTypeName", "houseTypeCode", "projectId", "projectName"}) {
                    type.addProperty(key, text(houseType, key));
                }
                JsonArray images = new JsonArray();
                int sort = 1;
                for (JsonObject image : objects(houseType, "images")) {
                    JsonObject info = new JsonObject();
                    info.addProperty("houseTypeImageId", text(image, "houseTypeImageId"));
                    info.addProperty("houseTypeImageType", "0");
                    info.addProperty("houseTypeImageSort", String.valueOf(sort++));
                    info.addProperty("houseTypeImageUrl", "https://api.example/mkf/file/houseTypeAttachments/"
                            + text(image, "houseTypeImageId") + ".png");
                    images.add(info);
                }
                type.add("houseTypeImageInfo", images);
                types.add(type);
            }
            if (task == null) {
                String userId = text(user, "staffId");
                String category = params.getOrDefault("checkCategory", "");
                for (JsonObject candidate : objects(data, "tasks")) {
                    if (task == null && strings(candidate.getAsJsonArray("userIds")).contains(userId)
                            && strings(candidate.getAsJsonArray("buildingIds")).contains(text(room, "blockid"))
                            && (category.isEmpty() || category.equals(text(candidate, "biProblemCategory")))) {
                        task = candidate;
                    }
                }
            }
        }
        JsonObject state = new JsonObject();
        state.addProperty("houseState", room == null ? "0" : roomState(text(room, "roomid"), task));
        JsonArray states = new JsonArray();
        states.add(state);
        JsonObject checkTask = new JsonObject();
        JsonObject director = new JsonObject();
        List<JsonObject> found = new ArrayList<>();
        if (task != null) {
            String taskId = text(task, "taskId");
            synchronized (checkRecords) {
                found = filter(checkRecords, r -> taskId.equals(text(r, "checkTaskId")) && text(r, "roomId").equals(params.get("roomId")));
            }
            String[][] fields = {{"checkTaskId", "taskId"}, {"checkTaskName", "taskName"}, {"checkTaskCategory", "biProblemCategory"},
                    {"checkTaskStart", "startTime"}, {"checkTaskEnd", "endTime"}};
            for (String[] field : fields) {
                checkTask.addProperty(field[0], text(task, field[1]));
            }
            JsonObject staff = find(objects(data, "staff"), "userId", text(task, "directorId"));
            director.addProperty("directorId", text(staff, "userId"));
            director.addProperty("directorName", text(staff, "userName"));
            director.addProperty("directorAccount", text(staff, "userAccount"));
        }
        answer.add("houseTypeInfo", types);
        answer.add("roomInfo", roomInfo);
        answer.add("roomStatusInfo", states);
        answer.add("buildCkRecordInfo", array(found));
        answer.add("checkTaskInfo", checkTask);
        answer.add("buildingDirectorInfo", director);
        StubServer.json(exchange, answer);
    }

    /** The rooms drawn on the plan images asked for (htFileIds), with their rectangles. */
    private void planRooms(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> imageIds = list(params.get("htFileIds"));
        JsonArray found = new JsonArray();
        for (String imageId : imageIds) {
            JsonObject image = planImage(imageId);
            for (JsonObject room : image == null ? new ArrayList<JsonObject>() : objects(image, "rooms")) {
                JsonArray box = room.getAsJsonArray("box");
                JsonObject coordinate = new JsonObject();
                coordinate.addProperty("editRoomTypeId", imageId + "-" + text(room, "roomTypeId"));
                coordinate.addProperty("roomTypeId", text(room, "roomTypeId"));
                coordinate.addProperty("anotherName", text(room, "name"));
                coordinate.addProperty("htFileId", imageId);
                coordinate.addProperty("upperLeftCorrdinateX", box.get(0).getAsString());
                coordinate.addProperty("upperLeftCorrdinateY", box.get(1).getAsString());
                coordinate.addProperty("lowerRightCorrdinateX", box.get(2).getAsString());
                coordinate.addProperty("lowerRightCorrdinateY", box.get(3).getAsString());
                found.add(coordinate);
            }
        }
        StubServer.json(exchange, found);
    }

    private JsonObject planImage(String imageId) {
        for (JsonObject houseType : houseTypes.values()) {
            JsonObject image = find(objects(houseType, "images"), "houseTypeImageId", imageId);
            if (image != null) {
                return image;
            }
        }
        return null;
    }

    /** A floor plan image (PNG), drawn from its rooms' rectangles: each room a light colour of its own with a dark outline. */
    private void planImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        name = name.substring(name.lastIndexOf('/') + 1).replace(".png", "");
        JsonObject image = planImage(name);
        if (image == null) {
            StubServer.send(exchange, 404, "text/plain", "no such plan".getBytes(StandardCharsets.UTF_8));
            return;
        }
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(image.get("width").getAsInt(),
                image.get("height").getAsInt(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = picture.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, picture.getWidth(), picture.getHeight());
        java.awt.Color[] fills = {new java.awt.Color(0xFFF3C4), new java.awt.Color(0xD6ECFF), new java.awt.Color(0xDFF5D8),
                new java.awt.Color(0xF8DDE8)};
        int index = 0;
        for (JsonObject room : objects(image, "rooms")) {
            JsonArray box = room.getAsJsonArray("box");
            int x = box.get(0).getAsInt();
            int y = box.get(1).getAsInt();
            int width = box.get(2).getAsInt() - x;
            int height = box.get(3).getAsInt() - y;
            graphics.setColor(fills[index++ % fills.length]);
            graphics.fillRect(x, y, width, height);
            graphics.setColor(new java.awt.Color(0x333333));
            graphics.setStroke(new java.awt.BasicStroke(4));
            graphics.drawRect(x + 2, y + 2, width - 4, height - 4);
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        StubServer.send(exchange, 200, "image/png", png.toByteArray());
    }

    // ---- uploads ------------------------------------------------------------------------------

    /** A new or changed problem: kept in the download form (under a new version); a task that does not exist is refused. */
    void uploadProblem(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String id = params.getOrDefault("quesTaskId", "");
        String taskId = params.getOrDefault("houseCheckTaskId", "");
        if (id.isEmpty() || !taskId.isEmpty() && find(objects(data, "tasks"), "taskId", taskId) == null) {
            StubServer.json(exchange, StubServer.result(400, id.isEmpty() ? "问题编号为空" : "任务不存在", null));
            return;
        }
        synchronized (problems) {
            JsonObject problem = problems.containsKey(id) ? problems.get(id) : new JsonObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = "description".equals(param.getKey()) ? "quesDesc"
                        : "houseBuiding".equals(param.getKey()) ? "houseBuilding" : param.getKey();
                if (!param.getValue().isEmpty() && !"userId".equals(key)) {
                    problem.addProperty(key, param.getValue());
                }
            }
            JsonObject project = find(objects(data, "projects"), "projectId", text(problem, "projectId"));
            problem.addProperty("projectName", text(project, "projectName"));
            if (text(problem, "checkUserId").isEmpty()) {
                problem.addProperty("checkUserId", text(user, "staffId"));
                problem.addProperty("checkUserName", text(user, "staffName"));
            }
            problem.addProperty("version", stamp());
            problems.put(id, problem);
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("quesTaskId", id);
        StubServer.json(exchange, StubServer.result(200, "success", saved));
    }

    /** A record of a problem: kept; its state becomes the problem's (the problem gets a new version). */
    private void uploadRecord(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String recordId = params.getOrDefault("recordId", "");
        JsonObject record = new JsonObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            record.addProperty("checkUserName".equals(param.getKey()) ? "recordUserName" : param.getKey(), param.getValue());
        }
        if (text(record, "recordUserName").isEmpty()) {
            record.addProperty("recordUserName", text(user, "staffName"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("recordId", recordId);
        synchronized (problems) {
            if (recordId.isEmpty() || !problems.containsKey(text(record, "quesTaskId"))) {
                answer.addProperty("status", 400);
                answer.addProperty("code", "400");
                answer.addProperty("msg", "问题不存在");
                StubServer.json(exchange, answer);
                return;
            }
            keepRecord(record);
        }
        answer.addProperty("status", 200);
        answer.addProperty("code", "200");
        answer.addProperty("msg", "success");
        StubServer.json(exchange, answer);
    }

    /** Keeps (or replaces) a record and moves its problem to the record's state. */
    void keepRecord(JsonObject record) {
        synchronized (records) {
            records.removeIf(r -> text(r, "recordId").equals(text(record, "recordId")));
            records.add(record);
        }
        JsonObject problem = problems.get(text(record, "quesTaskId"));
        String state = text(record, "recordState");
        if (!state.isEmpty()) {
            problem.addProperty("quesTaskState", state);
            if (CLOSED.equals(state)) {
                problem.addProperty("closeDate", text(record, "submitDate"));
            }
        }
        problem.addProperty("version", stamp());
    }

    /** The rectification of a problem is finished: a record of state 2 is kept and answered. */
    private void rectificationFinished(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject answer = new JsonObject();
        synchronized (problems) {
            if (!problems.containsKey(params.getOrDefault("quesTaskId", ""))) {
                answer.addProperty("error", true);
                answer.addProperty("message", "问题不存在");
                StubServer.json(exchange, answer);
                return;
            }
            JsonObject record = new JsonObject();
            String[][] fields = {{"recordId", params.getOrDefault("recordId", "")}, {"quesTaskId", params.get("quesTaskId")},
                    {"recordUserid", text(user, "staffId")}, {"recordUserName", text(user, "staffName")},
                    {"recordState", "2"}, {"recordDesc", params.getOrDefault("recordDesc", "")},
                    {"recordType", "2"}, {"submitDate", params.getOrDefault("submitDate", "")}, {"fileflag", "0"}};
            for (String[] field : fields) {
                record.addProperty(field[0], field[1]);
            }
            keepRecord(record);
            answer.addProperty("error", false);
            answer.add("questionRecord", record);
        }
        StubServer.json(exchange, answer);
    }

    /** The info of an uploaded attachment (the file itself goes to the file server), kept under its record. */
    private void uploadFileInfo(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject file = new JsonObject();
        String[][] fields = {{"rectId", "recordId"}, {"fileId", "fileId"}, {"fileType", "fileType"}, {"fileStatu", "fileStatu"},
                {"modify", "doModified"}, {"useType", "useType"}, {"createTime", "createTime"}};
        for (String[] field : fields) {
            file.addProperty(field[0], params.getOrDefault(field[1], ""));
        }
        synchronized (files) {
            files.removeIf(f -> text(f, "fileId").equals(text(file, "fileId")));
            files.add(file);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", "1");
        xml(exchange, answer);
    }

    /**
     * A room's check or delivery record in a task: kept (under a new version) and answered with the
     * room and record id; a room that another user has taken for the task answers -2 with that user's name.
     */
    private void uploadCheckRecord(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String taskId = params.getOrDefault("houseCheckTaskId", "");
        String roomId = params.getOrDefault("houseAddrInfoId", "");
        JsonObject task = find(objects(data, "tasks"), "taskId", taskId);
        JsonObject answer = new JsonObject();
        if (task == null || !rooms.containsKey(roomId)) {
            answer.addProperty("buildingId", "-1");
            answer.addProperty("msg", task == null ? "任务不存在" : "房间不存在");
            xml(exchange, answer);
            return;
        }
        JsonObject record;
        synchronized (checkRecords) {
            record = find(filter(checkRecords, r -> taskId.equals(text(r, "checkTaskId"))), "roomId", roomId);
            String appointed = text(record, "appointUserId");
            if (record != null && !appointed.isEmpty() && !appointed.equals(params.getOrDefault("appointUserId", appointed))) {
                JsonObject other = find(objects(data, "staff"), "userId", appointed);
                answer.addProperty("buildingId", "-2");
                answer.addProperty("ckUserName", text(other, "userName"));
                answer.addProperty("msg", "该房间已被" + text(other, "userName") + "预约");
                xml(exchange, answer);
                return;
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("ckRecordId", params.getOrDefault("recordId", "").isEmpty()
                        ? "CK" + stamp() : params.get("recordId"));
                checkRecords.add(record);
            }
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                if (!"houseCheckTaskId".equals(key) && !"houseAddrInfoId".equals(key) && !"recordId".equals(key)) {
                    record.addProperty(key, param.getValue());
                }
            }
            record.addProperty("checkTaskId", taskId);
            record.addProperty("buildingId", roomId);
            record.addProperty("roomId", roomId);
            record.addProperty("checkCategory", text(task, "biProblemCategory"));
            if (text(record, "checkUserId").isEmpty()) {
                record.addProperty("checkUserId", text(user, "staffId"));
            }
            record.addProperty("checkUserName", text(find(objects(data, "staff"), "userId", text(record, "checkUserId")), "userName"));
            record.addProperty("version", stamp());
        }
        JsonObject room = rooms.get(roomId);
        answer.addProperty("buildingId", roomId);
        answer.addProperty("recordId", text(record, "ckRecordId"));
        answer.addProperty("ckUserName", text(record, "checkUserName"));
        answer.addProperty("ownerName", text(room, "ownerName"));
        answer.addProperty("ownerTel", text(room, "ownerTel"));
        answer.addProperty("msg", "success");
        xml(exchange, answer);
    }

    /** Gives up the user's appointment of a room in a task; answers the room, or -1 when the user held none. */
    private void releaseCheckRecord(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("recordId", "-1");
        synchronized (checkRecords) {
            for (JsonObject record : checkRecords) {
                if (text(record, "checkTaskId").equals(params.get("houseCheckTaskId")) && text(record, "roomId").equals(params.get("houseAddrInfoId"))
                        && text(record, "appointUserId").equals(text(user, "staffId"))) {
                    record.addProperty("appointUserId", "");
                    record.addProperty("version", stamp());
                    answer.addProperty("recordId", text(record, "roomId"));
                }
            }
        }
        xml(exchange, answer);
    }

    /** A room's check-list or acceptance result in a task, kept (replacing the one before). */
    private void uploadCheckResult(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject result = new JsonObject();
        params.forEach(result::addProperty);
        result.addProperty("kind", exchange.getRequestURI().getPath().contains("Accept") ? "accept" : "check");
        result.addProperty("syncStatus", "1");
        synchronized (checkResults) {
            checkResults.removeIf(r -> text(r, "kind").equals(text(result, "kind"))
                    && text(r, "checkTaskId").equals(text(result, "checkTaskId")) && text(r, "roomId").equals(text(result, "roomId")));
            checkResults.add(result);
        }
        StubServer.json(exchange, StubServer.result(200, "success", null));
    }

    // ---- rules --------------------------------------------------------------------------------

    private interface BiPredicate {
        boolean test(JsonObject problem, String userId);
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
            fields(xml.append('<').append(tag).append('>'), item).append("</").append(tag).append('>');
        }
        send(exchange, "text/xml;charset=UTF-8", xml.append("</list>").toString());
    }

    /** One answer in the XML form that the app's pull parsers read: {@code <result><key>value</key>...</result>}. */
    private static void xml(HttpExchange exchange, JsonObject answer) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
        send(exchange, "text/xml;charset=UTF-8", fields(xml, answer).append("</result>").toString());
    }

    private static StringBuilder fields(StringBuilder xml, JsonObject item) {
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            xml.append('<').append(field.getKey()).append('>').append(escape(text(item, field.getKey())))
                    .append("</").append(field.getKey()).append('>');
        }
        return xml;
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
