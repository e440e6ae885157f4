// Stand-in for the app's backend: infrastructure/* (dictionaries and the version check).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static backend.Req.find;
import static backend.Req.flag;
import static backend.Req.num;
import static backend.Req.objs;
import static backend.Req.str;

final class InfrastructureRoutes {
    static JsonElement handle(Req q) {
        JsonObject dict = q.st.dict;
        switch (q.path) {
            case "areas": {
                JsonArray out = new JsonArray();
                String code = q.s("code");
                for (JsonObject province : objs(dict.getAsJsonArray("areas"))) {
                    if (code.isEmpty() && !(flag(province, "hw") && q.s("nohw").equals("true"))) out.add(area(province));
                    if (code.equals(str(province, "code")))
                        for (JsonObject city : objs(province.getAsJsonArray("cities"))) out.add(area(city));
                }
                return out;
            }
            case "areas/major":
                return q.s("t").isEmpty() || q.s("t").equals("2") ? dict.get("major") : new JsonArray();
            case "countries":
                return dict.get("countries");
            case "trades": {
                if (q.i("pid") == 0) return dict.get("trades");
                JsonObject trade = find(dict.getAsJsonArray("trades"), "id", q.i("pid"));
                return trade == null ? new JsonArray() : trade.get("childs");
            }
            case "wfs/all":
                return dict.get("wfs");
            case "dicts": {
                JsonElement list = dict.getAsJsonObject("dicts").get(q.s("t"));
                return list == null ? new JsonArray() : list;
            }
            case "version": {
                int plat = q.has("plat") ? q.i("plat") : 1;
                JsonObject newest = null;
                for (JsonObject v : objs(dict.getAsJsonArray("versions")))
                    if (num(v, "plat") == plat && num(v, "code") > q.i("n") && (newest == null || num(v, "code") > num(newest, "code")))
                        newest = v;
                JsonObject out = new JsonObject();
                out.add("new_version", newest == null ? JsonNull.INSTANCE : newest);
                return out;
            }
            default:
                return null;
        }
    }

    private static JsonObject area(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("code", str(a, "code"));
        o.addProperty("name", str(a, "name"));
        return o;
    }
}
