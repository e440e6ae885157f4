// Stand-in for the app's backend: org/* (the recommended organisations).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Req.flag;
import static backend.Req.objs;

final class OrgRoutes {
    static JsonElement handle(Req q) {
        if (!q.path.equals("recommends")) return null;
        JsonArray out = new JsonArray();
        for (JsonObject org : objs(q.st.orgs)) if (flag(org, "recommend")) out.add(org);
        return out;
    }
}
