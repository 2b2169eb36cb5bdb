/*
 * Holds the account and description text that Gson reads from the JSON keys "a" and "b"; a missing
 * key leaves its field null.
 */
package com.zenrelix.weihui.gz.PayModel;

import com.google.gson.annotations.SerializedName;

public class AlipaySettings {
    @SerializedName("a")
    private String account;
    @SerializedName("b")
    private String describe;

    public String getAccount() {
        return account;
    }

    public String getDescribe() {
        return describe;
    }
}
