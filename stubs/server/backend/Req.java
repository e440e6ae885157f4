// Stand-in for the app's backend: one request (module-relative path, merged params) and the reply helpers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Req {
    /** An application error: answered with HTTP 200 as {"error_code", "error_description"}. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String description) {
            super(description);
            this.code = code;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final String method;
    /** The path after the module, without version prefix and trailing "/", e.g. "user/favs". */
    final String path;
    final Map<String, String> params;
    final State st;

    Req(String method, String path, Map<String, String> params, State st) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.st = st;
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    String s(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    int i(String key) {
        return toInt(s(key));
    }

    double d(String key) {
        try {
            return Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A param holding a JSON array as text; blank gives an empty array. */
    JsonArray arr(String key) {
        if (s(key).isEmpty()) return new JsonArray();
        try {
            return JsonParser.parseString(s(key)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("invalid_request", "参数格式错误: " + key);
        }
    }

    /** The user of the access_token param, or null (anonymous). */
    JsonObject user() {
        Integer uid = st.tokens.get(s("access_token"));
        return uid == null ? null : st.user(uid);
    }

    JsonObject me() {
        JsonObject user = user();
        if (user == null) throw new Fail("unauthorized", "请登录");
        return user;
    }

    int uid() {
        return num(me(), "uid");
    }

    static int toInt(String v) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** The first object of the array whose key (as text) equals value, or null. */
    static JsonObject find(JsonArray a, String key, Object value) {
        for (JsonObject o : objs(a)) if (str(o, key).equals(String.valueOf(value))) return o;
        return null;
    }

    /** The comma-separated non-blank items of a param value. */
    static Set<String> split(String v) {
        Set<String> out = new LinkedHashSet<>();
        for (String part : v.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static JsonObject ok(String message) {
        return ok(message, null);
    }

    static JsonObject ok(String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", "success");
        o.addProperty("error_description", message);
        if (result != null) o.addProperty("result", String.valueOf(result));
        return o;
    }

    static JsonObject error(String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_description", description);
        return o;
    }

    /** One page (params page, size; 10 a page) of items; the list key is left out past the end. */
    JsonObject page(List<? extends JsonElement> items, String key) {
        int size = i("size") > 0 ? i("size") : 10;
        int page = Math.max(1, i("page"));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("page_size", size);
        o.addProperty("pages", (items.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(items.size(), page * size); k++) list.add(items.get(k));
        if (list.size() > 0) o.add(key, list);
        return o;
    }
}
