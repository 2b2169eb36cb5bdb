/*
 * Stand-in for the shop app's backend, shop area: store page, shop follows, notice and banner,
 * business auth (-> pending), shop notices list, purchase requests, consignment requests.
 */
package backend;

import backend.Http.Req;
import backend.Store.Goods;
import backend.Store.Purchase;
import backend.Store.Shop;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Http.fail;
import static backend.Http.obj;
import static backend.Http.ok;

final class ShopApi {

    static void register(Map<String, Http.Route> r) {
        r.put("/app/shop/detail.api", ShopApi::detail);
        r.put("/app/shop/getShopInfo.api", ShopApi::getShopInfo);
        r.put("/app/shop/auth.api", ShopApi::auth);
        r.put("/app/shop/updateNotice.api", ShopApi::updateNotice);
        r.put("/app/shop/uploadBanner.api", ShopApi::uploadBanner);
        r.put("/app/shop/noticeList.api", ShopApi::noticeList);
        r.put("/app/shopFollow/follow.api", ShopApi::follow);
        r.put("/app/shopFollow/list.api", ShopApi::followedGoods);
        r.put("/app/shopFollow/shopList.api", ShopApi::followedShops);
        r.put("/app/purchase/save.api", ShopApi::savePurchase);
        r.put("/app/purchase/list.api", ShopApi::purchases);
        r.put("/app/purchase/delete.api", ShopApi::deletePurchase);
        r.put("/app/purchase/getList.api", ShopApi::homePurchases);
        r.put("/app/consignment/save.api", ShopApi::consignment);
    }

    private static Shop shop(Req req) {
        Shop s = Store.db().shop(req.integer("shopId", 0));
        if (s == null) {
            throw fail("店铺不存在");
        }
        return s;
    }

    /** JavaBean/Store */
    private static JsonObject detail(Req req) {
        Shop s = shop(req);
        User viewer = req.meOrNull();
        if (viewer == null || viewer.id != s.userId) {
            s.viewCount++;
        }
        return ok("shop", obj("id", s.id, "userId", s.userId, "shopName", s.shopName, "banner", s.banner,
                "notice", s.notice, "isFollow", viewer != null && viewer.shopFollows.contains(s.id) ? 1 : 0,
                "followCount", Store.db().followCount(s), "viewCount", s.viewCount,
                "province", s.province, "city", s.city, "region", s.region, "address", s.address));
    }

    /** the user's own shop and its business auth (isAuth 0 none, 1 verified, 2 pending, 3 refused) */
    private static JsonObject getShopInfo(Req req) {
        User me = req.me();
        Shop s = Store.db().shopOf(me);
        if (s == null) {
            return ok("shop", obj("id", 0, "isAuth", 0, "name", "", "province", "", "city", "", "region", "",
                    "address", "", "licenseImg", "", "supplementImg", ""));
        }
        return ok("shop", obj("id", s.id, "isAuth", s.isAuth, "name", s.shopName, "province", s.province,
                "city", s.city, "region", s.region, "address", s.address, "licenseImg", s.licenseImg,
                "supplementImg", s.supplementImg));
    }

    private static String text(Req req, String name) {
        String v = req.str(name).trim();
        return v.equals("null") ? "" : v;
    }

    /** business auth: creates the user's shop if needed; it then waits for review (isAuth 2) */
    private static JsonObject auth(Req req) {
        Store db = Store.db();
        User me = req.me();
        Shop s = db.shopOf(me);
        if (s != null && s.isAuth == 1) {
            throw fail("店铺已通过认证");
        }
        if (s != null && s.isAuth == 2) {
            throw fail("店铺认证审核中，请耐心等待");
        }
        String name = req.need("name", "请输入店铺名称");
        String address = req.need("address", "请输入详细地址");
        String license = req.file("licenseFile");
        if (license.isEmpty() && (s == null || s.licenseImg.isEmpty())) {
            throw fail("请上传营业执照");
        }
        if (s == null) {
            s = new Shop();
            s.id = db.newId();
            s.userId = me.id;
            s.createTime = Store.now();
            db.shops.add(s);
            me.shopId = s.id;
        }
        s.shopName = name;
        s.address = address;
        if (!text(req, "province").isEmpty()) {
            s.province = text(req, "province");
            s.city = text(req, "city");
            s.region = text(req, "region");
        }
        if (!license.isEmpty()) {
            s.licenseImg = license;
        }
        if (!req.file("supplementFile").isEmpty()) {
            s.supplementImg = req.file("supplementFile");
        }
        s.isAuth = 2;
        return ok();
    }

    private static JsonObject updateNotice(Req req) {
        Shop s = GoodsApi.ownShop(req, req.me(), "shopId");
        s.notice = req.str("notice").trim();
        return ok();
    }

    private static JsonObject uploadBanner(Req req) {
        Shop s = GoodsApi.ownShop(req, req.me(), "shopId");
        String path = req.file("banner");
        if (path.isEmpty()) {
            throw fail("请选择图片");
        }
        s.banner = path;
        return ok("banner", Http.json(path));
    }

    private static List<Shop> noticeShops(String key) {
        List<Shop> list = new ArrayList<>();
        for (Shop s : Store.db().shops) {
            if (s.isAuth == 1 && !s.notice.isEmpty()
                    && (key.isEmpty() || s.shopName.contains(key) || s.notice.contains(key))) {
                list.add(s);
            }
        }
        return list;
    }

    /** JavaBean/BusinessPublic */
    private static JsonObject noticeList(Req req) {
        JsonArray list = new JsonArray();
        for (Shop s : Http.page(noticeShops(req.str("searchKey").trim()), req.integer("start", 0))) {
            list.add(obj("shopId", s.id, "name", s.shopName, "notice", s.notice, "banner", s.banner));
        }
        return ok("list", list);
    }

    /** type 1 follow, 0 unfollow */
    private static JsonObject follow(Req req) {
        User me = req.me();
        Shop s = shop(req);
        if (req.integer("type", 1) == 1) {
            me.shopFollows.add(s.id);
        } else {
            me.shopFollows.remove(s.id);
        }
        return ok();
    }

    /** the Found tab "followed shops" reads Product rows and opens goods detail: the goods of those shops */
    private static JsonObject followedGoods(Req req) {
        User me = req.me();
        List<Goods> list = new ArrayList<>();
        for (Goods g : GoodsApi.visibleGoods()) {
            if (me.shopFollows.contains(g.shopId)) {
                list.add(g);
            }
        }
        GoodsApi.sortFollowed(list, req);
        return ok("list", GoodsApi.products(Http.page(list, req.integer("start", 0)), me));
    }

    /** JavaBean Attention */
    private static JsonObject followedShops(Req req) {
        User me = req.me();
        List<Shop> list = new ArrayList<>();
        for (Integer id : me.shopFollows) {
            Shop s = Store.db().shop(id);
            if (s != null) {
                list.add(0, s);
            }
        }
        JsonArray a = new JsonArray();
        for (Shop s : Http.page(list, req.integer("start", 0))) {
            a.add(obj("shopId", s.id, "name", s.shopName, "banner", s.banner, "notice", s.notice,
                    "followCount", Store.db().followCount(s)));
        }
        return ok("list", a);
    }

    private static JsonObject savePurchase(Req req) {
        Store db = Store.db();
        User me = req.me();
        Purchase p = new Purchase();
        p.id = db.newId();
        p.userId = me.id;
        p.content = req.need("content", "请输入求购内容");
        p.createTime = Store.now();
        db.purchases.add(0, p);
        return ok();
    }

    /**
     * Every purchase request, newest first, searchKey filtering. Both callers (the Found tab and the
     * own record list) carry the logged-in userId, so it cannot tell them apart and lists all.
     */
    private static JsonObject purchases(Req req) {
        String key = req.str("searchKey").trim();
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : Store.db().purchases) {
            if (key.isEmpty() || p.content.contains(key)) {
                list.add(p);
            }
        }
        JsonArray a = new JsonArray();
        for (Purchase p : Http.page(list, req.integer("start", 0))) {
            a.add(obj("id", p.id, "content", p.content, "createTime", p.createTime, "userId", p.userId));
        }
        return ok("list", a);
    }

    private static JsonObject deletePurchase(Req req) {
        User me = req.me();
        long id = req.lng("purchaseId", 0);
        for (Purchase p : Store.db().purchases) {
            if (p.id == id) {
                if (p.userId != me.id) {
                    throw fail("只能删除自己发布的求购信息");
                }
                Store.db().purchases.remove(p);
                return ok();
            }
        }
        throw fail("求购信息不存在");
    }

    /** home ticker (JavaBean MainPurchase): purchase requests (type 0), then shop notices (type 1) */
    private static JsonObject homePurchases(Req req) {
        List<JsonObject> all = new ArrayList<>();
        for (Purchase p : Store.db().purchases) {
            all.add(obj("type", 0, "content", p.content, "userId", p.userId, "shopId", 0, "shopName", "",
                    "banner", ""));
        }
        for (Shop s : noticeShops("")) {
            all.add(obj("type", 1, "content", s.notice, "userId", s.userId, "shopId", s.id,
                    "shopName", s.shopName, "banner", s.banner));
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : Http.page(all, req.integer("start", 0))) {
            a.add(o);
        }
        return ok("list", a);
    }

    private static JsonObject consignment(Req req) {
        User me = req.me();
        Store.Record r = new Store.Record();
        r.kind = "consignment";
        r.userId = me.id;
        r.createTime = Store.now();
        r.fields.put("goodsName", req.need("goodsName", "请输入商品名称"));
        r.fields.put("mobile", req.need("mobile", "请输入手机号"));
        for (String k : new String[]{"name", "region", "address", "goodsSortId", "des", "price", "stockDes"}) {
            r.fields.put(k, req.str(k));
        }
        r.fields.put("imgFile", String.join(",", req.files("imgFile")));
        Store.db().records.add(r);
        return ok();
    }

    private ShopApi() {
    }
}
