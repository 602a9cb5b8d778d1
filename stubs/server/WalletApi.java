// Stand-in back-end: one card, orders and checkout, coupons, points.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.Db.str;
import static server.Db.yuan;

class WalletApi {
    static final String ALIPAY = "103", WEIXIN = "102", CARD = "94", POINTS = "98";
    private static final Map<String, String> KINDS = Map.of("recharge", "一卡通充值", "qrcodepay", "扫码支付",
            "shop", "商品购买", "propertyfee", "物业缴费");
    private final Db db;

    WalletApi(Server s) {
        this.db = s.db;
        s.on("card/get", true, r -> Db.one("card", card(r.user, true)));
        s.on("card/open", true, this::open);
        s.on("card/bindHardCard", true, this::bind);
        s.on("card/order", true, this::recharge);
        s.on("card/listTransaction", true, this::cardLog);
        s.on("card/qrcode", true, this::qrcode);
        s.on("user/resetPaypwd", true, this::resetPaypwd);
        s.on("user/updatePaypwd", true, this::updatePaypwd);
        s.on("transaction/order", true, this::order);
        s.on("transaction/paytype", true, this::paytype);
        s.on("transaction/prepay", true, this::prepay);
        s.on("transaction/pay", true, this::pay);
        s.on("transaction/cancel", true, this::cancel);
        s.on("transaction/list", true, this::orders);
        s.on("transaction/get", true, r -> Db.one("transaction", Db.pub(order(r.user, r.get("orderno")))));
        s.on("pay/get", true, this::payDetail);
        s.on("productionEvaluate/create", true, this::evaluate);
        s.on("coupon/syslist", false, this::offers);
        s.on("coupon/sysissue", true, this::take);
        s.on("coupon/userlist", true, this::myCoupons);
        s.on("coupon/detail", true, this::couponDetail);
        s.on("points/get", true, this::points);
        s.on("points/list", true, this::pointList);
    }

    private double pointValue() {
        return db.seed.get("pointValue").getAsDouble();
    }

    private JsonObject card(JsonObject u, boolean need) throws Server.Fail {
        if (str(u, "_ano").isEmpty()) {
            if (need) throw new Server.Fail("2001", "尚未开通一卡通");
            return null;
        }
        JsonObject c = new JsonObject();
        c.addProperty("ano", str(u, "_ano"));
        c.addProperty("hardcount", String.valueOf(u.get("_hard").getAsInt()));
        c.addProperty("money", yuan(u.get("_money").getAsDouble()));
        c.addProperty("points", String.valueOf(Math.round(u.get("_points").getAsDouble())));
        return c;
    }

    private void makeCard(JsonObject u, String paypw) {
        u.addProperty("_ano", "8800" + str(u, "cid"));
        u.addProperty("_paypw", paypw.toLowerCase());
    }

    private JsonElement open(Server.Req r) throws Server.Fail {
        if (card(r.user, false) != null) throw new Server.Fail("2002", "已开通一卡通");
        makeCard(r.user, r.need("passwd", "支付密码"));
        r.msg = "开通成功";
        return Db.one("card", card(r.user, true));
    }

    /** Binds a physical card of the seed: its balance moves to the account. */
    private JsonElement bind(Server.Req r) throws Server.Fail {
        JsonObject u = r.user;
        JsonObject hard = Db.find(db.list("hardCards"), "cardno", r.need("cardno", "卡号"));
        if (hard == null) throw new Server.Fail("2003", "卡号不存在");
        if (!str(hard, "_owner").isEmpty()) throw new Server.Fail("2004", "该卡已被绑定");
        String passwd = r.need("passwd", "支付密码");
        if (card(u, false) != null && !passwd.equalsIgnoreCase(str(u, "_paypw"))) {
            throw new Server.Fail("2005", "支付密码错误");
        }
        db.useSms(str(u, "mobile"), r.get("code"));
        if (card(u, false) == null) makeCard(u, passwd);
        hard.addProperty("_owner", str(u, "cid"));
        u.addProperty("_hard", u.get("_hard").getAsInt() + 1);
        db.cardMove(u, hard.get("_balance").getAsDouble(), "绑定实体卡 " + str(hard, "cardno"));
        r.msg = "绑定成功";
        return Db.one("card", card(u, true));
    }

    private JsonElement cardLog(Server.Req r) throws Server.Fail {
        card(r.user, true);
        long from = parse(r.get("starttime"), 0), to = parse(r.get("stoptime"), Long.MAX_VALUE);
        return Db.page(Db.where(db.cardLog, e -> Db.mine(e, r.user) && e.get("_t").getAsLong() >= from
                && e.get("_t").getAsLong() <= to), r);
    }

    private JsonElement qrcode(Server.Req r) throws Server.Fail {
        card(r.user, true);
        String code = "YSPAY" + str(r.user, "_ano") + db.digits(10);
        r.user.addProperty("_qrcode", code);
        return Db.one("qrcode", new JsonPrimitive(code));
    }

    /** passwd is md5(mobile + ts + login password hash), made with the app's own time stamp. */
    private JsonElement resetPaypwd(Server.Req r) throws Server.Fail {
        JsonObject u = r.user;
        if (!Db.signNear(r.get("passwd"), str(u, "mobile"), r.q.getOrDefault("ts", ""), str(u, "_pw"))) {
            throw new Server.Fail("2006", "登录密码错误");
        }
        u.addProperty("_paypw", r.need("paypsw", "支付密码").toLowerCase());
        r.msg = "支付密码已重置";
        return null;
    }

    private JsonElement updatePaypwd(Server.Req r) throws Server.Fail {
        if (str(r.user, "_paypw").isEmpty() || !r.get("oldpasswd").equalsIgnoreCase(str(r.user, "_paypw"))) {
            throw new Server.Fail("2007", "原支付密码错误");
        }
        r.user.addProperty("_paypw", r.need("newpasswd", "新支付密码").toLowerCase());
        r.msg = "支付密码已修改";
        return null;
    }

    private JsonObject newOrder(JsonObject u, String kind, double money, String bid) {
        JsonObject o = new JsonObject();
        String no = System.currentTimeMillis() + db.digits(4);
        o.addProperty("orderno", no);
        o.addProperty("_cid", str(u, "cid"));
        o.addProperty("_kind", kind);
        o.addProperty("_bid", bid);
        o.addProperty("_uuid", Db.md5(no).substring(0, 16));
        o.addProperty("servicetype", KINDS.get(kind));
        o.addProperty("status", "待支付");
        o.addProperty("_st", 0);
        o.addProperty("cid", str(u, "cid"));
        o.addProperty("tcid", bid);
        o.addProperty("adminid", "");
        o.addProperty("totalprice", money);
        o.addProperty("money", 0.0);
        o.addProperty("amount", "1");
        o.addProperty("memo", "");
        o.addProperty("creationtime", Db.nowText());
        o.addProperty("modifiedtime", String.valueOf(Db.now()));
        o.addProperty("rejecttime", "");
        o.addProperty("has_evaluate", "0");
        o.addProperty("atid", "");
        o.add("orderItems", new JsonArray());
        o.addProperty("coupon_couponid", "0");
        o.addProperty("coupon_couponmoney", 0.0);
        o.addProperty("coupon_coupontaxmoney", 0.0);
        for (String k : new String[]{"coupon_name", "coupon_imageurl", "coupon_intro", "coupon_status"}) o.addProperty(k, "");
        o.addProperty("points_points", 0.0);
        o.addProperty("points_money", 0.0);
        db.orders.put(no, o);
        return o;
    }

    private JsonElement recharge(Server.Req r) throws Server.Fail {
        card(r.user, true);
        double money = r.money("money");
        if (money <= 0) throw new Server.Fail("2010", "金额不正确");
        return Db.one("orderno", newOrder(r.user, "recharge", money, "").get("orderno"));
    }

    /** servicetype qrcodepay (money to shop bid), shop (products "pid:count,..." of shop bid), propertyfee (money). */
    private JsonElement order(Server.Req r) throws Server.Fail {
        String kind = r.get("servicetype");
        if (!KINDS.containsKey(kind) || "recharge".equals(kind)) throw new Server.Fail("2011", "不支持的业务类型");
        String bid = r.get("bid");
        if (!"propertyfee".equals(kind) && Db.find(db.list("shops"), "bid", bid) == null) {
            throw new Server.Fail("2012", "商户不存在");
        }
        JsonArray items = new JsonArray();
        double money = 0;
        int count = 0;
        if ("shop".equals(kind)) {
            for (String part : r.need("pids", "商品").split(",")) {
                String[] pc = part.split(":");
                JsonObject p = Db.find(db.list("products"), "pid", pc[0]);
                int n = pc.length > 1 ? Integer.parseInt(pc[1]) : 1;
                if (p == null || !bid.equals(str(p, "bid")) || n <= 0) throw new Server.Fail("2013", "商品不存在");
                JsonObject it = new JsonObject();
                for (String k : new String[]{"pid", "title", "picurl"}) it.add(k, p.get(k));
                it.addProperty("price", p.get("price").getAsDouble());
                it.addProperty("amount", String.valueOf(n));
                items.add(it);
                money += p.get("price").getAsDouble() * n;
                count += n;
            }
        } else {
            money = r.money("money");
        }
        if (money <= 0) throw new Server.Fail("2010", "金额不正确");
        JsonObject o = newOrder(r.user, kind, Math.round(money * 100) / 100.0, bid);
        o.add("orderItems", items);
        if (count > 0) o.addProperty("amount", String.valueOf(count));
        return Db.one("orderno", o.get("orderno"));
    }

    private JsonObject order(JsonObject u, String orderno) throws Server.Fail {
        JsonObject o = db.orders.get(orderno);
        if (o == null || !Db.mine(o, u)) throw new Server.Fail("2020", "订单不存在");
        return o;
    }

    private JsonObject unpaid(JsonObject u, String orderno) throws Server.Fail {
        JsonObject o = order(u, orderno);
        if (o.get("_st").getAsInt() != 0) throw new Server.Fail("2021", "订单已支付或已取消");
        return o;
    }

    /** The user's unused, valid coupons that apply to the order (not to recharges). */
    private List<JsonObject> couponsFor(JsonObject u, JsonObject o) {
        long now = Db.now();
        return Db.where(db.coupons, c -> Db.mine(c, u) && c.get("_st").getAsInt() == 0 && !"recharge".equals(str(o, "_kind"))
                && Long.parseLong(str(c, "use_end_time")) >= now
                && (c.getAsJsonArray("_bids").size() == 0 || c.getAsJsonArray("_bids").contains(new JsonPrimitive(str(o, "_bid")))));
    }

    private JsonElement paytype(Server.Req r) throws Server.Fail {
        JsonObject u = r.user, o = unpaid(u, r.need("orderno", "订单号"));
        boolean recharge = "recharge".equals(str(o, "_kind"));
        JsonArray types = new JsonArray();
        for (JsonObject t : db.list("paytypes")) {
            String atid = str(t, "atid");
            if (recharge && (CARD.equals(atid) || POINTS.equals(atid))) continue;
            if (CARD.equals(atid) && card(u, false) == null) continue;
            JsonObject x = Db.pub(t);
            x.addProperty("money", CARD.equals(atid) ? u.get("_money").getAsDouble()
                    : POINTS.equals(atid) ? Math.floor(u.get("_points").getAsDouble() * pointValue() * 100) / 100 : 0);
            x.addProperty("orgaccount", CARD.equals(atid) ? str(u, "_ano") : POINTS.equals(atid) ? str(u, "cid") : "");
            x.addProperty("destaccount", str(o, "_bid").isEmpty() ? "platform" : str(o, "_bid"));
            types.add(x);
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject c : couponsFor(u, o)) {
            JsonObject x = new JsonObject();
            for (String k : new String[]{"id", "imageurl", "sncode", "use_type", "pid_arr"}) x.add(k, c.get(k));
            x.add("name", c.get("_name"));
            x.addProperty("source", str(c, "biz_name"));
            x.addProperty("money", Double.parseDouble(str(c, "money")));
            x.addProperty("selected", false);
            coupons.add(x);
        }
        JsonArray products = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("orderItems")) {
            JsonObject it = e.getAsJsonObject(), x = new JsonObject();
            x.add("pid", it.get("pid"));
            x.addProperty("total_price", it.get("price").getAsDouble() * Integer.parseInt(str(it, "amount")));
            products.add(x);
        }
        JsonObject c = new JsonObject();
        c.add("list", types);
        c.add("couponList", coupons);
        c.add("productionList", products);
        return c;
    }

    /** What the coupon takes off this order: its value, capped by the price of what it applies to. */
    private double couponValue(JsonObject c, JsonObject o) {
        double base = o.get("totalprice").getAsDouble();
        if ("1".equals(str(c, "use_type"))) {
            base = 0;
            for (JsonElement e : o.getAsJsonArray("orderItems")) {
                JsonObject it = e.getAsJsonObject();
                if (c.getAsJsonArray("pid_arr").contains(it.get("pid"))) {
                    base += it.get("price").getAsDouble() * Integer.parseInt(str(it, "amount"));
                }
            }
        }
        return Math.min(Double.parseDouble(str(c, "money")), base);
    }

    private JsonElement prepay(Server.Req r) throws Server.Fail {
        JsonObject u = r.user, o = unpaid(u, r.need("orderno", "订单号"));
        String atid = r.get("atid");
        JsonObject coupon = null;
        if (!r.get("couponid").isEmpty()) {
            coupon = Db.find(couponsFor(u, o), "id", r.get("couponid"));
            if (coupon == null) throw new Server.Fail("2030", "优惠券不可用");
        }
        double total = o.get("totalprice").getAsDouble(), money = r.money("money");
        double pointsMoney = r.get("pointsMoney").isEmpty() ? 0 : r.money("pointsMoney");
        double off = coupon == null ? 0 : couponValue(coupon, o);
        JsonObject info = new JsonObject();
        if (WEIXIN.equals(atid) || ALIPAY.equals(atid)) {
            String payNo = db.digits(20);
            o.addProperty("_third", payNo);
            o.addProperty("_thirdAtid", atid);
            if (WEIXIN.equals(atid)) {
                JsonObject wx = db.seed.getAsJsonObject("weixin");
                info.addProperty("paytype", "weixin");
                info.add("appId", wx.get("appId"));
                info.add("partnerId", wx.get("partnerId"));
                info.addProperty("prepayId", "wx" + payNo);
                info.addProperty("packageValue", "Sign=WXPay");
                info.addProperty("nonceStr", Db.md5(payNo).substring(0, 16));
                info.addProperty("timeStamp", String.valueOf(Db.now()));
                // This stub makes the sign by MD5 over just four bare values (appId, prepayId,
                // nonceStr, timeStamp) followed by the seed key, then upper-cases it. WeChat Pay's
                // app signature is different: it is an upper-cased MD5 over all the request
                // fields, including partnerId and package, written as sorted key=value pairs
                // joined by &, with key= and the API key added at the end.
                info.addProperty("sign", Db.md5(str(info, "appId") + str(info, "prepayId") + str(info, "nonceStr")
                        + str(info, "timeStamp") + str(wx, "_key")).toUpperCase());
            } else {
                info.addProperty("paytype", "alipay");
                info.addProperty("orderInfo", "out_trade_no=\"" + str(o, "orderno") + "\"&trade_no=\"" + payNo
                        + "\"&subject=\"" + str(o, "servicetype") + "\"&total_fee=\"" + yuan(money) + "\"");
            }
            return Db.one("payinfo", info);
        }
        if (!CARD.equals(atid) && !POINTS.equals(atid)) throw new Server.Fail("2031", "不支持的支付方式");
        double cardMoney = CARD.equals(atid) ? money : 0;
        if (cardMoney < 0 || pointsMoney < 0) throw new Server.Fail("2010", "金额不正确");
        if (cardMoney + pointsMoney + off < total - 0.005) throw new Server.Fail("2032", "支付金额不足");
        if (cardMoney > 0 && (card(u, false) == null || cardMoney > u.get("_money").getAsDouble() + 0.005)) {
            throw new Server.Fail("2033", "一卡通余额不足");
        }
        if (pointsMoney > u.get("_points").getAsDouble() * pointValue() + 0.005) throw new Server.Fail("2034", "积分余额不足");
        JsonObject plan = new JsonObject();
        plan.addProperty("atid", atid);
        plan.addProperty("card", cardMoney);
        plan.addProperty("points", pointsMoney);
        plan.addProperty("coupon", coupon == null ? "" : str(coupon, "id"));
        plan.addProperty("tno", db.digits(16));
        o.add("_plan", plan);
        info.add("tno", plan.get("tno"));
        return Db.one("payinfo", info);
    }

    /** Settles a prepaid order: checks the pay password when the card is charged, then moves the money. */
    private JsonElement pay(Server.Req r) throws Server.Fail {
        JsonObject u = r.user, o = unpaid(u, r.need("orderno", "订单号"));
        JsonObject plan = o.getAsJsonObject("_plan");
        if (plan == null) throw new Server.Fail("2040", "请先选择支付方式");
        double cardMoney = plan.get("card").getAsDouble(), pointsMoney = plan.get("points").getAsDouble();
        if (cardMoney > 0) {
            if (str(u, "_paypw").isEmpty()) throw new Server.Fail("2041", "尚未设置支付密码");
            String expect = Db.md5(str(u, "cid") + r.q.get("ts") + r.q.get("cmdno") + str(u, "_paypw"));
            if (!expect.equalsIgnoreCase(r.get("paysign"))) throw new Server.Fail("2042", "支付密码错误");
            if (cardMoney > u.get("_money").getAsDouble() + 0.005) throw new Server.Fail("2033", "一卡通余额不足");
        }
        double pts = pointsMoney > 0 ? Math.ceil(pointsMoney / pointValue() - 1e-9) : 0;
        if (pts > u.get("_points").getAsDouble() + 1e-9) throw new Server.Fail("2034", "积分余额不足");
        JsonObject coupon = null;
        if (!str(plan, "coupon").isEmpty()) {
            coupon = Db.find(couponsFor(u, o), "id", str(plan, "coupon"));
            if (coupon == null) throw new Server.Fail("2030", "优惠券不可用");
        }
        if (cardMoney > 0) db.cardMove(u, -cardMoney, "订单 " + str(o, "orderno"));
        if (pts > 0) db.addPoints(u, -pts, "抵扣 " + str(o, "servicetype"));
        if (coupon != null) {
            double off = couponValue(coupon, o);
            coupon.addProperty("_st", 1);
            coupon.addProperty("status_str", "已使用");
            o.addProperty("coupon_couponid", str(coupon, "id"));
            o.addProperty("coupon_couponmoney", off);
            o.addProperty("coupon_name", str(coupon, "_name"));
            o.addProperty("coupon_imageurl", str(coupon, "imageurl"));
            o.addProperty("coupon_intro", str(coupon, "type_str"));
            o.addProperty("coupon_status", "已使用");
        }
        o.addProperty("points_points", pts);
        o.addProperty("points_money", pointsMoney);
        o.addProperty("money", cardMoney + pointsMoney);
        o.addProperty("atid", str(plan, "atid"));
        o.addProperty("_st", 1);
        o.addProperty("status", "已完成");
        o.addProperty("modifiedtime", String.valueOf(Db.now()));
        o.addProperty("rejecttime", Db.nowText());
        JsonObject extra = new JsonObject();
        extra.add("orderno", o.get("orderno"));
        if ("propertyfee".equals(str(o, "_kind"))) {
            extra.add("uuid", o.get("_uuid"));
            db.message(u, "pay", "缴费成功", "您的物业费 " + yuan(o.get("totalprice").getAsDouble()) + " 元已缴纳。", extra);
        } else {
            db.message(u, "trans", "支付成功", str(o, "servicetype") + " 订单 " + str(o, "orderno") + " 已支付 "
                    + yuan(cardMoney + pointsMoney) + " 元。", extra);
        }
        r.msg = "支付成功";
        return Db.one("orderno", o.get("orderno"));
    }

    /** Settles an order paid through Alipay or WeChat once the provider reports it; a recharge credits the card. */
    void thirdPaid(String orderno) throws Server.Fail {
        JsonObject o = db.orders.get(orderno);
        if (o == null || str(o, "_third").isEmpty()) throw new Server.Fail("2020", "订单不存在");
        JsonObject u = db.users.get(str(o, "_cid"));
        unpaid(u, orderno);
        double money = o.get("totalprice").getAsDouble();
        if ("recharge".equals(str(o, "_kind"))) db.cardMove(u, money, "一卡通充值");
        o.addProperty("money", money);
        o.addProperty("atid", str(o, "_thirdAtid"));
        o.addProperty("_st", 1);
        o.addProperty("status", "已完成");
        o.addProperty("modifiedtime", String.valueOf(Db.now()));
        o.addProperty("rejecttime", Db.nowText());
    }

    private JsonElement cancel(Server.Req r) throws Server.Fail {
        JsonObject o = unpaid(r.user, r.need("orderno", "订单号"));
        o.addProperty("_st", 2);
        o.addProperty("status", "已取消");
        o.addProperty("rejecttime", Db.nowText());
        o.remove("_plan");
        r.msg = "已取消";
        return null;
    }

    private JsonElement orders(Server.Req r) {
        List<JsonObject> l = Db.where(new ArrayList<>(db.orders.values()), o -> Db.mine(o, r.user) && o.get("_st").getAsInt() != 2);
        Collections.reverse(l);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : l) {
            JsonObject x = new JsonObject();
            for (String k : new String[]{"orderno", "servicetype", "creationtime"}) x.add(k, o.get(k));
            x.addProperty("money", yuan(o.get("totalprice").getAsDouble()));
            rows.add(x);
        }
        return Db.page(rows, r);
    }

    private JsonElement payDetail(Server.Req r) throws Server.Fail {
        JsonObject o = order(r.user, r.need("orderno", "订单号"));
        if (!r.get("uuid").isEmpty() && !r.get("uuid").equals(str(o, "_uuid"))) throw new Server.Fail("2020", "订单不存在");
        JsonObject u = r.user, p = new JsonObject();
        p.addProperty("HouseAddress", (str(u, "area") + " " + str(u, "community")).trim());
        p.addProperty("HouseId", str(u, "communityid"));
        p.addProperty("MobileNo", str(u, "mobile"));
        p.addProperty("PayCategoryCode", str(o, "_kind"));
        p.addProperty("PayCategoryCodeName", str(o, "servicetype"));
        p.addProperty("StatusCode", String.valueOf(o.get("_st").getAsInt()));
        p.addProperty("StatusCodeName", str(o, "status"));
        p.addProperty("TotalMoney", yuan(o.get("totalprice").getAsDouble()));
        p.addProperty("UUID", str(o, "_uuid"));
        p.addProperty("order_creationtime", str(o, "creationtime"));
        return Db.one("pay", p);
    }

    /** repdata: [{"evaluate_score":5,"pid":"..."}] for products of a paid order, once. */
    private JsonElement evaluate(Server.Req r) throws Server.Fail {
        JsonObject o = order(r.user, r.need("orderno", "订单号"));
        if (o.get("_st").getAsInt() != 1) throw new Server.Fail("2050", "订单未完成");
        if ("1".equals(str(o, "has_evaluate"))) throw new Server.Fail("2051", "订单已评价");
        JsonArray rep;
        try {
            rep = JsonParser.parseString(r.get("repdata")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Server.Fail("2052", "评价数据不正确");
        }
        for (JsonElement e : rep) {
            JsonObject x = e.getAsJsonObject();
            int score = x.get("evaluate_score").getAsInt();
            if (score < 1 || score > 5 || Db.find(asList(o.getAsJsonArray("orderItems")), "pid", str(x, "pid")) == null) {
                throw new Server.Fail("2052", "评价数据不正确");
            }
            x.addProperty("_orderno", str(o, "orderno"));
            x.addProperty("_cid", str(r.user, "cid"));
            db.evaluations.add(x);
        }
        o.addProperty("has_evaluate", "1");
        r.msg = "评价成功";
        return null;
    }

    private static List<JsonObject> asList(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    /** Coupons on offer; type 0 means every type, bid narrows to one shop. */
    private JsonElement offers(Server.Req r) {
        int type = r.num("type", 0);
        String bid = r.get("bid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.list("offers")) {
            if (type != 0 && c.get("_type").getAsInt() != type) continue;
            if (!bid.isEmpty() && !c.getAsJsonArray("_bids").contains(new JsonPrimitive(bid))) continue;
            boolean out = c.get("cur_num").getAsInt() >= c.get("remain_num").getAsInt();
            boolean taken = r.user != null && Db.find(Db.where(db.coupons, x -> Db.mine(x, r.user)), "_optid", str(c, "optid")) != null;
            JsonObject x = Db.pub(c);
            x.addProperty("status", out ? "1" : "0");
            x.addProperty("user_status", taken ? "1" : "0");
            x.addProperty("user_status_str", taken ? "已领取" : out ? "已领完" : "立即领取");
            rows.add(x);
        }
        return Db.page(rows, r);
    }

    private JsonElement take(Server.Req r) throws Server.Fail {
        JsonObject offer = Db.find(db.list("offers"), "optid", r.get("optid"));
        if (offer == null) throw new Server.Fail("2060", "优惠券不存在");
        if (Db.find(Db.where(db.coupons, x -> Db.mine(x, r.user)), "_optid", str(offer, "optid")) != null) {
            throw new Server.Fail("2061", "您已领取过该优惠券");
        }
        if (offer.get("cur_num").getAsInt() >= offer.get("remain_num").getAsInt()) throw new Server.Fail("2062", "优惠券已领完");
        offer.addProperty("cur_num", offer.get("cur_num").getAsInt() + 1);
        JsonObject c = new JsonObject();
        long now = Db.now();
        c.addProperty("id", db.nextId());
        c.addProperty("_cid", str(r.user, "cid"));
        c.addProperty("_optid", str(offer, "optid"));
        c.addProperty("_st", 0);
        c.add("_bids", offer.get("_bids"));
        c.add("_name", offer.get("_name"));
        c.add("imageurl", offer.get("imageurl"));
        c.add("type_str", offer.get("type"));
        c.add("money", offer.get("money"));
        c.addProperty("status_str", "未使用");
        c.add("biz_name", offer.get("biz_name"));
        c.addProperty("use_start_time", String.valueOf(now));
        c.addProperty("use_end_time", String.valueOf(now + offer.get("_days").getAsLong() * 86400));
        c.addProperty("sncode", db.digits(12));
        c.add("use_type", offer.get("_use_type"));
        c.add("pid_arr", offer.get("_pids"));
        db.coupons.add(0, c);
        db.message(r.user, "coupon", "领券成功", "您已领取" + str(offer, "biz_name") + " " + str(offer, "money") + " 元" + str(offer, "type") + "。", null);
        r.msg = "领取成功";
        return null;
    }

    private JsonElement myCoupons(Server.Req r) {
        String bizid = r.get("bizid");
        long now = Db.now();
        List<JsonObject> l = Db.where(db.coupons, c -> Db.mine(c, r.user)
                && (bizid.isEmpty() || c.getAsJsonArray("_bids").contains(new JsonPrimitive(bizid))));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : l) {
            JsonObject x = new JsonObject();
            for (String k : new String[]{"id", "imageurl", "type_str", "money", "status_str", "biz_name", "use_start_time", "use_end_time"}) {
                x.add(k, c.get(k));
            }
            if (c.get("_st").getAsInt() == 0 && Long.parseLong(str(c, "use_end_time")) < now) x.addProperty("status_str", "已过期");
            rows.add(x);
        }
        return Db.page(rows, r);
    }

    private JsonElement couponDetail(Server.Req r) throws Server.Fail {
        JsonObject c = Db.find(Db.where(db.coupons, x -> Db.mine(x, r.user)), "id", r.get("id"));
        if (c == null) throw new Server.Fail("2060", "优惠券不存在");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"sncode", "money", "use_start_time", "use_end_time"}) d.add(k, c.get(k));
        JsonArray biz = new JsonArray();
        for (JsonElement bid : c.getAsJsonArray("_bids")) {
            JsonObject sh = Db.find(db.list("shops"), "bid", bid.getAsString());
            if (sh == null) continue;
            JsonObject b = new JsonObject();
            for (String k : new String[]{"bid", "name", "logourl", "address"}) b.add(k, sh.get(k));
            biz.add(b);
        }
        d.add("biz", biz);
        return d;
    }

    private JsonElement points(Server.Req r) {
        JsonObject p = new JsonObject();
        p.addProperty("points", r.user.get("_points").getAsDouble());
        String rules = str(db.seed, "pointRules");
        p.addProperty("rules", rules.startsWith("/") ? r.base + rules : rules);
        return Db.one("point", p);
    }

    /** type 2: earned, 1: spent; month: the last N months; total is the sum of the listed points. */
    private JsonElement pointList(Server.Req r) {
        String prefix = r.num("type", 2) == 1 ? "-" : "+";
        long since = Db.now() - r.num("month", 3) * 30L * 86400;
        List<JsonObject> l = Db.where(db.pointLog, e -> Db.mine(e, r.user) && prefix.equals(str(e, "prefix"))
                && e.get("_t").getAsLong() >= since);
        double sum = 0;
        for (JsonObject e : l) sum += e.get("points").getAsDouble();
        JsonObject c = Db.list(l);
        c.addProperty("total", sum);
        return c;
    }

    private static long parse(String v, long def) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
