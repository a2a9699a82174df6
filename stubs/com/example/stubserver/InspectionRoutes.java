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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
    /** Delivery steps done per room: step id to the name of the user who did it. */
    private final Map<String, Map<String, String>> deliverySteps = new LinkedHashMap<>();
    /** The user a room of a delivery task is handed to, by task and room ("taskId/roomId"). */
    private final Map<String, String> dispatches = new LinkedHashMap<>();
    /** Impression labels of owners: owner id to the label ids, comma separated. */
    private final Map<String, String> ownerTags = new LinkedHashMap<>();
    /** The questionnaires answered when problems were finished, by problem id. */
    private final Map<String, Map<String, String>> questionnaires = new LinkedHashMap<>();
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
        for (JsonObject owner : objects(data, "owners")) {
            ownerTags.put(text(owner, "infoId"), text(owner, "tagIds"));
        }
        // base data
        serve("*", "/mkf/sync_SyncCommonData_getDictDetailInfoTI.do", this::dictionary);
        serve("GET", "/mkf/rest/baseDataInfo/getReplyTimeSetting", this::replyTime);
        serve("POST", "/mkf/sync_SyncQuesTask_getCrmServerTypesTI.do", this::problemTypes);
        serve("GET", "/mkf/sync_SyncQuesTask_getEmergencyDegreeListTI.do", this::emergencyDegrees);
        serve("POST", "/mkf/sync_SyncQuesTask_getBuilderConstrutScopeByUserTI.do", this::builders);
        serve("POST", "/mkf/sync_SyncQuesTask_getHouseCheckDatasTI.do", this::houseChecks);
        serve("*", "/mkf/rest/dictDetailInfo/getProjectDictDetailByDictCodeJson", this::projectConfigs);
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
        StubServer.put("GET", "/mkf/file/houseTypeAttachments/*", this::planImage);
        // uploads
        serve("POST", "/mkf/rest/syncTaskInfo/uploadQuesTaskTI", this::uploadProblem);
        serve("POST", "/mkf/rest/syncTaskInfo/uploadQuesRecordTI", this::uploadRecord);
        serve("POST", "/mkf/rest/houseInfo/clearUpQuesTask", this::rectificationFinished);
        serve("POST", "/mkf/sync_SyncQuesTask_uploadQuesFileInfoTI.do", this::uploadFileInfo);
        serve("POST", "/mkf/sync_SyncQuesTask_uploadBuildCheckRecordTI.do", this::uploadCheckRecord);
        serve("POST", "/mkf/sync_SyncQuesTask_removeBuildCheckRecordTI.do", this::releaseCheckRecord);
        serve("POST", "/mkf/rest/buildCheckRecordInfo/uploadCheckStandard", this::uploadCheckResult);
        serve("POST", "/mkf/rest/buildCheckRecordInfo/uploadAcceptStandard", this::uploadCheckResult);
        // house delivery and owners
        serve("*", "/mkf/rest/baseDataInfo/getBuildingQuesRangeList", this::stages);
        serve("*", "/mkf/rest/buildingInfo/buildingDetailList", this::stageBuildings);
        serve("*", "/mkf/rest/baseDataInfo/getHouseAddrInfoListToPage", this::deliveryRooms);
        serve("*", "/mkf/rest/ownerAuthInfo/getOwnerInfo", this::owners);
        serve("*", "/mkf/rest/houseInfo/ownerAuthByCode", this::ownerCheck);
        serve("*", "/mkf/rest/buildCheckRecordInfo/getDeliveryProcessByHouse", this::deliveryProcess);
        serve("*", "/mkf/rest/questionTaskReportInfo/operateDeliveryProcess", (exchange, params, user) -> deliveryStep(exchange, params, user, true));
        serve("*", "/mkf/rest/questionTaskReportInfo/cancelOperateDeliveryProcess", (exchange, params, user) -> deliveryStep(exchange, params, user, false));
        serve("*", "/mkf/rest/buildCheckRecordInfo/getDispathUserByCheckTask", this::dispatchedUser);
        serve("*", "/mkf/rest/questionTaskReportInfo/dispatchUserToDeliveryHouseInfo", (exchange, params, user) -> dispatch(exchange, params, params.get("dispatchUserId")));
        serve("*", "/mkf/rest/questionTaskReportInfo/cancelDispatchUserToDeliveryHouseInfo", (exchange, params, user) -> dispatch(exchange, params, null));
        serve("*", "/mkf/rest/questionTaskReportInfo/getJoinedUsersByCheckTask", this::taskUsers);
        serve("*", "/mkf/rest/buildCheckRecordInfo/cancelHouseCheck", this::cancelHouseCheck);
        serve("*", "/mkf/rest/questionTaskReportInfo/operateConfirmGuids", this::confirmGuides);
        serve("*", "/mkf/rest/houseInfo/openOrCancelWeChatDeliveryReceipt", this::weChatReceipt);
        serve("*", "/mkf/rest/checkAppoint/getWaitMeProcessOnlineGroup", this::pendingSteps);
        serve("*", "/mkf/rest/checkAppoint/getWaitMeProcessOnlineList", this::pendingRooms);
        serve("GET", "/mkf/rest/ownerAuthInfo/getOwnerTags", this::ownerTags);
        serve("GET", "/mkf/rest/ownerAuthInfo/getPeopleTags", (exchange, params, user) -> StubServer.json(exchange, tagAnswer("dicts", data.get("ownerTags"))));
        serve("GET", "/mkf/rest/ownerAuthInfo/createOwnerTags", this::saveOwnerTags);
        // the problem workflow
        serve("*", "/mkf/rest/questionTaskInfo/getBuildersNew", this::roomBuilders);
        serve("*", "/mkf/rest/questionTaskInfo/getQuestionUserAndBuilderByProjectAndState", this::handlersAndBuilders);
        serve("*", "/mkf/rest/buildingInfo/getUserByHouseInfo", this::roomStaff);
        serve("*", "/mkf/rest/jobInfo/getJobArch", this::jobs);
        serve("*", "/mkf/rest/jobInfo/getJobArchUsers", this::jobStaff);
        serve("*", "/mkf/rest/userInfo/getUsersBySetting", this::roomStaff);
        serve("GET", "/wxmanage/question/questionnaire/getQuestionnaireById", this::questionnaire);
        serve("*", "/mkf/rest/syncTaskInfo/saveQuestionnaireBuilderAndhandle", this::saveQuestionnaire);
        serve("*", "/mkf/rest/syncTaskInfo/getQuestionTaskApproval", this::approvals);
        serve("*", "/mkf/rest/syncTaskInfo/agreeOrReject", this::approve);
        serve("*", "/mkf/rest/syncTaskInfo/findQuestionTaskCount", this::commissionCounts);
        serve("*", "/mkf/rest/questionTaskReportInfo/operatePriorTask", this::priorTask);
        // reports
        serve("*", "/mkf/rest/syncTaskInfo/getQuestionTaskWarning", this::warnings);
        serve("*", "/mkf/rest/houseInfo/getQuesTaskListForAppeal", this::supervision);
        serve("*", "/mkf/rest/questionTaskInfo/getCheckRepairReportByUserOrBuilder", this::taskOverview);
        serve("*", "/mkf/rest/questionTaskReportInfo/getDeliveryRepair", this::deliveryOverview);
        serve("*", "/mkf/rest/checkTaskInfo/getCheckTaskListToPage", this::taskPage);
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

    /** A handler of the request, its parameters (query, form or JSON body) and its user. */
    private interface Handler {
        void handle(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException;
    }

    /** Serves the path for users whose token is valid; others get the servers' refusal. */
    private void serve(String method, String path, Handler handler) {
        StubServer.put(method, path, exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonObject user = business.caller(exchange);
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

    /** The house-check table (parts and problem types of room types by renovation) of the user's projects' house types, newer than the version sent. */
    private void houseChecks(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> roomTypes = new ArrayList<>();
        for (JsonObject houseType : filter(houseTypes.values(), t -> projectIds(user).contains(text(t, "projectId")))) {
            objects(houseType, "images").forEach(image -> objects(image, "rooms").forEach(room -> roomTypes.add(text(room, "roomTypeId"))));
        }
        xml(exchange, "HouseCheckTable", page(filter(objects(data, "houseChecks"), c -> roomTypes.contains(text(c, "roomTypeId"))
                && newer(c, params.get("version"))), 0, 100));
    }

    /** The project settings of the type that dictCode names (delivery guide, delivery record, settings) for the user's projects. */
    private void projectConfigs(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject config : filter(objects(data, "projectConfigs"), c -> text(c, "dictCode").equals(params.get("dictCode"))
                && projectIds(user).contains(text(c, "projectId")))) {
            JsonObject entry = config.deepCopy();
            entry.addProperty("projectName", text(find(objects(data, "projects"), "projectId", text(config, "projectId")), "projectName"));
            found.add(entry);
        }
        StubServer.json(exchange, StubServer.result(200, "success", found));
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
     * task (the one asked for, else the user's latest task of the category that covers the room) and its director.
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
                    if (strings(candidate.getAsJsonArray("userIds")).contains(userId)
                            && strings(candidate.getAsJsonArray("buildingIds")).contains(text(room, "blockid"))
                            && (category.isEmpty() || category.equals(text(candidate, "biProblemCategory")))
                            && (task == null || text(candidate, "startTime").compareTo(text(task, "startTime")) > 0)) {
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
            JsonObject type = find(objects(data, "problemTypes"), "quesId", text(problem, "quesLibId"));
            if (text(problem, "quesLibName").isEmpty()) {
                problem.addProperty("quesLibName", text(type, "problemDesc"));
            }
            // The deadline, as the app works it out on its form: the submit date and the type's days (repairDay for delivery problems).
            int days = number(text(type, "交付巡检".equals(text(problem, "taskSource")) ? "repairDay" : "RCFWToInCLSX"), 0);
            if (text(problem, "endDate").isEmpty() && days > 0 && !text(problem, "submitDate").isEmpty()) {
                java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                problem.addProperty("endDate", java.time.LocalDateTime.parse(text(problem, "submitDate"), format).plusDays(days).format(format));
            }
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
                    {"recordType", "整改完成"}, {"submitDate", params.getOrDefault("submitDate", "")}, {"fileflag", "0"}};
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
            if (text(record, "checkTime").isEmpty()) {
                record.addProperty("checkTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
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

    // ---- house delivery and owners --------------------------------------------------------------

    /** {status 200, data} as the delivery and workflow screens read it. */
    private static void data(HttpExchange exchange, Object data) throws IOException {
        StubServer.json(exchange, StubServer.result(200, "success", data));
    }

    private static JsonObject object(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }

    /** The delivery stages of the project. */
    private void stages(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonArray found = new JsonArray();
        JsonObject project = find(objects(data, "projects"), "projectId", params.get("projectId"));
        for (JsonObject stage : project == null ? new ArrayList<JsonObject>() : objects(project, "stages")) {
            found.add(object("quesRangeId", text(stage, "quesRangeId"), "quesRangeName", text(stage, "quesRangeName")));
        }
        data(exchange, found);
    }

    /** The buildings of a delivery stage. */
    private void stageBuildings(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject project : objects(data, "projects")) {
            JsonObject stage = find(objects(project, "stages"), "quesRangeId", params.get("quesRangeId"));
            for (String buildingId : stage == null ? new ArrayList<String>() : strings(stage.getAsJsonArray("buildingIds"))) {
                found.add(object("buildingId", buildingId, "buildingLocation", buildingName(buildingId)));
            }
        }
        data(exchange, array(slice(found, params)));
    }

    /** The rooms of a building with their delivery state (from the delivery records of delivery tasks). */
    private void deliveryRooms(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject room : roomsOf(list(params.get("buildingId")))) {
            JsonObject delivery = delivery(text(room, "roomid"));
            found.add(object("houseAddrInfoId", text(room, "roomid"), "houseRoom", text(room, "roomName"),
                    "houseFloor", text(room, "floorName"), "houseCell", text(room, "unitName"),
                    "deliveryStatus", delivery == null ? "0" : text(delivery, "deliveryStatus"),
                    "deliveryDate", text(delivery, "deliveryTime"), "actualDeliveryDate", text(delivery, "deliveryTime"),
                    "visitDate", text(delivery, "checkTime")));
        }
        data(exchange, array(slice(found, params)));
    }

    /** The latest delivery record of the room that carries a delivery state, or null. */
    private JsonObject delivery(String roomId) {
        JsonObject latest = null;
        synchronized (checkRecords) {
            for (JsonObject record : checkRecords) {
                if (roomId.equals(text(record, "roomId")) && "3".equals(text(record, "checkCategory"))
                        && !text(record, "deliveryStatus").isEmpty() && (latest == null || newer(record, text(latest, "version")))) {
                    latest = record;
                }
            }
        }
        return latest;
    }

    /** The owners of the room. */
    private void owners(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonObject owner : filter(objects(data, "owners"), o -> text(o, "roomId").equals(params.get("houseAddrInfoId")))) {
            found.add(object("infoId", text(owner, "infoId"), "projectId", text(owner, "projectId"), "ownerName", text(owner, "ownerName"),
                    "ownerPhone", text(owner, "ownerPhone"), "ownerIDCard", text(owner, "ownerIDCard"),
                    "ownerAddress", text(rooms.get(text(owner, "roomId")), "address")));
        }
        StubServer.json(exchange, found);
    }

    /** Checks the code that the owner of the room shows (result 1) against the data file's. */
    private void ownerCheck(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject owner = find(objects(data, "owners"), "infoId", params.get("ownerId"));
        boolean ok = owner != null && text(owner, "roomId").equals(params.get("houseId"))
                && text(owner, "authCode").equals(params.get("code"));
        StubServer.json(exchange, object("result", ok ? "1" : "0", "msg", ok ? "验证成功" : "验证码错误"));
    }

    /** The delivery steps, each marked when done for the room, with the user who did it. */
    private void deliveryProcess(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonArray found = new JsonArray();
        synchronized (deliverySteps) {
            Map<String, String> done = deliverySteps.getOrDefault(params.get("houseInfoId"), new LinkedHashMap<>());
            for (JsonObject step : objects(data, "deliveryProcesses")) {
                JsonObject item = step.deepCopy();
                item.addProperty("processBind", done.containsKey(text(step, "dictDetailId")));
                item.addProperty("processUserName", done.getOrDefault(text(step, "dictDetailId"), ""));
                found.add(item);
            }
        }
        data(exchange, found);
    }

    /** Marks (or unmarks) a delivery step as done for the room. */
    private void deliveryStep(HttpExchange exchange, Map<String, String> params, JsonObject user, boolean done) throws IOException {
        String stepId = params.getOrDefault("deliveryProcessId", "");
        if (find(objects(data, "deliveryProcesses"), "dictDetailId", stepId) == null || !rooms.containsKey(params.get("houseInfoId"))) {
            StubServer.json(exchange, StubServer.result(400, "交付流程不存在", null));
            return;
        }
        synchronized (deliverySteps) {
            Map<String, String> steps = deliverySteps.computeIfAbsent(params.get("houseInfoId"), k -> new LinkedHashMap<>());
            if (done) {
                steps.put(stepId, text(user, "staffName"));
            } else {
                steps.remove(stepId);
            }
        }
        data(exchange, null);
    }

    private void dispatchedUser(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String userId;
        synchronized (dispatches) {
            userId = dispatches.get(params.get("checkTaskId") + "/" + params.get("houseInfoId"));
        }
        data(exchange, object("dispathUserName", text(find(objects(data, "staff"), "userId", userId), "userName")));
    }

    /** Hands the room of the task to a user of the task (or takes it back, when userId is null). */
    private void dispatch(HttpExchange exchange, Map<String, String> params, String userId) throws IOException {
        JsonObject task = find(objects(data, "tasks"), "taskId", params.get("checkTaskId"));
        if (task == null || userId != null && !strings(task.getAsJsonArray("userIds")).contains(userId)) {
            StubServer.json(exchange, StubServer.result(400, task == null ? "任务不存在" : "该人员不在任务中", null));
            return;
        }
        synchronized (dispatches) {
            if (userId == null) {
                dispatches.remove(params.get("checkTaskId") + "/" + params.get("houseInfoId"));
            } else {
                dispatches.put(params.get("checkTaskId") + "/" + params.get("houseInfoId"), userId);
            }
        }
        data(exchange, null);
    }

    /** The users of the task, with the number of rooms handed to each. */
    private void taskUsers(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject task = find(objects(data, "tasks"), "taskId", params.get("checkTaskId"));
        JsonArray found = new JsonArray();
        for (String userId : task == null ? new ArrayList<String>() : strings(task.getAsJsonArray("userIds"))) {
            int count = 0;
            synchronized (dispatches) {
                for (Map.Entry<String, String> dispatch : dispatches.entrySet()) {
                    count += dispatch.getKey().startsWith(text(task, "taskId") + "/") && userId.equals(dispatch.getValue()) ? 1 : 0;
                }
            }
            found.add(object("userId", userId, "userName", text(find(objects(data, "staff"), "userId", userId), "userName"),
                    "checkStatus", count > 0 ? "1" : "0", "receiveCount", String.valueOf(count)));
        }
        data(exchange, found);
    }

    /** Undoes the finished check of the room in the task (its readings and finish date). */
    private void cancelHouseCheck(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        changeCheckRecord(exchange, params, record -> {
            for (String key : new String[]{"checkFinishedDate", "electricFeter", "waterFeter", "gasFeter", "pressureRecord",
                    "keyCount", "entourage", "remark"}) {
                record.addProperty(key, "");
            }
        });
    }

    /** Keeps the delivery guides that the owner confirmed on the room's record. */
    private void confirmGuides(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        changeCheckRecord(exchange, params, record -> record.addProperty("confirmGuids", params.getOrDefault("comfirmGuids", "")));
    }

    private void changeCheckRecord(HttpExchange exchange, Map<String, String> params, java.util.function.Consumer<JsonObject> change)
            throws IOException {
        synchronized (checkRecords) {
            JsonObject record = find(filter(checkRecords, r -> text(r, "checkTaskId").equals(params.get("checkTaskId"))),
                    "roomId", params.get("houseInfoId"));
            if (record == null) {
                StubServer.json(exchange, StubServer.result(400, "该房间没有查验记录", null));
                return;
            }
            change.accept(record);
            record.addProperty("version", stamp());
        }
        data(exchange, null);
    }

    /** The rooms of the project's delivery tasks for which the step is not done yet. */
    private List<JsonObject> roomsWaiting(String projectId, String stepId) {
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject task : objects(data, "tasks")) {
            if ("3".equals(text(task, "biProblemCategory")) && text(task, "projectId").equals(projectId)) {
                for (JsonObject room : roomsOf(strings(task.getAsJsonArray("buildingIds")))) {
                    synchronized (deliverySteps) {
                        if (!deliverySteps.getOrDefault(text(room, "roomid"), new LinkedHashMap<>()).containsKey(stepId)) {
                            JsonObject item = room.deepCopy();
                            item.addProperty("checkTaskId", text(task, "taskId"));
                            waiting.add(item);
                        }
                    }
                }
            }
        }
        return waiting;
    }

    /** Each delivery step with the number of the project's rooms waiting for it. */
    private void pendingSteps(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonObject step : objects(data, "deliveryProcesses")) {
            found.add(object("deliveryProcessId", text(step, "dictDetailId"), "deliveryProcessName", text(step, "detailName"),
                    "deliveryProcessCode", text(step, "detailCode"),
                    "deliveryProcessCount", String.valueOf(roomsWaiting(params.get("projectId"), text(step, "dictDetailId")).size())));
        }
        data(exchange, found);
    }

    /** The project's rooms waiting for the delivery step, a page of them. */
    private void pendingRooms(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        String keywords = params.getOrDefault("keywords", "");
        for (JsonObject room : roomsWaiting(params.get("projectId"), params.get("deliveryProcessId"))) {
            JsonObject record;
            synchronized (checkRecords) {
                record = find(filter(checkRecords, r -> text(r, "checkTaskId").equals(text(room, "checkTaskId"))), "roomId", text(room, "roomid"));
            }
            if (text(room, "address").contains(keywords)) {
                found.add(object("infoId", text(room, "roomid"), "roomInfo", text(room, "address"), "ownerName", text(room, "ownerName"),
                        "ownerTel", text(room, "ownerTel"), "checkTaskId", text(room, "checkTaskId"), "category", "3",
                        "ckrecordId", text(record, "ckRecordId"), "createTime", text(record, "checkTime"),
                        "deliveryUserIdOnline", text(record, "appointUserId"), "processUserIdOnline", ""));
            }
        }
        data(exchange, array(slice(found, params)));
    }

    /** Opens or cancels the owner's WeChat receipt of the room's delivery (code 1 when done). */
    private void weChatReceipt(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject room = rooms.get(params.getOrDefault("infoId", ""));
        if (room != null) {
            room.addProperty("openWeChatFlag", params.getOrDefault("openWeChatFlag", ""));
        }
        StubServer.json(exchange, object("code", room == null ? "0" : "1", "msg", room == null ? "房间不存在" : "success"));
    }

    private void ownerTags(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        synchronized (ownerTags) {
            StubServer.json(exchange, tagAnswer("tagIds", new com.google.gson.JsonPrimitive(ownerTags.getOrDefault(params.get("ownerId"), ""))));
        }
    }

    /** Keeps the owner's labels; only labels of the data file's label dictionaries are taken. */
    private void saveOwnerTags(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> known = new ArrayList<>();
        for (JsonObject dictionary : objects(data, "ownerTags")) {
            objects(dictionary, "details").forEach(d -> known.add(text(d, "detailId")));
        }
        List<String> tags = list(params.get("tagIds"));
        if (!known.containsAll(tags) || find(objects(data, "owners"), "infoId", params.get("ownerId")) == null) {
            StubServer.json(exchange, object("result", "1", "msg", "标签或业主不存在"));
            return;
        }
        synchronized (ownerTags) {
            ownerTags.put(params.get("ownerId"), String.join(",", tags));
        }
        StubServer.json(exchange, tagAnswer("msg", new com.google.gson.JsonPrimitive("success")));
    }

    private static JsonObject tagAnswer(String key, JsonElement value) {
        JsonObject answer = object("result", "0");
        answer.add(key, value);
        return answer;
    }

    // ---- the problem workflow -------------------------------------------------------------------

    /** The builders that work on the room's building, for the problem type's top class when one is named. */
    private void roomBuilders(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject room = rooms.get(params.getOrDefault("infoId", ""));
        String topType = topType(params.getOrDefault("serverTypeId", ""));
        JsonArray found = new JsonArray();
        for (JsonObject builder : objects(data, "builders")) {
            List<String> classes = list(text(builder, "classGuids"));
            if ((room == null ? text(builder, "projectId").equals(params.get("projectId"))
                    : list(text(builder, "buildingIds")).contains(text(room, "blockid")))
                    && (classes.isEmpty() || topType.isEmpty() || classes.contains(topType))) {
                found.add(object("builderId", text(builder, "builderId"), "builderName", text(builder, "builderName")));
            }
        }
        data(exchange, found);
    }

    /** The top class of a problem type of the library. */
    private String topType(String typeId) {
        JsonObject type = find(objects(data, "problemTypes"), "quesId", typeId);
        while (type != null && !text(type, "parentId").isEmpty()) {
            type = find(objects(data, "problemTypes"), "quesId", text(type, "parentId"));
        }
        return text(type, "quesId");
    }

    /** The handlers and builders of the project's problems in the state asked for. */
    private void handlersAndBuilders(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        Map<String, String> users = new LinkedHashMap<>();
        Map<String, String> builders = new LinkedHashMap<>();
        String state = params.getOrDefault("questionState", "");
        for (JsonObject problem : problems()) {
            if (text(problem, "projectId").equals(params.get("projectId")) && (state.isEmpty() || state.equals(text(problem, "quesTaskState")))) {
                if (!text(problem, "followUpProcessorId").isEmpty()) {
                    users.put(text(problem, "followUpProcessorId"), text(problem, "followUpProcessorName"));
                }
                if (!text(problem, "builderId").isEmpty()) {
                    builders.put(text(problem, "builderId"), text(problem, "builderName"));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("users", pairs(users, "userId", "userName"));
        answer.add("builders", pairs(builders, "builderId", "builderName"));
        data(exchange, answer);
    }

    private static JsonArray pairs(Map<String, String> items, String idKey, String nameKey) {
        JsonArray array = new JsonArray();
        items.forEach((id, name) -> array.add(object(idKey, id, nameKey, name)));
        return array;
    }

    /** The staff of the room's (or the named) project, of the job asked for, with their jobs. */
    private void roomStaff(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject room = rooms.get(params.getOrDefault("houseInfoId", ""));
        String projectId = room == null ? params.getOrDefault("projectId", "") : text(room, "projectid");
        String jobId = params.getOrDefault("jobId", "");
        data(exchange, staff(s -> list(text(s, "projectIds")).contains(projectId) && (jobId.isEmpty() || jobId.equals(text(s, "jobId")))));
    }

    private JsonArray staff(Predicate<JsonObject> rule) {
        JsonArray found = new JsonArray();
        for (JsonObject person : filter(objects(data, "staff"), rule)) {
            found.add(object("userId", text(person, "userId"), "userName", text(person, "userName"), "userAccount",
                    text(person, "userAccount"), "jobId", text(person, "jobId"), "jobName", text(person, "jobName"),
                    "dictName", text(person, "jobName")));
        }
        return found;
    }

    /** The jobs of the project's staff. */
    private void jobs(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        Map<String, String> jobs = new LinkedHashMap<>();
        String projectId = params.getOrDefault("projectId", "");
        for (JsonElement person : staff(s -> projectId.isEmpty() || list(text(s, "projectIds")).contains(projectId))) {
            jobs.put(text(person.getAsJsonObject(), "jobId"), text(person.getAsJsonObject(), "jobName"));
        }
        data(exchange, pairs(jobs, "jobId", "jobName"));
    }

    private void jobStaff(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        data(exchange, staff(s -> text(s, "jobId").equals(params.get("jobId"))));
    }

    /** The questions of the questionnaire asked for. */
    private void questionnaire(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject all = data.getAsJsonObject("questionnaires");
        String id = params.getOrDefault("id", "");
        if (!all.has(id)) {
            StubServer.json(exchange, StubServer.result(400, "问卷不存在", null));
            return;
        }
        JsonObject questionnaire = new JsonObject();
        questionnaire.add("subjectsList", all.get(id));
        data(exchange, questionnaire);
    }

    /** Keeps the builder's repair details and the questionnaire answers given when a problem is finished. */
    private void saveQuestionnaire(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        synchronized (problems) {
            if (!problems.containsKey(params.getOrDefault("quesTaskId", ""))) {
                StubServer.json(exchange, StubServer.result(400, "问题不存在", null));
                return;
            }
        }
        synchronized (questionnaires) {
            questionnaires.put(params.get("quesTaskId"), params);
        }
        data(exchange, null);
    }

    /** Problems of the user's projects (or the one named) whose pause waits for approval, a page of them. */
    private void approvals(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> projects = projectIds(user);
        String projectId = params.getOrDefault("projectId", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject problem : filter(problems(), p -> "1".equals(text(p, "pauseStatus")) && projects.contains(text(p, "projectId"))
                && (projectId.isEmpty() || projectId.equals(text(p, "projectId"))))) {
            JsonObject item = reportItem(problem);
            item.addProperty("approvalType", "1");
            items.add(item);
        }
        StubServer.json(exchange, reportPage(items, params));
    }

    /** A problem as the report lists show it. */
    private JsonObject reportItem(JsonObject problem) {
        JsonObject room = rooms.get(text(problem, "houseAddrInfoId"));
        String[] states = {"待派单", "待处理", "待整改", "待关闭", "已关闭"};
        int state = number(text(problem, "quesTaskState"), -1);
        return object("recordId", text(problem, "quesTaskId"), "typeName", text(problem, "quesLibName"),
                "projectId", text(problem, "projectId"), "projectName", text(problem, "projectName"),
                "category", text(problem, "biProblemCategory"), "categoryName", categoryName(text(problem, "biProblemCategory")),
                "location", room == null ? text(problem, "houseLocation") : text(room, "address"), "endDate", text(problem, "endDate"),
                "followUpProcessorName", text(problem, "followUpProcessorName"), "userName", text(problem, "checkUserName"),
                "status", state >= 0 && state < states.length ? states[state] : "", "statusId", text(problem, "quesTaskState"),
                "managerFlag", "0", "nsdDate", text(problem, "pauseDeadline"));
    }

    private static String categoryName(String category) {
        switch (category) {
            case "1":
                return "承接查验";
            case "2":
                return "内部查验";
            case "3":
                return "交付查验";
            case "5":
                return "日常报事";
            default:
                return "";
        }
    }

    /** {totalPage, items} of the page that pageNum and pageSize ask for. */
    private static JsonObject reportPage(List<JsonObject> items, Map<String, String> params) {
        int size = Math.max(number(params.get("pageSize"), 20), 1);
        int pageNum = Math.max(number(params.get("pageNum"), 1), 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("totalPage", (items.size() + size - 1) / size);
        answer.add("items", array(new ArrayList<>(items.subList(Math.min((pageNum - 1) * size, items.size()),
                Math.min(pageNum * size, items.size())))));
        return answer;
    }

    /** Approves (Flag 1) or refuses the pause of a problem. */
    private void approve(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        synchronized (problems) {
            JsonObject problem = problems.get(params.getOrDefault("quesTaskId", ""));
            if (problem == null) {
                StubServer.json(exchange, StubServer.result(400, "问题不存在", null));
                return;
            }
            problem.addProperty("pauseStatus", "1".equals(params.get("Flag")) ? "2" : "0");
            problem.addProperty("version", stamp());
        }
        data(exchange, null);
    }

    /** How many problems wait for the user, by state. */
    private void commissionCounts(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JsonObject problem : filter(problems(), p -> isCommission(p, text(user, "staffId")))) {
            counts.merge(text(problem, "quesTaskState"), 1, Integer::sum);
        }
        JsonArray found = new JsonArray();
        counts.forEach((state, count) -> found.add(object("quseTaskState", state, "num", String.valueOf(count))));
        data(exchange, found);
    }

    /** Marks a problem as prior (or not). */
    private void priorTask(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject answer = new JsonObject();
        synchronized (problems) {
            JsonObject problem = problems.get(params.getOrDefault("quesId", ""));
            answer.addProperty("error", problem == null);
            answer.addProperty("msg", problem == null ? "问题不存在" : "success");
            if (problem != null) {
                problem.addProperty("priorTask", params.getOrDefault("priorTask", ""));
                problem.addProperty("version", stamp());
            }
        }
        StubServer.json(exchange, answer);
    }

    // ---- reports --------------------------------------------------------------------------------

    /**
     * Open problems past their deadline on the report date (genDate, else today), of the category
     * that the warning type names (1 repairs, else the category asked for), of the project and handlers named.
     */
    private void warnings(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String date = params.getOrDefault("genDate", "").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : params.get("genDate");
        String category = params.getOrDefault("biProblemCategory", "");
        List<String> handlers = list(params.get("followUpProcessorIds"));
        List<String> projects = list(params.get("projectId"));
        List<String> mine = projectIds(user);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject problem : problems()) {
            if (!CLOSED.equals(text(problem, "quesTaskState")) && !text(problem, "endDate").isEmpty()
                    && text(problem, "endDate").compareTo(date + " 23:59:59") < 0 && mine.contains(text(problem, "projectId"))
                    && (projects.isEmpty() || projects.contains(text(problem, "projectId")))
                    && (category.isEmpty() || category.equals(text(problem, "biProblemCategory")))
                    && (handlers.isEmpty() || handlers.contains(text(problem, "followUpProcessorId")))) {
                items.add(reportItem(problem));
            }
        }
        StubServer.json(exchange, reportPage(items, params));
    }

    /** The problems that the supervision report's filters select, newest first, a page of them. */
    private void supervision(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        List<String> mine = projectIds(user);
        String[][] filters = {{"projectId", "projectId"}, {"quesTaskState", "quesTaskState"}, {"biProblemCategory", "biProblemCategory"},
                {"builderId", "builderId"}, {"buildingId", "buildingId"}, {"checkTaskId", "houseCheckTaskId"},
                {"followupProcessorIds", "followUpProcessorId"}, {"originalUserIds", "checkUserId"}};
        String begin = params.getOrDefault("submitBeginDate", "");
        String end = params.getOrDefault("submitEndDate", "");
        List<JsonObject> found = filter(problems(), p -> {
            for (String[] filter : filters) {
                List<String> wanted = list(params.get(filter[0]));
                if (!wanted.isEmpty() && !wanted.contains(text(p, filter[1]))) {
                    return false;
                }
            }
            String day = text(p, "submitDate");
            return mine.contains(text(p, "projectId")) && (begin.isEmpty() || day.compareTo(begin) >= 0)
                    && (end.isEmpty() || day.substring(0, Math.min(10, day.length())).compareTo(end) <= 0);
        });
        found.sort((a, b) -> text(b, "submitDate").compareTo(text(a, "submitDate")));
        StubServer.json(exchange, array(slice(found, params)));
    }

    /** The task's problems counted by state for each building (queryUser 5), builder (2) or handler (1). */
    private void taskOverview(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String by = params.getOrDefault("queryUser", "1");
        String[] key = "5".equals(by) ? new String[]{"buildingId", "buildingName"} : "2".equals(by)
                ? new String[]{"builderId", "builderName"} : new String[]{"followUpProcessorId", "userName"};
        Map<String, Map<String, Integer>> groups = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject problem : filter(problems(), p -> text(p, "houseCheckTaskId").equals(params.get("checkTaskId")))) {
            String group = text(problem, key[0]);
            names.put(group, "5".equals(by) ? buildingName(group) : "2".equals(by) ? text(problem, "builderName")
                    : text(problem, "followUpProcessorName"));
            groups.computeIfAbsent(group, k -> new LinkedHashMap<>()).merge(text(reportItem(problem), "status"), 1, Integer::sum);
        }
        JsonArray rows = new JsonArray();
        groups.forEach((group, counts) -> {
            JsonObject row = object(key[1], names.get(group));
            JsonArray states = new JsonArray();
            counts.forEach((state, count) -> {
                JsonObject item = object("stateName", state);
                item.addProperty("stateCount", count);
                states.add(item);
            });
            row.add("state", states);
            rows.add(row);
        });
        JsonObject answer = object("result", "1", "msg", "success");
        answer.add("data", rows);
        StubServer.json(exchange, answer);
    }

    /** The task's delivery records counted by day (deliveryDaily), building (deliveryBuilding) or user (deliveryUser). */
    private void deliveryOverview(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        String by = params.getOrDefault("queryType", "deliveryBuilding");
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonObject record : checkRecords(text(user, "staffId"), r -> text(r, "checkTaskId").equals(params.get("checkTaskId")))) {
            String group = "deliveryDaily".equals(by) ? text(record, "checkTime").split(" ")[0]
                    : "deliveryUser".equals(by) ? text(record, "checkUserName") : buildingName(text(rooms.get(text(record, "roomId")), "blockid"));
            int[] count = counts.computeIfAbsent(group, k -> new int[2]);
            count[0]++;
            count[1] += "1".equals(text(record, "deliveryStatus")) ? 1 : 0;
        }
        JsonArray rows = new JsonArray();
        counts.forEach((group, count) -> rows.add(object("name", group, "checked", String.valueOf(count[0]),
                "delivered", String.valueOf(count[1]))));
        JsonObject answer = object("result", "1", "msg", "success");
        answer.add("data", rows);
        StubServer.json(exchange, answer);
    }

    /** The user's tasks (or the one asked for) as the task overview reads them, a page of them. */
    private void taskPage(HttpExchange exchange, Map<String, String> params, JsonObject user) throws IOException {
        JsonObject request = JsonParser.parseString(params.getOrDefault("jsonData", "{}")).getAsJsonObject();
        String taskId = text(request, "checkTaskId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : objects(data, "tasks")) {
            if (strings(task.getAsJsonArray("userIds")).contains(text(user, "staffId")) && (taskId.isEmpty() || taskId.equals(text(task, "taskId")))) {
                JsonObject info = taskInfo(task);
                String[][] fields = {{"checkTaskId", "taskId"}, {"checkTaskName", "taskName"}, {"checkTaskCategory", "biProblemCategory"},
                        {"checkTaskStart", "startTime"}, {"checkTaskEnd", "endTime"}, {"director", "directorName"}};
                for (String[] field : fields) {
                    info.addProperty(field[0], text(info, field[1]));
                }
                found.add(info);
            }
        }
        Map<String, String> paging = new LinkedHashMap<>();
        paging.put("startIndex", text(request, "startIndex"));
        paging.put("pageSize", text(request, "pageSize"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("totalCount", found.size());
        answer.add("data", array(slice(found, paging)));
        StubServer.json(exchange, answer);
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
