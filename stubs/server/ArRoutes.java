// Stand-in back-end: the AR service that ARManager asks (account check, subject, video of a marker); the files it names are served from static/ar/.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.Db.str;

class ArRoutes {
    private final JsonObject ar;

    ArRoutes(Server s) {
        JsonObject seeded = s.db.seed.getAsJsonObject("ar");
        this.ar = seeded == null ? new JsonObject() : seeded;
        s.on("ar/account", false, r -> {
            account(r);
            return null;
        });
        s.on("ar/subject", false, this::subject);
        s.on("ar/video", false, this::video);
    }

    /** The account of key and bucket; when it names an app, the request's app must be that one. */
    private JsonObject account(Server.Req r) throws Server.Fail {
        for (JsonElement e : list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "key").equals(r.get("key")) && str(a, "bucket").equals(r.get("bucket"))
                    && (str(a, "app").isEmpty() || r.get("app").isEmpty() || str(a, "app").equals(r.get("app")))) {
                return a;
            }
        }
        throw new Server.Fail("1", "AR账号不可用");
    }

    private JsonObject bucketSubject(Server.Req r) throws Server.Fail {
        String bucket = str(account(r), "bucket");
        for (JsonElement e : list("subjects")) {
            if (str(e.getAsJsonObject(), "bucket").equals(bucket)) return e.getAsJsonObject();
        }
        throw new Server.Fail("2", "没有AR主题");
    }

    /** {id, version, files: [{name, url (without .xml/.dat), version}]} */
    private JsonElement subject(Server.Req r) throws Server.Fail {
        JsonObject s = bucketSubject(r);
        JsonArray files = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("markers")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject f = new JsonObject();
            f.addProperty("name", str(m, "name"));
            f.addProperty("url", r.base + "/ar/" + str(s, "id") + "/" + str(m, "name"));
            f.addProperty("version", str(m, "version"));
            files.add(f);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", str(s, "id"));
        c.addProperty("version", str(s, "version"));
        c.add("files", files);
        return c;
    }

    /** {id: the marker's name, name: the local file name, url, version, extra: the title} */
    private JsonElement video(Server.Req r) throws Server.Fail {
        JsonObject s = bucketSubject(r);
        for (JsonElement e : s.getAsJsonArray("markers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "name").equals(r.get("name")) && !str(m, "video").isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("id", str(m, "name"));
                c.addProperty("name", str(s, "id") + "_" + str(m, "video"));
                c.addProperty("url", r.base + "/ar/" + str(s, "id") + "/" + str(m, "video"));
                c.addProperty("version", str(m, "videoVersion"));
                c.addProperty("extra", str(m, "title"));
                return c;
            }
        }
        throw new Server.Fail("3", "该标记没有视频");
    }

    private JsonArray list(String key) {
        JsonArray a = ar.getAsJsonArray(key);
        return a == null ? new JsonArray() : a;
    }
}
