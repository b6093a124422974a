/*
 * Stand-in for the loan fund's server: it replaces the fund's web service (R.string.url) for running the app here.
 * The JDK's HttpServer on 127.0.0.1:18080 answers every endpoint that app.core.AsyncTasks calls, from in-memory
 * state seeded by stubs/bank/bank.json. The SMS of SendOTP is printed; the Shetab gateway answers unpaid until
 * a test calls markPaid. API for tests and StartApp: start(), stop(), reset(), lastOtp(), markPaid(id), lastPaymentId().
 */
package bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valdelix.utilities.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Bank implements HttpHandler {
    public static final String URL = "http://127.0.0.1:18080/";
    private static final String[] MEDIA = {"شعبه", "همراه بانک", "درگاه شتاب"};
    private static final String[] TYPES = {"برداشت", "واریز", "انتقال"};
    private static final long DAY = 86400000L;
    private static Bank instance;
    private static volatile String lastOtp;
    private static volatile long lastPayment;

    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Loan> loans = new LinkedHashMap<>();
    private final Map<Long, JSONObject> otps = new HashMap<>(), payments = new HashMap<>();
    private final Map<String, JSONObject> pending = new HashMap<>();
    private final List<long[]> online = new ArrayList<>();
    private HttpServer server;
    private JSONObject seed;
    private JSONArray ratings;
    private long ids, docs;

    static class Row {
        long t, credit, debit, remain, sanad, due;
        int type, delay;
        String title, comment, media, serial = "0";
    }

    static class Account {
        String no, title, typeTitle, paymentId;
        long client, minDebit;
        boolean active;
        List<Row> rows = new ArrayList<>();

        long balance() { return rows.isEmpty() ? 0 : rows.get(rows.size() - 1).remain; }
        long take() { return active ? Math.max(0, balance() - minDebit) : 0; }
    }

    static class Loan {
        String no, paymentId;
        long client, insAmount, payDate;
        int insCount, loanType;
        boolean group;
        List<Row> rows = new ArrayList<>();

        long total() { return insCount * insAmount; }
        long paid() { long p = 0; for (Row r : rows) p += r.credit; return p; }
        long remain() { return total() - paid(); }
        int payCount() { return (int) (paid() / insAmount); }
        long due(int k) { return payDate + k * 30 * DAY; }
    }

    // ---- public API ----

    public static synchronized Bank start() {
        if (instance == null) {
            try {
                Bank b = new Bank();
                b.load();
                for (int i = 0; b.server == null; i++) {
                    try {
                        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
                    } catch (BindException e) { // the stand-in of another Robolectric sandbox (class loader) runs: stop it
                        if (i == 20) throw e;
                        if (i == 0) new URL(URL + "Stop").openStream().close();
                        Thread.sleep(100);
                    }
                }
                b.server.createContext("/", b);
                b.server.start();
                instance = b;
            } catch (IOException | JSONException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    public static synchronized void reset() {
        try {
            synchronized (start()) { instance.load(); }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last code SendOTP "sent" by SMS. */
    public static String lastOtp() { return lastOtp; }

    /** The id of the last payment StartShetabTransfer opened (also in its BankUrl, ?id=). */
    public static long lastPaymentId() { return lastPayment; }

    /** The card holder paid at the gateway: the payment is settled (account credited or installment paid). */
    public static void markPaid(long id) {
        Bank b = start();
        synchronized (b) {
            try {
                b.settle(id);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void settle(long id) throws JSONException {
        JSONObject p = payments.get(id);
        if (p == null || p.getBoolean("Paid")) return;
        JSONObject d = p.getJSONObject("Data");
        String dest = d.getString("DestinationAccNo"), comment = d.optString("DestinationComment");
        long amount = p.getLong("Amount"), sanad = ++docs, now = System.currentTimeMillis();
        if (d.getBoolean("AccountOrLoan"))
            post(accounts.get(dest), now, amount, 1, "واریز از درگاه شتاب", comment, MEDIA[2], sanad).serial = "" + id;
        else
            payLoan(loans.get(dest), now, amount, MEDIA[2], comment, sanad);
        p.put("Paid", true).put("SanadNo", sanad);
    }

    // ---- state ----

    private void load() throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/bank/bank.json")), StandardCharsets.UTF_8));
        accounts.clear(); loans.clear(); otps.clear(); payments.clear(); pending.clear(); online.clear();
        ratings = new JSONArray();
        ids = 5000;
        docs = 700000;
        for (JSONObject j : objs(arr("Accounts"))) {
            Account a = new Account();
            a.no = j.getString("AccNo"); a.client = j.getLong("ClientID"); a.title = j.getString("Title");
            a.typeTitle = j.getString("AccTypeTitle"); a.active = j.getBoolean("Active");
            a.minDebit = j.getLong("MinDebit"); a.paymentId = j.getString("PaymentID");
            for (int i = 0; i < j.getJSONArray("Rows").length(); i++) {
                JSONArray x = j.getJSONArray("Rows").getJSONArray(i);
                post(a, at(x.getString(0)), x.getLong(1), x.getInt(2), x.getString(3), x.optString(4, ""), MEDIA[x.getInt(2) == 2 ? 1 : 0], ++docs);
            }
            accounts.put(a.no, a);
        }
        for (JSONObject j : objs(arr("Loans"))) {
            Loan l = new Loan();
            l.no = j.getString("LoanNo"); l.client = j.getLong("ClientID"); l.insCount = j.getInt("InsCount");
            l.insAmount = j.getLong("InsAmount"); l.loanType = j.getInt("LoanType"); l.paymentId = j.getString("PaymentID");
            l.group = j.getBoolean("IsGroupLoan"); l.payDate = at(j.getString("PayDate"));
            for (int i = 0; i < j.getJSONArray("Paid").length(); i++) {
                JSONArray x = j.getJSONArray("Paid").getJSONArray(i);
                payLoan(l, at(x.getString(0)), x.getLong(1), MEDIA[0], "", ++docs);
            }
            loans.put(l.no, l);
        }
        for (JSONObject u : objs(arr("Users")))
            u.put("Logins", new JSONArray().put(at(u.getString("LastLogin"))));
    }

    private Row post(Account a, long t, long amount, int type, String title, String comment, String media, long sanad) {
        Row r = new Row();
        r.t = t; r.credit = Math.max(amount, 0); r.debit = Math.max(-amount, 0); r.type = type;
        r.title = title; r.comment = comment; r.media = media; r.sanad = sanad; r.remain = a.balance() + amount;
        a.rows.add(r);
        return r;
    }

    private Row payLoan(Loan l, long t, long amount, String media, String comment, long sanad) {
        Row r = new Row();
        r.due = l.due(l.payCount() + 1);
        r.t = t; r.credit = amount; r.type = 1; r.title = "پرداخت قسط"; r.comment = comment; r.media = media;
        r.sanad = sanad; r.remain = l.remain() - amount; r.delay = (int) ((t - r.due) / DAY);
        l.rows.add(r);
        return r;
    }

    private long at(String spec) {
        String[] p = spec.split("[ :]");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(p[0]));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[1]));
        c.set(Calendar.MINUTE, Integer.parseInt(p[2]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private String fmt(long t) { return fmt.format(new Date(t)); }

    private JSONArray arr(String key) throws JSONException { return seed.getJSONArray(key); }

    private JSONObject find(String list, String key, Object value) throws JSONException {
        for (JSONObject o : objs(arr(list)))
            if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) return o;
        return null;
    }

    private static List<JSONObject> objs(JSONArray a) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }

    private String cfg(String key) throws JSONException { return find("Configs", "Key", key).getString("Value"); }

    private String hash(JSONObject u) throws JSONException { return AppUtils.encrypt(u.getString("UserName"), u.getString("Password")); }

    private JSONObject owner(long client) throws JSONException {
        JSONObject c = find("Clients", "ClientID", client);
        return new JSONObject().put("ClientID", client).put("FirstName", c.getString("HumanName"))
                .put("LastName", c.getString("Family")).put("BankTitle", seed.getJSONObject("Branch").getString("Title")).put("IsValid", true);
    }

    private long onlineToday(long client) {
        long sum = 0;
        for (long[] x : online) if (x[0] >= today() && x[1] == client) sum += x[2];
        return sum;
    }

    // ---- request and answer helpers ----

    private static Object get(JSONObject q, String key) {
        for (Iterator<String> it = q.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(key)) return q.opt(k);
        }
        return null;
    }

    private static String str(JSONObject q, String key) {
        Object v = get(q, key);
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    private static long num(JSONObject q, String key) {
        try {
            return Long.parseLong(str(q, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject env(boolean success, String message, int code) throws JSONException {
        return new JSONObject().put("Success", success).put("Message", message).put("UserMessage", message)
                .put("Status", code).put("ResultID", code);
    }

    private static JSONObject ok(String message) throws JSONException { return env(true, message, 0); }

    private static JSONObject fail(String message) throws JSONException { return env(false, message, -1); }

    private static JSONObject notFound() throws JSONException { return fail("%s با این شماره یافت نشد").put("UserMessage", "شماره وارد شده یافت نشد"); }

    private JSONObject rec(Row r) throws JSONException {
        int media = Arrays.asList(MEDIA).indexOf(r.media) + 1;
        return new JSONObject().put("ActionID", r.type + 1).put("ActionTitle", r.title).put("Comment", r.comment)
                .put("Credit", r.credit).put("Debit", r.debit).put("MediaID", media).put("MediaTitle", r.media)
                .put("Remain", r.remain).put("SanadNo", r.sanad).put("SerialNo", r.serial).put("ApplyDate", fmt(r.t))
                .put("TransDate", fmt(r.t)).put("TransactionType", r.type).put("TypeTitle", TYPES[r.type]);
    }

    private JSONObject accJson(Account a) throws JSONException {
        return new JSONObject().put("AccNo", a.no).put("Title", a.title).put("AccTypeTitle", a.typeTitle)
                .put("AccStatusTitle", a.active ? "فعال" : "غیرفعال").put("IsActive", a.active).put("Debit", a.balance())
                .put("AmountForTake", a.take()).put("MinDebit", a.minDebit).put("CreateDate", fmt(a.rows.get(0).t))
                .put("PaymentID", a.paymentId).put("ClientID", a.client);
    }

    private JSONObject loanJson(Loan l) throws JSONException {
        long now = System.currentTimeMillis();
        int paid = l.payCount(), late = 0;
        for (int k = paid + 1; k <= l.insCount && l.due(k) <= now; k++) late++;
        boolean settled = l.remain() <= 0;
        JSONObject c = find("Clients", "ClientID", l.client);
        return new JSONObject().put("LoanNo", l.no).put("Remain", l.remain()).put("LoanAmount", l.total())
                .put("InsCount", l.insCount).put("InsAmount", l.insAmount).put("DelayAmount", Math.min(late * l.insAmount, l.remain()))
                .put("DelayCount", late).put("InsPayCount", paid).put("LoanType", l.loanType).put("PaymentID", l.paymentId)
                .put("Owner", c.getString("HumanName") + " " + c.getString("Family")).put("IsGroupLoan", l.group).put("SubLevelCount", 0)
                .put("AdjustDate", settled ? fmt(l.rows.get(l.rows.size() - 1).t) : JSONObject.NULL)
                .put("NextInsDate", settled ? JSONObject.NULL : fmt(l.due(paid + 1))).put("PayDate", fmt(l.payDate));
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8", out;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        synchronized (this) {
            try {
                if (path.startsWith("Shetab/")) {
                    type = "text/html; charset=utf-8";
                    String q = ex.getRequestURI().getQuery();
                    out = gateway(path, q == null ? 0 : Long.parseLong(q.replaceAll("\\D", "")));
                } else if (path.equals("Download") || path.equals("Stop")) {
                    type = "application/vnd.android.package-archive";
                    // a placeholder package, not an installable APK: the download's copy and progress run on its bytes
                    out = path.equals("Download") ? "placeholder package from the bank stand-in" : "";
                } else {
                    out = String.valueOf(answer(path, body.startsWith("{") ? new JSONObject(body) : new JSONObject()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                String m = "\"خطا در پردازش درخواست\"";
                out = "{\"Success\":false,\"Message\":" + m + ",\"UserMessage\":" + m + ",\"Status\":-1,\"ResultID\":-1}";
            }
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
        if (path.equals("Stop")) new Thread(Bank::stop).start();
    }

    private Object answer(String path, JSONObject q) throws JSONException {
        long client = num(q, "clientId");
        switch (path) {
            case "Ping": return ok("");
            case "GetBranchInfo": return ok("").put("DTO", seed.getJSONObject("Branch"));
            case "GetReleaseNote": return ok("").put("DTOList", arr("ReleaseNotes"));
            case "GetConfigs": return ok("").put("DTOList", arr("Configs"));
            case "GetBanks": return ok("").put("DTOList", arr("Banks"));
            case "GetBranchPermission": return ok("").put("DTOList", permissions(0));
            case "GetUserPermissions": {
                JSONObject u = find("Users", "ClientID", client);
                return u == null ? fail("کاربر یافت نشد") : ok("").put("DTOList", permissions(u.getLong("UserID")));
            }
            case "GetUserInfo": case "Login": case "SendOTP": case "ValidateOtp":
            case "ChangePassword": case "ChangeUserName": case "SetRating":
                return user(path, q);
            case "GetClientInfo": {
                JSONObject c = find("Clients", "ClientID", client);
                if (c == null) return fail("مشتری یافت نشد");
                JSONObject dto = new JSONObject();
                for (String k : new String[]{"ClientID", "HumanName", "Family", "FatherName", "NationalNo", "CustomerNo"}) dto.put(k, c.get(k));
                return ok("").put("Client", dto);
            }
            case "GetLastTransactionDate": case "GetUserLastLogin": case "GetAccountsSummary":
            case "GetAccountsTotalRemainReport": case "GetLoansTotalRemainReport":
                return client(path, client);
            case "GetUserAccounts": case "GetAccountInfo": case "GetAccountOwners":
            case "GetAccountBillByDate": case "GetAccountBillByNumber":
                return account(path, q, client);
            case "GetUserLoans": case "GetLoanInfo": case "LoanInstallmentRemainAmountGet": case "GetLoanBill":
                return loan(path, q, client);
            case "GetShebaInfo": {
                String s = str(q, "shebaNo").replaceAll("[- ]", "");
                boolean iban = s.startsWith("IR");
                JSONObject bank = s.length() < 7 ? null : find("Banks", iban ? "ShebaCode" : "CardPrefix", iban ? s.substring(4, 7) : s.substring(0, 6));
                JSONObject[] h = holder(s);
                if (bank == null || h == null) return fail("اطلاعات صاحب " + (iban ? "شبا" : "کارت") + " یافت نشد");
                return ok("").put("DTO", owner(h[0].getLong("ClientID")).put("BankTitle", bank.getString("BankTitle")));
            }
            case "InterBranchTransfer": case "OnlineTransferRequest": case "OnlineTransfer":
            case "GetOnlineTransferMaxAmount": case "GetTotalOnlineTransfer": case "StartShetabTransfer":
                return transfer(path, q, client);
            case "GetContactList": case "ContactFullSet": case "ContactUpdate": case "SetContact":
            case "ContactInfoGetList": case "DeleteContact": case "ContactDelete":
                return contact(path, q, client);
            default:
                return fail("سرویس " + path + " وجود ندارد");
        }
    }

    private JSONArray permissions(long user) throws JSONException {
        JSONArray list = new JSONArray(), names = arr("Permissions");
        for (int i = 0; i < names.length(); i++)
            list.put(new JSONObject().put("ID", user * 10 + i + 1).put("UserID", user).put("FeatureID", i + 1)
                    .put("FeatureTitle", names.getString(i)).put("Active", true));
        return list;
    }

    // ---- users, sign-in, OTP ----

    private JSONObject user(String path, JSONObject q) throws JSONException {
        JSONObject u = find("Users", "UserName", str(q, "UserName"));
        switch (path) {
            case "GetUserInfo": {
                if (u == null || !str(q, "PasswordHash").equals(hash(u))) return env(false, "نام کاربری یا رمز عبور اشتباه است", -2);
                u.put("Token", hash(u)); // the encrypted credentials of this sign-in: AppState.getToken() sends them back
                return ok("").put("DTO", new JSONObject().put("UserID", u.getLong("UserID")).put("UserName", u.getString("UserName"))
                        .put("Password", hash(u)).put("PasswordHash", hash(u)).put("ClientID", u.getLong("ClientID"))
                        .put("CustomerID", u.getLong("ClientID")).put("Token", u.getString("Token")));
            }
            case "Login":
                if (u == null || !str(q, "PasswordHash").equals(hash(u))) return env(false, "نام کاربری یا رمز عبور اشتباه است", -2);
                u.getJSONArray("Logins").put(System.currentTimeMillis());
                return ok("ورود با موفقیت انجام شد");
            case "SendOTP": {
                if (u == null || !str(q, "Password").equals(hash(u))) return fail("اطلاعات کاربر نادرست است");
                String code = String.valueOf(100000 + random.nextInt(900000));
                String mobile = find("Clients", "ClientID", u.getLong("ClientID")).getString("Mobile");
                long id = ++ids;
                otps.put(id, new JSONObject().put("Code", code).put("User", u).put("Expire", System.currentTimeMillis() + 180000));
                lastOtp = code;
                System.out.println("SMS to " + mobile + ": " + code);
                return ok("کد تایید به شماره " + mobile.substring(0, 4) + "***" + mobile.substring(mobile.length() - 4) + " ارسال شد").put("ResultID", id);
            }
            case "ValidateOtp": {
                JSONObject o = otps.get(num(q, "passwordId"));
                if (o == null || o.getLong("Expire") < System.currentTimeMillis()) return fail("کد تایید منقضی شده است، دوباره درخواست کنید");
                if (!o.getString("Code").equals(str(q, "inputPassword"))) return fail("کد تایید نادرست است");
                otps.remove(num(q, "passwordId"));
                o.getJSONObject("User").getJSONArray("Logins").put(System.currentTimeMillis());
                return ok("هویت شما تایید شد");
            }
            case "ChangePassword": {
                if (u == null || !str(q, "Password").equals(hash(u))) return fail("رمز عبور فعلی اشتباه است");
                u.put("Password", AppUtils.decrypt(str(q, "NewPassword"))).put("Token", hash(u)); // the app signs with the new credentials
                return ok("رمز عبور با موفقیت تغییر کرد");
            }
            case "ChangeUserName": {
                JSONObject me = find("Users", "Token", str(q, "Token"));
                String name = str(q, "UserName");
                if (me == null) return fail("ابتدا وارد حساب کاربری شوید");
                if (!name.matches("[a-z0-9_]+")) return fail("نام کاربری فقط می تواند شامل حروف کوچک انگلیسی، عدد و _ باشد");
                if (u != null && u != me) return fail("این نام کاربری قبلا ثبت شده است");
                me.put("UserName", name);
                return ok("نام کاربری با موفقیت تغییر کرد");
            }
            default: // SetRating
                ratings.put(q);
                return ok("از ثبت نظر شما سپاسگزاریم");
        }
    }

    // ---- per-client reports ----

    private Object client(String path, long client) throws JSONException {
        switch (path) {
            case "GetLastTransactionDate": {
                Row last = null;
                for (Account a : accounts.values())
                    for (Row r : a.rows) if (a.client == client && (last == null || r.t > last.t)) last = r;
                return last == null ? env(true, "تراکنشی یافت نشد", 1).put("DTO", new JSONObject()) : ok("").put("DTO", rec(last));
            }
            case "GetUserLastLogin": {
                JSONObject u = find("Users", "ClientID", client);
                if (u == null) return fail("کاربر یافت نشد");
                JSONArray in = u.getJSONArray("Logins");
                if (in.length() < 2) return env(true, "اولین ورود شما به سامانه", 1).put("DTO", JSONObject.NULL);
                return ok("").put("DTO", new JSONObject().put("ID", in.length() - 1).put("UserID", u.getLong("UserID"))
                        .put("EntityID", client).put("EntityTitle", "ورود به همراه بانک").put("CreateDate", fmt(in.getLong(in.length() - 2))));
            }
            case "GetAccountsSummary": {
                long total = 0;
                for (Account a : accounts.values()) if (a.client == client) total += a.balance();
                return "{\"TotalDebit\":" + total + "," + ok("").toString().substring(1); // the client reads the first number
            }
            default: { // daily totals of the last 30 days: account balances, or loan remains (negative)
                boolean acc = path.equals("GetAccountsTotalRemainReport");
                JSONArray list = new JSONArray();
                for (int d = 29; d >= 0; d--) {
                    long day = today() - d * DAY, end = day + DAY, v = 0;
                    if (acc) {
                        for (Account a : accounts.values())
                            for (Row r : a.rows) if (a.client == client && r.t < end) v += r.credit - r.debit;
                    } else {
                        for (Loan l : loans.values()) {
                            if (l.client != client || l.payDate >= end) continue;
                            v -= l.total();
                            for (Row r : l.rows) if (r.t < end) v += r.credit;
                        }
                    }
                    list.put(new JSONObject().put("Key", fmt(day)).put("Value", v));
                }
                return ok("").put(acc ? "AccountsTotalRemainReport" : "LoanTotalRemainReport", list);
            }
        }
    }

    // ---- accounts and statements ----

    private JSONObject account(String path, JSONObject q, long client) throws JSONException {
        JSONArray list = new JSONArray();
        if (path.equals("GetUserAccounts")) {
            for (Account a : accounts.values()) if (a.client == client) list.put(accJson(a));
            return ok("").put("DTOList", list);
        }
        Account a = accounts.get(str(q, "accNo"));
        if (a == null) return notFound();
        if (path.equals("GetAccountInfo")) return ok("").put("DTO", accJson(a));
        if (path.equals("GetAccountOwners")) return ok("").put("DTOList", list.put(owner(a.client)));
        long from = 0, to = Long.MAX_VALUE, n = a.rows.size();
        if (path.equals("GetAccountBillByDate")) {
            from = jalali(str(q, "fromDate"));
            to = jalali(str(q, "toDate")) + DAY;
        } else if (num(q, "number") > 0) {
            n = num(q, "number");
        }
        for (int i = a.rows.size() - 1; i >= 0 && list.length() < n; i--) {
            Row r = a.rows.get(i);
            if (r.t >= from && r.t < to) list.put(rec(r));
        }
        return ok("").put("DTOList", list);
    }

    private long jalali(String date) {
        String[] p = AppUtils.toEnglishDigits(date).split("-");
        return AppUtils.toGregorianDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).getTime();
    }

    // ---- loans ----

    private JSONObject loan(String path, JSONObject q, long client) throws JSONException {
        JSONArray list = new JSONArray();
        if (path.equals("GetUserLoans")) {
            for (Loan l : loans.values()) if (l.client == client) list.put(loanJson(l));
            return ok("").put("DTOList", list);
        }
        Loan l = loans.get(str(q, "loanNo"));
        if (l == null) return notFound();
        switch (path) {
            case "GetLoanInfo": return ok("").put("DTO", loanJson(l));
            case "LoanInstallmentRemainAmountGet": {
                int count = (int) Math.min(num(q, "installmentCount"), l.insCount - l.payCount());
                long amount = Math.max(0, Math.min((l.payCount() + count) * l.insAmount - l.paid(), l.remain()));
                return ok("").put("DTO", new JSONObject().put("LatestInstallmentCount", count).put("TotalAmount", amount).put("IsGroupLoan", l.group));
            }
            default: // GetLoanBill
                for (Row r : l.rows) list.put(rec(r).put("DelayDays", r.delay).put("PayDate", fmt(r.due)));
                return ok("").put("DTOList", list);
        }
    }

    // ---- transfers and the Shetab gateway ----

    private JSONObject[] holder(String cardOrIban) throws JSONException {
        for (JSONObject c : objs(arr("Clients")))
            for (JSONObject card : objs(c.getJSONArray("Cards")))
                if (cardOrIban.equals(card.getString("Card")) || cardOrIban.equals(card.getString("Iban")))
                    return new JSONObject[]{c, card};
        return null;
    }

    private String check(Account src, long amount, boolean limited) throws JSONException {
        if (src == null || !src.active) return "حساب مبدا یافت نشد یا غیرفعال است";
        if (amount <= 0) return "مبلغ وارد شده معتبر نیست";
        if (amount > src.take()) return "موجودی قابل برداشت حساب کافی نیست";
        if (limited && onlineToday(src.client) + amount > seed.getLong("OnlineLimit")) return "مبلغ از سقف مجاز انتقال روزانه بیشتر است";
        return null;
    }

    private JSONObject transfer(String path, JSONObject q, long client) throws JSONException {
        long now = System.currentTimeMillis(), amount = num(q, "Amount");
        Account src = accounts.get(str(q, "SourceAccNo"));
        String dest = str(q, "DestinationAccNo").replaceAll("[- ]", "");
        switch (path) {
            case "GetOnlineTransferMaxAmount": return ok("").put("MaxAmount", seed.getLong("OnlineLimit"));
            case "GetTotalOnlineTransfer": return ok("").put("TotalTransfer", onlineToday(client));
            case "InterBranchTransfer": {
                Loan l = loans.get(dest);
                Account to = accounts.get(dest);
                String err = check(src, amount, l == null);
                if (err != null) return fail(err);
                long sanad = ++docs;
                if (l != null) {
                    if (amount > l.remain()) return fail("مبلغ از مانده وام بیشتر است");
                    post(src, now, -amount, 2, "پرداخت قسط وام " + dest, str(q, "SourceComment"), MEDIA[1], sanad);
                    payLoan(l, now, amount, MEDIA[1], str(q, "DestinationComment"), sanad);
                    return ok("قسط وام با موفقیت پرداخت شد").put("ResultID", sanad);
                }
                if (to == null || !to.active || to == src) return fail("حساب مقصد یافت نشد یا غیرفعال است");
                post(src, now, -amount, 2, "انتقال به حساب " + dest, str(q, "SourceComment"), MEDIA[1], sanad);
                post(to, now, amount, 2, "انتقال از حساب " + src.no, str(q, "DestinationComment"), MEDIA[1], sanad);
                online.add(new long[]{now, src.client, amount});
                return ok("انتقال وجه با موفقیت انجام شد").put("ResultID", sanad);
            }
            case "OnlineTransferRequest": case "OnlineTransfer": {
                JSONObject req = path.equals("OnlineTransfer") ? pending.remove(str(q, "TraceNo")) : null;
                if (req != null) return transfer(path, req.put("TraceNo", str(q, "TraceNo")), client);
                JSONObject[] h = holder(dest);
                String err = h == null ? "مقصد انتقال یافت نشد" : check(src, amount, true);
                if (err != null) return fail(err);
                if (path.equals("OnlineTransferRequest")) {
                    String trace = String.valueOf(++docs);
                    pending.put(trace, q);
                    return ok("درخواست انتقال ثبت شد").put("TraceNo", trace);
                }
                long sanad = ++docs;
                String trace = str(q, "TraceNo").isEmpty() ? String.valueOf(sanad) : str(q, "TraceNo");
                String kind = dest.startsWith("IR") ? "شبا " : "کارت ";
                post(src, now, -amount, 2, "انتقال به " + kind + dest, str(q, "SourceComment"), MEDIA[1], sanad).serial = trace;
                Account to = accounts.get(h[1].optString("AccNo"));
                if (to != null)
                    post(to, now, amount, 2, "واریز انتقالی از حساب " + src.no, str(q, "DestinationComment"), MEDIA[1], sanad).serial = trace;
                online.add(new long[]{now, src.client, amount});
                return ok("انتقال وجه با موفقیت انجام شد").put("DocNo", sanad).put("TraceNo", trace).put("ResultID", sanad);
            }
            default: { // StartShetabTransfer
                if (!str(q, "Token").equals(cfg("Token")) || !str(q, "GateWayID").equals(cfg("GateWayID")))
                    return fail("اطلاعات درگاه پرداخت معتبر نیست");
                JSONObject data = new JSONObject(str(q, "ServiceData"));
                String to = data.getString("DestinationAccNo");
                Loan l = loans.get(to);
                if (amount <= 0) return fail("مبلغ وارد شده معتبر نیست");
                if (data.getBoolean("AccountOrLoan") ? accounts.get(to) == null : l == null || amount > l.remain())
                    return fail("مقصد پرداخت یافت نشد یا مبلغ از مانده وام بیشتر است");
                long id = ++ids;
                lastPayment = id;
                String back = str(q, "CallBackUrl").isEmpty() ? cfg("BankRedirectionPage") : str(q, "CallBackUrl");
                payments.put(id, new JSONObject().put("Amount", amount).put("Data", data).put("CallBackUrl", back).put("Paid", false));
                String bankUrl = URL + "Shetab/Pay?id=" + id;
                String page = "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"" + bankUrl + "\"></form></body></html>";
                return ok("").put("StartPayment", new JSONObject().put("ID", id).put("BankUrl", bankUrl).put("DynamicRedirectionPage", page));
            }
        }
    }

    /** Shetab/Pay: the bank's page (unpaid until markPaid); Shetab/Return: the fund's callback, back to ShetabActivity. */
    private String gateway(String path, long id) throws JSONException {
        JSONObject p = payments.get(id);
        if (p == null) return page("پرداخت یافت نشد", "");
        boolean paid = p.getBoolean("Paid");
        String back = p.getString("CallBackUrl") + "?id=" + id;
        if (path.equals("Shetab/Pay"))
            return paid ? page("پرداخت انجام شد", "<meta http-equiv=\"refresh\" content=\"0;url=" + back + "\">")
                    : page("پرداخت انجام نشده است", "<a href=\"" + back + "\">انصراف و بازگشت</a>");
        String msg = paid ? "پرداخت با موفقیت انجام شد" : "پرداخت انجام نشد";
        String intent = "intent:#Intent;component=com.khalilAbadBeheshti.mobilebank/com.valdelix.activities.ShetabActivity;"
                + "B.launched_from_browser=true;B.success=" + paid + ";S.msg_from_browser=" + URLEncoder.encode(msg, StandardCharsets.UTF_8)
                + ";l.transaction_id=" + id + ";l.sanad_no=" + p.optLong("SanadNo") + ";end";
        return page(msg, "<meta http-equiv=\"refresh\" content=\"0;url=" + intent + "\"><a href=\"" + intent + "\">بازگشت به برنامه</a>");
    }

    private static String page(String title, String extra) {
        return "<html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>درگاه شتاب</title></head><body><h3>" + title + "</h3>" + extra + "</body></html>";
    }

    // ---- contacts ----

    private JSONObject contact(String path, JSONObject q, long client) throws JSONException {
        JSONArray contacts = arr("Contacts"), list = new JSONArray();
        long id = num(q, "id");
        switch (path) {
            case "GetContactList":
                for (JSONObject c : objs(contacts)) if (c.getLong("ClientID") == client) list.put(c);
                return ok("").put("DTOList", list);
            case "ContactInfoGetList": {
                JSONObject c = find("Contacts", "ID", id);
                return c == null ? fail("مخاطب یافت نشد").put("ContactInfoList", list) : ok("").put("ContactInfoList", c.getJSONArray("ContactInfoList"));
            }
            case "ContactDelete":
                for (int i = 0; i < contacts.length(); i++)
                    if (contacts.getJSONObject(i).getLong("ID") == id) {
                        contacts.remove(i);
                        return ok("مخاطب حذف شد");
                    }
                return fail("مخاطب یافت نشد");
            case "DeleteContact":
                for (JSONObject c : objs(contacts)) {
                    JSONArray infos = c.getJSONArray("ContactInfoList");
                    for (int i = 0; i < infos.length(); i++)
                        if (infos.getJSONObject(i).getLong("ID") == id) {
                            infos.remove(i);
                            return ok("مورد حذف شد");
                        }
                }
                return fail("مورد یافت نشد");
        }
        String name = str(q, "Name"), last = str(q, "LastName");
        if (name.isEmpty() && last.isEmpty()) return fail("نام مخاطب را وارد کنید");
        JSONObject c = null;
        if (path.equals("SetContact")) {
            for (JSONObject x : objs(contacts)) {
                if (x.getLong("ClientID") == client && x.getString("Name").equals(name) && x.getString("LastName").equals(last)) c = x;
            }
        } else {
            JSONArray infos = get(q, "ContactInfoList") instanceof JSONArray ? (JSONArray) get(q, "ContactInfoList") : list;
            if (id == 0 && infos.length() > 0) id = num(infos.getJSONObject(0), "ContactID");
            c = find("Contacts", "ID", id);
            if (path.equals("ContactUpdate")) {
                if (c == null) return fail("مخاطب یافت نشد");
                c.put("Name", name).put("LastName", last);
                return ok("مخاطب ویرایش شد");
            }
            for (JSONObject i : objs(infos)) {
                list.put(new JSONObject().put("ID", num(i, "ID") > 0 ? num(i, "ID") : ++ids).put("Type", num(i, "Type")).put("Value", str(i, "Value")));
            }
        }
        if (c == null) {
            c = new JSONObject().put("ID", ++ids).put("ClientID", client).put("ContactInfoList", new JSONArray());
            contacts.put(c);
        }
        c.put("Name", name).put("LastName", last);
        if (path.equals("SetContact")) {
            for (JSONObject o : objs(c.getJSONArray("ContactInfoList"))) {
                if (o.getLong("Type") == num(q, "Type") && o.getString("Value").equals(str(q, "Value")))
                    return fail("این مورد قبلا ثبت شده است");
                list.put(o);
            }
            list.put(new JSONObject().put("ID", ++ids).put("Type", num(q, "Type")).put("Value", str(q, "Value")));
        }
        for (JSONObject o : objs(list)) o.put("ContactID", c.getLong("ID"));
        c.put("ContactInfoList", list);
        return ok("مخاطب ذخیره شد").put("ResultID", c.getLong("ID"));
    }
}
