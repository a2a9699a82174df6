/*
 * The business server stand-in's file routes: the file servlet that attachments go up to and come
 * down from by their id (FileUploadAndDownloadServlet, resumable, in the headers that the app's
 * UploadFileByUUID and DownloadFileByUUID classes send and read), the CDN upload of the work-order
 * and H5 photo clients (file/uploadFileCDN), the file upload of the avatar and the H5 uploadFile
 * action (file/fileupload/upload), and every file kept served again at the address handed out
 * (/files/<id>/<name>, on any host). Files live in memory for the run.
 */
package com.example.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class FileRoutes {

    /** The host of the addresses that the CDN upload hands out (the app's CDN host). */
    private static final String CDN = "https://cdn.app-service.example";

    private final BusinessRoutes business;
    private final Map<String, Kept> files = new ConcurrentHashMap<>();

    FileRoutes(BusinessRoutes business) {
        this.business = business;
    }

    void install() {
        StubServer.put("*", "/filemanager/FileUploadAndDownloadServlet", this::servlet);
        StubServer.put("POST", "/filemanager/file/uploadFileCDN", this::cdnUpload);
        StubServer.put("POST", "/file/fileupload/upload", this::upload);
        StubServer.put("GET", "/files/*", this::served);
    }

    /** Keeps a file under a new id and returns the path that serves it: /files/[folder]<id>/<name>. */
    String keep(String folder, String name, byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "");
        name = name == null || name.isEmpty() ? id : name;
        files.put(id, new Kept(name, bytes));
        try {
            return "/files/" + folder + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routes -----------------------------------------------------------------------------

    /** The file servlet; the "type" header says what is asked: 3 the size held, 1 an upload from "range", 0 a download. */
    private void servlet(HttpExchange exchange) throws IOException {
        Headers asked = exchange.getRequestHeaders();
        String id = Objects.toString(asked.getFirst("fileid"), "");
        Kept held = files.get(id);
        switch (String.valueOf(asked.getFirst("type"))) {
            case "3":
                StubServer.send(exchange, 200, "text/plain", String.valueOf(held == null ? 0 : held.bytes.length).getBytes(StandardCharsets.UTF_8));
                break;
            case "1":
                uploadPiece(exchange, id, held);
                break;
            case "0":
                download(exchange, id, held);
                break;
            default:
                uploadResult(exchange, "1", "参数错误");
        }
    }

    /** Stores the body at the offset "range" of file "fileid"; the answer's result codes are those the app's parser knows. */
    private void uploadPiece(HttpExchange exchange, String id, Kept held) throws IOException {
        Headers asked = exchange.getRequestHeaders();
        byte[] piece = StubServer.readAll(exchange.getRequestBody());
        long total = number(asked.getFirst("totalsize"), -1);
        long range = number(asked.getFirst("range"), 0);
        int holding = held == null ? 0 : held.bytes.length;
        if (id.isEmpty() || total < 0) {
            uploadResult(exchange, "1", "参数错误");
        } else if (held != null && total > 0 && holding >= total) {
            uploadResult(exchange, "2", "文件已存在");
        } else if (range > holding || range < 0) {
            uploadResult(exchange, "3", "文件不存在");
        } else {
            byte[] bytes = Arrays.copyOf(held == null ? new byte[0] : held.bytes, (int) range + piece.length);
            System.arraycopy(piece, 0, bytes, (int) range, piece.length);
            String name = asked.getFirst("filename");
            files.put(id, new Kept(name == null || name.isEmpty() ? id : name, bytes));
            uploadResult(exchange, "0", "成功");
        }
    }

    private static void uploadResult(HttpExchange exchange, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>" + ("0".equals(code) ? "success" : "fail")
                + "</result><resultCode>" + code + "</resultCode><message>" + message + "</message></root>";
        StubServer.send(exchange, 200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Up to "blocksize" bytes from "range"; headers resultcode (0, 2 no id, 3 no such file), isEnd and filename. */
    private void download(HttpExchange exchange, String id, Kept held) throws IOException {
        byte[] block = new byte[0];
        boolean end = true;
        if (held == null) {
            header(exchange, "resultcode", id.isEmpty() ? "2" : "3");
        } else {
            long range = Math.min(Math.max(number(exchange.getRequestHeaders().getFirst("range"), 0), 0), held.bytes.length);
            long size = Math.min(Math.max(number(exchange.getRequestHeaders().getFirst("blocksize"), Long.MAX_VALUE), 0), held.bytes.length - range);
            block = Arrays.copyOfRange(held.bytes, (int) range, (int) (range + size));
            end = range + size == held.bytes.length;
            header(exchange, "resultcode", "0");
            header(exchange, "filename", held.name);
        }
        header(exchange, "isEnd", end ? "1" : "0");
        StubServer.send(exchange, 200, "application/octet-stream", block);
    }

    /** The work-order and H5 photo upload: part "file" kept under folder "path"; data.cdnUrl is its address on the CDN host. */
    private void cdnUpload(HttpExchange exchange) throws IOException {
        if (business.caller(exchange) == null) {
            return;
        }
        List<Part> parts = multipart(exchange);
        Part file = part(parts, "file");
        if (file == null || file.bytes.length == 0) {
            StubServer.json(exchange, StubServer.result(400, "上传文件不能为空", null));
            return;
        }
        Part path = part(parts, "path");
        String folder = path == null ? "" : new String(path.bytes, StandardCharsets.UTF_8).replaceAll("^/+", "");
        JsonObject data = new JsonObject();
        data.addProperty("cdnUrl", CDN + keep(folder.isEmpty() || folder.endsWith("/") ? folder : folder + "/", file.name, file.bytes));
        StubServer.json(exchange, StubServer.result(200, "success", data));
    }

    /** The file upload: each part "files" kept; data lists their addresses, relative to the server ("url"). */
    private void upload(HttpExchange exchange) throws IOException {
        if (business.caller(exchange) == null) {
            return;
        }
        JsonArray data = new JsonArray();
        for (Part part : multipart(exchange)) {
            if ("files".equals(part.field) && part.bytes.length > 0) {
                JsonObject file = new JsonObject();
                file.addProperty("url", keep("", part.name, part.bytes).substring(1));
                file.addProperty("fileName", part.name);
                data.add(file);
            }
        }
        if (data.size() == 0) {
            StubServer.json(exchange, StubServer.result(400, "上传文件不能为空", null));
            return;
        }
        StubServer.json(exchange, StubServer.result(200, "success", data));
    }

    /** A kept file by the id in its address (/files/.../<id>/<name>); 404 when none is kept under it. */
    private void served(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Kept file = path.length < 4 ? null : files.get(path[path.length - 2]);
        if (file == null) {
            byte[] body = new Gson().toJson(StubServer.result(404, "文件不存在", null)).getBytes(StandardCharsets.UTF_8);
            StubServer.send(exchange, 404, "application/json;charset=UTF-8", body);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.name);
        StubServer.send(exchange, 200, type == null ? "application/octet-stream" : type, file.bytes);
    }

    // ---- rules ------------------------------------------------------------------------------

    /** The parts of a multipart/form-data body, in order. */
    private static List<Part> multipart(HttpExchange exchange) throws IOException {
        List<Part> parts = new ArrayList<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 keeps one char a byte, so offsets in the text are offsets in the body
        String body = new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(boundary); start >= 0; ) {
            int next = body.indexOf("\r\n" + boundary, start + boundary.length());
            int head = body.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = body.substring(start, head);
            parts.add(new Part(attribute(headers, "name"), attribute(headers, "filename"),
                    body.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1)));
            start = next + 2;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        at += key.length() + 4;
        String value = headers.substring(at, headers.indexOf('"', at));
        return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static Part part(List<Part> parts, String field) {
        for (Part part : parts) {
            if (field.equals(part.field)) {
                return part;
            }
        }
        return null;
    }

    /**
     * Sets a response header under its name as given: the app's download code compares header
     * names case-sensitively ("isEnd"), and the JDK's Headers would send "Isend" (surefire's
     * argLine opens com.sun.net.httpserver for this).
     */
    @SuppressWarnings("unchecked")
    private static void header(HttpExchange exchange, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(exchange.getResponseHeaders())).put(name, Collections.singletonList(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long number(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static final class Kept {
        final String name;
        final byte[] bytes;

        Kept(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private static final class Part {
        final String field;
        final String name;
        final byte[] bytes;

        Part(String field, String name, byte[] bytes) {
            this.field = field;
            this.name = name;
            this.bytes = bytes;
        }
    }
}
