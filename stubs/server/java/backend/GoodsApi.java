/*
 * Stand-in for the shop app's backend, goods area: categories, home banners, goods lists and
 * search, goods detail, follows, and a merchant's goods (publish/edit, top, on/off sale, joining a
 * coupon activity).
 */
package backend;

import backend.Http.Req;
import backend.Store.Goods;
import backend.Store.Shop;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Http.fail;
import static backend.Http.obj;
import static backend.Http.ok;

final class GoodsApi {

    static void register(Map<String, Http.Route> r) {
        r.put("/app/ad/get.api", GoodsApi::banners);
        r.put("/app/goodsSort/get.api", GoodsApi::sorts);
        r.put("/app/goodsSort/getShopSort.api", GoodsApi::shopSorts);
        r.put("/app/goods/getList.api", GoodsApi::getList);
        r.put("/app/goods/getGoodsList.api", GoodsApi::getGoodsList);
        r.put("/app/goods/detail.api", GoodsApi::detail);
        r.put("/app/goods/get.api", GoodsApi::manage);
        r.put("/app/goods/add.api", GoodsApi::add);
        r.put("/app/goods/display.api", GoodsApi::display);
        r.put("/app/goods/top.api", GoodsApi::top);
        r.put("/app/goodsFollow/follow.api", GoodsApi::follow);
        r.put("/app/goodsFollow/list.api", GoodsApi::followList);
        r.put("/app/goodsCoupon/save.api", GoodsApi::joinCoupon);
    }

    static JsonArray disc(Goods g) {
        JsonArray a = new JsonArray();
        for (Store.Disc d : g.goodsDisc) {
            a.add(obj("goodsId", g.id, "min", d.min, "max", d.max, "price", d.price));
        }
        return a;
    }

    /** JavaBean/Product */
    static JsonObject product(Goods g, User viewer) {
        Store db = Store.db();
        Shop s = db.shop(g.shopId);
        User owner = s == null ? null : db.user(s.userId);
        return obj("id", g.id, "shopId", g.shopId, "name", g.name, "price", g.price, "commission", g.commission,
                "num", g.num, "viewCount", g.viewCount, "saleCount", g.saleCount,
                "followCount", db.followCount(g), "inventoryDes", g.inventoryDes, "goodsDes", g.goodsDes,
                "sortLevel", g.sortLevel, "headImg", g.headImg, "imgList", g.imgList, "goodsDisc", disc(g),
                "pubTime", g.pubTime, "display", g.display,
                "shopName", s == null ? "" : s.shopName, "banner", s == null ? "" : s.banner,
                "city", s == null ? "" : s.city, "region", s == null ? "" : s.region,
                "address", s == null ? "" : s.address,
                "userId", owner == null ? "" : String.valueOf(owner.id),
                "userHeadImg", owner == null ? "" : owner.headImg,
                "isFollow", viewer != null && viewer.goodsFollows.contains(g.id) ? 1 : 0,
                "headImgWidth", 300, "headImgHeight", 300, "goodEvaluate", 0);
    }

    static JsonArray products(List<Goods> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Goods g : list) {
            a.add(product(g, viewer));
        }
        return a;
    }

    /** on sale in a verified shop */
    static boolean visible(Goods g) {
        Shop s = Store.db().shop(g.shopId);
        return g.display == 1 && s != null && s.isAuth == 1;
    }

    static List<Goods> visibleGoods() {
        List<Goods> list = new ArrayList<>();
        for (Goods g : Store.db().goods) {
            if (visible(g)) {
                list.add(g);
            }
        }
        return list;
    }

    /** follow lists: orderBy 0 sales, 1 newest, 2 followers, 3 stock; sortType 0 down, 1 up */
    static void sortFollowed(List<Goods> list, Req req) {
        sortBy(list, new int[]{1, 4, 2, 3}[Math.max(0, Math.min(3, req.integer("orderBy", 0)))],
                req.integer("sortType", 0) == 1);
    }

    /** field: 0 views, 1 sales, 2 followers, 3 stock, 4 publish time */
    private static void sortBy(List<Goods> list, final int field, boolean up) {
        Comparator<Goods> c = Comparator.comparingDouble(g -> {
            switch (field) {
                case 0: return g.viewCount;
                case 1: return g.saleCount;
                case 2: return Store.db().followCount(g);
                case 3: return g.num;
                default: return Double.parseDouble(("0" + g.pubTime).replaceAll("\\D", ""));
            }
        });
        list.sort(up ? c : c.reversed());
    }

    private static JsonObject banners(Req req) {
        JsonArray list = new JsonArray();
        for (Store.Banner b : Store.db().banners) {
            list.add(obj("id", b.id, "img", b.img, "link", b.link));
        }
        return ok("list", list);
    }

    static JsonObject sort(Store.Sort s) {
        return obj("id", s.id, "pid", s.pid, "name", s.name, "img", s.img, "sortLevel", s.sortLevel);
    }

    private static JsonObject sorts(Req req) {
        int pid = req.integer("pid", 0);
        JsonArray list = new JsonArray();
        for (Store.Sort s : Store.db().sorts) {
            if (s.pid == pid) {
                list.add(sort(s));
            }
        }
        return ok("list", list);
    }

    /** the categories of the goods a shop has on sale */
    private static JsonObject shopSorts(Req req) {
        int shopId = req.integer("shopId", 0);
        Set<String> levels = new LinkedHashSet<>();
        for (Goods g : visibleGoods()) {
            if (g.shopId == shopId) {
                levels.add(g.sortLevel);
            }
        }
        JsonArray list = new JsonArray();
        for (Store.Sort s : Store.db().sorts) {
            if (levels.contains(s.sortLevel)) {
                list.add(sort(s));
            }
        }
        return ok("list", list);
    }

    /** home and category lists: type 0 newest, 1 best selling; sortLevel and searchKey filter */
    private static JsonObject getList(Req req) {
        String sortLevel = req.str("sortLevel").trim();
        String key = req.str("searchKey").trim();
        List<Goods> list = new ArrayList<>();
        for (Goods g : visibleGoods()) {
            if ((sortLevel.isEmpty() || g.sortLevel.equals(sortLevel)) && (key.isEmpty() || g.name.contains(key))) {
                list.add(g);
            }
        }
        if (req.integer("type", 0) == 1) {
            sortBy(list, 1, false);
        } else {
            list.sort(Comparator.comparing((Goods g) -> g.pubTime).thenComparingInt(g -> g.id).reversed());
        }
        return ok("list", products(Http.page(list, req.integer("start", 0)), req.meOrNull()));
    }

    /** a store page: its goods on sale, topped ones first, then the newest */
    private static JsonObject getGoodsList(Req req) {
        int shopId = req.integer("shopId", 0);
        String sortLevel = req.str("sortLevel").trim();
        List<Goods> list = new ArrayList<>();
        for (Goods g : visibleGoods()) {
            if (g.shopId == shopId && (sortLevel.isEmpty() || g.sortLevel.equals(sortLevel))) {
                list.add(g);
            }
        }
        list.sort(Comparator.comparingLong((Goods g) -> g.topTime).thenComparing(g -> g.pubTime)
                .thenComparingInt(g -> g.id).reversed());
        return ok("list", products(Http.page(list, req.integer("start", 0)), req.meOrNull()));
    }

    private static JsonObject detail(Req req) {
        Goods g = Store.db().goods(req.integer("goodsId", 0));
        User viewer = req.meOrNull();
        Shop s = g == null ? null : Store.db().shop(g.shopId);
        boolean owner = s != null && viewer != null && s.userId == viewer.id;
        if (g == null || !owner && !visible(g)) {
            throw fail("商品不存在或已下架");
        }
        if (!owner) {
            g.viewCount++;
        }
        return ok("goods", product(g, viewer));
    }

    /** the shop a merchant manages: must be theirs */
    static Shop ownShop(Req req, User me, String param) {
        Shop s = Store.db().shop(req.integer(param, 0));
        if (s == null || s.userId != me.id) {
            throw fail("无权管理该店铺");
        }
        return s;
    }

    static Goods ownGoods(Req req, User me) {
        Goods g = Store.db().goods(req.integer("goodsId", 0));
        Shop s = g == null ? null : Store.db().shop(g.shopId);
        if (g == null) {
            throw fail("商品不存在");
        }
        if (s == null || s.userId != me.id) {
            throw fail("无权操作该商品");
        }
        return g;
    }

    /** a merchant's goods (JavaBean ProductManager): display 1 on sale, 0 off; with couponId, ifJoin */
    private static JsonObject manage(Req req) {
        User me = req.me();
        Shop s = ownShop(req, me, "shopId");
        int display = req.integer("display", 1);
        String key = req.str("key").trim();
        Store.Coupon coupon = Store.db().coupon(req.integer("couponId", -1));
        List<Goods> list = new ArrayList<>();
        for (Goods g : Store.db().goods) {
            if (g.shopId == s.id && g.display == display && (key.isEmpty() || g.name.contains(key))) {
                list.add(g);
            }
        }
        sortBy(list, Math.max(0, Math.min(3, req.integer("sort", 0))), req.integer("sortType", 0) == 1);
        JsonArray a = new JsonArray();
        for (Goods g : Http.page(list, req.integer("st", 0))) {
            JsonObject o = product(g, me);
            o.addProperty("ifJoin", coupon != null && coupon.goodsIds.contains(g.id) ? 1 : 0);
            a.add(o);
        }
        return ok("list", a);
    }

    /** publish (no goodsId) or edit; discInfo "min/max/price/min/max/price..."; goodsImgs files */
    private static JsonObject add(Req req) {
        Store db = Store.db();
        User me = req.me();
        Shop s = ownShop(req, me, "shopId");
        if (s.isAuth != 1) {
            throw fail("店铺未通过认证，不能发布商品");
        }
        Goods g = req.has("goodsId") ? ownGoods(req, me) : new Goods();
        String name = req.need("name", "请输入商品名称");
        Store.Sort sort = db.sort(req.integer("sortId", 0));
        if (sort == null) {
            throw fail("请选择商品分类");
        }
        List<Store.Disc> tiers = new ArrayList<>();
        String[] parts = req.str("discInfo").trim().isEmpty() ? new String[0] : req.str("discInfo").trim().split("/");
        try {
            for (int i = 0; i + 2 < parts.length; i += 3) {
                Store.Disc d = new Store.Disc();
                d.min = Integer.parseInt(parts[i].trim());
                d.max = Integer.parseInt(parts[i + 1].trim());
                d.price = Double.parseDouble(parts[i + 2].trim());
                if (d.min < 1 || d.max < d.min || d.price <= 0) {
                    throw fail("价格区间设置不正确");
                }
                tiers.add(d);
            }
        } catch (NumberFormatException e) {
            throw fail("价格区间设置不正确");
        }
        if (tiers.isEmpty()) {
            throw fail("请设置商品价格");
        }
        List<String> imgs = req.files("goodsImgs");
        if (g.id == 0 && imgs.isEmpty()) {
            throw fail("请上传商品图片");
        }
        int num = req.integer("num", 0);
        if (num < 0) {
            throw fail("库存不正确");
        }
        g.name = name;
        g.sortLevel = sort.sortLevel;
        g.goodsDisc = tiers;
        g.price = req.num("price", tiers.get(0).price);
        g.commission = req.num("commission", 0);
        g.num = num;
        g.inventoryDes = req.str("inventoryDes");
        g.goodsDes = req.str("desc");
        if (!imgs.isEmpty()) {
            // the first image is the head image, the others the gallery: the edit screen shows
            // the head image and then imgList
            g.imgList = new ArrayList<>(imgs.subList(1, imgs.size()));
            g.headImg = imgs.get(0);
        }
        if (g.id == 0) {
            g.id = db.newId();
            g.shopId = s.id;
            g.pubTime = Store.now();
            db.goods.add(g);
        }
        return ok("goodsId", Http.json(g.id));
    }

    private static JsonObject display(Req req) {
        Goods g = ownGoods(req, req.me());
        g.display = req.integer("display", 0) == 1 ? 1 : 0;
        return ok();
    }

    private static JsonObject top(Req req) {
        Goods g = ownGoods(req, req.me());
        g.topTime = System.currentTimeMillis();
        return ok();
    }

    /** type 1 follow, 0 unfollow */
    private static JsonObject follow(Req req) {
        User me = req.me();
        Goods g = Store.db().goods(req.integer("goodsId", 0));
        if (g == null) {
            throw fail("商品不存在");
        }
        if (req.integer("type", 1) == 1) {
            me.goodsFollows.add(g.id);
        } else {
            me.goodsFollows.remove(g.id);
        }
        return ok();
    }

    private static JsonObject followList(Req req) {
        User me = req.me();
        List<Goods> list = new ArrayList<>();
        for (Goods g : visibleGoods()) {
            if (me.goodsFollows.contains(g.id)) {
                list.add(g);
            }
        }
        sortFollowed(list, req);
        return ok("list", products(Http.page(list, req.integer("start", 0)), me));
    }

    /** a merchant joins (addGoodsIds) or leaves (delGoodsIds) a coupon activity with own goods */
    private static JsonObject joinCoupon(Req req) {
        User me = req.me();
        Shop s = ownShop(req, me, "shopId");
        Store.Coupon c = Store.db().coupon(req.integer("couponId", -1));
        if (c == null) {
            throw fail("优惠活动不存在");
        }
        for (String key : new String[]{"addGoodsIds", "delGoodsIds"}) {
            for (String v : req.list(key)) {
                for (String id : v.split(",")) {
                    Goods g = id.trim().matches("\\d+") ? Store.db().goods(Integer.parseInt(id.trim())) : null;
                    if (g == null || g.shopId != s.id) {
                        continue;
                    }
                    if (key.equals("addGoodsIds")) {
                        c.goodsIds.add(g.id);
                    } else {
                        c.goodsIds.remove(g.id);
                    }
                }
            }
        }
        return ok();
    }

    private GoodsApi() {
    }
}
