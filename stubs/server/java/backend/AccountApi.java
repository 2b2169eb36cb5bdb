/*
 * Stand-in for the shop app's backend, account area: login (mobile, WeChat, QQ), register, SMS
 * codes, login and pay passwords, personal data, real-name auth, account bindings, logout.
 */
package backend;

import backend.Http.Req;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static backend.Http.fail;
import static backend.Http.obj;
import static backend.Http.ok;

final class AccountApi {

    static void register(Map<String, Http.Route> r) {
        r.put("/app/user/login.api", AccountApi::login);
        r.put("/app/user/wxLogin.api", req -> openIdLogin(req, "wxNo"));
        r.put("/app/user/qqLogin.api", req -> openIdLogin(req, "qqNo"));
        r.put("/app/user/regist.api", AccountApi::regist);
        r.put("/app/user/identifyMobile.api", AccountApi::identifyMobile);
        r.put("/app/user/getRandCode.api", AccountApi::getRandCode);
        r.put("/app/user/resetPwd.api", req -> resetPassword(req, false));
        r.put("/app/user/resetPayPwd.api", req -> resetPassword(req, true));
        r.put("/app/user/modifyPwd.api", AccountApi::modifyPwd);
        r.put("/app/user/setPayPwd.api", AccountApi::setPayPwd);
        r.put("/app/user/modifyPayPwd.api", AccountApi::modifyPayPwd);
        r.put("/app/user/logout.api", AccountApi::logout);
        r.put("/app/user/uploadHeadImg.api", AccountApi::uploadHeadImg);
        r.put("/app/user/updateName.api", AccountApi::updateName);
        r.put("/app/user/updateSex.api", AccountApi::updateSex);
        r.put("/app/user/updateRegion.api", AccountApi::updateRegion);
        r.put("/app/user/getUserAuthInfo.api", AccountApi::getUserAuthInfo);
        r.put("/app/user/personAuth.api", AccountApi::personAuth);
        r.put("/app/user/bindQqOrWeixin.api", AccountApi::bindQqOrWeixin);
        r.put("/app/user/bindInfo.api", AccountApi::bindInfo);
    }

    /** the user object that LoginActivity.saveUserInfo reads, with a fresh secretKey */
    static JsonObject loginReply(User u) {
        String key = UUID.randomUUID().toString().replace("-", "");
        Store.db().tokens.put(key, u.id);
        Store.Shop shop = Store.db().shopOf(u);
        return ok("user", obj("id", u.id, "mobile", u.mobile, "name", u.name, "headImg", u.headImg,
                "sex", u.sex, "region", u.region, "level", u.level, "fatherId", u.fatherId,
                "inviteCode", u.inviteCode, "payPassword", u.payPwd.isEmpty() ? 0 : 1,
                "shopId", u.shopId, "shopIsAuth", shop == null ? 0 : shop.isAuth, "isAuth", u.isAuth,
                "withdrawalType", u.withdrawalType, "alipayAccount", u.alipayAccount,
                "bankAccount", u.bankAccount, "bankName", u.bankName,
                "wxNo", u.wxNo.isEmpty() ? "" : "1", "qqNo", u.qqNo.isEmpty() ? "" : "1",
                "ifBindHf", u.ifBindHf, "wallet", u.wallet, "secretKey", key));
    }

    private static JsonObject login(Req req) {
        String mobile = req.need("mobile", "请输入手机号");
        User u = Store.db().userByMobile(mobile);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        if (!u.pwd.equals(req.str("pwd"))) {
            throw fail("密码错误");
        }
        u.deviceToken = req.str("deviceToken");
        return loginReply(u);
    }

    /** an openid bound to no user answers 201 with the openid, so the app opens registration */
    private static JsonObject openIdLogin(Req req, String key) {
        String openId = req.need(key, "授权失败");
        for (User u : Store.db().users) {
            if (openId.equals(key.equals("wxNo") ? u.wxNo : u.qqNo)) {
                u.deviceToken = req.str("deviceToken");
                return loginReply(u);
            }
        }
        JsonObject o = Http.error("201", "该账号尚未注册");
        o.addProperty(key, openId);
        return o;
    }

    static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw fail("手机号格式不正确");
        }
    }

    private static JsonObject regist(Req req) {
        Store db = Store.db();
        String mobile = req.need("mobile", "请输入手机号");
        checkMobile(mobile);
        if (db.userByMobile(mobile) != null) {
            throw fail("该手机号已注册");
        }
        String pwd = req.str("password");
        if (!pwd.matches("[A-Za-z0-9]{6,16}")) {
            throw fail("密码为6-16位字母或数字");
        }
        if (!pwd.equals(req.str("confirmPwd"))) {
            throw fail("两次输入的密码不一致");
        }
        User father = null;
        String fatherCode = req.str("fatherCode").trim();
        if (!fatherCode.isEmpty()) {
            for (User u : db.users) {
                if (u.inviteCode.equalsIgnoreCase(fatherCode)) {
                    father = u;
                }
            }
            if (father == null) {
                throw fail("邀请码不存在");
            }
        }
        for (User u : db.users) {
            if (!req.str("wxNo").isEmpty() && req.str("wxNo").equals(u.wxNo)
                    || !req.str("qqNo").isEmpty() && req.str("qqNo").equals(u.qqNo)) {
                throw fail("该第三方账号已绑定其他手机号");
            }
        }
        if (!db.checkSms(mobile, req.str("code").trim())) {
            throw fail("验证码错误");
        }
        User u = new User();
        u.id = db.newId();
        u.mobile = mobile;
        u.pwd = pwd;
        u.name = "用户" + mobile.substring(7);
        u.inviteCode = "W" + u.id;
        u.fatherId = father == null ? 0 : father.id;
        u.wxNo = req.str("wxNo");
        u.qqNo = req.str("qqNo");
        u.deviceToken = req.str("deviceToken");
        u.createTime = Store.now();
        db.users.add(u);
        return loginReply(u);
    }

    /** no invitation is on record for a mobile, so no fatherCode comes back */
    private static JsonObject identifyMobile(Req req) {
        checkMobile(req.need("mobile", "请输入手机号"));
        return ok();
    }

    /** type 0 register, 1 reset a password, 2 bind a withdrawal account */
    private static JsonObject getRandCode(Req req) {
        String mobile = req.need("mobile", "请输入手机号");
        checkMobile(mobile);
        int type = req.integer("type", 0);
        boolean known = Store.db().userByMobile(mobile) != null;
        if (type == 0 && known) {
            throw fail("该手机号已注册");
        }
        if (type == 1 && !known) {
            throw fail("该手机号未注册");
        }
        Store.db().sendSms(mobile);
        return ok();
    }

    static void checkPayPwd(String pwd) {
        if (!pwd.matches("\\d{6}")) {
            throw fail("支付密码为6位数字");
        }
    }

    private static void checkPwd(String pwd) {
        if (!pwd.matches("[A-Za-z0-9]{6,16}")) {
            throw fail("密码为6-16位字母或数字");
        }
    }

    private static JsonObject resetPassword(Req req, boolean pay) {
        String mobile = req.need("mobile", "请输入手机号");
        User u = Store.db().userByMobile(mobile);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        String pwd = req.str("pwd");
        if (pay) {
            checkPayPwd(pwd);
        } else {
            checkPwd(pwd);
        }
        if (!pwd.equals(req.str("confirmPwd"))) {
            throw fail("两次输入的密码不一致");
        }
        if (!Store.db().checkSms(mobile, req.str("code").trim())) {
            throw fail("验证码错误");
        }
        if (pay) {
            u.payPwd = pwd;
        } else {
            u.pwd = pwd;
        }
        return ok();
    }

    private static JsonObject modifyPwd(Req req) {
        User u = req.me();
        if (!u.pwd.equals(req.str("oldPwd"))) {
            throw fail("原密码错误");
        }
        checkPwd(req.str("newPwd"));
        if (!req.str("newPwd").equals(req.str("confirmPwd"))) {
            throw fail("两次输入的密码不一致");
        }
        u.pwd = req.str("newPwd");
        return ok();
    }

    private static JsonObject setPayPwd(Req req) {
        User u = req.me();
        if (!u.payPwd.isEmpty()) {
            throw fail("支付密码已设置");
        }
        checkPayPwd(req.str("payPwd"));
        u.payPwd = req.str("payPwd");
        return ok();
    }

    private static JsonObject modifyPayPwd(Req req) {
        User u = req.me();
        if (u.payPwd.isEmpty()) {
            throw fail("请先设置支付密码");
        }
        if (!u.payPwd.equals(req.str("oldPwd"))) {
            throw fail("原支付密码错误");
        }
        checkPayPwd(req.str("newPwd"));
        if (!req.str("newPwd").equals(req.str("confirmPwd"))) {
            throw fail("两次输入的密码不一致");
        }
        u.payPwd = req.str("newPwd");
        return ok();
    }

    private static JsonObject logout(Req req) {
        req.me();
        Store.db().tokens.remove(req.str("loginToken"));
        return ok();
    }

    private static JsonObject uploadHeadImg(Req req) {
        User u = req.me();
        String path = req.file("headImg");
        if (path.isEmpty()) {
            throw fail("请选择头像");
        }
        u.headImg = path;
        return ok("headImg", Http.json(path));
    }

    private static JsonObject updateName(Req req) {
        User u = req.me();
        u.name = req.need("name", "昵称不能为空");
        return ok();
    }

    private static JsonObject updateSex(Req req) {
        User u = req.me();
        int sex = req.integer("sex", -1);
        if (sex != 0 && sex != 1) {
            throw fail("请选择性别");
        }
        u.sex = sex;
        return ok();
    }

    private static JsonObject updateRegion(Req req) {
        User u = req.me();
        u.region = req.need("region", "请选择地区");
        return ok();
    }

    /** isAuth: 0 none, 1 verified, 2 pending, 3 refused */
    private static JsonObject getUserAuthInfo(Req req) {
        User u = req.me();
        return ok("user", obj("isAuth", u.isAuth, "trueName", u.trueName, "idCard", u.idCard,
                "idCardImg", u.idCardImg));
    }

    private static JsonObject personAuth(Req req) {
        User u = req.me();
        if (u.isAuth == 1) {
            throw fail("您已通过实名认证");
        }
        if (u.isAuth == 2) {
            throw fail("实名认证审核中，请耐心等待");
        }
        u.trueName = req.need("trueName", "请输入真实姓名");
        u.idCard = req.need("idCard", "请输入身份证号");
        u.idCardImg = req.file("idCardImg");
        u.isAuth = 2;
        return ok();
    }

    /** type 1 QQ, 0 WeChat; no = the openid */
    private static JsonObject bindQqOrWeixin(Req req) {
        User u = req.me();
        String no = req.need("no", "授权失败");
        boolean qq = req.integer("type", 0) == 1;
        for (User other : Store.db().users) {
            if (other != u && no.equals(qq ? other.qqNo : other.wxNo)) {
                throw fail("该账号已绑定其他用户");
            }
        }
        if (qq) {
            u.qqNo = no;
        } else {
            u.wxNo = no;
        }
        return ok();
    }

    /** withdrawal account: withdrawalType 1 Alipay, 2 bank card; checked with an SMS code */
    private static JsonObject bindInfo(Req req) {
        User u = req.me();
        String name = req.need("bindName", "请输入姓名");
        String mobile = req.need("bindMobile", "请输入手机号");
        int type = req.integer("withdrawalType", 1);
        if (type == 1 && req.str("alipayAccount").trim().isEmpty()) {
            throw fail("请输入支付宝账号");
        }
        if (type == 2 && req.str("bankAccount").trim().isEmpty()) {
            throw fail("请输入银行卡号");
        }
        if (!Store.db().checkSms(mobile, req.str("code").trim())) {
            throw fail("验证码错误");
        }
        u.bindName = name;
        u.bindMobile = mobile;
        u.withdrawalType = type;
        if (type == 1) {
            u.alipayAccount = req.str("alipayAccount").trim();
        } else {
            u.bankAccount = req.str("bankAccount").trim();
            u.bankName = req.str("bankName");
        }
        return ok();
    }

    private AccountApi() {
    }
}
