/*
 * Stand-in for the shop app's backend, wallet and payment area: balance, trade details,
 * withdrawal, recharges (wallet top-up or membership), the amounts to pay, and the wallet payment
 * that really pays. Alipay and WeChat never mark anything paid here: the manual Alipay transfer
 * only records the trade number.
 */
package backend;

import backend.Http.Req;
import backend.Store.Order;
import backend.Store.Recharge;
import backend.Store.User;
import backend.Store.WalletLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Http.fail;
import static backend.Http.obj;
import static backend.Http.ok;

final class WalletApi {

    static void register(Map<String, Http.Route> r) {
        r.put("/app/user/getNums.api", WalletApi::nums);
        r.put("/app/sysParams/getList.api", WalletApi::sysParams);
        r.put("/app/faceValue/list.api", WalletApi::faceValues);
        r.put("/app/accountDetail/accountList.api", WalletApi::accountList);
        r.put("/app/accountDetail/walletList.api", WalletApi::walletList);
        r.put("/app/withdrawal/save.api", WalletApi::withdraw);
        r.put("/app/userRecharge/save.api", WalletApi::recharge);
        r.put("/app/userRecharge/alipayFree.api", WalletApi::rechargeTransfer);
        r.put("/app/order/getTotalAmount.api", WalletApi::totalAmount);
        r.put("/app/order/alipayFree.api", WalletApi::orderTransfer);
        r.put("/app/order/walletPay.api", WalletApi::walletPay);
    }

    private static JsonObject nums(Req req) {
        User me = req.me();
        return ok("data", obj("wallet", me.wallet, "level", me.level));
    }

    /** the pay fees (wx_poundage, alipay_poundage) and the Alipay transfer account "a" / text "b" */
    private static JsonObject sysParams(Req req) {
        return ok("data", Store.db().sysParams.deepCopy());
    }

    private static JsonObject faceValues(Req req) {
        List<Store.FaceValue> list = new ArrayList<>(Store.db().faceValues);
        list.sort((a, b) -> Integer.compare(a.faceValue, b.faceValue));
        JsonArray a = new JsonArray();
        for (Store.FaceValue f : list) {
            a.add(obj("id", f.id, "faceValue", f.faceValue));
        }
        return ok("list", a);
    }

    private static List<WalletLog> logs(User me) {
        List<WalletLog> list = new ArrayList<>();
        for (WalletLog w : Store.db().walletLogs) {
            if (w.userId == me.id) {
                list.add(w);
            }
        }
        return list;
    }

    /** JavaBean TradeDetails: operateType 0 money in, 1 money out */
    private static JsonObject accountList(Req req) {
        User me = req.me();
        JsonArray a = new JsonArray();
        for (WalletLog w : Http.page(logs(me), req.integer("start", 0))) {
            a.add(obj("id", w.id, "operateType", w.kind.equals("out") ? 1 : 0, "sums", w.sums, "name", w.name,
                    "account", w.account, "createTime", w.createTime));
        }
        return ok("list", a);
    }

    /** JavaBean WalletReward: operateType 2 introduce reward, 3 in, 4 out; operateType -1 = all */
    private static JsonObject walletList(Req req) {
        User me = req.me();
        int filter = req.integer("operateType", -1);
        List<WalletLog> list = new ArrayList<>();
        for (WalletLog w : logs(me)) {
            if (filter < 2 || filter == type(w)) {
                list.add(w);
            }
        }
        JsonArray a = new JsonArray();
        for (WalletLog w : Http.page(list, req.integer("start", 0))) {
            User other = Store.db().user(w.otherUserId);
            a.add(obj("id", w.id, "operateType", type(w), "sums", w.sums, "name", w.name,
                    "nickName", other == null ? "" : other.name, "headImg", other == null ? "" : other.headImg,
                    "createTime", w.createTime));
        }
        return ok("list", a);
    }

    private static int type(WalletLog w) {
        return w.kind.equals("introduce") ? 2 : w.kind.equals("in") ? 3 : 4;
    }

    private static void checkPayPwd(User me, String payPwd) {
        if (me.payPwd.isEmpty()) {
            throw fail("请先设置支付密码");
        }
        if (!me.payPwd.equals(payPwd)) {
            throw fail("支付密码错误");
        }
    }

    private static JsonObject withdraw(Req req) {
        User me = req.me();
        checkPayPwd(me, req.str("payPwd"));
        if (me.withdrawalType == 0) {
            throw fail("请先绑定提现账户");
        }
        double amount = req.num("amount", 0);
        if (amount <= 0) {
            throw fail("提现金额不正确");
        }
        if (amount > me.wallet) {
            throw fail("余额不足");
        }
        me.wallet = Store.money(me.wallet - amount);
        String account = me.withdrawalType == 1 ? "支付宝 " + me.alipayAccount : me.bankName + " " + me.bankAccount;
        Store.db().log(me.id, "out", amount, "提现", account, 0);
        return ok();
    }

    /** a wallet top-up (amount) or a membership payment (level: the level's bond) */
    private static JsonObject recharge(Req req) {
        Store db = Store.db();
        User me = req.me();
        Recharge r = new Recharge();
        if (req.has("level")) {
            r.level = req.integer("level", 0);
            if (r.level < 1 || r.level > 2 || r.level >= db.levels.size()) {
                throw fail("会员等级不正确");
            }
            if (r.level <= me.level) {
                throw fail("您已是该等级或更高等级的会员");
            }
            r.amount = db.levels.get(r.level).bond;
        } else {
            r.amount = Store.money(req.num("amount", 0));
            if (r.amount <= 0) {
                throw fail("请输入正确的充值金额");
            }
        }
        r.rechargeNo = Store.serial("CZ");
        r.userId = me.id;
        r.type = req.str("type");
        r.createTime = Store.now();
        db.recharges.add(r);
        return ok("data", obj("rechargeNo", r.rechargeNo, "amount", r.amount));
    }

    private static Recharge ownRecharge(User me, String no) {
        Recharge r = Store.db().recharge(no.trim());
        if (r == null || r.userId != me.id) {
            throw fail("充值记录不存在");
        }
        return r;
    }

    /** the manual Alipay transfer: the trade number is recorded, nothing is marked paid */
    private static JsonObject rechargeTransfer(Req req) {
        User me = req.me();
        Recharge r = ownRecharge(me, req.str("rechargeNo"));
        r.tradeNo = req.need("tradeNo", "请输入支付宝交易号");
        return ok();
    }

    private static JsonObject orderTransfer(Req req) {
        User me = req.me();
        String tradeNo = req.need("tradeNo", "请输入支付宝交易号");
        for (Order o : CartOrderApi.ownOrders(me, req.str("orderNo"))) {
            o.tradeNo = tradeNo;
        }
        return ok();
    }

    private static JsonObject totalAmount(Req req) {
        User me = req.me();
        Order o = CartOrderApi.ownOrders(me, req.str("orderId")).get(0);
        if (o.status != 1) {
            throw fail("订单已支付或已关闭");
        }
        o.payType = req.integer("payType", o.payType);
        return ok("data", obj("totalAmount", o.jiaoyiAmount, "orderNo", o.orderNo));
    }

    /** pays orders (id, number, or numbers joined with "D") or a membership recharge from the wallet */
    private static JsonObject walletPay(Req req) {
        Store db = Store.db();
        User me = req.me();
        String no = req.need("orderNo", "订单不存在");
        checkPayPwd(me, req.str("payPwd"));
        Recharge r = db.recharge(no);
        if (r != null) {
            ownRecharge(me, no);
            if (r.level == 0) {
                throw fail("余额充值请使用支付宝或微信支付");
            }
            if (r.status != 0) {
                throw fail("该订单已支付");
            }
            if (r.amount > me.wallet) {
                throw fail("余额不足");
            }
            me.wallet = Store.money(me.wallet - r.amount);
            db.log(me.id, "out", r.amount, "会员升级", r.rechargeNo, 0);
            r.status = 1;
            me.level = Math.max(me.level, r.level);
            return ok("data", obj("wallet", me.wallet, "level", me.level));
        }
        List<Order> orders = CartOrderApi.ownOrders(me, no);
        double total = 0;
        for (Order o : orders) {
            if (o.status != 1) {
                throw fail("订单已支付或已关闭");
            }
            total += o.jiaoyiAmount;
        }
        if (Store.money(total) > me.wallet) {
            throw fail("余额不足");
        }
        for (Order o : orders) {
            me.wallet = Store.money(me.wallet - o.jiaoyiAmount);
            db.log(me.id, "out", o.jiaoyiAmount, "订单支付", o.orderNo, 0);
            o.status = 2;
            o.payType = 3;
            o.payTime = Store.now();
            for (Store.OrderLine l : o.lines) {
                Store.Goods g = db.goods(l.goodsId);
                if (g != null) {
                    g.saleCount += l.num;
                }
            }
        }
        return ok("data", obj("wallet", me.wallet, "level", me.level));
    }

    private WalletApi() {
    }
}
