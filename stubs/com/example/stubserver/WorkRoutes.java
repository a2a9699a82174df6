/*
 * The business server stand-in's work routes (not part of the app): what the sync's upload step
 * and the H5 work pages send up (patrol rows, meter readings). Users and tokens are
 * BusinessRoutes'; what the app sends is kept in memory. Answers follow the app's parsers
 * (BaseResultBean, BaseHttpResult).
 */
package com.example.stubserver;

import static com.example.stubserver.BusinessRoutes.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class WorkRoutes {

    private final BusinessRoutes business;
    /** Patrol rows, by patrol point and time done. */
    private final Map<String, JsonObject> patrolRows = new ConcurrentHashMap<>();
    /** Meter readings, by meter and reading time. */
    private final Map<String, JsonObject> meterReadings = new ConcurrentHashMap<>();

    WorkRoutes(BusinessRoutes business) {
        this.business = business;
    }

    void install() {
        route("POST", "/patrol/pt/patrolDoneOffLine", this::patrolDone);
        route("POST", "/patrol/tbpRecord/saveMeterRecord", this::meterReading);
    }

    private static void route(String method, String path, HttpHandler handler) {
        StubServer.put(method, path, handler);
    }

    /** The user that the request's userId header names, when its token is theirs; else answers 401. */
    private JsonObject caller(HttpExchange exchange) throws IOException {
        return business.authorized(exchange, exchange.getRequestHeaders().getFirst("userId"));
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseString(StubServer.body(exchange));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    // ---- patrol and meters -----------------------------------------------------------------------

    /** A patrol point done offline: kept (a second upload of the same round replaces the first). */
    private void patrolDone(HttpExchange exchange) throws IOException {
        if (caller(exchange) == null) {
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
        JsonObject user = caller(exchange);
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
