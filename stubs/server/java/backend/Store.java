/*
 * Stand-in for the shop app's backend: the state it keeps (in memory only) and the seed it starts
 * from (server/seed.json on the class path, else stubs/server/data/seed.json). Shared helpers for
 * ids, times, money and lookups live here too; each *Api file holds the requests of one area.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    // ---- records (field names are the seed.json keys) ----

    static final class User {
        long id;
        String mobile = "", pwd = "", payPwd = "", name = "", headImg = "", inviteCode = "", region = "";
        String wxNo = "", qqNo = "", deviceToken = "", createTime = "";
        String alipayAccount = "", bankAccount = "", bankName = "", bindName = "", bindMobile = "";
        String trueName = "", idCard = "", idCardImg = "";
        long fatherId;
        int level, sex, shopId, withdrawalType, ifBindHf, isAuth;
        double wallet;
        Set<Integer> goodsFollows = new LinkedHashSet<>();
        Set<Integer> shopFollows = new LinkedHashSet<>();
        Set<Integer> readMsgs = new LinkedHashSet<>();
    }

    static final class Sort {
        int id, pid;
        String name = "", img = "", sortLevel = "";
    }

    static final class Shop {
        int id;
        long userId;
        String shopName = "", banner = "", notice = "", province = "", city = "", region = "", address = "";
        String licenseImg = "", supplementImg = "", createTime = "";
        int isAuth, viewCount;
    }

    static final class Disc {
        int min, max;
        double price;
    }

    static final class Goods {
        int id, shopId, num, viewCount, saleCount, display = 1;
        String sortLevel = "", name = "", headImg = "", inventoryDes = "", goodsDes = "", pubTime = "";
        double price, commission;
        long topTime;
        List<Disc> goodsDisc = new ArrayList<>();
        List<String> imgList = new ArrayList<>();
    }

    static final class Banner {
        long id;
        String img = "", link = "";
    }

    static final class Purchase {
        long id, userId;
        String content = "", createTime = "";
    }

    static final class Level {
        int level;
        String name = "";
        double bond, memberFee;
    }

    static final class FaceValue {
        int id, faceValue;
    }

    static final class Coupon {
        int id;
        String title = "", startTime = "", endTime = "";
        double price, buyFull;
        /** 1: an activity coupon, valid only for the goods merchants joined (goodsCoupon/save) */
        int goodsOnly;
        Set<Integer> goodsIds = new LinkedHashSet<>();
    }

    static final class UserCoupon {
        int id, couponId;
        long userId;
        String isUsed = "N", createTime = "";
    }

    static final class Message {
        int id, toDo = -1, couponId;
        /** 0 = sent to every user */
        long userId;
        String title = "", content = "", createTime = "";
    }

    static final class Address {
        int id, isDefault;
        long userId;
        String name = "", phone = "", province = "", city = "", county = "", address = "";
    }

    static final class CartLine {
        int id, goodsId, num;
        long userId;
    }

    static final class OrderLine {
        int id, goodsId, num;
        String goodsName = "", goodsImg = "";
        double price;
    }

    static final class Refund {
        double amount;
        String reason = "", createTime = "";
        int status;
    }

    /** status: 1 wait-pay, 2 wait-ship, 3 wait-receive (shipped), 4 finished, 5 cancelled, 6 rights */
    static final class Order {
        int id, shopId, status = 1, payType, ucId;
        long userId;
        String orderNo = "", remark = "", tradeNo = "", expressNo = "";
        String createTime = "", payTime = "", sendTime = "", finishTime = "";
        String acceptName = "", acceptPhone = "", acceptAddress = "";
        double orderAmount, couponAmount, freight, jiaoyiAmount;
        /** at receipt: the inviter's reward (sum of num * commission) and whether it was paid (1) */
        double reward;
        int rewardGot;
        List<OrderLine> lines = new ArrayList<>();
        Refund refund;
    }

    /** level 0 = wallet top-up of amount, else a membership payment raising the user to level */
    static final class Recharge {
        String rechargeNo = "", type = "", tradeNo = "", createTime = "";
        long userId;
        int level, status;
        double amount;
    }

    /** kind: "in", "out" or "introduce" */
    static final class WalletLog {
        int id;
        long userId, otherUserId;
        String kind = "in", name = "", account = "", createTime = "";
        double sums;
    }

    static final class HfArea {
        String code = "", name = "", parentCode = "0";
    }

    static final class HfBank {
        String code = "", name = "";
    }

    /** what a form sent (feedback, consignment, Huifu account and card requests) */
    static final class Record {
        String kind = "", createTime = "";
        long userId;
        Map<String, String> fields = new LinkedHashMap<>();
    }

    // ---- state ----

    List<User> users = new ArrayList<>();
    List<Sort> sorts = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();
    List<Goods> goods = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Purchase> purchases = new ArrayList<>();
    List<Level> levels = new ArrayList<>();
    List<FaceValue> faceValues = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<UserCoupon> userCoupons = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Address> addresses = new ArrayList<>();
    List<CartLine> cart = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Recharge> recharges = new ArrayList<>();
    List<WalletLog> walletLogs = new ArrayList<>();
    List<HfArea> hfAreas = new ArrayList<>();
    List<HfBank> hfBanks = new ArrayList<>();
    List<Record> records = new ArrayList<>();
    JsonObject sysParams = new JsonObject();
    int nextId = 5000;

    /** loginToken (the secretKey answered at login) -> user id */
    transient Map<String, Long> tokens = new HashMap<>();
    /** mobile -> last SMS code sent to it */
    transient Map<String, String> smsCodes = new HashMap<>();
    /** relative path ("upload/...") -> bytes of an uploaded file */
    transient Map<String, byte[]> uploads = new HashMap<>();

    // ---- the current store ----

    private static Store db;

    static Store db() {
        return db;
    }

    static void reset() {
        Store s = new Gson().fromJson(new String(readData("seed.json"), StandardCharsets.UTF_8), Store.class);
        s.tokens = new HashMap<>();
        s.smsCodes = new HashMap<>();
        s.uploads = new HashMap<>();
        db = s;
    }

    /** a file of stubs/server/data: from the class path (server/...) or else from the work tree */
    static byte[] readData(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/server/" + name)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
            Path p = Paths.get("stubs/server/data", name);
            return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // ---- helpers ----

    int newId() {
        return ++nextId;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String serial(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + db.newId();
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    User user(long id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    Shop shop(int id) {
        for (Shop s : shops) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    Shop shopOf(User u) {
        for (Shop s : shops) {
            if (s.userId == u.id) {
                return s;
            }
        }
        return null;
    }

    Goods goods(int id) {
        for (Goods g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    Sort sort(int id) {
        for (Sort s : sorts) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    Coupon coupon(int id) {
        for (Coupon c : coupons) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Order order(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    Order orderByNo(String no) {
        for (Order o : orders) {
            if (o.orderNo.equals(no)) {
                return o;
            }
        }
        return null;
    }

    Recharge recharge(String no) {
        for (Recharge r : recharges) {
            if (r.rechargeNo.equals(no)) {
                return r;
            }
        }
        return null;
    }

    int followCount(Goods g) {
        int n = 0;
        for (User u : users) {
            if (u.goodsFollows.contains(g.id)) {
                n++;
            }
        }
        return n;
    }

    int followCount(Shop s) {
        int n = 0;
        for (User u : users) {
            if (u.shopFollows.contains(s.id)) {
                n++;
            }
        }
        return n;
    }

    /** the tier price for a quantity: the tier holding num, else the nearest end tier */
    static double unitPrice(Goods g, int num) {
        if (g.goodsDisc.isEmpty()) {
            return g.price;
        }
        Disc pick = g.goodsDisc.get(0);
        for (Disc d : g.goodsDisc) {
            if (num >= d.min) {
                pick = d;
            }
        }
        return pick.price;
    }

    void log(long userId, String kind, double sums, String name, String account, long otherUserId) {
        WalletLog w = new WalletLog();
        w.id = newId();
        w.userId = userId;
        w.kind = kind;
        w.sums = money(sums);
        w.name = name;
        w.account = account;
        w.otherUserId = otherUserId;
        w.createTime = now();
        walletLogs.add(0, w);
    }

    /** makes a 6-digit code for a mobile, remembers it and writes it to the log */
    String sendSms(String mobile) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
        return code;
    }

    /** true when code is the last one sent to mobile (it stays valid until a newer one is sent) */
    boolean checkSms(String mobile, String code) {
        String sent = mobile == null ? null : smsCodes.get(mobile);
        return sent != null && sent.equals(code);
    }
}
