/*
 * Stand-in for the shop app's backend: reading a request as the app sends it (POST, form-urlencoded
 * or multipart/form-data, a field repeated for an array) and writing the reply envelope
 * {"code":"200",...} / {"code":"500","result":"..."} that Util/ApiClient reads. Also serves the
 * seed images and the uploaded files at the relative paths the replies give.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {

    static final int PAGE = 10;

    /** one API request of the app */
    interface Route {
        JsonObject handle(Req req);
    }

    /** a refused request: answered as {"code": code, "result": message} */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail("500", message);
    }

    // ---- request ----

    static final class Req {
        final Map<String, List<String>> params = new LinkedHashMap<>();

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        /** all values of a repeated field, in the order sent */
        List<String> list(String name) {
            List<String> l = params.get(name);
            return l == null ? Collections.<String>emptyList() : l;
        }

        /** the stored path of an uploaded file field ("" when no file was sent) */
        String file(String name) {
            String v = str(name);
            return Store.db().uploads.containsKey(v) ? v : "";
        }

        List<String> files(String name) {
            List<String> out = new ArrayList<>();
            for (String v : list(name)) {
                if (Store.db().uploads.containsKey(v)) {
                    out.add(v);
                }
            }
            return out;
        }

        String str(String name) {
            List<String> l = params.get(name);
            return l == null || l.isEmpty() ? "" : l.get(0);
        }

        /** a value that must not be empty, else the message */
        String need(String name, String message) {
            String v = str(name).trim();
            if (v.isEmpty()) {
                throw fail(message);
            }
            return v;
        }

        int integer(String name, int def) {
            String v = str(name).trim();
            if (v.isEmpty()) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail("参数错误：" + name);
            }
        }

        long lng(String name, long def) {
            String v = str(name).trim();
            if (v.isEmpty()) {
                return def;
            }
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail("参数错误：" + name);
            }
        }

        double num(String name, double def) {
            String v = str(name).trim();
            if (v.isEmpty()) {
                return def;
            }
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail("参数错误：" + name);
            }
        }

        /**
         * The logged-in user: loginToken must be one answered at login for the user named by
         * curUserId (when sent, see user/myTeam) or else userId. Otherwise 301.
         */
        Store.User me() {
            Store.User u = meOrNull();
            if (u == null) {
                throw new Fail("301", "请先登录账号");
            }
            return u;
        }

        Store.User meOrNull() {
            Long id = Store.db().tokens.get(str("loginToken"));
            String claimed = has("curUserId") ? str("curUserId") : str("userId");
            if (id == null || !String.valueOf(id).equals(claimed.trim())) {
                return null;
            }
            return Store.db().user(id);
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            readForm(req, query);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            readMultipart(req, body, boundary(type));
        } else if (body.length > 0) {
            readForm(req, new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void readForm(Req req, String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String type) {
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                String b = p.substring(9);
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    /** parts with a filename are files: stored, and their relative path becomes the value */
    private static void readMultipart(Req req, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    req.add(name, store(name, data));
                } else {
                    req.add(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    return v.startsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    /** keeps an uploaded file in memory; returns its relative path */
    static String store(String field, byte[] data) {
        String ext = data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? ".jpg" : ".png";
        String path = "upload/" + field + Store.db().newId() + ext;
        Store.db().uploads.put(path, data);
        return path;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- replies ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        return o;
    }

    static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("result", message);
        return o;
    }

    /** obj("k1", v1, "k2", v2, ...): numbers, strings (null -> ""), booleans and JSON values */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return new JsonPrimitive("");
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object o : (Iterable<?>) v) {
                a.add(json(o));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** the page of a list that starts at offset start (PAGE rows) */
    static <T> List<T> page(List<T> all, int start) {
        if (start < 0 || start >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + PAGE)));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- files ----

    /** GET /upload/x.png: an uploaded file or a seed image; x_360.png falls back to x.png */
    static void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] data = file(path);
        if (data == null) {
            data = file(path.replaceFirst("_360(\\.[A-Za-z0-9]+)$", "$1"));
        }
        if (data == null) {
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean jpeg = data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
        send(ex, 200, jpeg ? "image/jpeg" : "image/png", data);
    }

    private static byte[] file(String path) {
        byte[] up = Store.db().uploads.get(path);
        if (up != null) {
            return up;
        }
        if (path.startsWith("upload/") && !path.contains("..")) {
            return Store.readData("img/" + path.substring(7));
        }
        return null;
    }
}
