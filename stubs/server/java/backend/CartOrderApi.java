/*
 * Stand-in for the shop app's backend, cart and order area: cart lines, checkout (from the cart or
 * buy-now), buyer and shop order lists by status (1 wait-pay, 2 wait-ship, 3 wait-receive,
 * 4 finished, 6 rights; 5 = cancelled, listed nowhere), cancel/send/accept, price and quantity
 * changes, logistics, refund (rights), and the receiving addresses.
 */
package backend;

import backend.Http.Req;
import backend.Store.Address;
import backend.Store.CartLine;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.OrderLine;
import backend.Store.Shop;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Http.fail;
import static backend.Http.obj;
import static backend.Http.ok;

final class CartOrderApi {

    static void register(Map<String, Http.Route> r) {
        r.put("/app/shopcar/save.api", CartOrderApi::cartSave);
        r.put("/app/shopcar/list.api", CartOrderApi::cartList);
        r.put("/app/shopcar/del.api", CartOrderApi::cartDel);
        r.put("/app/order/clearing.api", CartOrderApi::clearing);
        r.put("/app/order/buyNowClearing.api", CartOrderApi::buyNowClearing);
        r.put("/app/order/add.api", CartOrderApi::add);
        r.put("/app/order/buyNow.api", CartOrderApi::buyNow);
        r.put("/app/order/list.api", CartOrderApi::list);
        r.put("/app/order/shopOrderList.api", CartOrderApi::shopOrderList);
        r.put("/app/order/cancel.api", CartOrderApi::cancel);
        r.put("/app/order/accept.api", CartOrderApi::accept);
        r.put("/app/order/detail.api", CartOrderApi::detail);
        r.put("/app/order/send.api", CartOrderApi::send);
        r.put("/app/order/updateOrderAmount.api", CartOrderApi::updateAmount);
        r.put("/app/order/updateOrderBuyNum.api", CartOrderApi::updateBuyNum);
        r.put("/app/order/getExpressInfo.api", CartOrderApi::expressInfo);
        r.put("/app/order/getNums.api", CartOrderApi::nums);
        r.put("/app/order/refund.api", CartOrderApi::refund);
        r.put("/app/order/rightDetail.api", CartOrderApi::rightDetail);
        r.put("/app/accept/getDef.api", CartOrderApi::defaultAddress);
        r.put("/app/accept/save.api", CartOrderApi::saveAddress);
        r.put("/app/accept/list.api", CartOrderApi::addresses);
    }

    /** one goods line to check out: a cart line (lineId) or a buy-now (lineId 0) */
    private static final class Item {
        final int lineId;
        final Goods g;
        final int num;

        Item(int lineId, Goods g, int num) {
            this.lineId = lineId;
            this.g = g;
            this.num = num;
        }
    }

    private static Goods onSale(int goodsId) {
        Goods g = Store.db().goods(goodsId);
        if (g == null || !GoodsApi.visible(g)) {
            throw fail("商品不存在或已下架");
        }
        return g;
    }

    private static void checkNum(Goods g, int num) {
        if (num < 1) {
            throw fail("购买数量不正确");
        }
        if (num > g.num) {
            throw fail(g.name + "库存不足");
        }
    }

    // ---- cart ----

    /** sets the quantity of the user's line for a goods (creating the line) */
    private static JsonObject cartSave(Req req) {
        Store db = Store.db();
        User me = req.me();
        Goods g = onSale(req.integer("goodsId", 0));
        int num = req.integer("num", 1);
        checkNum(g, num);
        for (CartLine c : db.cart) {
            if (c.userId == me.id && c.goodsId == g.id) {
                c.num = num;
                return ok();
            }
        }
        CartLine c = new CartLine();
        c.id = db.newId();
        c.userId = me.id;
        c.goodsId = g.id;
        c.num = num;
        db.cart.add(0, c);
        return ok();
    }

    /** JavaBean Shop list, each with its Goods (id = cart line id) */
    private static JsonArray shopGroups(List<Item> items) {
        Map<Integer, JsonArray> byShop = new LinkedHashMap<>();
        for (Item it : items) {
            byShop.computeIfAbsent(it.g.shopId, k -> new JsonArray()).add(obj("id", it.lineId, "goodsId", it.g.id,
                    "goodsName", it.g.name, "goodsImg", it.g.headImg, "num", it.num,
                    "price", Store.unitPrice(it.g, it.num), "store", it.g.num, "goodsDisc", GoodsApi.disc(it.g)));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : byShop.entrySet()) {
            Shop s = Store.db().shop(e.getKey());
            list.add(obj("shopId", e.getKey(), "shopName", s == null ? "" : s.shopName, "freight", 0,
                    "goodsList", e.getValue()));
        }
        return list;
    }

    private static double amount(List<Item> items) {
        double sum = 0;
        for (Item it : items) {
            sum += Store.unitPrice(it.g, it.num) * it.num;
        }
        return Store.money(sum);
    }

    private static JsonObject cartList(Req req) {
        User me = req.me();
        List<Item> items = new ArrayList<>();
        for (CartLine c : Store.db().cart) {
            Goods g = Store.db().goods(c.goodsId);
            if (c.userId == me.id && g != null) {
                items.add(new Item(c.id, g, c.num));
            }
        }
        return ok("list", shopGroups(items));
    }

    private static List<Integer> ids(String joined) {
        List<Integer> ids = new ArrayList<>();
        for (String s : joined.split(",")) {
            if (s.trim().matches("\\d+")) {
                ids.add(Integer.parseInt(s.trim()));
            }
        }
        return ids;
    }

    private static JsonObject cartDel(Req req) {
        User me = req.me();
        List<Integer> ids = ids(String.join(",", req.list("ids")));
        Store.db().cart.removeIf(c -> c.userId == me.id && ids.contains(c.id));
        return ok();
    }

    // ---- checkout ----

    private static List<Item> cartItems(User me, Req req) {
        List<Item> items = new ArrayList<>();
        List<Integer> ids = ids(String.join(",", req.list("ids")));
        for (CartLine c : Store.db().cart) {
            if (c.userId == me.id && ids.contains(c.id)) {
                items.add(new Item(c.id, onSale(c.goodsId), c.num));
            }
        }
        if (items.isEmpty()) {
            throw fail("请选择要结算的商品");
        }
        return items;
    }

    private static List<Item> buyNowItems(Req req) {
        Goods g = onSale(req.integer("goodsId", 0));
        List<Item> items = new ArrayList<>();
        items.add(new Item(0, g, req.integer("num", 1)));
        return items;
    }

    private static JsonObject clearingReply(List<Item> items) {
        return ok("shopcar", obj("amount", amount(items), "list", shopGroups(items)));
    }

    private static JsonObject clearing(Req req) {
        return clearingReply(cartItems(req.me(), req));
    }

    private static JsonObject buyNowClearing(Req req) {
        req.me();
        return clearingReply(buyNowItems(req));
    }

    static Address defaultAddress(User me) {
        Address first = null;
        for (Address a : Store.db().addresses) {
            if (a.userId == me.id) {
                if (a.isDefault == 1) {
                    return a;
                }
                first = first == null ? a : first;
            }
        }
        return first;
    }

    /** the amount of an order's lines that a coupon applies to */
    static double couponBase(Store.Coupon c, List<OrderLine> lines) {
        double sum = 0;
        for (OrderLine l : lines) {
            if (c.goodsOnly == 0 || c.goodsIds.contains(l.goodsId)) {
                sum += l.price * l.num;
            }
        }
        return sum;
    }

    static boolean expired(Store.Coupon c) {
        return c.endTime.compareTo(Store.now()) < 0;
    }

    /** places one wait-pay order per shop; remarks "shopId,remark$$shopId,remark" */
    private static List<Order> place(User me, Req req, List<Item> items) {
        Store db = Store.db();
        Address addr = defaultAddress(me);
        if (addr == null) {
            throw fail("请先添加收货地址");
        }
        Map<Integer, Integer> need = new HashMap<>();
        for (Item it : items) {
            need.merge(it.g.id, it.num, Integer::sum);
        }
        for (Item it : items) {
            checkNum(it.g, need.get(it.g.id));
        }
        Store.UserCoupon uc = null;
        if (!req.str("ucId").trim().isEmpty()) {
            for (Store.UserCoupon u : db.userCoupons) {
                if (String.valueOf(u.id).equals(req.str("ucId").trim()) && u.userId == me.id && u.isUsed.equals("N")) {
                    uc = u;
                }
            }
            if (uc == null || db.coupon(uc.couponId) == null || expired(db.coupon(uc.couponId))) {
                throw fail("优惠券不可用");
            }
        }
        Map<Integer, String> remarks = new HashMap<>();
        for (String part : req.str("remarks").split("\\$\\$")) {
            String[] kv = part.split(",", 2);
            if (kv.length == 2 && kv[0].trim().matches("\\d+") && !kv[1].equals("null")) {
                remarks.put(Integer.parseInt(kv[0].trim()), kv[1]);
            }
        }
        Map<Integer, Order> byShop = new LinkedHashMap<>();
        for (Item it : items) {
            Order o = byShop.get(it.g.shopId);
            if (o == null) {
                o = new Order();
                o.id = db.newId();
                o.orderNo = Store.serial("WH");
                o.userId = me.id;
                o.shopId = it.g.shopId;
                o.payType = req.integer("payType", 0);
                o.remark = remarks.getOrDefault(it.g.shopId, "");
                o.createTime = Store.now();
                o.acceptName = addr.name;
                o.acceptPhone = addr.phone;
                o.acceptAddress = addr.province + " " + addr.city + " " + addr.county + " " + addr.address;
                byShop.put(it.g.shopId, o);
            }
            OrderLine l = new OrderLine();
            l.id = db.newId();
            l.goodsId = it.g.id;
            l.num = it.num;
            l.goodsName = it.g.name;
            l.goodsImg = it.g.headImg;
            l.price = Store.unitPrice(it.g, it.num);
            o.lines.add(l);
            o.orderAmount = Store.money(o.orderAmount + l.price * l.num);
        }
        List<Order> orders = new ArrayList<>(byShop.values());
        if (uc != null) {
            Store.Coupon c = db.coupon(uc.couponId);
            Order target = null;
            for (Order o : orders) {
                double base = couponBase(c, o.lines);
                if (target == null && base > 0 && base >= c.buyFull) {
                    target = o;
                }
            }
            if (target == null) {
                throw fail("订单金额未满足优惠券使用条件");
            }
            target.couponAmount = Math.min(c.price, target.orderAmount);
            target.ucId = uc.id;
            uc.isUsed = "Y";
        }
        for (Order o : orders) {
            o.jiaoyiAmount = Store.money(o.orderAmount - o.couponAmount + o.freight);
            for (OrderLine l : o.lines) {
                db.goods(l.goodsId).num -= l.num;
            }
            db.orders.add(0, o);
        }
        return orders;
    }

    /** data.orderNo: the order numbers joined with "D" */
    private static JsonObject placedReply(List<Order> orders) {
        List<String> nos = new ArrayList<>();
        double total = 0;
        for (Order o : orders) {
            nos.add(o.orderNo);
            total += o.jiaoyiAmount;
        }
        return ok("data", obj("orderNo", String.join("D", nos), "orderId", orders.get(0).id,
                "totalAmount", Store.money(total)));
    }

    private static JsonObject add(Req req) {
        User me = req.me();
        List<Item> items = cartItems(me, req);
        List<Order> orders = place(me, req, items);
        for (Item it : items) {
            Store.db().cart.removeIf(c -> c.id == it.lineId);
        }
        return placedReply(orders);
    }

    private static JsonObject buyNow(Req req) {
        User me = req.me();
        return placedReply(place(me, req, buyNowItems(req)));
    }

    // ---- orders ----

    /** the orders named by a pay number: an order id, an order number, or numbers joined with "D" */
    static List<Order> ownOrders(User me, String orderNo) {
        List<Order> list = new ArrayList<>();
        for (String no : orderNo.trim().split("D")) {
            Order o = no.matches("\\d+") ? Store.db().order(Integer.parseInt(no)) : Store.db().orderByNo(no);
            if (o == null || o.userId != me.id) {
                throw fail("订单不存在");
            }
            list.add(o);
        }
        return list;
    }

    private static Order order(Req req, String param) {
        Order o = Store.db().order(req.integer(param, 0));
        if (o == null) {
            throw fail("订单不存在");
        }
        return o;
    }

    private static boolean isSeller(User me, Order o) {
        Shop s = Store.db().shop(o.shopId);
        return s != null && s.userId == me.id;
    }

    private static Order buyerOrder(Req req, String param) {
        User me = req.me();
        Order o = order(req, param);
        if (o.userId != me.id) {
            throw fail("订单不存在");
        }
        return o;
    }

    private static Order sellerOrder(Req req, String param) {
        User me = req.me();
        Order o = order(req, param);
        if (!isSeller(me, o)) {
            throw fail("无权操作该订单");
        }
        return o;
    }

    private static JsonArray lines(Order o) {
        JsonArray a = new JsonArray();
        Shop s = Store.db().shop(o.shopId);
        for (OrderLine l : o.lines) {
            a.add(obj("id", l.id, "goodsId", l.goodsId, "goodsName", l.goodsName, "goodsImg", l.goodsImg,
                    "num", l.num, "price", l.price, "shopName", s == null ? "" : s.shopName));
        }
        return a;
    }

    /** JavaBean/Order */
    private static JsonObject orderJson(Order o) {
        Shop s = Store.db().shop(o.shopId);
        return obj("orderId", o.id, "id", o.id, "orderNo", o.orderNo, "status", o.status, "userId", o.userId,
                "amount", o.jiaoyiAmount, "createTime", o.createTime, "shopId", o.shopId,
                "shopName", s == null ? "" : s.shopName, "shopUserId", s == null ? 0 : s.userId,
                "acceptName", o.acceptName, "address", o.acceptAddress, "logisticsCode", o.expressNo,
                "detailList", lines(o));
    }

    private static JsonObject list(Req req) {
        User me = req.me();
        int status = req.integer("status", 1);
        List<Order> list = new ArrayList<>();
        for (Order o : Store.db().orders) {
            if (o.userId == me.id && o.status == status) {
                list.add(o);
            }
        }
        JsonArray a = new JsonArray();
        for (Order o : Http.page(list, req.integer("st", 0))) {
            a.add(orderJson(o));
        }
        return ok("list", a);
    }

    /** JavaBean/StoreOrder */
    private static JsonObject shopOrderList(Req req) {
        User me = req.me();
        Shop s = GoodsApi.ownShop(req, me, "shopId");
        int status = req.integer("status", 1);
        List<Order> list = new ArrayList<>();
        for (Order o : Store.db().orders) {
            if (o.shopId == s.id && o.status == status) {
                list.add(o);
            }
        }
        JsonArray a = new JsonArray();
        for (Order o : Http.page(list, req.integer("start", 0))) {
            JsonArray lines = new JsonArray();
            for (OrderLine l : o.lines) {
                lines.add(obj("orderDetailId", l.id, "goodsId", l.goodsId, "name", l.goodsName, "headImg", l.goodsImg,
                        "num", l.num, "price", l.price));
            }
            a.add(obj("orderId", o.id, "orderNo", o.orderNo, "userId", o.userId, "status", o.status,
                    "jiaoyiAmount", o.jiaoyiAmount, "createTime", o.createTime, "remark", o.remark,
                    "orderDetailList", lines));
        }
        return ok("list", a);
    }

    /**
     * The buyer cancels a wait-pay or wait-ship order (sent as "id"), the shop a wait-pay one (sent
     * as "orderId"). Stock and coupon come back; a paid order is refunded to the buyer's wallet.
     */
    private static JsonObject cancel(Req req) {
        Store db = Store.db();
        User me = req.me();
        Order o = order(req, req.has("id") ? "id" : "orderId");
        boolean buyer = o.userId == me.id;
        if (!buyer && !isSeller(me, o)) {
            throw fail("订单不存在");
        }
        if (!(o.status == 1 || buyer && o.status == 2)) {
            throw fail("该订单当前不能取消");
        }
        if (o.status == 2) {
            User u = db.user(o.userId);
            u.wallet = Store.money(u.wallet + o.jiaoyiAmount);
            db.log(u.id, "in", o.jiaoyiAmount, "订单取消退款", o.orderNo, 0);
        }
        for (OrderLine l : o.lines) {
            Goods g = db.goods(l.goodsId);
            if (g != null) {
                g.num += l.num;
            }
        }
        for (Store.UserCoupon uc : db.userCoupons) {
            if (uc.id == o.ucId) {
                uc.isUsed = "N";
            }
        }
        o.status = 5;
        return ok();
    }

    /**
     * Receipt: the order is finished, the shop owner's wallet gets the amount, and the buyer's
     * inviter (a member, level 1 or more) gets the goods' commission for each unit.
     */
    private static JsonObject accept(Req req) {
        Store db = Store.db();
        Order o = buyerOrder(req, "id");
        if (o.status != 3) {
            throw fail("该订单当前不能确认收货");
        }
        o.status = 4;
        o.finishTime = Store.now();
        Shop s = db.shop(o.shopId);
        User seller = s == null ? null : db.user(s.userId);
        if (seller != null) {
            seller.wallet = Store.money(seller.wallet + o.jiaoyiAmount);
            db.log(seller.id, "in", o.jiaoyiAmount, "订单收入", o.orderNo, o.userId);
        }
        double reward = 0;
        for (OrderLine l : o.lines) {
            Goods g = db.goods(l.goodsId);
            reward += g == null ? 0 : g.commission * l.num;
        }
        o.reward = Store.money(reward);
        User father = db.user(db.user(o.userId).fatherId);
        if (father != null && father.level >= 1 && o.reward > 0) {
            father.wallet = Store.money(father.wallet + o.reward);
            db.log(father.id, "introduce", o.reward, "推荐奖励", o.orderNo, o.userId);
            o.rewardGot = 1;
        }
        return ok();
    }

    /**
     * JavaBean/OrderDetail; id is an order id (order detail) or an order number (pay finished).
     * order.jiaoyiAmount is the amount before the coupon: the pay summary shows jiaoyiAmount -
     * couponAmount as paid.
     */
    private static JsonObject detail(Req req) {
        Store db = Store.db();
        User me = req.me();
        String id = req.str("id").trim();
        Order o = id.matches("\\d+") ? db.order(Integer.parseInt(id)) : db.orderByNo(id);
        if (o == null || o.userId != me.id && !isSeller(me, o)) {
            throw fail("订单不存在");
        }
        JsonObject order = obj("id", o.id, "orderNo", o.orderNo, "userId", o.userId, "shopId", o.shopId,
                "status", o.status, "payType", o.payType, "orderAmount", o.orderAmount,
                "couponAmount", o.couponAmount, "freight", o.freight,
                "jiaoyiAmount", Store.money(o.jiaoyiAmount + o.couponAmount), "tax", 0,
                "remark", o.remark, "tradeNo", o.tradeNo, "wxPrepayId", "", "createTime", o.createTime);
        JsonObject ext = obj("id", o.id, "orderNo", o.orderNo, "acceptName", o.acceptName,
                "acceptPhone", o.acceptPhone, "acceptAddress", o.acceptAddress);
        return ok("detail", obj("order", order, "orderExt", ext, "detailList", lines(o)));
    }

    private static JsonObject send(Req req) {
        Order o = sellerOrder(req, "orderId");
        if (o.status != 2) {
            throw fail("该订单当前不能发货");
        }
        o.expressNo = req.need("expressNo", "请输入快递单号");
        o.sendTime = Store.now();
        o.status = 3;
        return ok();
    }

    private static JsonObject updateAmount(Req req) {
        Order o = sellerOrder(req, "orderId");
        if (o.status != 1) {
            throw fail("只能修改待付款订单的价格");
        }
        double amount = req.num("amount", 0);
        if (amount <= 0) {
            throw fail("订单金额不正确");
        }
        o.jiaoyiAmount = Store.money(amount);
        return ok();
    }

    private static JsonObject updateBuyNum(Req req) {
        Order o = sellerOrder(req, "orderId");
        if (o.status != 1) {
            throw fail("只能修改待付款订单的数量");
        }
        int goodsId = req.integer("goodsId", 0);
        int num = req.integer("num", 0);
        for (OrderLine l : o.lines) {
            if (l.goodsId == goodsId) {
                Goods g = Store.db().goods(goodsId);
                if (num < 1 || num > g.num + l.num) {
                    throw fail(num < 1 ? "购买数量不正确" : g.name + "库存不足");
                }
                g.num += l.num - num;
                l.num = num;
                l.price = Store.unitPrice(g, num);
                double sum = 0;
                for (OrderLine x : o.lines) {
                    sum += x.price * x.num;
                }
                o.orderAmount = Store.money(sum);
                o.jiaoyiAmount = Store.money(Math.max(0, o.orderAmount - o.couponAmount + o.freight));
                return ok();
            }
        }
        throw fail("订单中没有该商品");
    }

    /** data {no, name, msg, list [{content, time}]}, newest step first */
    private static JsonObject expressInfo(Req req) {
        User me = req.me();
        Order o = order(req, "orderId");
        if (o.userId != me.id && !isSeller(me, o)) {
            throw fail("订单不存在");
        }
        if (o.expressNo.isEmpty()) {
            throw fail("该订单暂无物流信息");
        }
        JsonArray steps = new JsonArray();
        if (!o.finishTime.isEmpty()) {
            steps.add(obj("content", "买家已确认收货", "time", o.finishTime));
        }
        steps.add(obj("content", "商家已发货，快递单号：" + o.expressNo, "time", o.sendTime));
        return ok("data", obj("no", o.expressNo, "name", "快递", "msg", o.acceptAddress, "list", steps));
    }

    /** data.shopNum: the user's shop orders waiting to be shipped */
    private static JsonObject nums(Req req) {
        User me = req.me();
        Shop s = Store.db().shopOf(me);
        int n = 0;
        for (Order o : Store.db().orders) {
            if (s != null && o.shopId == s.id && o.status == 2) {
                n++;
            }
        }
        return ok("data", obj("shopNum", n));
    }

    /** a refund (rights) request on a paid order: the order goes to status 6 */
    private static JsonObject refund(Req req) {
        Order o = buyerOrder(req, "orderId");
        if (o.status != 2 && o.status != 3) {
            throw fail("该订单当前不能申请维权");
        }
        double amount = req.num("amount", 0);
        if (amount <= 0 || amount > o.jiaoyiAmount) {
            throw fail("退款金额不正确");
        }
        Store.Refund r = new Store.Refund();
        r.amount = Store.money(amount);
        r.reason = req.need("reason", "请填写维权原因");
        r.createTime = Store.now();
        o.refund = r;
        o.status = 6;
        return ok();
    }

    /** status 0: waiting for the shop */
    private static JsonObject rightDetail(Req req) {
        User me = req.me();
        Order o = order(req, "orderId");
        if (o.userId != me.id && !isSeller(me, o)) {
            throw fail("订单不存在");
        }
        if (o.refund == null) {
            throw fail("该订单没有维权记录");
        }
        return ok("data", obj("orderId", o.id, "orderNo", o.orderNo, "amount", o.refund.amount,
                "reason", o.refund.reason, "status", o.refund.status, "createTime", o.refund.createTime));
    }

    // ---- addresses ----

    static JsonObject addressJson(Address a) {
        return obj("id", a.id, "name", a.name, "phone", a.phone, "province", a.province, "city", a.city,
                "county", a.county, "address", a.address, "isDefault", a.isDefault);
    }

    private static JsonObject defaultAddress(Req req) {
        User me = req.me();
        for (Address a : Store.db().addresses) {
            if (a.userId == me.id && a.isDefault == 1) {
                JsonObject o = ok("accept", addressJson(a));
                o.addProperty("ifHasDef", 1);
                return o;
            }
        }
        return ok("ifHasDef", Http.json(0));
    }

    /** new (id "") or edit; isSelect 1 makes it the default; a user's first address is the default */
    private static JsonObject saveAddress(Req req) {
        Store db = Store.db();
        User me = req.me();
        Address a = null;
        if (!req.str("id").trim().isEmpty()) {
            int id = req.integer("id", 0);
            for (Address x : db.addresses) {
                if (x.id == id && x.userId == me.id) {
                    a = x;
                }
            }
            if (a == null) {
                throw fail("地址不存在");
            }
        }
        String name = req.need("name", "请输入收货人姓名");
        String phone = req.need("phone", "请输入手机号");
        AccountApi.checkMobile(phone);
        String address = req.need("address", "请输入详细地址");
        if (a == null) {
            a = new Address();
            a.id = db.newId();
            a.userId = me.id;
            a.isDefault = defaultAddress(me) == null ? 1 : 0;
            db.addresses.add(a);
        }
        a.name = name;
        a.phone = phone;
        a.province = req.str("province");
        a.city = req.str("city");
        a.county = req.str("county");
        a.address = address;
        if (req.integer("isSelect", 0) == 1) {
            for (Address x : db.addresses) {
                if (x.userId == me.id) {
                    x.isDefault = x == a ? 1 : 0;
                }
            }
        }
        return ok();
    }

    private static JsonObject addresses(Req req) {
        User me = req.me();
        JsonArray list = new JsonArray();
        for (int isDefault = 1; isDefault >= 0; isDefault--) {
            for (Address a : Store.db().addresses) {
                if (a.userId == me.id && a.isDefault == isDefault) {
                    list.add(addressJson(a));
                }
            }
        }
        return ok("list", list);
    }

    private CartOrderApi() {
    }
}
