// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.refuse;
import static stub.backend.Market.money;

/**
 * Stand-in for the app's own server: the seller's wallet (Market.Wallet) with its bank card,
 * withdrawals, statement, pay password, recharge orders and the consumer-protection deposit.
 * Recharge and deposit orders paid through Alipay or WeChat are made here but never paid: the
 * payment apps' stand-ins answer unpaid.
 */
class Wallets {

    /** The SMS purposes (frm) of the pay password check and of a withdrawal. */
    private static final String FRM_PAY_PASSWORD = "305";
    private static final String FRM_WITHDRAWAL = "306";
    /** The check salt of a payment order's sn, as the app's Pay builds it. */
    private static final String CHECK_SALT = "YOUR_CHECK_SALT";
    /** Accounting types (BackendStub.sysParams accountingType) this class books. */
    static final String RECHARGE = "0", WITHDRAWAL = "1", DEPOSIT_PAY = "4", DEPOSIT_BACK = "5", SETTLED = "6";

    /** What the wallet keeps beside Market.Wallet, per account. */
    private static class Own {
        /** The bound bank card (BankInfoModel's fields), or null. */
        JsonObject card;
        final List<JsonObject> withdrawals = new ArrayList<>();
        /** The deposit's movements (ProtectionDataModel's fields), newest first. */
        final List<JsonObject> deposits = new ArrayList<>();
        /** The pass of a pay password check (interface 152), until a password is set with it. */
        String ssn;
        /** The consumer-protection agreement has been accepted (interface 145). */
        boolean agreed;
    }

    private final BackendStub stub;
    private final Map<String, Own> own = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Wallets(BackendStub stub) {
        this.stub = stub;
        stub.page("/app/agent/member/fexed.html", "<h3>消费者保障保证金协议</h3><p>保证金冻结于卖家钱包，解冻申请通过后退回余额。</p>");
        stub.on("/agent/member/money/postWalletInfo", true, this::info);
        stub.on("/agent/member/money/postAoEBankCard", true, this::bankCard);
        stub.on("/agent/member/money/getRchgPayments", true, call -> payments("1", "支付宝", "2", "微信支付"));
        stub.on("/agent/member/money/getDepositPayments", true, call -> payments("0", "钱包余额", "1", "支付宝", "2", "微信支付"));
        stub.on("/agent/member/money/recharge", true, call ->
                order(amount(call.get("rechargeAmt")), call.get("rechargeStyle")));
        stub.on("/agent/member/money/postWithdrawalNew", true, this::withdraw);
        stub.on("/agent/member/money/postCashdetail", true, this::withdrawals);
        stub.on("/agent/member/money/postWalletDataNew", true, this::statement);
        stub.on("/agent/member/index/postChppwdCheck", true, this::passwordCheck);
        stub.on("/agent/member/index/postChppwdSet", true, this::passwordSet);
        stub.on("/agent/member/fixed/postOpenProtection", true, call -> {
            own(call.user).agreed = true;
            return ok("");
        });
        stub.on("/agent/member/fixed/postProtectionLevel", true, this::protectionLevel);
        stub.on("/agent/member/money/postWalletPay", true, this::walletPay);
        stub.on("/agent/member/money/postDepositFree", true, this::depositFree);
        stub.on("/agent/member/fixed/postProtectionData", true, call ->
                page(own(call.user).deposits, call));
    }

    private Own own(Accounts.Account user) {
        return own.computeIfAbsent(user.account, key -> new Own());
    }

    /** The platform settles order income into the wallet: balance up, a settlement line. */
    void settle(Accounts.Account user, double amount, String orderId) {
        Market.Wallet wallet = stub.market.wallet(user);
        wallet.balance += amount;
        wallet.book(SETTLED, amount, orderId);
    }

    /** The platform releases a deposit whose release was applied for: it goes back to the balance. */
    void thaw(Accounts.Account user) {
        Market.Wallet wallet = stub.market.wallet(user);
        if (!wallet.thawing) {
            throw refuse("没有申请中的解冻");
        }
        wallet.balance += wallet.deposit;
        wallet.book(DEPOSIT_BACK, wallet.deposit, null);
        deposit(user, -wallet.deposit, "解冻退还");
        wallet.deposit = 0;
        wallet.level = "0";
        wallet.thawing = false;
    }

    /** The wallet as WalletInfoResponse reads it (interface 307). */
    private JsonObject info(BackendStub.Call call) {
        Market.Wallet wallet = stub.market.wallet(call.user);
        Own own = own(call.user);
        JsonObject account = new JsonObject();
        account.addProperty("sum", money(wallet.balance + wallet.frozen));
        account.addProperty("available", money(wallet.balance));
        account.addProperty("frozenAmt", money(wallet.frozen));
        account.addProperty("wtSettleAmt", money(wallet.pending));
        // Until a card is bound the one of the qualification is shown, not yet usable (hasBank 0).
        JsonObject card = own.card != null ? own.card.deepCopy() : new JsonObject();
        if (own.card == null) {
            card.addProperty("mainBank", text(call.user.info, "mainBank"));
            card.addProperty("subBank", text(call.user.info, "subBank"));
            card.addProperty("cashPerson", text(call.user.info, "bankAccountName"));
            card.addProperty("accountNo", text(call.user.info, "bankAccountNo"));
        }
        card.addProperty("bindingPhone", call.user.mobile);
        JsonObject answer = ok("");
        answer.add("account", account);
        answer.addProperty("walletStatus", "1");
        answer.addProperty("payPwdState", wallet.payPassword == null ? "0" : "1");
        answer.addProperty("bankInfo", BackendStub.aes(card.toString()));
        answer.addProperty("hasBank", own.card == null ? 0 : 1);
        answer.addProperty("bindAccName", text(call.user.info, "bankAccountName"));
        answer.addProperty("islevel", wallet.level);
        answer.addProperty("deposit", money(wallet.deposit));
        answer.addProperty("levelcont", levelCount(wallet.level));
        answer.addProperty("isThawing", wallet.thawing ? "1" : "0");
        return answer;
    }

    /** Binds or changes the card withdrawals go to (interface 301): bankInfo is the AES of its JSON. */
    private JsonObject bankCard(BackendStub.Call call) {
        JsonObject sent;
        try {
            sent = JsonParser.parseString(BackendStub.unaes(call.get("bankInfo"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("银行卡信息有误");
        }
        JsonObject card = new JsonObject();
        for (String key : new String[]{"mainBank", "subBank", "cashPerson", "accountNo"}) {
            if (text(sent, key).trim().isEmpty()) {
                throw refuse("请填写完整的银行卡信息");
            }
            card.addProperty(key, text(sent, key).trim());
        }
        if (!text(card, "accountNo").matches("\\d{9,}")) {
            throw refuse("银行卡号需为9位以上数字");
        }
        own(call.user).card = card;
        return ok("银行卡已保存");
    }

    private static JsonObject payments(String... typesAndNames) {
        JsonObject answer = ok("");
        answer.add("data", BackendStub.entries(new String[]{"ptype", "name"}, typesAndNames));
        return answer;
    }

    /**
     * An order to pay through Alipay or WeChat (interfaces 143, 144), as RechargeModel reads it; it
     * stays unpaid.
     */
    private JsonObject order(double amount, String style) {
        if (!"1".equals(style) && !"2".equals(style)) {
            throw refuse("请选择支付方式");
        }
        String transNo = stub.market.id("R");
        JsonObject answer = ok("");
        answer.addProperty("transNo", transNo);
        answer.addProperty("rechargeAmt", money(amount));
        answer.addProperty("rechargeStyle", style);
        answer.addProperty("sn", Market.md5(transNo + money(amount) + CHECK_SALT));
        if ("1".equals(style)) {
            answer.addProperty("sign", "out_trade_no=" + transNo + "&total_amount=" + money(amount) + "&subject=充值");
        } else {
            JsonObject prepay = new JsonObject();
            prepay.addProperty("appid", "stub");
            prepay.addProperty("partnerid", "stub");
            prepay.addProperty("prepayid", transNo);
            prepay.addProperty("package", "Sign=WXPay");
            prepay.addProperty("noncestr", Long.toHexString(random.nextLong()));
            prepay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            prepay.addProperty("sign", Market.md5(transNo + CHECK_SALT));
            answer.addProperty("wxPrePayInfo", prepay.toString());
        }
        return answer;
    }

    /** A withdrawal to the bound card (interface 305): withdrawalInfo is the AES of its JSON. */
    private JsonObject withdraw(BackendStub.Call call) {
        JsonObject sent;
        try {
            sent = JsonParser.parseString(BackendStub.unaes(call.get("withdrawalInfo"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("提现信息有误");
        }
        Market.Wallet wallet = stub.market.wallet(call.user);
        JsonObject card = own(call.user).card;
        double amount = amount(text(sent, "money"));
        if (card == null) {
            throw refuse("请先绑定银行卡");
        } else if (!text(card, "accountNo").equals(text(sent, "accNum"))) {
            throw refuse("银行卡信息已变更，请重新进入钱包");
        } else if (amount > wallet.balance) {
            throw refuse("提现金额不得大于钱包余额");
        }
        stub.accounts.spend(call.user.mobile, text(sent, "smsCd"), text(sent, "smsSn"), FRM_WITHDRAWAL);
        wallet.balance -= amount;
        wallet.book(WITHDRAWAL, -amount, null);
        String number = text(card, "accountNo");
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("title", "提现到" + text(card, "mainBank") + "(" + number.substring(number.length() - 4) + ")");
        withdrawal.addProperty("date", LocalDateTime.now().format(Market.TIME));
        withdrawal.addProperty("price", money(amount));
        withdrawal.addProperty("statusId", "0");
        withdrawal.addProperty("statusName", "处理中");
        withdrawal.addProperty("amount", amount);
        own(call.user).withdrawals.add(0, withdrawal);
        return ok("提现申请已提交");
    }

    /** The withdrawals, newest first, with their sum and number (interface 303). */
    private JsonObject withdrawals(BackendStub.Call call) {
        List<JsonObject> all = own(call.user).withdrawals;
        double sum = 0;
        for (JsonObject withdrawal : all) {
            sum += withdrawal.get("amount").getAsDouble();
        }
        JsonObject answer = page(all, call);
        answer.addProperty("sumprice", money(sum));
        answer.addProperty("total", all.size());
        return answer;
    }

    /**
     * The statement (interface 302), newest first: of one accounting type (code; all when empty)
     * and between two dates (yyyy-MM-dd, both ends included) when both are given.
     */
    private JsonObject statement(BackendStub.Call call) {
        String code = call.get("code");
        String start = call.get("startTime");
        String end = call.get("endTime");
        boolean dated = start != null && !start.isEmpty() && end != null && !end.isEmpty();
        List<JsonObject> lines = new ArrayList<>();
        for (Map<String, String> entry : stub.market.wallet(call.user).entries) {
            String date = entry.get("date");
            if ((code == null || code.isEmpty() || code.equals(entry.get("typeCd")))
                    && (!dated || date.compareTo(start) >= 0 && date.compareTo(end) <= 0)) {
                JsonObject line = new JsonObject();
                entry.forEach(line::addProperty);
                lines.add(line);
            }
        }
        return page(lines, call);
    }

    /** One page (rowNum, page from 1) of the list as data; 101 for an empty page after the first. */
    private static JsonObject page(List<JsonObject> all, BackendStub.Call call) {
        int rows = Integer.parseInt(call.get("rowNum"));
        int page = Integer.parseInt(call.get("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            data.add(all.get(i));
        }
        if (page > 1 && data.size() == 0) {
            throw new BackendStub.Refusal("101", "没有更多数据了");
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /**
     * The SMS code sent to the bound mobile and the login password (its SHA1) allow setting the
     * pay password (interface 152): the answer's ssn lets interface 149 set it.
     */
    private JsonObject passwordCheck(BackendStub.Call call) {
        if (!call.user.pwd.equals(call.get("userPwd"))) {
            throw refuse("登录密码错误");
        }
        stub.accounts.spend(call.user.mobile, call.get("smsCd"), call.get("sn"), FRM_PAY_PASSWORD);
        String ssn = Long.toHexString(random.nextLong());
        own(call.user).ssn = ssn;
        JsonObject answer = ok("");
        answer.addProperty("ssn", ssn);
        return answer;
    }

    /** Sets the pay password (interface 149): payPwd signed with the check's pass, sn = MD5(ssn + payPwd). */
    private JsonObject passwordSet(BackendStub.Call call) {
        Own own = own(call.user);
        String payPwd = call.get("payPwd");
        if (own.ssn == null || payPwd == null || !Market.md5(own.ssn + payPwd).equals(call.get("sn"))) {
            throw refuse("验证已失效，请重新验证");
        } else if (!payPwd.equals(call.get("cfmPayPwd"))) {
            throw refuse("两次输入密码不一致");
        }
        stub.market.wallet(call.user).payPassword = payPwd;
        own.ssn = null;
        return ok("支付密码设置成功");
    }

    /**
     * Opens or raises the deposit's level (interface 143): levelcode is the level's amount, price
     * what is still due on it; from the wallet (rechargeStyle 0, sn = MD5(price + password)) it is
     * paid at once, else an order to pay is made.
     */
    private JsonObject protectionLevel(BackendStub.Call call) {
        Market.Wallet wallet = stub.market.wallet(call.user);
        String level = call.get("levelcode");
        double price = amount(call.get("price"));
        if (!own(call.user).agreed) {
            throw refuse("请先同意消保协议");
        } else if (levelCount(level).isEmpty()) {
            throw refuse("消保等级不存在");
        } else if (amount(level) <= amount(wallet.level)) {
            throw refuse("目前仅支持向上调整消保等级");
        } else if (Math.abs(amount(level) - wallet.deposit - price) > 0.001) {
            throw refuse("缴纳金额有误");
        } else if (!"0".equals(call.get("rechargeStyle"))) {
            return order(price, call.get("rechargeStyle"));
        }
        payDeposit(call, wallet, price, call.get("price"));
        wallet.level = level;
        JsonObject answer = ok("");
        answer.addProperty("transNo", stub.market.id("P"));
        answer.addProperty("rechargeAmt", money(price));
        answer.addProperty("rechargeStyle", "0");
        return answer;
    }

    /** Pays what is still due on the deposit's level from the wallet (interface 142, busiTp 1). */
    private JsonObject walletPay(BackendStub.Call call) {
        Market.Wallet wallet = stub.market.wallet(call.user);
        double sum = amount(call.get("sum"));
        if (!"1".equals(call.get("busiTp"))) {
            throw refuse("不支持的支付业务");
        } else if (sum > amount(wallet.level) - wallet.deposit + 0.001) {
            throw refuse("缴纳金额有误");
        }
        payDeposit(call, wallet, sum, call.get("sum") + call.get("busiTp"));
        return ok("支付成功");
    }

    /** Moves the amount from balance to the deposit once the pay password's signature of text checks out. */
    private void payDeposit(BackendStub.Call call, Market.Wallet wallet, double amount, String text) {
        if (!wallet.signed(text, call.get("sn"))) {
            throw refuse("支付密码错误");
        } else if (amount > wallet.balance) {
            throw refuse("钱包余额不足，请先充值");
        }
        wallet.balance -= amount;
        wallet.deposit += amount;
        wallet.book(DEPOSIT_PAY, -amount, null);
        deposit(call.user, amount, "缴纳消保");
    }

    /** Applies for the release of the whole deposit (interface 148): sn = MD5(money + password). */
    private JsonObject depositFree(BackendStub.Call call) {
        Market.Wallet wallet = stub.market.wallet(call.user);
        if (!wallet.signed(call.get("money"), call.get("sn"))) {
            throw refuse("支付密码错误");
        } else if (wallet.thawing) {
            throw refuse("有正在申请的解冻");
        } else if (wallet.deposit <= 0 || Math.abs(amount(call.get("money")) - wallet.deposit) > 0.001) {
            throw refuse("解冻金额有误");
        }
        wallet.thawing = true;
        return ok("解冻申请已提交");
    }

    private void deposit(Accounts.Account user, double amount, String typeName) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject line = new JsonObject();
        line.addProperty("date", now.toLocalDate().toString());
        line.addProperty("time", now.toLocalTime().withNano(0).toString());
        line.addProperty("amount", (amount < 0 ? "-" : "+") + money(Math.abs(amount)));
        line.addProperty("typeName", typeName);
        own(user).deposits.add(0, line);
    }

    /** What a level (its amount) covers, as the wallet shows it; empty for no level. */
    private static String levelCount(String level) {
        for (JsonElement entry : BackendStub.sysParams().getAsJsonArray("bailLevel")) {
            if (entry.getAsJsonObject().get("name").getAsString().equals(level)) {
                String count = entry.getAsJsonObject().get("code").getAsString();
                return "0".equals(count) ? "无限制" : count + "张";
            }
        }
        return "";
    }

    /** A positive amount of money sent as text. */
    private static double amount(String text) {
        try {
            double amount = Double.parseDouble(text);
            if (amount > 0 && !Double.isInfinite(amount)) {
                return Math.round(amount * 100) / 100.0;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        if ("0".equals(text)) {
            return 0;
        }
        throw refuse("请输入正确的金额");
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
