// Stand-in for the app's backend: resume/* (resumes and every section of them).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Req.find;
import static backend.Req.flag;
import static backend.Req.num;
import static backend.Req.objs;
import static backend.Req.str;
import static backend.State.mine;

final class ResumeRoutes {
    /** Fields of the list sections: name[:i int|:d double]; a leading "!" marks one that must not be blank. */
    private static final Map<String, String> SPECS = Map.of(
            "edu", "!school_name,faculty,major_category_name,major,degree:i,sdate:i,edate:i,bp:d,rank:i",
            "edu/ex", "!name,sdate:i,edate:i,role:i,remark",
            "school/reward", "!name,level:i,get_time:i",
            "school/job", "sdate:i,edate:i,role:i,!remark",
            "school/practice", "!name,sdate:i,edate:i,!remark");
    private static final String INTENTION = "work_type:i,week_workdays:i,work_duration:i,arrive_days:i";

    /** A section item found by id among the user's resumes, with the list that holds it. */
    private record Hit(JsonObject resume, JsonArray list, JsonObject item) {
    }

    static JsonElement handle(Req q) {
        State st = q.st;
        String p = q.path;
        if (p.equals("certificate/types")) return st.dict.get("certificate_types");
        if (p.equals("certificate/courses")) {
            JsonElement courses = st.dict.getAsJsonObject("certificate_courses").get(q.s("cid"));
            return courses == null ? new JsonArray() : courses;
        }
        int uid = q.uid();
        if (p.startsWith("detail/")) return detail(st.ownResume(uid, Req.toInt(p.substring(7))));
        switch (p) {
            case "list/my": {
                JsonArray out = new JsonArray();
                for (JsonObject r : mine(st.resumes, uid)) if (flag(r, "is_default")) out.add(summary(r));
                for (JsonObject r : mine(st.resumes, uid)) if (!flag(r, "is_default")) out.add(summary(r));
                return out;
            }
            case "create": {
                if (q.s("name").isEmpty()) throw new Req.Fail("invalid_request", "请填写简历名称");
                List<JsonObject> others = mine(st.resumes, uid);
                JsonObject r = new JsonObject();
                r.addProperty("id", st.nextId());
                r.addProperty("uid", uid);
                r.addProperty("name", q.s("name"));
                r.addProperty("is_default", others.isEmpty());
                r.addProperty("openlevel", q.has("openlevel") ? q.i("openlevel") : q.i("level"));
                r.addProperty("last_tinme", Req.now());
                // The personal info belongs to the person: a new resume starts with that of the others.
                JsonObject info = new JsonObject();
                info.add("tags", new JsonArray());
                for (JsonObject other : others) if (flag(other, "is_default")) info = other.getAsJsonObject("info").deepCopy();
                r.add("info", info);
                r.add("edus", new JsonArray());
                r.add("skill", noSkill());
                r.add("certificates", new JsonArray());
                r.add("internships", new JsonArray());
                JsonObject rjp = new JsonObject();
                for (String k : new String[]{"rewards", "jobs", "practice"}) rjp.add(k, new JsonArray());
                r.add("rjp", rjp);
                st.resumes.add(r);
                return Req.ok("创建成功", num(r, "id"));
            }
            case "update_name": {
                JsonObject r = st.ownResume(uid, q.i("id"));
                if (q.has("name") && q.s("name").isEmpty()) throw new Req.Fail("invalid_request", "请填写简历名称");
                if (q.has("name")) r.addProperty("name", q.s("name"));
                if (q.has("openlevel") || q.has("level")) r.addProperty("openlevel", q.has("openlevel") ? q.i("openlevel") : q.i("level"));
                return touch(r, "修改成功");
            }
            case "set_default": {
                JsonObject r = st.ownResume(uid, q.i("id"));
                for (JsonObject other : mine(st.resumes, uid)) other.addProperty("is_default", other == r);
                return Req.ok("设置成功");
            }
            case "del": {
                JsonObject r = st.ownResume(uid, q.i("id"));
                st.resumes.remove(r);
                List<JsonObject> rest = mine(st.resumes, uid);
                if (flag(r, "is_default") && !rest.isEmpty()) rest.get(0).addProperty("is_default", true);
                return Req.ok("删除成功");
            }
            case "intention/create": {
                JsonObject r = q.has("resume_id") ? st.ownResume(uid, q.i("resume_id")) : defaultResume(st, uid);
                if (r.has("intention")) throw new Req.Fail("exists", "该简历已有求职意向");
                JsonObject in = created(st, r, uid);
                intention(in, q, true);
                r.add("intention", in);
                return touch(r, "保存成功", num(in, "id"));
            }
            case "intention/update":
            case "intention/del": {
                JsonObject r = single(st, uid, "intention", q.i("id"));
                if (p.endsWith("del")) {
                    r.remove("intention");
                    return touch(r, "删除成功");
                }
                intention(r.getAsJsonObject("intention"), q, false);
                return touch(r, "修改成功");
            }
            case "skill/create": {
                JsonObject r = st.ownResume(uid, q.i("resume_id"));
                if (num(r.getAsJsonObject("skill"), "id") > 0) throw new Req.Fail("exists", "该简历已有语言技能");
                JsonObject skill = created(st, r, uid);
                skill(skill, q, true);
                r.add("skill", skill);
                return touch(r, "保存成功", num(skill, "id"));
            }
            case "skill/update":
            case "skill/del": {
                JsonObject r = single(st, uid, "skill", q.i("id"));
                if (p.endsWith("del")) {
                    r.add("skill", noSkill());
                    return touch(r, "删除成功");
                }
                skill(r.getAsJsonObject("skill"), q, false);
                return touch(r, "修改成功");
            }
            case "skill/get":
                return st.ownResume(uid, q.i("resume_id")).get("skill");
            case "certificate/create": {
                JsonObject r = st.ownResume(uid, q.i("resume_id"));
                JsonObject type = find(st.dict.getAsJsonArray("certificate_types"), "id", q.i("cid"));
                if (type == null) throw new Req.Fail("not_found", "证书类型不存在");
                if (find(r.getAsJsonArray("certificates"), "cert_type_id", q.i("cid")) != null)
                    throw new Req.Fail("exists", "该证书已添加");
                JsonObject c = new JsonObject();
                c.addProperty("id", st.nextId());
                c.addProperty("resume_id", num(r, "id"));
                c.addProperty("cert_type_id", q.i("cid"));
                c.addProperty("cert_type_name", str(type, "name"));
                courses(st, c, q.s("courses"));
                r.getAsJsonArray("certificates").add(c);
                return touch(r, "保存成功", num(c, "id"));
            }
            case "certificate/update": {
                Hit hit = locate(q, "certificate", q.i("id"));
                courses(st, hit.item, q.s("courses"));
                return touch(hit.resume, "修改成功");
            }
            default:
                return section(q);
        }
    }

    /** list / create / update / del of the sections made of lists (edus and their projects, certificates, rjp). */
    private static JsonElement section(Req q) {
        State st = q.st;
        int cut = q.path.lastIndexOf('/');
        String sec = cut < 0 ? "" : q.path.substring(0, cut), op = q.path.substring(cut + 1), spec = SPECS.get(sec);
        if (op.equals("del") && (spec != null || sec.equals("certificate"))) {
            Hit hit = locate(q, sec, q.i("id"));
            hit.list.remove(hit.item);
            return touch(hit.resume, "删除成功");
        }
        if (op.equals("list") && (spec != null || sec.equals("certificate")) && !sec.equals("edu/ex"))
            return items(st.ownResume(q.uid(), q.i("resume_id")), sec);
        if (spec == null) return null;
        if (op.equals("create")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", st.nextId());
            JsonObject resume;
            JsonArray list;
            if (sec.equals("edu/ex")) {
                Hit edu = locate(q, "edu", q.i("edu_id"));
                resume = edu.resume;
                list = edu.item.getAsJsonArray("others");
                item.addProperty("edu_id", num(edu.item, "id"));
            } else {
                resume = st.ownResume(q.uid(), q.i("resume_id"));
                list = items(resume, sec);
                item.addProperty("resume_id", num(resume, "id"));
            }
            fill(item, q, spec, true);
            if (sec.equals("edu")) {
                item.add("exchanges", exchanges(q, new JsonArray()));
                item.add("others", new JsonArray());
            }
            list.add(item);
            return touch(resume, "保存成功", num(item, "id"));
        }
        if (op.equals("update")) {
            Hit hit = locate(q, sec, q.i("id"));
            fill(hit.item, q, spec, false);
            if (sec.equals("edu")) hit.item.add("exchanges", exchanges(q, hit.item.getAsJsonArray("exchanges")));
            return touch(hit.resume, "修改成功");
        }
        return null;
    }

    private static JsonArray items(JsonObject resume, String sec) {
        switch (sec) {
            case "edu": return resume.getAsJsonArray("edus");
            case "certificate": return resume.getAsJsonArray("certificates");
            case "school/reward": return resume.getAsJsonObject("rjp").getAsJsonArray("rewards");
            case "school/job": return resume.getAsJsonObject("rjp").getAsJsonArray("jobs");
            default: return resume.getAsJsonObject("rjp").getAsJsonArray("practice");
        }
    }

    /** The item of the section with that id on one of the caller's resumes, else not_found. */
    private static Hit locate(Req q, String sec, int id) {
        for (JsonObject r : mine(q.st.resumes, q.uid())) {
            List<JsonArray> lists = new ArrayList<>();
            if (sec.equals("edu/ex")) for (JsonObject edu : objs(r.getAsJsonArray("edus"))) lists.add(edu.getAsJsonArray("others"));
            else lists.add(items(r, sec));
            for (JsonArray list : lists) for (JsonObject item : objs(list)) if (num(item, "id") == id) return new Hit(r, list, item);
        }
        throw new Req.Fail("not_found", "记录不存在");
    }

    /** The caller's resume whose one-of section (intention, skill) has that id. */
    private static JsonObject single(State st, int uid, String key, int id) {
        for (JsonObject r : mine(st.resumes, uid))
            if (r.has(key) && num(r.getAsJsonObject(key), "id") == id && id > 0) return r;
        throw new Req.Fail("not_found", "记录不存在");
    }

    private static JsonObject defaultResume(State st, int uid) {
        List<JsonObject> all = mine(st.resumes, uid);
        for (JsonObject r : all) if (flag(r, "is_default")) return r;
        if (all.isEmpty()) throw new Req.Fail("not_found", "请先创建简历");
        return all.get(0);
    }

    private static JsonObject created(State st, JsonObject resume, int uid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", st.nextId());
        o.addProperty("resume_id", num(resume, "id"));
        o.addProperty("uid", uid);
        return o;
    }

    /** Sets the spec's fields from the params: all of them on create, those sent on update. */
    private static void fill(JsonObject o, Req q, String spec, boolean create) {
        for (String field : spec.split(",")) {
            String[] nameType = field.replace("!", "").split(":");
            String k = nameType[0];
            if (!create && !q.has(k)) continue;
            if (field.startsWith("!") && q.s(k).isEmpty()) throw new Req.Fail("invalid_request", "请填写完整信息: " + k);
            if (nameType.length == 1) o.addProperty(k, q.s(k));
            else if (nameType[1].equals("i")) o.addProperty(k, q.i(k));
            else o.addProperty(k, q.d(k));
        }
    }

    /** The intention's fields; work_cities and trades come as [{id, name}] and are kept as {id: name}. */
    private static void intention(JsonObject in, Req q, boolean create) {
        fill(in, q, INTENTION, create);
        for (String k : new String[]{"work_cities", "trades"}) {
            if (!create && !q.has(k)) continue;
            JsonObject map = new JsonObject();
            for (JsonObject t : objs(q.arr(k))) map.addProperty(str(t, "id"), str(t, "name"));
            in.add(k, map);
        }
    }

    /** The skill's fields under their stored names: en -> en_level, englishscore -> english_score, other_langs -> other_languages. */
    private static void skill(JsonObject s, Req q, boolean create) {
        if (create || q.has("en")) s.addProperty("en_level", q.has("en") ? q.i("en") : -1);
        if (create || q.has("englishscore")) s.addProperty("english_score", q.i("englishscore"));
        if (create || q.has("ielts")) s.addProperty("ielts", q.d("ielts"));
        if (create || q.has("toefl")) s.addProperty("toefl", q.d("toefl"));
        if (create || q.has("other_langs")) {
            JsonArray languages = new JsonArray();
            for (JsonObject l : objs(q.arr("other_langs"))) {
                if (str(l, "name").isEmpty()) throw new Req.Fail("invalid_request", "请填写语言名称");
                JsonObject language = new JsonObject();
                language.addProperty("name", str(l, "name"));
                language.addProperty("proficiency", str(l, "proficiency"));
                languages.add(language);
            }
            s.add("other_languages", languages);
        }
    }

    private static JsonObject noSkill() {
        JsonObject s = new JsonObject();
        s.addProperty("id", 0);
        s.addProperty("en_level", -1);
        s.addProperty("english_score", 0);
        s.addProperty("ielts", 0);
        s.addProperty("toefl", 0);
        s.add("other_languages", new JsonArray());
        return s;
    }

    /** The certificate's passed courses (ids of the type's courses) and their names. */
    private static void courses(State st, JsonObject c, String ids) {
        JsonArray known = st.dict.getAsJsonObject("certificate_courses").getAsJsonArray(str(c, "cert_type_id"));
        Set<String> chosen = Req.split(ids);
        if (chosen.isEmpty()) throw new Req.Fail("invalid_request", "请选择通过的科目");
        if (num(c, "cert_type_id") == 5 && chosen.size() > 1) throw new Req.Fail("invalid_request", "该证书只能选择一项");
        JsonArray names = new JsonArray(), passed = new JsonArray();
        for (String id : chosen) {
            JsonObject course = find(known, "id", id);
            if (course == null) throw new Req.Fail("not_found", "科目不存在");
            names.add(str(course, "name"));
            passed.add(num(course, "id"));
        }
        c.add("coursenames", names);
        c.add("pass_courses", passed);
    }

    /** An education entry's exchanges, from the param exchanges ([{sdate, edate, country_name, school_name, ...}]). */
    private static JsonArray exchanges(Req q, JsonArray current) {
        if (!q.has("exchanges")) return current;
        JsonArray out = q.arr("exchanges");
        for (JsonObject e : objs(out)) {
            if (num(e, "id") == 0) e.addProperty("id", q.st.nextId());
            for (String k : new String[]{"country_name", "school_name", "major_category_name", "remark"})
                if (!e.has(k)) e.addProperty(k, "");
        }
        return out;
    }

    private static JsonObject touch(JsonObject resume, String message) {
        return touch(resume, message, null);
    }

    private static JsonObject touch(JsonObject resume, String message, Object result) {
        resume.addProperty("last_tinme", Req.now());
        return Req.ok(message, result);
    }

    /** A resume of the resume/list/my answer. */
    private static JsonObject summary(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(r, "id"));
        o.addProperty("name", str(r, "name"));
        o.addProperty("avatar_url", str(r.getAsJsonObject("info"), "avatar_url"));
        o.addProperty("is_default", flag(r, "is_default"));
        o.addProperty("must_completed", State.mustCompleted(r));
        o.addProperty("completeness", State.completeness(r));
        o.addProperty("openlevel", num(r, "openlevel"));
        o.addProperty("last_tinme", str(r, "last_tinme"));
        if (r.has("intention")) o.add("intention", r.get("intention"));
        return o;
    }

    /** The resume/detail answer: base_info plus every section. */
    private static JsonObject detail(JsonObject r) {
        JsonObject o = new JsonObject(), base = new JsonObject();
        base.addProperty("name", str(r, "name"));
        base.addProperty("completeness", State.completeness(r));
        base.addProperty("openlevel", num(r, "openlevel"));
        base.addProperty("last_tinme", str(r, "last_tinme"));
        o.add("base_info", base);
        for (String k : new String[]{"info", "intention", "edus", "skill", "certificates", "internships", "rjp"})
            if (r.has(k)) o.add(k, r.get(k));
        return o;
    }
}
