// Stand-in back-end: accounts, SMS codes, login state, device check, areas and communities.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static server.Db.str;

class AccountApi {
    private static final String[] ACCOUNT = {"cid", "mobile", "nickname", "gender", "identityid", "iconurl",
            "areaid", "area", "communityid", "community"};
    private final Db db;
    private final Server s;

    AccountApi(Server s) {
        this.s = s;
        this.db = s.db;
        s.on("user/smscode", false, this::smscode);
        s.on("user/add", false, this::add);
        s.on("user/login", false, this::login);
        s.on("user/resetpwd", false, this::resetpwd);
        s.on("user/updatepwd", true, this::updatepwd);
        s.on("user/get", true, r -> Db.one("user", account(r.user)));
        s.on("user/iconurl", true, this::icon);
        s.on("user/modify", true, this::modify);
        s.on("user/mobile", true, this::mobile);
        s.on("user/logout", true, this::logout);
        s.on("user/checktoken", true, this::checktoken);
        s.on("pushtoken/regtoken", true, this::regtoken);
        s.on("area/list", false, r -> Db.list(db.list("areas")));
        s.on("community/list", false, this::communities);
    }

    static JsonObject account(JsonObject u) {
        JsonObject a = new JsonObject();
        for (String k : ACCOUNT) a.add(k, u.get(k));
        return a;
    }

    /** isnew "1": the mobile must be free (registration, new mobile); otherwise it must be registered. */
    private JsonElement smscode(Server.Req r) throws Server.Fail {
        String mobile = r.need("mobile", "手机号");
        if (!mobile.matches("1\\d{10}")) throw new Server.Fail("1100", "手机号格式不正确");
        boolean known = db.userByMobile(mobile) != null;
        if ("1".equals(r.get("isnew")) && known) throw new Server.Fail("1102", "该手机号已注册");
        if (!"1".equals(r.get("isnew")) && !known) throw new Server.Fail("1103", "该手机号未注册");
        db.sendSms(mobile);
        r.msg = "验证码已发送";
        return null;
    }

    private JsonElement add(Server.Req r) throws Server.Fail {
        String mobile = r.need("mobile", "手机号");
        String passwd = r.need("passwd", "密码");
        if (db.userByMobile(mobile) != null) throw new Server.Fail("1102", "该手机号已注册");
        db.useSms(mobile, r.get("code"));
        JsonObject u = new JsonObject();
        u.addProperty("cid", db.nextId());
        u.addProperty("mobile", mobile);
        u.addProperty("nickname", r.get("nickname"));
        for (String k : new String[]{"gender", "identityid", "iconurl", "areaid", "area", "communityid", "community"}) {
            u.addProperty(k, "");
        }
        u.addProperty("_pw", passwd.toLowerCase());
        u.addProperty("_pwMobile", mobile);
        u.addProperty("_paypw", "");
        u.addProperty("_session", true);
        u.addProperty("_device", "");
        u.addProperty("_points", 0.0);
        u.addProperty("_money", 0.0);
        u.addProperty("_ano", "");
        u.addProperty("_hard", 0);
        db.users.put(str(u, "cid"), u);
        db.message(u, "else", "欢迎注册", "欢迎加入，祝您生活愉快！", null);
        r.msg = "注册成功";
        return Db.one("user", account(u));
    }

    private JsonElement login(Server.Req r) throws Server.Fail {
        String mobile = r.need("mobile", "手机号");
        JsonObject u = db.userByMobile(mobile);
        if (u == null) throw new Server.Fail("1103", "该手机号未注册");
        if (!mobile.equals(str(u, "_pwMobile"))) throw new Server.Fail("1110", "手机号已更换，请通过“忘记密码”重新设置密码");
        String ts = r.get("ts");
        if (!Db.md5(mobile + ts + str(u, "_pw")).equalsIgnoreCase(r.get("sign"))) {
            throw new Server.Fail("1104", "密码错误");
        }
        u.addProperty("_session", true);
        u.addProperty("_device", r.get("device"));
        u.addProperty("_platform", r.get("platform"));
        r.msg = "登录成功";
        return Db.one("user", account(u));
    }

    private JsonElement resetpwd(Server.Req r) throws Server.Fail {
        String mobile = r.need("mobile", "手机号");
        String passwd = r.need("passwd", "密码");
        JsonObject u = db.userByMobile(mobile);
        if (u == null) throw new Server.Fail("1103", "该手机号未注册");
        db.useSms(mobile, r.get("code"));
        u.addProperty("_pw", passwd.toLowerCase());
        u.addProperty("_pwMobile", mobile);
        r.msg = "密码已重置";
        return null;
    }

    private JsonElement updatepwd(Server.Req r) throws Server.Fail {
        if (!r.get("oldpasswd").equalsIgnoreCase(str(r.user, "_pw"))) throw new Server.Fail("1105", "原密码错误");
        r.user.addProperty("_pw", r.need("newpasswd", "新密码").toLowerCase());
        r.msg = "修改密码成功";
        return null;
    }

    private JsonElement icon(Server.Req r) throws Server.Fail {
        String url = s.saveUpload(r, "iconurl");
        if (url.isEmpty()) throw new Server.Fail("1106", "请选择头像图片");
        r.user.addProperty("iconurl", url);
        return Db.one("iconurl", new JsonPrimitive(url));
    }

    private JsonElement modify(Server.Req r) throws Server.Fail {
        JsonObject u = r.user;
        String areaid = r.get("areaid"), communityid = r.get("communityid");
        JsonObject area = Db.find(db.list("areas"), "id", areaid);
        JsonObject community = Db.find(db.list("communities"), "communityid", communityid);
        if (!areaid.isEmpty() && area == null) throw new Server.Fail("1107", "区域不存在");
        if (!communityid.isEmpty() && (community == null || (area != null && !areaid.equals(str(community, "_areaid"))))) {
            throw new Server.Fail("1108", "小区不存在");
        }
        String idcard = r.get("idcard");
        if (!idcard.isEmpty() && !idcard.matches("\\d{15}|\\d{17}[\\dXx]")) throw new Server.Fail("1109", "身份证号码不正确");
        u.addProperty("nickname", r.get("nickname"));
        u.addProperty("identityid", idcard);
        u.addProperty("gender", r.get("gender"));
        u.addProperty("areaid", areaid);
        u.addProperty("area", area == null ? "" : str(area, "name"));
        u.addProperty("communityid", communityid);
        u.addProperty("community", community == null ? "" : str(community, "name"));
        r.msg = "修改信息成功";
        return Db.one("user", account(u));
    }

    /**
     * The new mobile needs a code sent to it. The stored password hash is salted with the old
     * mobile and cannot be derived for the new one, so requests signed with the new mobile fail
     * and a login with it asks for the password to be set again through user/resetpwd.
     */
    private JsonElement mobile(Server.Req r) throws Server.Fail {
        String mobile = r.need("NewMobile", "新手机号");
        if (db.userByMobile(mobile) != null) throw new Server.Fail("1102", "该手机号已注册");
        db.useSms(mobile, r.get("Smscheckcode"));
        r.user.addProperty("mobile", mobile);
        r.msg = "修改成功";
        return null;
    }

    private JsonElement logout(Server.Req r) {
        r.user.addProperty("_session", false);
        r.user.addProperty("_device", "");
        r.msg = "已退出";
        return null;
    }

    /** result "0": another device has logged in to this account since; "1": this device holds the login. */
    private JsonElement checktoken(Server.Req r) {
        String device = str(r.user, "_device");
        JsonObject c = new JsonObject();
        c.addProperty("result", device.isEmpty() || device.equals(r.get("device")) ? "1" : "0");
        return c;
    }

    private JsonElement regtoken(Server.Req r) {
        String device = r.get("device");
        if (!device.isEmpty()) r.user.addProperty("_device", device);
        return null;
    }

    private JsonElement communities(Server.Req r) {
        String areaid = r.get("areaid");
        List<JsonObject> l = Db.where(db.list("communities"), c -> areaid.isEmpty() || areaid.equals(str(c, "_areaid")));
        return Db.list(l);
    }
}
