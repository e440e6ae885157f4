// Stand-in for the app's backend: passport/* (user profile, feedback, invite code, password change).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Req.num;
import static backend.Req.str;

final class PassportRoutes {
    static JsonElement handle(Req q) {
        switch (q.path) {
            case "feedback": {
                if (q.s("content").isEmpty()) throw new Req.Fail("invalid_request", "请填写反馈内容");
                JsonObject user = q.user();
                JsonObject f = new JsonObject();
                f.addProperty("id", q.st.nextId());
                f.addProperty("uid", user == null ? 0 : num(user, "uid"));
                f.addProperty("title", q.s("title"));
                f.addProperty("content", q.s("content"));
                f.addProperty("t", q.i("t"));
                f.addProperty("time", Req.now());
                q.st.feedback.add(f);
                return Req.ok("提交成功");
            }
            case "set_icode": {
                JsonObject user = q.me();
                if (!str(user, "icode").isEmpty()) throw new Req.Fail("icode_exists", "已设置推广码");
                String code = q.s("code");
                boolean known = false;
                for (JsonElement e : q.st.dict.getAsJsonArray("icodes")) known |= e.getAsString().equalsIgnoreCase(code);
                if (!known) throw new Req.Fail("not_found", "推广码不存在");
                user.addProperty("icode", code);
                return Req.ok("设置成功");
            }
            case "password": {
                JsonObject user = q.me();
                String password = q.s("password");
                if (password.length() < 6 || password.length() > 16) throw new Req.Fail("invalid_request", "密码长度为6-16位");
                user.addProperty("password", password);
                return Req.ok("密码修改成功");
            }
            default: {
                if (!q.path.matches("\\d+")) return null;
                JsonObject user = q.st.user(Integer.parseInt(q.path));
                if (user == null) throw new Req.Fail("not_found", "用户不存在");
                JsonObject out = user.deepCopy();
                out.remove("password");
                out.remove("push");
                return out;
            }
        }
    }
}
