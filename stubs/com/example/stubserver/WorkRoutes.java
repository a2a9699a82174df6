/*
 * The business server stand-in's work routes (not part of the app): what the sync's upload step
 * and the H5 work pages send up besides problems (InspectionRoutes): the work-order finish and the
 * improper close, which change the problems that InspectionRoutes holds, patrol rows and meter
 * readings. Users and tokens are BusinessRoutes'; what the app sends is kept in memory. Answers
 * follow the app's parsers (BaseResultBean, BaseHttpResult).
 */
package com.example.stubserver;

import static com.example.stubserver.BusinessRoutes.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class WorkRoutes {

    private final BusinessRoutes business;
    /** Holds the problems (work orders) and their records. */
    private final InspectionRoutes inspection;
    /** Patrol rows, by patrol point and time done. */
    private final Map<String, JsonObject> patrolRows = new ConcurrentHashMap<>();
    /** Meter readings, by meter and reading time. */
    private final Map<String, JsonObject> meterReadings = new ConcurrentHashMap<>();

    WorkRoutes(BusinessRoutes business, InspectionRoutes inspection) {
        this.business = business;
        this.inspection = inspection;
    }

    void install() {
        StubServer.put("POST", "/workorder/quesTask/finish", this::finish);
        StubServer.put("POST", "/workorder/improper/uploadQuesByImproper", this::improperClose);
        StubServer.put("POST", "/patrol/pt/patrolDoneOffLine", this::patrolDone);
        StubServer.put("POST", "/patrol/tbpRecord/saveMeterRecord", this::meterReading);
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseString(StubServer.body(exchange));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    // ---- work orders ---------------------------------------------------------------------------

    /**
     * A work order finished with its last record: the problem is kept as an upload of it is (and
     * answered so), then the record, which moves the problem to its state.
     */
    private void finish(HttpExchange exchange) throws IOException {
        JsonObject user = business.caller(exchange);
        if (user == null) {
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        JsonElement record = JsonParser.parseString(params.getOrDefault("record", "{}"));
        params.remove("record");
        params.remove("taskChargeParamsVo");
        String id = params.getOrDefault("quesTaskId", "");
        synchronized (inspection.problems) {
            inspection.uploadProblem(exchange, params, user);
            if (inspection.problems.containsKey(id) && record.isJsonObject() && !text(record.getAsJsonObject(), "recordId").isEmpty()) {
                record.getAsJsonObject().addProperty("quesTaskId", id);
                inspection.keepRecord(record.getAsJsonObject());
            }
        }
    }

    /** A work order closed as improper: its close record is kept, which moves the order to the record's state. */
    private void improperClose(HttpExchange exchange) throws IOException {
        JsonObject user = business.caller(exchange);
        if (user == null) {
            return;
        }
        JsonObject record = body(exchange);
        JsonObject closed = new JsonObject();
        for (String key : new String[]{"recordId", "quesTaskId", "recordState"}) {
            closed.addProperty(key, text(record, key));
        }
        synchronized (inspection.problems) {
            if (text(record, "recordId").isEmpty() || !inspection.problems.containsKey(text(record, "quesTaskId"))) {
                StubServer.json(exchange, StubServer.result(400, "工单不存在", null));
                return;
            }
            String name = text(record, "checkUserName");
            record.remove("checkUserName");
            record.addProperty("recordUserName", name.isEmpty() ? text(user, "staffName") : name);
            inspection.keepRecord(record);
        }
        StubServer.json(exchange, StubServer.result(200, "success", closed));
    }

    // ---- patrol and meters -----------------------------------------------------------------------

    /** A patrol point done offline: kept (a second upload of the same round replaces the first). */
    private void patrolDone(HttpExchange exchange) throws IOException {
        if (business.caller(exchange) == null) {
            return;
        }
        JsonObject row = body(exchange);
        if (text(row, "ptId").isEmpty() || text(row, "doneTime").isEmpty()) {
            StubServer.json(exchange, StubServer.result(400, "巡检点或完成时间为空", null));
            return;
        }
        patrolRows.put(text(row, "ptId") + "/" + text(row, "doneTime"), row);
        StubServer.json(exchange, StubServer.result(200, "success", null));
    }

    /** A meter reading of one of the user's projects: kept by meter and time. */
    private void meterReading(HttpExchange exchange) throws IOException {
        JsonObject user = business.caller(exchange);
        if (user == null) {
            return;
        }
        JsonObject reading = body(exchange);
        String refusal = text(reading, "meterCode").isEmpty() ? "表编号为空" : projectRefusal(user, text(reading, "projectId"));
        if (refusal != null) {
            StubServer.json(exchange, StubServer.result(400, refusal, null));
            return;
        }
        meterReadings.put(text(reading, "meterCode") + "/" + text(reading, "readerTime"), reading);
        StubServer.json(exchange, StubServer.result(200, "success", null));
    }

    /** Null when the project is one of the user's; else why the server refuses. */
    private static String projectRefusal(JsonObject user, String projectId) {
        for (JsonElement project : user.getAsJsonArray("projects")) {
            if (projectId.equals(text(project.getAsJsonObject(), "projectId"))) {
                return null;
            }
        }
        return "没有该项目的权限";
    }
}
