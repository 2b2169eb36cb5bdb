/*
 * Holds an account identifier together with qq and openid strings, with no accessors.
 */
package com.zenrelix.weihui.gz.JavaBean;

public class Account {
     String qq;
     String account;//用户账号
     String openid;
}
