/*
 * The constructor sets all three fields once. Only img and link have getters, so id is never read
 * outside this class.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 首页轮播图
 */
public class Banner {

    private long id;
    private String img;
    private String link;

    public Banner(long id, String img, String link) {
        this.id = id;
        this.img = img;
        this.link = link;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
