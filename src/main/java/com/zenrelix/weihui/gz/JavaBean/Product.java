/*
 * Serializable product record covering identity and shop fields, counts, prices, images, location
 * text, follow and attention flags, and an array of discount tiers held in the inner GoodsDisc
 * class. Values come either from the long positional constructor or from the no-argument
 * constructor plus setters. The positional constructor sets only some of the fields. Goods reuses
 * GoodsDisc for its own tiers, and its getMinNum reads each tier's min.
 */
package com.zenrelix.weihui.gz.JavaBean;

import java.io.Serializable;

public class Product implements Serializable {


    /**
     * saleCount : 出售数量
     * num : 可用量
     * inventoryDes : 产品描述
     * id : 产品id
     * imgList : 图片数组
     * price : 价格
     * name : 产品名字
     * shopId : 店铺id
     * commission : 佣金
     * shopName : 店铺名字
     * attention:是否关注店铺
     */
    String name;
    /**
     * viewCount, saleCount and num are only stored and are never checked against each other.
     */
    int viewCount;
    int saleCount;
    int num;
    String inventoryDes;
    int id;
    /**
     * Explicitly zero, the same value Java gives an int field by default.
     */
    int shopId = 0;
    String banner;
    double price;
    double commission;
    String shopName;
    String region;
    String headImg;
    /**
     * The only private field of Product itself; the rest are package-private, so classes in this
     * package can read them directly.
     */
    private String sortLevel;
    String address;
    /**
     * isFollow is an int code, while attention is a separate boolean that starts false; neither
     * setter updates the other field.
     */
    int isFollow;
    String goodsDes;
    /**
     * Null unless supplied through the constructor or setGoodsDisc.
     */
    GoodsDisc[] goodsDisc;
    String[] imgList;
    boolean attention = false;
    String city;
    /**
     * A String here, unlike the int userId in Order and ConsumeReward.
     */
    String userId;
    int headImgWidth;
    int headImgHeight;
    String userHeadImg;
    int goodEvaluate;

    public String getAddress() {
        return address;
    }

    public String getBanner() {
        return banner;
    }

    public String getCity() {
        return city;
    }

    public double getCommission() {
        return commission;
    }

    public int getGoodEvaluate() {
        return goodEvaluate;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public GoodsDisc[] getGoodsDisc() {
        return goodsDisc;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getHeadImgHeight() {
        return headImgHeight;
    }

    public int getHeadImgWidth() {
        return headImgWidth;
    }

    public int getId() {
        return id;
    }

    public String[] getImgList() {
        return imgList;
    }

    public String getInventoryDes() {
        return inventoryDes;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public String getRegion() {
        return region;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSortLevel() {
        return sortLevel;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getUserId() {
        return userId;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public void setGoodEvaluate(int goodEvaluate) {
        this.goodEvaluate = goodEvaluate;
    }

    public void setGoodsDes(String goodsDes) {
        this.goodsDes = goodsDes;
    }

    public void setGoodsDisc(GoodsDisc[] goodsDisc) {
        this.goodsDisc = goodsDisc;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHeadImgHeight(int headImgHeight) {
        this.headImgHeight = headImgHeight;
    }

    public void setHeadImgWidth(int headImgWidth) {
        this.headImgWidth = headImgWidth;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgList(String[] imgList) {
        this.imgList = imgList;
    }

    public void setInventoryDes(String inventoryDes) {
        this.inventoryDes = inventoryDes;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setSortLevel(String sortLevel) {
        this.sortLevel = sortLevel;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * As an inner (non-static) class, each instance belongs to an enclosing Product. A tier holds
     * a goods id, a min and max bound, and a price.
     */
    public class GoodsDisc implements Serializable {

        private long goodsId;
        private int max;
        private int min;
        private double price;

        public long getGoodsId() {
            return goodsId;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public double getPrice() {
            return price;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    /**
     * commission arrives as an int and widens to the double field. city, userId, attention,
     * headImgWidth, headImgHeight, userHeadImg and goodEvaluate are not parameters, so they keep
     * their defaults (null, false or 0). The argument order differs from the field order, so
     * callers must follow this signature exactly.
     */
    public Product(int id, String headImg, String name, String[] imgList, String inventoryDes, int num, double price, int saleCount, int shopId, int viewCount, int commission, String sortLevel, String region, String shopName, String banner, String address, GoodsDisc[] goodsDisc, String goodsDes, int isFollow) {
        this.viewCount = viewCount;
        this.saleCount = saleCount;
        this.num = num;
        this.inventoryDes = inventoryDes;
        this.id = id;
        // Stores the caller's array reference, so later changes to that array show through
        // getImgList.
        this.imgList = imgList;
        this.price = price;
        this.name = name;
        this.shopId = shopId;
        this.headImg = headImg;
        this.sortLevel = sortLevel;
        this.commission = commission;
        this.region = region;
        this.shopName = shopName;
        this.banner = banner;
        this.goodsDisc = goodsDisc;
        this.isFollow = isFollow;
        this.goodsDes = goodsDes;
        this.address = address;
    }

    /**
     * Leaves every field at its default, with attention false and shopId 0, for the setters to
     * fill.
     */
    public Product() {
    }
}
