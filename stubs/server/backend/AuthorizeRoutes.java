// Stand-in for the app's backend: authorize/* (login, register, push id, password-reset requests).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Req.str;

final class AuthorizeRoutes {
    static JsonElement handle(Req q) {
        switch (q.path) {
            case "login": {
                JsonObject user = q.st.account(q.s("account_name"));
                if (user == null || !str(user, "password").equals(q.s("password")))
                    throw new Req.Fail("invalid_grant", "用户名或密码错误");
                return q.st.login(user);
            }
            case "register": {
                String name = q.s("account_name"), password = q.s("password");
                if (name.isEmpty() || password.length() < 6 || password.length() > 16)
                    throw new Req.Fail("invalid_request", "请输入账号和6-16位密码");
                if (q.st.account(name) != null) throw new Req.Fail("account_exists", "该账号已注册");
                JsonObject user = new JsonObject();
                user.addProperty("uid", q.st.nextId());
                user.addProperty("account_name", name);
                user.addProperty("password", password);
                user.addProperty("type", 1);
                user.addProperty("user_name", name);
                user.addProperty("email", name.contains("@") ? name : "");
                user.addProperty("phone", name.matches("\\d{11}") ? name : "");
                user.addProperty("avatar_id", 0);
                user.addProperty("avatar_url", "");
                user.addProperty("create_time", System.currentTimeMillis() / 1000);
                user.addProperty("icode", "");
                q.st.users.add(user);
                return q.st.login(user);
            }
            case "set_pushid": {
                JsonObject push = new JsonObject();
                push.addProperty("proxy_id", q.s("proxy_id"));
                push.addProperty("push_id", q.s("push_id"));
                q.me().add("push", push);
                return Req.ok("设置成功");
            }
            case "send_find_password_email":
                return reset(q, "email", "该邮箱未注册", "重置密码邮件已发送，请查收");
            case "send_find_password_sms":
                return reset(q, "phone", "该手机号未注册", "重置密码短信已发送，请查收");
            default:
                return null;
        }
    }

    /** Records a password-reset request for the user with that e-mail or phone. */
    private static JsonObject reset(Req q, String key, String unknown, String sent) {
        String value = q.s(key);
        if (value.isEmpty() || Req.find(q.st.users, key, value) == null) throw new Req.Fail("not_found", unknown);
        JsonObject request = new JsonObject();
        request.addProperty(key, value);
        request.addProperty("time", Req.now());
        q.st.resets.add(request);
        return Req.ok(sent);
    }
}
