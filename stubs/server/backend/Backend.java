// Stand-in for the app's backend: an HTTP server on 127.0.0.1 with the router of every route it serves.
package backend;

/*
 * Routes. Each is served under /v1/<path> and without the prefix; a "/" before "?" is accepted; the query
 * string and an urlencoded body are merged into one param map for every verb. The verb is not checked, except
 * on post/user/fav. "T" = needs the param access_token (else error_code "unauthorized"); "t" = token optional.
 *   GET  base/servers                               bootstrap: next_pull_time and one server per mod
 *   POST authorize/login                            account_name, password, device -> {access_token, uid}
 *   POST authorize/register                         account_name, password -> a student account, logged in
 *   POST authorize/set_pushid                  T    proxy_id, push_id
 *   POST authorize/send_find_password_email         email
 *   POST authorize/send_find_password_sms           phone
 *   GET  passport/{uid}                             the user (type 1 student, 2 company)
 *   POST passport/feedback                     t    title, content, t
 *   POST passport/set_icode                    T    code (a second one -> "已设置推广码")
 *   PUT  passport/password                     T    password
 *   GET  infrastructure/areas?code=&nohw=           provinces (nohw=true: no overseas) or a province's cities
 *   GET  infrastructure/areas/major?t=2             major cities
 *   GET  infrastructure/countries
 *   GET  infrastructure/trades?pid=0                trades with childs (pid > 0: that trade's childs)
 *   GET  infrastructure/wfs/all                t    work functions by category
 *   GET  infrastructure/dicts?t=                    1 company nature, 2 company scale
 *   GET  infrastructure/version                     n (versionCode), plat -> {new_version}
 *   GET  org/recommends                             recommended orgs
 *   GET  post/search                           t    page, size, work_type, cities, org_trades, week_workdays,
 *                                                   work_duration, keyword, keyword_by (0 org, 1 post), org_id
 *   GET  post/search_hint                      t    keyword, keyword_by, size -> [{name, type}]
 *   GET  post/search_keyword_count             t    keyword, src
 *   GET  post/user/favs                        T    page
 *   POST post/user/fav                         T    post_id (add a favourite)
 *   DEL  post/user/fav                         T    post_id (remove it)
 *   GET  post/user/recommends                  T    page, size
 *   DEL  post/user/recommend                   T    ids
 *   POST post/user/readrecommend               T
 *   POST post/batch_deliver                    T    resume_id, post_ids
 *   POST post/deliver                          T    resume_id, post_id
 *   GET  post/user/delivereds                  T    status (0 all, 10, 20, 30, 40, 100 reminders), page, size
 *   POST post/user/readdeliver                 T    deliver_id
 *   GET  post/notice/messages                  T    session_id (marks the session read)
 *   GET  post/notice/messages/my               T    page, size
 *   POST post/notice/reply                     T    session_id, t (1 accept, 2 decline, 3 another time), event_id
 *   GET  resume/list/my                        T    need_deliver
 *   GET  resume/detail/{id}                    T
 *   POST resume/create                         T    name, openlevel (or level)
 *   PUT  resume/update_name                    T    id, name, openlevel (or level)
 *   PUT  resume/set_default                    T    id
 *   DEL  resume/del                            T    id
 *   GET  resume/edu/list?resume_id=            T
 *   POST resume/edu/create                     T    resume_id, school_name, faculty, major_category_name, major,
 *                                                   degree, sdate, edate, bp, rank, exchanges (JSON array)
 *   PUT  resume/edu/update, DEL resume/edu/del T    id (+ the fields)
 *   POST resume/edu/ex/create                  T    edu_id, name, sdate, edate, role, remark
 *   PUT  resume/edu/ex/update, DEL .../del     T    id (+ the fields)
 *   GET  resume/certificate/types, resume/certificate/courses?cid=
 *   GET  resume/certificate/list               T    resume_id
 *   POST resume/certificate/create             T    resume_id, cid, courses
 *   PUT  resume/certificate/update             T    id, courses
 *   DEL  resume/certificate/del                T    id
 *   POST resume/intention/create               T    (resume_id, else the default resume) work_type,
 *                                                   week_workdays, work_duration, arrive_days, work_cities, trades
 *   PUT  resume/intention/update, DEL .../del  T    id (+ the fields)
 *   POST resume/skill/create                   T    resume_id, en, ielts, toefl, englishscore, other_langs
 *   PUT  resume/skill/update, DEL .../del      T    id (+ the fields)
 *   GET  resume/skill/get                      T    resume_id
 *   GET  resume/school/{reward|job|practice}/list?resume_id=                  T
 *   POST resume/school/{reward|job|practice}/create                           T  resume_id + the fields
 *   PUT  resume/school/{reward|job|practice}/update, DEL .../del?id=          T  id (+ the fields)
 *          reward: name, level, get_time; job: sdate, edate, role, remark; practice: name, sdate, edate, remark
 *   GET  img/{name}.png                             a placeholder image (org logos and photos, avatars)
 *   GET  download/{name}                            the file a version's down_url points at
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String[] MODS = {"authorize", "passport", "infrastructure", "org", "post", "resume"};

    private final HttpServer server;
    private final State state;

    private Backend(HttpServer server) throws IOException {
        this.server = server;
        this.state = new State(root());
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with the state fresh from the seed. */
    public static Backend start(int port) throws IOException {
        return new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("backend stand-in at " + backend.root());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").replaceFirst("^v\\d+/", "");
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("download/")) {
                send(ex, 200, "application/vnd.android.package-archive",
                        ("stand-in update package " + path.substring(9)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || type.contains("urlencoded")) parse(new String(body, StandardCharsets.UTF_8), params);
            int slash = path.indexOf('/');
            String mod = slash < 0 ? path : path.substring(0, slash);
            Req q = new Req(ex.getRequestMethod(), slash < 0 ? "" : path.substring(slash + 1), params, state);
            JsonElement out;
            synchronized (state) {
                try {
                    switch (mod) {
                        case "base": out = q.path.equals("servers") ? servers() : null; break;
                        case "authorize": out = AuthorizeRoutes.handle(q); break;
                        case "passport": out = PassportRoutes.handle(q); break;
                        case "infrastructure": out = InfrastructureRoutes.handle(q); break;
                        case "org": out = OrgRoutes.handle(q); break;
                        case "post": out = PostRoutes.handle(q); break;
                        case "resume": out = ResumeRoutes.handle(q); break;
                        default: out = null;
                    }
                } catch (Req.Fail f) {
                    out = Req.error(f.code, f.getMessage());
                }
            }
            if (out == null) send(ex, 404, Req.error("not_found", "接口不存在: " + path));
            else send(ex, 200, out);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, Req.error("server_error", String.valueOf(e)));
        }
    }

    /** The bootstrap: every mod points at this server. The body never holds the letters "error". */
    private JsonObject servers() {
        JsonObject o = new JsonObject();
        o.addProperty("next_pull_time", System.currentTimeMillis() / 1000 + 3600);
        JsonArray list = new JsonArray();
        for (String mod : MODS) {
            JsonObject s = new JsonObject();
            s.addProperty("mod", mod);
            s.addProperty("schema", "http");
            s.addProperty("host", "127.0.0.1");
            s.addProperty("port", port());
            s.addProperty("version", "v1");
            list.add(s);
        }
        o.add("servers", list);
        return o;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A 64x64 image in one colour picked by the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
