// Stand-in back-end: home modules, ads, notices, shops and industries, visit log, app version.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Db.str;

class HomeApi {
    private final Db db;

    HomeApi(Server s) {
        this.db = s.db;
        s.on("module/list", false, r -> Db.list(db.list("modules")));
        s.on("module/more", false, r -> Db.list(db.list("moreModules")));
        s.on("ads/list", false, this::ads);
        s.on("notice/list", false, r -> Db.page(db.list("notices"), r));
        s.on("notice/get", false, this::notice);
        s.on("shop/recommend", false, this::recommend);
        s.on("AccessLog/addAccessLogById", false, this::visit);
        s.on("ver", false, this::version);
        s.on("biz/industryall", false, r -> Db.list(db.list("industries")));
        s.on("biz/getBizSortList", false, this::shops);
    }

    /** Ads of one place: start (splash), maintop (banner), mainmiddle, bottomplaceholder; temp_title names the block. */
    private JsonElement ads(Server.Req r) {
        String location = r.get("location");
        JsonObject c = Db.page(Db.where(db.list("ads"), a -> location.equals(str(a, "_location"))), r);
        JsonObject titles = db.seed.getAsJsonObject("adTitles");
        if (titles != null && titles.has(location)) c.add("temp_title", titles.get(location));
        return c;
    }

    private JsonElement notice(Server.Req r) throws Server.Fail {
        JsonObject n = Db.find(db.list("notices"), "id", r.get("id"));
        if (n == null) throw new Server.Fail("1201", "公告不存在");
        n.addProperty("_reads", n.has("_reads") ? n.get("_reads").getAsInt() + 1 : 1);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"title", "creationtime", "content", "thumb"}) d.add(k, n.get(k));
        for (String k : new String[]{"publisher", "contact", "tel"}) d.addProperty(k, str(n, "_" + k));
        d.addProperty("readcount", String.valueOf(n.get("_reads").getAsInt()));
        return Db.one("notice", d);
    }

    /** Groups of recommended products ({name, productions}) built from the seed products. */
    private JsonElement recommend(Server.Req r) {
        JsonArray groups = new JsonArray();
        for (JsonObject g : db.list("recommend")) {
            JsonArray items = new JsonArray();
            for (JsonElement pid : g.getAsJsonArray("_pids")) {
                JsonObject p = Db.find(db.list("products"), "pid", pid.getAsString());
                if (p != null) items.add(Db.pub(p));
            }
            JsonObject o = new JsonObject();
            o.add("name", g.get("name"));
            o.add("productions", items);
            groups.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("list", groups);
        c.addProperty("total", groups.size());
        return c;
    }

    /**
     * The shop page that the app's web view opens: without bid, the shops; with bid, that shop's products (pid first),
     * ordered through transaction/order with the page's own signed query, then paid through the app's JS bridge.
     */
    String shopPage(Map<String, String> q) {
        String bid = q.getOrDefault("bid", ""), pid = q.getOrDefault("pid", "");
        JsonObject shop = Db.find(db.list("shops"), "bid", bid);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>社区商城</title></head><body>\n");
        if (shop == null) {
            for (JsonObject sh : db.list("shops")) {
                b.append("<p><a href=\"#\" onclick=\"location.search='bid=").append(str(sh, "bid"))
                        .append("&'+location.search.substring(1)\">").append(str(sh, "name")).append("</a> ").append(str(sh, "address")).append("</p>\n");
            }
            return b.append("</body></html>").toString();
        }
        b.append("<h3>").append(str(shop, "name")).append("</h3>\n");
        List<JsonObject> items = Db.where(db.list("products"), p -> bid.equals(str(p, "bid")));
        items.sort(Comparator.comparing(p -> !pid.equals(str(p, "pid"))));
        for (JsonObject p : items) {
            b.append("<p><img src=\"").append(str(p, "picurl")).append("\" width=\"80\" height=\"80\"> ").append(str(p, "title"))
                    .append(" ¥").append(str(p, "price")).append("/").append(str(p, "unit"))
                    .append(" <input type=\"number\" min=\"0\" value=\"").append(pid.equals(str(p, "pid")) ? 1 : 0)
                    .append("\" data-pid=\"").append(str(p, "pid")).append("\" data-title=\"").append(str(p, "title"))
                    .append("\" data-price=\"").append(str(p, "price")).append("\"></p>\n");
        }
        return b.append("""
                <p><button onclick="order()">下单</button> <button onclick="shopJsObject.jumpShareSdk()">分享</button></p>
                <p>晒图 <input type="file" accept="image/*"></p>
                <p id="msg"></p>
                <script>
                function order() {
                  var pids = [], names = [], total = 0;
                  document.querySelectorAll('input[data-pid]').forEach(function (i) {
                    var n = parseInt(i.value) || 0;
                    if (n > 0) { pids.push(i.dataset.pid + ':' + n); names.push(i.dataset.title); total += n * parseFloat(i.dataset.price); }
                  });
                  if (!pids.length) { document.getElementById('msg').textContent = '请选择商品'; return; }
                  var x = new XMLHttpRequest();
                  x.open('POST', '/app/transaction/order' + location.search);
                  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
                  x.onload = function () {
                    var r = JSON.parse(x.responseText);
                    if (r.code != '0') { document.getElementById('msg').textContent = r.message; return; }
                    window.shopJsObject.payFromHtml(r.content.orderno, names.join(','), Math.round(total * 100) / 100);
                  };
                  x.send('servicetype=shop&pids=' + encodeURIComponent(pids.join(',')));
                }
                </script>
                </body></html>""").toString();
    }

    private JsonElement visit(Server.Req r) {
        String type = r.get("access_log_type_id");
        db.visits.merge(type, 1, Integer::sum);
        JsonObject c = new JsonObject();
        c.addProperty("access_log_type_id", type);
        c.addProperty("count", db.visits.get(type));
        return c;
    }

    private JsonElement version(Server.Req r) {
        JsonObject v = db.seed.getAsJsonObject("version").deepCopy();
        String path = str(v, "filepath");
        if (path.startsWith("/")) v.addProperty("filepath", r.base + path);
        return Db.one("ver", v);
    }

    /** Shops of an industry ("0": all) within distance metres of the given point, nearest first. */
    private JsonElement shops(Server.Req r) {
        double lng = parse(r.get("longitude")), lat = parse(r.get("latitude"));
        double radius = parse(r.get("distance"));
        String industry = r.get("industryid");
        List<JsonObject> l = Db.where(db.list("shops"), sh -> industry.isEmpty() || "0".equals(industry)
                || industry.equals(str(sh, "_industryid")));
        for (JsonObject sh : l) {
            sh.addProperty("distance", Math.round(metres(lat, lng, sh.get("_lat").getAsDouble(), sh.get("_lng").getAsDouble())));
            JsonObject ind = Db.find(db.list("industries"), "industryid", str(sh, "_industryid"));
            sh.addProperty("industry_name", ind == null ? "" : str(ind, "name"));
        }
        l = Db.where(l, sh -> radius <= 0 || sh.get("distance").getAsDouble() <= radius);
        l.sort(Comparator.comparingDouble(sh -> sh.get("distance").getAsDouble()));
        return Db.page(l, r);
    }

    private static double parse(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
