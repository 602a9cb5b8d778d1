// Stand-in back-end: repairs, complaints, the message centre, step sport.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static server.Db.str;

class CareApi {
    private final Db db;
    private final Server s;

    CareApi(Server s) {
        this.s = s;
        this.db = s.db;
        s.on("complain/apply", true, r -> apply(r, db.complaints, false));
        s.on("complain/listuncomments", true, r -> Db.list(uncommented(db.complaints, r)));
        s.on("complain/comments", true, r -> comment(r, db.complaints, "reason"));
        s.on("maintain/apply", true, r -> apply(r, db.repairs, true));
        s.on("maintain/listuncomments", true, r -> Db.list(uncommented(db.repairs, r)));
        s.on("maintain/comments", true, r -> comment(r, db.repairs, "satisfy"));
        s.on("maintain/subtypes", false, r -> Db.list(Db.where(db.list("repairTypes"), t -> r.get("maintype").equals(str(t, "_maintype")))));
        s.on("maintain/getunit", false, this::units);
        s.on("message/search", true, this::messages);
        s.on("message/new", true, this::unread);
        s.on("message/get", true, this::message);
        s.on("message/delete", true, this::delete);
        s.on("message/allread", true, this::allRead);
        s.on("stepsOpt", false, r -> db.seed.getAsJsonObject("stepsOpt").deepCopy());
        s.on("user/steps", true, this::steps);
        s.on("user/stepsLog", true, this::stepsLog);
    }

    /** A complaint (type 1) or suggestion (type 2), or a repair (maintype 1 public, 2 personal, with a subtype). */
    private JsonElement apply(Server.Req r, List<JsonObject> into, boolean repair) throws Server.Fail {
        JsonObject community = Db.find(db.list("communities"), "communityid", r.get("communityid"));
        if (community == null) throw new Server.Fail("3001", "请选择小区");
        JsonObject x = new JsonObject();
        x.addProperty("id", db.nextId());
        x.addProperty("_cid", str(r.user, "cid"));
        x.addProperty("_commented", false);
        if (repair) {
            String maintype = r.get("maintype");
            JsonObject sub = Db.find(Db.where(db.list("repairTypes"), t -> maintype.equals(str(t, "_maintype"))), "id", r.get("maintypeid"));
            if (sub == null) throw new Server.Fail("3002", "请选择维修类型");
            if ("2".equals(maintype) && r.get("unit").isEmpty()) throw new Server.Fail("3003", "请填写单元号");
            x.addProperty("maintype", maintype);
            x.add("typename", sub.get("name"));
            x.addProperty("unit", r.get("unit"));
        } else {
            x.addProperty("type", "2".equals(r.get("type")) ? "2" : "1");
        }
        x.addProperty("status", "0");
        x.addProperty("content", r.need("content", "内容"));
        x.addProperty("creationtime", String.valueOf(Db.now()));
        x.add("communityname", community.get("name"));
        x.addProperty("_communityid", str(community, "communityid"));
        x.addProperty("username", r.need("username", "联系人"));
        x.addProperty("mobile", r.need("mobile", "联系电话"));
        x.addProperty("address", r.get("address"));
        x.addProperty("image", s.saveUpload(r, "image"));
        into.add(0, x);
        String what = repair ? "报修" : "2".equals(str(x, "type")) ? "建议" : "投诉";
        db.message(r.user, repair ? "maintain" : "advice", what + "已提交", "您的" + what + "（编号 " + str(x, "id") + "）已提交，请等待处理。", null);
        r.msg = "提交成功";
        return Db.one("id", x.get("id"));
    }

    private List<JsonObject> uncommented(List<JsonObject> all, Server.Req r) {
        return Db.where(all, x -> Db.mine(x, r.user) && !x.get("_commented").getAsBoolean());
    }

    private JsonElement comment(Server.Req r, List<JsonObject> all, String scoreKey) throws Server.Fail {
        JsonObject x = Db.find(Db.where(all, y -> Db.mine(y, r.user)), "id", r.get("id"));
        if (x == null) throw new Server.Fail("3004", "记录不存在");
        if (x.get("_commented").getAsBoolean()) throw new Server.Fail("3005", "已经评价过了");
        if (!r.get(scoreKey).matches("[12]")) throw new Server.Fail("3006", "请选择是否满意");
        x.addProperty("_commented", true);
        x.addProperty("_comments", r.get("comments"));
        x.addProperty("_score", r.get(scoreKey));
        r.msg = "评价成功";
        return null;
    }

    /**
     * With a communityid: the unit this user last gave there (else the community's first); without one: the unit of
     * this user's latest repair. Always the community list.
     */
    private JsonElement units(Server.Req r) {
        String id = r.get("communityid");
        String unit = "";
        JsonObject community = Db.find(db.list("communities"), "communityid", id);
        if (community != null || id.isEmpty()) {
            unit = community == null ? "" : str(community, "_unit");
            for (JsonObject x : db.repairs) {
                if (r.user != null && Db.mine(x, r.user) && (id.isEmpty() || id.equals(str(x, "_communityid"))) && !str(x, "unit").isEmpty()) {
                    unit = str(x, "unit");
                    break;
                }
            }
        }
        JsonObject c = Db.list(db.list("communities"));
        c.addProperty("unit", unit);
        return c;
    }

    private List<JsonObject> myMessages(Server.Req r) {
        String type = r.get("type");
        return Db.where(db.messages, m -> Db.mine(m, r.user) && !m.get("_deleted").getAsBoolean()
                && (type.isEmpty() || "0".equals(type) || type.equals(str(m, "type"))));
    }

    private JsonElement row(JsonObject m) {
        JsonObject x = new JsonObject();
        for (String k : new String[]{"id", "type", "title", "creationtime", "extra"}) x.add(k, m.get(k));
        x.addProperty("checked", false);
        return x;
    }

    private JsonElement messages(Server.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : myMessages(r)) rows.add((JsonObject) row(m));
        return Db.page(rows, r);
    }

    /** The unread messages: total is their count. */
    private JsonElement unread(Server.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : myMessages(r)) {
            if (!m.get("_read").getAsBoolean()) rows.add((JsonObject) row(m));
        }
        return Db.page(rows, r);
    }

    private JsonElement message(Server.Req r) throws Server.Fail {
        JsonObject m = Db.find(myMessages(r), "id", r.get("id"));
        if (m == null) throw new Server.Fail("3101", "消息不存在");
        m.addProperty("_read", true);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"title", "content", "creationtime"}) d.add(k, m.get(k));
        return Db.one("message", d);
    }

    private JsonElement delete(Server.Req r) throws Server.Fail {
        int n = 0;
        for (String id : r.need("ids", "消息").split(",")) {
            JsonObject m = Db.find(myMessages(r), "id", id.trim());
            if (m != null) {
                m.addProperty("_deleted", true);
                n++;
            }
        }
        if (n == 0) throw new Server.Fail("3101", "消息不存在");
        r.msg = "删除成功";
        return null;
    }

    private JsonElement allRead(Server.Req r) {
        for (JsonObject m : myMessages(r)) m.addProperty("_read", true);
        r.msg = "已全部设为已读";
        return null;
    }

    private static long dayStart(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private int days() {
        return Math.max(1, Integer.parseInt(str(db.seed.getAsJsonObject("stepsOpt"), "request_days")));
    }

    /** Steps of one day (sign_date, yyyy-MM-dd) of the last request_days days to points, once per day. */
    private JsonElement steps(Server.Req r) throws Server.Fail {
        JsonObject opt = db.seed.getAsJsonObject("stepsOpt");
        int steps = r.num("steps", 0);
        long day;
        try {
            day = new SimpleDateFormat("yyyyMMdd").parse(r.get("sign_date").replaceAll("\\D", "")).getTime() / 1000;
        } catch (ParseException e) {
            throw new Server.Fail("3201", "日期不正确");
        }
        long today = dayStart(Db.now());
        if (day > today || day <= today - days() * 86400L) throw new Server.Fail("3202", "该日期不能兑换");
        for (JsonObject c : db.stepClaims) {
            if (Db.mine(c, r.user) && c.get("_day").getAsLong() == day) throw new Server.Fail("3203", "该日步数已兑换");
        }
        int start = opt.get("start_num").getAsInt();
        if (steps < start) throw new Server.Fail("3204", "当前步数不支持兑换积分");
        int points = Integer.parseInt(str(opt, "fixed_points"));
        if (!"1".equals(str(opt, "type")) && opt.get("part_num").getAsInt() > 0) {
            points += (steps - start) / opt.get("part_num").getAsInt();
        }
        if (opt.get("max_points").getAsInt() > 0) points = Math.min(points, opt.get("max_points").getAsInt());
        JsonObject c = new JsonObject();
        c.addProperty("_cid", str(r.user, "cid"));
        c.addProperty("_day", day);
        c.addProperty("_steps", steps);
        c.addProperty("_points", points);
        db.stepClaims.add(c);
        db.addPoints(r.user, points, "运动 " + steps + " 步兑换");
        r.msg = "兑换成功";
        return Db.one("points", new JsonPrimitive(points));
    }

    /** One row per day of the last request_days days, today first: claimed (status 1) or not (0). */
    private JsonElement stepsLog(Server.Req r) {
        long today = dayStart(Db.now());
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < days(); i++) {
            long day = today - i * 86400L;
            JsonObject claim = null;
            for (JsonObject c : db.stepClaims) {
                if (Db.mine(c, r.user) && c.get("_day").getAsLong() == day) claim = c;
            }
            JsonObject x = new JsonObject();
            x.addProperty("date", String.valueOf(day));
            x.addProperty("steps", claim == null ? 0 : claim.get("_steps").getAsInt());
            x.addProperty("points", claim == null ? "0" : String.valueOf(claim.get("_points").getAsInt()));
            x.addProperty("status", claim == null ? "0" : "1");
            x.addProperty("status_str", claim == null ? "兑换" : "已兑换");
            rows.add(x);
        }
        return Db.page(rows, r);
    }
}
