/*
 * Stand-in for the shop app's backend, Huifu area: areas and banks, opening a Huifu account and
 * binding a card (recorded; the user's ifBindHf becomes 1, then 2), and the card payment, which
 * never pays: it answers unpaid and the order stays wait-pay.
 */
package backend;

import backend.Http.Req;
import backend.Store.Record;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static backend.Http.fail;
import static backend.Http.obj;
import static backend.Http.ok;

final class HfApi {

    static void register(Map<String, Http.Route> r) {
        r.put("/app/hfCity/getCity.api", HfApi::areas);
        r.put("/app/hfBank/getBank.api", HfApi::banks);
        r.put("/app/hfUser/save.api", HfApi::openAccount);
        r.put("/app/hfUserBank/getSmsCode.api", HfApi::cardSmsCode);
        r.put("/app/hfUserBank/save.api", HfApi::bindCard);
        r.put("/app/hfUserBank/getPaySmsCode.api", HfApi::paySmsCode);
        r.put("/app/order/huifuPay.api", HfApi::pay);
    }

    /** JavaBean HfArea; parentCode "0" = provinces */
    private static JsonObject areas(Req req) {
        String parent = req.str("parentCode").trim().isEmpty() ? "0" : req.str("parentCode").trim();
        JsonArray list = new JsonArray();
        for (Store.HfArea a : Store.db().hfAreas) {
            if (a.parentCode.equals(parent)) {
                list.add(obj("code", a.code, "name", a.name, "parentCode", a.parentCode));
            }
        }
        return ok("list", list);
    }

    /** JavaBean HfBank */
    private static JsonObject banks(Req req) {
        JsonArray list = new JsonArray();
        for (Store.HfBank b : Store.db().hfBanks) {
            list.add(obj("code", b.code, "name", b.name));
        }
        return ok("list", list);
    }

    private static Record record(User me, String kind, Req req, String... names) {
        Record r = new Record();
        r.kind = kind;
        r.userId = me.id;
        r.createTime = Store.now();
        for (String n : names) {
            r.fields.put(n, req.str(n).trim());
        }
        Store.db().records.add(r);
        return r;
    }

    private static JsonObject openAccount(Req req) {
        User me = req.me();
        req.need("userName", "请输入姓名");
        req.need("certId", "请输入身份证号");
        AccountApi.checkMobile(req.need("userMobile", "请输入手机号"));
        if (req.str("custProv").trim().isEmpty() || req.str("custArea").trim().isEmpty()) {
            throw fail("请选择所在地区");
        }
        record(me, "hfUser", req, "userName", "certId", "userMobile", "custProv", "custArea");
        me.ifBindHf = Math.max(me.ifBindHf, 1);
        return ok();
    }

    /** sends a code to the card's mobile; data.orderId names this binding for hfUserBank/save */
    private static JsonObject cardSmsCode(Req req) {
        User me = req.me();
        if (me.ifBindHf < 1) {
            throw fail("请先开通汇付账户");
        }
        req.need("bankId", "请选择银行");
        req.need("cardNo", "请输入银行卡号");
        String mobile = req.need("cardMobile", "请输入预留手机号");
        AccountApi.checkMobile(mobile);
        Record r = record(me, "hfCard", req, "bankId", "dcFlag", "cardNo", "cardMobile", "cardProv", "cardArea");
        r.fields.put("orderId", Store.serial("HF"));
        Store.db().sendSms(mobile);
        return ok("data", obj("orderId", r.fields.get("orderId")));
    }

    private static Record card(User me, String orderId) {
        Record found = null;
        for (Record r : Store.db().records) {
            if (r.kind.equals("hfCard") && r.userId == me.id
                    && (orderId == null ? "1".equals(r.fields.get("bound")) : orderId.equals(r.fields.get("orderId")))) {
                found = r;
            }
        }
        return found;
    }

    private static JsonObject bindCard(Req req) {
        User me = req.me();
        Record r = card(me, req.str("orderId").trim());
        if (r == null) {
            throw fail("请先获取验证码");
        }
        if (!Store.db().checkSms(r.fields.get("cardMobile"), req.str("smsCode").trim())) {
            throw fail("验证码错误");
        }
        r.fields.put("bound", "1");
        me.ifBindHf = 2;
        return ok();
    }

    private static Record boundCard(User me) {
        Record r = me.ifBindHf == 2 ? card(me, null) : null;
        if (r == null) {
            throw fail("请先绑定银行卡");
        }
        return r;
    }

    private static JsonObject paySmsCode(Req req) {
        User me = req.me();
        CartOrderApi.ownOrders(me, req.need("orderNo", "订单不存在"));
        Store.db().sendSms(boundCard(me).fields.get("cardMobile"));
        return ok();
    }

    private static JsonObject pay(Req req) {
        User me = req.me();
        CartOrderApi.ownOrders(me, req.need("orderNo", "订单不存在"));
        if (!Store.db().checkSms(boundCard(me).fields.get("cardMobile"), req.str("smsCode").trim())) {
            throw fail("验证码错误");
        }
        throw fail("汇付支付通道未开通，订单未支付");
    }

    private HfApi() {
    }
}
