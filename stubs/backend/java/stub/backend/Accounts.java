// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static stub.backend.BackendStub.blank;
import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.refuse;

/**
 * Stand-in for the app's own server: accounts, login sessions and the SMS codes it issues, with
 * the endpoints for logging in, registering, resetting the password and the seller's profile.
 */
class Accounts {

    /** One account, named by the mobile it registered with, and the profile it has submitted. */
    static class Account {
        final String account;
        final int memberId;
        String pwd;
        String accSt = AccountState.UNSUBMIT_NEW;
        String accDesc = "";
        String nickName;
        /** The mobile bound to the account (the one it registered with), or null once unbound. */
        String mobile;
        /** The profile under the field names of the app's PersonAccountModel (and company data). */
        JsonObject info = new JsonObject();

        Account(String account, String pwd, int memberId) {
            this.account = account;
            this.pwd = pwd;
            this.memberId = memberId;
            this.mobile = account;
            info.addProperty("accountType", "");
            info.addProperty("commitType", "0");
        }
    }

    /** A code sent to a mobile for one purpose (frm: 301 register, 303 reset the password). */
    private static class Sms {
        final String mobile;
        final String frm;
        final String code;

        Sms(String mobile, String frm, String code) {
            this.mobile = mobile;
            this.frm = frm;
            this.code = code;
        }
    }

    private static final String[] FIELDS = {"realName", "identification", "cityCode", "email", "companyName",
            "creditCode", "businessPermitsId", "imageUrl", "transformType", "accountType", "commitType"};
    private static final String[] BANK = {"mainBank", "subBank", "bankAccountName", "bankAccountNo"};
    private static final String[] PERSON = {"accountType", "realName", "identification", "cityCode", "mainBank",
            "subBank", "bankAccountName", "bankAccountNo", "imagesList"};
    /** The accountType of a company (the app's EnumAccountType: 1 person, 2 company). */
    private static final String COMPANY_TYPE = "2";
    private static final String[] COMPANY = {"companyName", "creditCode", "businessPermitsId"};

    /** The cities agents work in (interface 181), the cities of the app's region database. */
    private static final String[] CITIES = {"110100", "北京市", "310100", "上海市", "330100", "杭州市",
            "330200", "宁波市", "440100", "广州市", "440300", "深圳市"};

    private final BackendStub stub;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int serial;

    Accounts(BackendStub stub) {
        this.stub = stub;
        stub.on("/agent/index/index/postSmsCode", false, this::smsCode);
        stub.on("/agent/index/index/postMobileSnsCheck", false, call -> {
            checkCode(call.get("mobile"), call.get("snsCd"), call.get("sn"), null);
            JsonObject answer = ok("");
            answer.addProperty("sn", call.get("sn"));
            return answer;
        });
        stub.on("/agent/index/index/login", false, this::login);
        stub.on("/agent/index/index/postRegisterNew", false, this::register);
        stub.on("/agent/index/index/postFindPwd", false, this::findPwd);
        stub.on("/agent/member/index/postUserAccInfo", true, this::profile);
        stub.on("/agent/member/index/postPersonInfo", true, call -> {
            if (call.get("account") != null && !call.get("account").equals(call.user.account)) {
                throw refuse("无权查看该账号的资料");
            }
            return info(call);
        });
        stub.on("/agent/member/index/postAccInfoGet", true, this::info);
        stub.on("/agent/member/index/postTurnToCompanyInfoGet", true, this::info);
        stub.on("/agent/member/index/postPersonComplete", true, this::complete);
        stub.on("/agent/member/index/postAccInfoUpdate", true, call -> {
            call.user.info = require(merge(call), PERSON);
            return ok("资料修改成功");
        });
        stub.on("/agent/member/index/postTurnToCompany", true, call -> {
            JsonObject info = merge(call);
            info.addProperty("accountType", COMPANY_TYPE);
            submit(call.user, require(require(info, PERSON), COMPANY));
            return ok("转为企业账户的申请已提交，请等待审核");
        });
        stub.on("/agent/member/index/postCompanyNewInfoGet", true, call -> {
            JsonObject data = new JsonObject();
            for (String key : new String[]{"companyName", "businessPermitsId", "imageUrl"}) {
                data.add(key, call.user.info.get(key));
            }
            JsonObject answer = ok("");
            answer.add("data", data);
            return answer;
        });
        stub.on("/agent/member/index/postCompanyNewInfoUpdate", true, call -> {
            call.user.info = require(merge(call), "companyName", "businessPermitsId", "imageUrl");
            return ok("企业资料已提交");
        });
        stub.on("/agent/member/index/getAgentCityCode", true, call -> {
            JsonObject answer = ok("");
            answer.add("citys", BackendStub.entries(new String[]{"cityCd", "cityNm"}, CITIES));
            return answer;
        });
        stub.on("/agent/member/index/postEditNickName", true, call -> {
            nickName(call.user, call.get("nickName"));
            return ok("昵称修改成功");
        });
    }

    Account user(String token) {
        return sessions.get(token);
    }

    /** The account registered with the mobile; refused when there is none. */
    Account find(String mobile) {
        Account user = accounts.get(mobile);
        if (user == null) {
            throw refuse("账号不存在");
        }
        return user;
    }

    void review(String account, boolean pass, String reason) {
        Account user = accounts.get(account);
        user.accSt = pass ? AccountState.PASS : AccountState.NOT_PASS_NEW;
        user.accDesc = pass ? "" : reason;
    }

    void expire(String account) {
        sessions.values().removeIf(session -> session.account.equals(account));
    }

    private JsonObject smsCode(BackendStub.Call call) {
        String mobile = call.get("mobile");
        String frm = call.get("frm");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw refuse("请输入正确的手机号");
        } else if ("301".equals(frm) && accounts.containsKey(mobile)) {
            throw refuse("该手机号已注册");
        } else if ("303".equals(frm) && !accounts.containsKey(mobile)) {
            throw refuse("该手机号未注册");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        String sn = String.valueOf(++serial);
        smsCodes.put(sn, new Sms(mobile, frm, code));
        stub.print("SMS " + mobile + " code " + code);
        JsonObject answer = ok("验证码已发送");
        answer.addProperty("sn", sn);
        return answer;
    }

    /** The SMS serial sn, checked: sent to mobile with this code (and for frm, unless null). */
    private void checkCode(String mobile, String code, String sn, String frm) {
        Sms sms = sn == null ? null : smsCodes.get(sn);
        if (sms == null || !sms.mobile.equals(mobile) || frm != null && !frm.equals(sms.frm)) {
            throw refuse("请先获取验证码");
        } else if (!sms.code.equals(code)) {
            throw refuse("验证码错误");
        }
    }

    /** Checks the code as checkCode does, then uses it up. */
    void spend(String mobile, String code, String sn, String frm) {
        checkCode(mobile, code, sn, frm);
        smsCodes.remove(sn);
    }

    /** The account's bound mobile removed, as customer service does for a lost phone. */
    void unbindMobile(String account) {
        find(account).mobile = null;
    }

    private JsonObject login(BackendStub.Call call) {
        Account user;
        String password;
        try {
            JsonObject sign = JsonParser.parseString(BackendStub.unaes(call.get("token"))).getAsJsonObject();
            user = accounts.get(sign.get("account").getAsString());
            password = sign.get("password").getAsString();
        } catch (RuntimeException e) {
            throw refuse("登录信息有误，请重试");
        }
        if (user == null || !user.pwd.equals(password)) {
            throw refuse("账号或密码错误");
        }
        return session(user, "");
    }

    /** A new login token for the account, answered as a LoginResponse. */
    private JsonObject session(Account user, String desc) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        JsonObject answer = ok(desc);
        answer.addProperty("token", token);
        answer.addProperty("accNm", user.account);
        answer.addProperty("accSt", user.accSt);
        answer.add("accountType", user.info.get("accountType"));
        answer.add("agentData", agentData(user));
        return answer;
    }

    JsonObject register(BackendStub.Call call) {
        String mobile = call.get("mobile");
        checkCode(mobile, call.get("smsCd"), call.get("sn"), "301");
        if (accounts.containsKey(mobile)) {
            throw refuse("该手机号已注册");
        } else if (blank(call.get("pwd"))) {
            throw refuse("请设置登录密码");
        }
        smsCodes.remove(call.get("sn"));
        Account user = new Account(mobile, call.get("pwd"), accounts.size() + 1);
        if (call.get("mail") != null) {
            user.info.addProperty("email", call.get("mail"));
        }
        accounts.put(mobile, user);
        return session(user, "注册成功");
    }

    private JsonObject findPwd(BackendStub.Call call) {
        checkCode(call.get("mobile"), call.get("smsCd"), call.get("sn"), "303");
        Account user = accounts.get(call.get("mobile"));
        if (blank(call.get("pwd"))) {
            throw refuse("请设置登录密码");
        }
        smsCodes.remove(call.get("sn"));
        user.pwd = call.get("pwd");
        sessions.values().removeIf(session -> session == user);
        return ok("密码已重置，请使用新密码登录");
    }

    private JsonObject profile(BackendStub.Call call) {
        Account user = call.user;
        JsonObject answer = ok("");
        answer.addProperty("account", user.account);
        answer.addProperty("mobile", user.mobile);
        answer.addProperty("accSt", user.accSt);
        answer.addProperty("accDesc", user.accDesc);
        answer.add("accountType", user.info.get("accountType"));
        answer.add("userTp", user.info.get("accountType"));
        // The old screens' user type (EnumUserTp: 1 personal, 2 agency) follows the account type.
        answer.add("accTp", user.info.get("accountType"));
        answer.add("bindAccName", user.info.get("bankAccountName"));
        answer.add("agentData", agentData(user));
        answer.addProperty("encryptMid", BackendStub.aes(String.valueOf(user.memberId)));
        stub.legacy.profile(user, answer);
        return answer;
    }

    private JsonObject agentData(Account user) {
        JsonObject data = new JsonObject();
        data.add("commitType", user.info.get("commitType"));
        data.addProperty("msg", user.accDesc);
        // A passed account may work on its listings (the warehouse's menus need it).
        data.addProperty("checkFreezeAcc", AccountState.PASS.equals(user.accSt));
        return data;
    }

    private JsonObject info(BackendStub.Call call) {
        JsonObject answer = ok("");
        answer.add("data", call.user.info.deepCopy());
        return answer;
    }

    private JsonObject complete(BackendStub.Call call) {
        if (AccountState.PASS.equals(call.user.accSt)) {
            throw refuse("账户已审核通过，请在资料编辑中修改");
        }
        JsonObject info = require(merge(call), PERSON);
        submit(call.user, COMPANY_TYPE.equals(info.get("accountType").getAsString()) ? require(info, COMPANY) : info);
        if (call.get("nickname") != null) {
            nickName(call.user, call.get("nickname"));
        }
        return ok("提交成功，我们将尽快审核");
    }

    /** Stores a complete qualification and puts it up for review. */
    private void submit(Account user, JsonObject info) {
        user.info = info;
        user.accSt = AccountState.APPROVING_NEW;
        user.accDesc = "";
    }

    private void nickName(Account user, String nickName) {
        if (blank(nickName)) {
            throw refuse("请输入昵称");
        }
        for (Account other : accounts.values()) {
            if (other != user && nickName.equals(other.nickName)) {
                throw refuse("该昵称已被使用");
            }
        }
        user.nickName = nickName;
    }

    /**
     * The caller's profile with the sent fields laid over it: bankInfo is the AES of a JSON object
     * of the bank fields, imagesList a JSON array.
     */
    private JsonObject merge(BackendStub.Call call) {
        JsonObject info = call.user.info.deepCopy();
        for (String key : FIELDS) {
            if (call.get(key) != null) {
                info.addProperty(key, call.get(key));
            }
        }
        try {
            if (call.get("bankInfo") != null) {
                JsonObject bank = JsonParser.parseString(BackendStub.unaes(call.get("bankInfo"))).getAsJsonObject();
                for (String key : BANK) {
                    info.add(key, bank.get(key));
                }
            }
            if (call.get("imagesList") != null) {
                info.add("imagesList", JsonParser.parseString(call.get("imagesList")).getAsJsonArray());
            }
        } catch (RuntimeException e) {
            throw refuse("资料格式有误，请重新提交");
        }
        return info;
    }

    /** The profile, refused when one of the keys is empty in it. */
    private static JsonObject require(JsonObject info, String... keys) {
        for (String key : keys) {
            JsonElement value = info.get(key);
            if (value == null || value.isJsonNull() || (value.isJsonArray() ? value.getAsJsonArray().size() == 0
                    : blank(value.getAsString()))) {
                throw refuse("资料不完整，请填写完整后提交");
            }
        }
        return info;
    }

}
