/*
 * Stand-in for the shop app's backend, messages area: system messages (read flag), coupons (own
 * list, taking one, the ones valid for an amount) and feedback.
 */
package backend;

import backend.Http.Req;
import backend.Store.Coupon;
import backend.Store.Message;
import backend.Store.User;
import backend.Store.UserCoupon;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Http.fail;
import static backend.Http.obj;
import static backend.Http.ok;

final class MessageApi {

    static void register(Map<String, Http.Route> r) {
        r.put("/app/message/list.api", MessageApi::messages);
        r.put("/app/message/isRead.api", MessageApi::read);
        r.put("/app/mycoupons/list.api", MessageApi::coupons);
        r.put("/app/mycoupons/getValidList.api", MessageApi::validCoupons);
        r.put("/app/mycoupons/getCoupon.api", MessageApi::takeCoupon);
        r.put("/app/feedback/save.api", MessageApi::feedback);
    }

    /** JavaBean/SystemMsg; userId 0 = to everyone; toDo 0 join activity, 1 upgrade, 2 take coupon */
    private static JsonObject messages(Req req) {
        User me = req.me();
        List<Message> list = new ArrayList<>();
        for (Message m : Store.db().messages) {
            if (m.userId == 0 || m.userId == me.id) {
                list.add(m);
            }
        }
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        JsonArray a = new JsonArray();
        for (Message m : Http.page(list, req.integer("start", 0))) {
            a.add(obj("id", m.id, "title", m.title, "content", m.content, "createTime", m.createTime,
                    "toDo", m.toDo, "couponId", m.couponId, "isRead", me.readMsgs.contains(m.id) ? 1 : 0));
        }
        return ok("list", a);
    }

    private static JsonObject read(Req req) {
        User me = req.me();
        me.readMsgs.add(req.integer("msgId", 0));
        return ok();
    }

    /** JavaBean Coupon: id = the user's coupon id (ucId at checkout) */
    private static JsonObject couponJson(UserCoupon uc, Coupon c) {
        return obj("id", uc.id, "couponId", c.id, "title", c.title, "price", c.price, "buyFull", c.buyFull,
                "startTime", c.startTime, "endTime", c.endTime, "isUsed", uc.isUsed,
                "isOver", CartOrderApi.expired(c) ? "Y" : "N");
    }

    private static JsonObject coupons(Req req) {
        User me = req.me();
        List<UserCoupon> list = new ArrayList<>();
        for (UserCoupon uc : Store.db().userCoupons) {
            if (uc.userId == me.id && Store.db().coupon(uc.couponId) != null) {
                list.add(0, uc);
            }
        }
        JsonArray a = new JsonArray();
        for (UserCoupon uc : Http.page(list, req.integer("start", 0))) {
            a.add(couponJson(uc, Store.db().coupon(uc.couponId)));
        }
        return ok("list", a);
    }

    /** unused, unexpired coupons whose goods in goodsData ("goodsId:num,...") reach buyFull */
    private static JsonObject validCoupons(Req req) {
        User me = req.me();
        List<Store.OrderLine> lines = new ArrayList<>();
        for (String pair : req.str("goodsData").split(",")) {
            String[] kv = pair.trim().split(":");
            Store.Goods g = kv.length == 2 && kv[0].matches("\\d+") && kv[1].matches("\\d+")
                    ? Store.db().goods(Integer.parseInt(kv[0])) : null;
            if (g != null) {
                Store.OrderLine l = new Store.OrderLine();
                l.goodsId = g.id;
                l.num = Integer.parseInt(kv[1]);
                l.price = Store.unitPrice(g, l.num);
                lines.add(l);
            }
        }
        JsonArray a = new JsonArray();
        for (UserCoupon uc : Store.db().userCoupons) {
            Coupon c = Store.db().coupon(uc.couponId);
            if (uc.userId == me.id && uc.isUsed.equals("N") && c != null && !CartOrderApi.expired(c)) {
                double base = CartOrderApi.couponBase(c, lines);
                if (base > 0 && base >= c.buyFull) {
                    a.add(couponJson(uc, c));
                }
            }
        }
        return ok("list", a);
    }

    private static JsonObject takeCoupon(Req req) {
        Store db = Store.db();
        User me = req.me();
        Coupon c = db.coupon(req.integer("couponId", 0));
        if (c == null) {
            throw fail("优惠券不存在");
        }
        if (CartOrderApi.expired(c)) {
            throw fail("优惠券已过期");
        }
        for (UserCoupon uc : db.userCoupons) {
            if (uc.userId == me.id && uc.couponId == c.id) {
                throw fail("您已领取过该优惠券");
            }
        }
        UserCoupon uc = new UserCoupon();
        uc.id = db.newId();
        uc.couponId = c.id;
        uc.userId = me.id;
        uc.createTime = Store.now();
        db.userCoupons.add(uc);
        return ok();
    }

    private static JsonObject feedback(Req req) {
        User me = req.me();
        Store.Record r = new Store.Record();
        r.kind = "feedback";
        r.userId = me.id;
        r.createTime = Store.now();
        r.fields.put("content", req.need("content", "请输入反馈内容"));
        r.fields.put("imgFile", String.join(",", req.files("imgFile")));
        Store.db().records.add(r);
        return ok();
    }

    private MessageApi() {
    }
}
