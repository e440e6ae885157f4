// Stand-in for the app's backend: its in-memory state, loaded fresh from seed.json at each start.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Req.find;
import static backend.Req.num;
import static backend.Req.objs;
import static backend.Req.str;

/** Everything the server knows. Tests may read what was stored through the public accessors. */
public final class State {
    /** Read-only dictionaries: areas, major, countries, trades, wfs, dicts, certificate types and courses, versions, icodes. */
    final JsonObject dict;
    final JsonArray users, orgs, posts, resumes, favourites, recommends, deliveries, sessions;
    final JsonArray feedback = new JsonArray(), resets = new JsonArray();
    final JsonObject keywords = new JsonObject();
    /** access_token -> uid. */
    final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 10000;

    State(String root) throws IOException {
        String text;
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{root}", root);
        }
        dict = JsonParser.parseString(text).getAsJsonObject();
        users = (JsonArray) dict.remove("users");
        orgs = (JsonArray) dict.remove("orgs");
        posts = (JsonArray) dict.remove("posts");
        resumes = (JsonArray) dict.remove("resumes");
        favourites = (JsonArray) dict.remove("favourites");
        recommends = (JsonArray) dict.remove("recommends");
        deliveries = (JsonArray) dict.remove("deliveries");
        sessions = (JsonArray) dict.remove("sessions");
        // Names the seed gives by code: places and trades of orgs and posts, post counts.
        Map<String, String[]> places = new HashMap<>();
        for (JsonObject province : objs(dict.getAsJsonArray("areas")))
            for (JsonObject city : objs(province.getAsJsonArray("cities")))
                places.put(str(city, "code"), new String[]{str(city, "name"), str(province, "code"), str(province, "name")});
        for (JsonObject org : objs(orgs)) {
            String[] place = places.get(str(org, "city_code"));
            org.addProperty("city_name", place[0]);
            org.addProperty("province_code", place[1]);
            org.addProperty("province_name", place[2]);
            JsonObject trade = find(dict.getAsJsonArray("trades"), "id", num(org, "trade_id"));
            org.addProperty("trade_name", str(trade, "name"));
            org.addProperty("subtrade_name", str(find(trade.getAsJsonArray("childs"), "id", num(org, "subtrade_id")), "name"));
            org.addProperty("post_counts", (int) objs(posts).stream().filter(p -> num(p, "org_id") == num(org, "id")).count());
        }
        for (JsonObject post : objs(posts)) {
            String[] place = places.get(str(post, "city_code"));
            post.addProperty("city_name", place[0]);
            post.addProperty("province_code", place[1]);
            post.addProperty("trade_id", num(org(num(post, "org_id")), "trade_id"));
            if (!post.has("last_time")) post.addProperty("last_time", str(post, "issue_time"));
        }
    }

    int nextId() {
        return ++seq;
    }

    JsonObject user(int uid) {
        return find(users, "uid", uid);
    }

    /** The user whose account name, e-mail or phone is the given name. */
    JsonObject account(String name) {
        if (name.isEmpty()) return null;
        for (JsonObject u : objs(users))
            if (name.equals(str(u, "account_name")) || name.equals(str(u, "email")) || name.equals(str(u, "phone"))) return u;
        return null;
    }

    /** Issues a new random token for the user: {access_token, uid}. */
    JsonObject login(JsonObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), num(user, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token.toString());
        o.addProperty("uid", num(user, "uid"));
        return o;
    }

    JsonObject org(int id) {
        return find(orgs, "id", id);
    }

    JsonObject post(int id) {
        return find(posts, "id", id);
    }

    boolean faved(JsonObject user, int postId) {
        return user != null && objs(favourites).stream()
                .anyMatch(f -> num(f, "uid") == num(user, "uid") && num(f, "post_id") == postId);
    }

    /** A post as the app reads it: with its org and, for a user, is_faved. */
    JsonObject postView(int id, JsonObject user) {
        JsonObject post = post(id).deepCopy();
        post.add("org", org(num(post, "org_id")));
        post.addProperty("is_faved", faved(user, id));
        return post;
    }

    /** Items of the array that belong to the user. */
    static List<JsonObject> mine(JsonArray a, int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objs(a)) if (num(o, "uid") == uid) out.add(o);
        return out;
    }

    /** The item with the key's value that belongs to the user, else a not_found error. */
    static JsonObject own(JsonArray a, String key, Object value, int uid, String what) {
        for (JsonObject o : mine(a, uid)) if (str(o, key).equals(String.valueOf(value))) return o;
        throw new Req.Fail("not_found", what + "不存在");
    }

    JsonObject ownResume(int uid, int id) {
        return own(resumes, "id", id, uid, "简历");
    }

    /** A resume can be delivered once it has a name on its info and at least one education entry. */
    static boolean mustCompleted(JsonObject r) {
        return !str(r.getAsJsonObject("info"), "fullname").isEmpty() && r.getAsJsonArray("edus").size() > 0;
    }

    /** Share of the seven sections that hold something, in percent. */
    static int completeness(JsonObject r) {
        JsonObject rjp = r.getAsJsonObject("rjp");
        boolean[] filled = {!str(r.getAsJsonObject("info"), "fullname").isEmpty(), r.has("intention"),
                r.getAsJsonArray("edus").size() > 0, num(r.getAsJsonObject("skill"), "id") > 0,
                r.getAsJsonArray("certificates").size() > 0, r.getAsJsonArray("internships").size() > 0,
                rjp.getAsJsonArray("rewards").size() + rjp.getAsJsonArray("jobs").size() + rjp.getAsJsonArray("practice").size() > 0};
        int n = 0;
        for (boolean f : filled) if (f) n++;
        return Math.round(n * 100f / filled.length);
    }

    // ---- what tests may read ----

    /** The companies; a test may change one or remove it, as one that is gone. */
    public JsonArray orgs() {
        return orgs;
    }

    public JsonArray deliveries() {
        return deliveries;
    }

    public JsonArray favourites() {
        return favourites;
    }

    public JsonArray recommends() {
        return recommends;
    }

    public JsonArray posts() {
        return posts;
    }

    /** Interview notice sessions, each with its messages. */
    public JsonArray sessions() {
        return sessions;
    }

    /** Every resume with its sections (info, intention, edus, skill, certificates, internships, rjp). */
    public JsonArray resumes() {
        return resumes;
    }

    public JsonArray feedback() {
        return feedback;
    }

    /** How often each keyword was searched (post/search_keyword_count). */
    public JsonObject keywords() {
        return keywords;
    }

    /** Logs the account in, as authorize/login would, and gives its token. */
    public String tokenFor(String accountName) {
        return login(account(accountName)).get("access_token").getAsString();
    }

    public String inviteCode(String accountName) {
        return str(account(accountName), "icode");
    }

    public String password(String accountName) {
        return str(account(accountName), "password");
    }

    public JsonArray messages(String sessionId) {
        return find(sessions, "session_id", sessionId).getAsJsonArray("messages");
    }
}
