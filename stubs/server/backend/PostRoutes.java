// Stand-in for the app's backend: post/* (search, favourites, recommendations, deliveries, interview notices).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.Req.find;
import static backend.Req.flag;
import static backend.Req.num;
import static backend.Req.objs;
import static backend.Req.str;
import static backend.State.mine;
import static backend.State.own;

final class PostRoutes {
    static JsonElement handle(Req q) {
        State st = q.st;
        switch (q.path) {
            case "search":
                return q.page(search(q), "posts");
            case "search_hint": {
                boolean byOrg = q.i("keyword_by") == 0;
                Set<String> names = new LinkedHashSet<>();
                int size = q.i("size") > 0 ? q.i("size") : 10;
                for (JsonObject post : objs(st.posts)) {
                    String name = byOrg ? str(st.org(num(post, "org_id")), "abbrname") : str(post, "name");
                    if (!q.s("keyword").isEmpty() && name.contains(q.s("keyword")) && names.size() < size) names.add(name);
                }
                JsonArray out = new JsonArray();
                for (String name : names) {
                    JsonObject hint = new JsonObject();
                    hint.addProperty("name", name);
                    hint.addProperty("type", byOrg ? 0 : 1);
                    out.add(hint);
                }
                return out;
            }
            case "search_keyword_count": {
                String keyword = q.s("keyword");
                if (!keyword.isEmpty())
                    st.keywords.addProperty(keyword, (st.keywords.has(keyword) ? st.keywords.get(keyword).getAsInt() : 0) + 1);
                return Req.ok("已记录");
            }
            case "user/favs": {
                JsonObject user = q.me();
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject fav : mine(st.favourites, num(user, "uid"))) out.add(0, wrap(fav, st.postView(num(fav, "post_id"), user)));
                return q.page(out, "posts");
            }
            case "user/fav": {
                int uid = q.uid(), postId = q.i("post_id");
                JsonObject fav = null;
                for (JsonObject f : mine(st.favourites, uid)) if (num(f, "post_id") == postId) fav = f;
                if (q.method.equals("DELETE")) {
                    if (fav == null) throw new Req.Fail("not_found", "未收藏该岗位");
                    st.favourites.remove(fav);
                    return Req.ok("已取消收藏");
                }
                if (st.post(postId) == null) throw new Req.Fail("not_found", "岗位不存在");
                if (fav == null) {
                    fav = new JsonObject();
                    fav.addProperty("id", st.nextId());
                    fav.addProperty("uid", uid);
                    fav.addProperty("post_id", postId);
                    fav.addProperty("fav_time", Req.now());
                    st.favourites.add(fav);
                }
                return Req.ok("收藏成功", num(fav, "id"));
            }
            case "user/recommends": {
                JsonObject user = q.me();
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject r : mine(st.recommends, num(user, "uid"))) out.add(0, wrap(r, st.postView(num(r, "post_id"), user)));
                return q.page(out, "posts");
            }
            case "user/recommend": {
                int uid = q.uid();
                for (String id : Req.split(q.s("ids"))) st.recommends.remove(own(st.recommends, "id", id, uid, "推荐"));
                return Req.ok("删除成功");
            }
            case "user/readrecommend": {
                for (JsonObject r : mine(st.recommends, q.uid())) r.addProperty("read", true);
                return Req.ok("已读");
            }
            case "batch_deliver": {
                int uid = q.uid();
                JsonObject resume = deliverable(q);
                int n = 0;
                for (String id : Req.split(q.s("post_ids")))
                    if (st.post(Req.toInt(id)) != null && deliver(st, uid, resume, Req.toInt(id)) != null) n++;
                if (n == 0) throw new Req.Fail("repeated", "所选岗位均已投递");
                return Req.ok("投递成功，共投递" + n + "个岗位");
            }
            case "deliver": {
                int uid = q.uid();
                JsonObject resume = deliverable(q);
                if (st.post(q.i("post_id")) == null) throw new Req.Fail("not_found", "岗位不存在");
                JsonObject d = deliver(st, uid, resume, q.i("post_id"));
                if (d == null) throw new Req.Fail("repeated", "已投递过该岗位");
                return Req.ok("投递成功", num(d, "id"));
            }
            case "user/delivereds": {
                JsonObject user = q.me();
                int status = q.i("status");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject d : mine(st.deliveries, num(user, "uid"))) {
                    int state = num(d, "state");
                    if (status == 0 || state == status || status == 100 && state == 30) out.add(0, delivered(st, d, user));
                }
                return counters(st, q.page(out, "delivereds"), num(user, "uid"));
            }
            case "user/readdeliver": {
                own(st.deliveries, "id", q.i("deliver_id"), q.uid(), "投递记录").addProperty("isunread", false);
                return Req.ok("已读");
            }
            case "notice/messages": {
                JsonObject session = own(st.sessions, "session_id", q.s("session_id"), q.uid(), "会话");
                session.addProperty("isunread", false);
                return q.page(objs(session.getAsJsonArray("messages")), "messages");
            }
            case "notice/messages/my": {
                JsonObject user = q.me();
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject s : mine(st.sessions, num(user, "uid"))) out.add(session(st, s, user));
                out.sort(Comparator.comparing((JsonObject s) -> str(last(s), "post_time")).reversed());
                return counters(st, q.page(out, "sessions"), num(user, "uid"));
            }
            case "notice/reply":
                return reply(q);
            default:
                return null;
        }
    }

    /** Posts matching the filters: hot first, then newest. */
    private static List<JsonObject> search(Req q) {
        State st = q.st;
        JsonObject user = q.user();
        Set<String> cities = Req.split(q.s("cities")), trades = Req.split(q.s("org_trades"));
        trades.remove("0");
        int workType = q.i("work_type"), days = q.i("week_workdays"), duration = q.i("work_duration"), orgId = q.i("org_id");
        int by = q.has("keyword_by") ? q.i("keyword_by") : -1;
        String keyword = q.s("keyword");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject post : objs(st.posts)) {
            JsonObject org = st.org(num(post, "org_id"));
            boolean inOrg = str(org, "abbrname").contains(keyword) || str(org, "fullname").contains(keyword);
            boolean inPost = str(post, "name").contains(keyword);
            if (!cities.isEmpty() && !cities.contains(str(post, "city_code")) && !cities.contains(str(post, "province_code"))
                    || !trades.isEmpty() && !trades.contains(str(post, "trade_id"))
                    || workType > 0 && num(post, "work_type") != workType
                    || days > 0 && num(post, "work_days") > days
                    || duration > 0 && num(post, "work_duration") > duration
                    || orgId > 0 && num(post, "org_id") != orgId
                    || !(by == 0 ? inOrg : by == 1 ? inPost : inOrg || inPost)) continue;
            hits.add(post);
        }
        hits.sort(Comparator.comparing((JsonObject p) -> flag(p, "ishot")).thenComparing(p -> str(p, "issue_time")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject post : hits) out.add(st.postView(num(post, "id"), user));
        return out;
    }

    /** A favourite or recommendation record with its post (under "post" and "postsEntity"). */
    private static JsonObject wrap(JsonObject record, JsonObject post) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(record, "id"));
        o.addProperty("post_id", num(record, "post_id"));
        o.addProperty("fav_time", str(record, "fav_time"));
        o.addProperty("state", num(record, "state"));
        o.add("post", post);
        o.add("postsEntity", post);
        return o;
    }

    /** The caller's resume of param resume_id, when complete enough to be delivered. */
    private static JsonObject deliverable(Req q) {
        JsonObject resume = q.st.ownResume(q.uid(), q.i("resume_id"));
        if (!State.mustCompleted(resume)) throw new Req.Fail("incomplete", "你的简历还没有完善");
        return resume;
    }

    /** A new delivery (state 0) of the resume to the post, or null when the user already delivered it. */
    private static JsonObject deliver(State st, int uid, JsonObject resume, int postId) {
        for (JsonObject d : mine(st.deliveries, uid)) if (num(d, "post_id") == postId) return null;
        JsonObject d = new JsonObject();
        int id = st.nextId();
        d.addProperty("id", id);
        d.addProperty("uid", uid);
        d.addProperty("resume_id", num(resume, "id"));
        d.addProperty("post_id", postId);
        d.addProperty("session_id", "s" + id);
        d.addProperty("state", 0);
        d.addProperty("isunread", false);
        d.addProperty("delivered_time", Req.now());
        st.deliveries.add(d);
        for (JsonObject r : mine(st.recommends, uid)) if (num(r, "post_id") == postId) r.addProperty("state", 1);
        return d;
    }

    private static JsonObject delivered(State st, JsonObject d, JsonObject user) {
        JsonObject o = d.deepCopy();
        JsonObject post = st.postView(num(d, "post_id"), user);
        o.addProperty("org_id", num(post, "org_id"));
        o.add("post", post);
        o.add("org", post.get("org"));
        JsonObject session = find(st.sessions, "session_id", str(d, "session_id"));
        if (session != null) {
            JsonObject notice = last(session).getAsJsonObject("interview_message");
            String selected = str(notice, "selected_time");
            o.addProperty("interview_time", selected.isEmpty() ? str(notice, "interview_time") : selected);
        }
        return o;
    }

    private static JsonObject session(State st, JsonObject s, JsonObject user) {
        JsonObject o = s.deepCopy();
        JsonObject delivery = find(st.deliveries, "session_id", str(s, "session_id"));
        JsonObject post = st.postView(num(delivery, "post_id"), user);
        JsonObject resume = delivery.deepCopy();
        resume.addProperty("org_id", num(post, "org_id"));
        o.add("resume", resume);
        o.add("post", post);
        o.add("org", post.get("org"));
        return o;
    }

    private static JsonObject last(JsonObject session) {
        JsonArray messages = session.getAsJsonArray("messages");
        return messages.size() == 0 ? new JsonObject() : messages.get(messages.size() - 1).getAsJsonObject();
    }

    /** Unread counts for the message tabs: recommendations, deliveries, interview notices. */
    private static JsonObject counters(State st, JsonObject page, int uid) {
        page.addProperty("recommend", (int) mine(st.recommends, uid).stream().filter(r -> !flag(r, "read")).count());
        page.addProperty("deliver", (int) mine(st.deliveries, uid).stream().filter(d -> flag(d, "isunread")).count());
        page.addProperty("notice", (int) mine(st.sessions, uid).stream().filter(s -> flag(s, "isunread")).count());
        return page;
    }

    /** The student's answer to an interview notice: t 1 accept, 2 decline, 3 ask for the event item event_id. */
    private static JsonObject reply(Req q) {
        State st = q.st;
        int uid = q.uid();
        JsonObject session = own(st.sessions, "session_id", q.s("session_id"), uid, "会话");
        JsonObject delivery = find(st.deliveries, "session_id", str(session, "session_id"));
        JsonObject last = last(session), notice = last.getAsJsonObject("interview_message").deepCopy();
        if (flag(notice, "is_end")) throw new Req.Fail("ended", "该面试已结束");
        String now = Req.now(), text;
        switch (q.i("t")) {
            case 1:
                if (str(notice, "selected_time").isEmpty()) notice.addProperty("selected_time", str(notice, "interview_time"));
                notice.addProperty("is_end", true);
                delivery.addProperty("state", 30);
                delivery.addProperty("interview_agreed", now);
                text = "接受面试";
                break;
            case 2:
                notice.addProperty("is_end", true);
                text = "放弃面试";
                break;
            case 3: {
                JsonObject item = find(notice.getAsJsonArray("event_items"), "event_id", q.s("event_id"));
                if (item == null) throw new Req.Fail("not_found", "请选择面试时间");
                notice.addProperty("selected_event_id", str(item, "event_id"));
                notice.addProperty("selected_event_item_type", num(item, "item_type"));
                notice.addProperty("selected_time", str(item, "value"));
                text = "申请更改面试时间为" + str(item, "value");
                break;
            }
            default:
                throw new Req.Fail("invalid_request", "回复类型错误");
        }
        notice.addProperty("last_reply_time", now);
        JsonObject message = new JsonObject();
        message.addProperty("id", "m" + st.nextId());
        message.addProperty("pid", str(last, "id"));
        message.addProperty("session_id", str(session, "session_id"));
        message.addProperty("from", 1);
        message.addProperty("from_id", uid);
        message.addProperty("to_id", num(session.getAsJsonObject("member"), "uid"));
        message.addProperty("msg_type", 2);
        message.addProperty("title", "面试回复");
        message.addProperty("content", text);
        message.addProperty("post_time", now);
        message.addProperty("is_viewed", false);
        message.add("interview_message", notice);
        session.getAsJsonArray("messages").add(message);
        session.addProperty("isunread", false);
        return Req.ok("回复成功");
    }
}
