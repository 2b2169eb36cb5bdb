package com.zenrelix.weihui.gz.JavaBean;

/**
 * 会员等级: bond and memberFee are kept as the text the server sends.
 */
public class MemberRight {

    private String bond;
    private String memberFee;

    public String getBond() {
        return bond;
    }

    public String getMemberFee() {
        return memberFee;
    }
}
