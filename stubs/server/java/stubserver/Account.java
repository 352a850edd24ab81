package stubserver;

import static stubserver.State.BAD_REQUEST;
import static stubserver.State.m;
import static stubserver.State.page;
import static stubserver.State.units;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Req;
import stubserver.ApiServer.Route;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Login, user centre, recharge, task, feedback, version and push endpoints. */
final class Account {

    static final int NOTHING_TO_CLAIM = 4;
    static final int ORDER_INVALID = 5;
    static final int ORDER_CREDITED = 6;
    static final int LOGIN_FAILED = 7;
    private static final int LOG_PAGE = 20;

    private final State st;
    private final Data data;
    /** The key Play's purchase signatures are checked with: the billing stand-in's public key. */
    private final PublicKey playKey;

    Account(State st, File playKeyFile) throws IOException {
        this.st = st;
        this.data = st.data;
        String text = new String(Files.readAllBytes(playKeyFile.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----|\\s", "");
        try {
            playKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(text)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("bad RSA key in " + playKeyFile, e);
        }
    }

    void register(Map<String, Route> r) {
        r.put("/api/login/signin", this::signin);
        r.put("/api/login/login", this::login);
        r.put("/api/ucenter/index", req -> userData(req, true, true));
        r.put("/api/ucenter/account", req -> userData(req, true, true));
        r.put("/api/ucenter/info", req -> userData(req, true, false));
        r.put("/api/ucenter/update_info", this::updateInfo);
        r.put("/api/ucenter/update_avatar", this::updateAvatar);
        r.put("/api/ucenter/consumed", this::consumed);
        r.put("/api/ucenter/recharge_log", this::rechargeLog);
        r.put("/api/pay/index", req -> goods(false));
        r.put("/api/pay/prop_goods", req -> goods(true));
        r.put("/api/pay/order", this::order);
        r.put("/api/pay/get_order_status", this::orderStatus);
        r.put("/api/pay/consume_order", this::consumeOrder);
        r.put("/api/task/center", this::taskCenter);
        r.put("/api/task/exchange", this::exchangeTask);
        r.put("/api/task/share", this::share);
        r.put("/api/task/read_length", this::readLength);
        r.put("/api/task/length_reading", this::lengthReading);
        r.put("/api/task/exchange_length", this::exchangeLength);
        r.put("/api/task/length_rule", req -> m("rule", data.length_rule));
        r.put("/api/task/exchage_ads", this::exchangeAds);
        r.put("/api/feedback/submit", this::feedback);
        r.put("/candy/checkversion", this::checkVersion);
        r.put("/candy/pushclick", req -> push(req, st.pushClicks));
        r.put("/candy/pushcount", req -> push(req, st.pushCounts));
    }

    // ---- login and user centre ----

    private Object signin(Req r) throws ApiError {
        String provider = r.get("provider");
        String accessToken = r.get("access_token");
        if (!provider.equals("fb") && !provider.equals("goo")) {
            throw new ApiError(BAD_REQUEST, "unknown provider: " + provider);
        }
        if (accessToken.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "access_token missing");
        }
        User u = st.usersBySns.get(provider + ":" + accessToken);
        if (u == null) {
            u = st.newUser();
            st.usersBySns.put(provider + ":" + accessToken, u);
        }
        return m("sns_user", m("uid", u.uid, "password", u.password));
    }

    private Object login(Req r) throws ApiError {
        User u = st.usersByUid.get(r.get("uid"));
        if (u == null || !u.password.equals(r.get("password"))) {
            throw new ApiError(LOGIN_FAILED, "wrong uid or password");
        }
        u.firebaseToken = r.get("firebase_token");
        String token = st.randomHex(16);
        st.usersByToken.put(token, u);
        r.msg = "logged in";
        return m("token", m("token", token));
    }

    private Object userData(Req r, boolean info, boolean account) throws ApiError {
        User u = st.user(r);
        Map<String, Object> out = m();
        if (info) {
            out.put("info", m("avatar", avatar(u, r), "nickname", u.nickname, "sex", u.sex, "sologan", u.sologan,
                    "is_first_pay", u.recharges.isEmpty() ? "0" : "1"));
        }
        if (account) {
            out.put("account", st.account(u));
        }
        return out;
    }

    private static String avatar(User u, Req r) {
        return r.url("/avatar/" + u.uid + ".png?v=" + u.avatarVersion);
    }

    private Object updateInfo(Req r) throws ApiError {
        User u = st.user(r);
        String type = r.get("type");
        if (type.equals("1")) {
            String name = r.get("nickname");
            int len = name.codePointCount(0, name.length());
            if (len == 0 || len > 50) {
                throw new ApiError(BAD_REQUEST, "the nickname must have 1 to 50 characters");
            }
            u.nickname = name;
        } else if (type.equals("2")) {
            if (!r.get("sex").equals("1") && !r.get("sex").equals("2")) {
                throw new ApiError(BAD_REQUEST, "sex must be 1 or 2");
            }
            u.sex = r.get("sex");
        } else if (type.equals("3")) {
            String slogan = r.get("sologan");
            if (slogan.codePointCount(0, slogan.length()) > 140) {
                throw new ApiError(BAD_REQUEST, "the signature must have at most 140 characters");
            }
            u.sologan = slogan;
        } else {
            throw new ApiError(BAD_REQUEST, "unknown type: " + type);
        }
        r.msg = "saved";
        return null;
    }

    private Object updateAvatar(Req r) throws ApiError {
        User u = st.user(r);
        if (r.file == null || r.file.length == 0) {
            throw new ApiError(BAD_REQUEST, "no picture received");
        }
        if (r.file.length > 2 << 20) {
            throw new ApiError(BAD_REQUEST, "the picture is larger than 2 MB");
        }
        byte[] f = r.file;
        boolean png = f.length > 4 && (f[0] & 0xff) == 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G';
        boolean jpeg = f.length > 3 && (f[0] & 0xff) == 0xff && (f[1] & 0xff) == 0xd8;
        u.avatar = f;
        u.avatarType = png ? "image/png" : jpeg ? "image/jpeg"
                : r.fileType != null && r.fileType.startsWith("image/") ? r.fileType : "application/octet-stream";
        u.avatarVersion++;
        r.msg = "avatar updated";
        return m("avatar", avatar(u, r));
    }

    private Object consumed(Req r) throws ApiError {
        User u = st.user(r);
        List<User.Consume> all = new ArrayList<>(u.consumed);
        java.util.Collections.reverse(all);
        List<Object> list = new ArrayList<>();
        for (User.Consume c : page(all, r.getInt("page", 1), LOG_PAGE)) {
            list.add(m("id", c.id, "dateline", c.dateline, "title", c.title, "cover_img", r.cover(c.bookId),
                    "details", units(c.coin, c.coupon)));
        }
        return m("list", list);
    }

    private Object rechargeLog(Req r) throws ApiError {
        User u = st.user(r);
        List<User.Recharge> all = new ArrayList<>(u.recharges);
        java.util.Collections.reverse(all);
        List<Object> list = new ArrayList<>();
        for (User.Recharge c : page(all, r.getInt("page", 1), LOG_PAGE)) {
            list.add(m("order_id", c.orderId, "product_id", c.productId, "fee", c.fee, "fee_unit", c.unit,
                    "goods_id", String.valueOf(c.gid), "dateline", c.dateline, "goods_info", units(c.coins, c.bonus)));
        }
        return m("list", list);
    }

    // ---- recharge ----

    /** All packs for pay/index; the packs marked prop for pay/prop_goods. */
    private Object goods(boolean propOnly) {
        List<Object> list = new ArrayList<>();
        for (Data.Goods g : data.goods) {
            if (!propOnly || g.prop) {
                list.add(m("gid", g.gid, "product_id", g.product_id, "goods_fee", g.goods_fee,
                        "goods_unit", g.goods_unit, "detail", units(g.coins, g.bonus)));
            }
        }
        return m("statement", data.statement, "goods", list);
    }

    private Object order(Req r) throws ApiError {
        User u = st.user(r);
        Data.Goods g = data.goods(r.get("goods_id"));
        if (g == null) {
            throw new ApiError(BAD_REQUEST, "no such goods: " + r.get("goods_id"));
        }
        State.Order o = new State.Order();
        o.orderId = "SO" + State.now() + String.format("%04d", st.nextId++);
        o.uid = u.uid;
        o.productId = g.product_id;
        o.goods = g;
        st.orders.put(o.orderId, o);
        return m("order_id", o.orderId, "product_id", o.productId);
    }

    /**
     * Checks a Google purchase (data) against an order: Play signed it (signature, SHA1withRSA in
     * Base64), and the payload inapp:sku:uuid:order_id:fee names an order of this user, for the
     * same product, not credited yet.
     */
    private State.Order checkPurchase(Req r, User u) throws ApiError {
        if (!signedByPlay(r.get("data"), r.get("signature"))) {
            throw new ApiError(ORDER_INVALID, "the purchase is not signed by Google Play");
        }
        String payload, productId, googleOrderId;
        int state;
        try {
            JsonObject p = new JsonParser().parse(r.get("data")).getAsJsonObject();
            payload = p.has("developerPayload") ? p.get("developerPayload").getAsString() : "";
            productId = p.has("productId") ? p.get("productId").getAsString() : "";
            googleOrderId = p.has("orderId") ? p.get("orderId").getAsString() : "";
            state = p.has("purchaseState") ? p.get("purchaseState").getAsInt() : 0;
        } catch (RuntimeException e) {
            throw new ApiError(ORDER_INVALID, "purchase data is not valid");
        }
        String[] parts = payload.split(":");
        State.Order o = parts.length >= 4 ? st.orders.get(parts[3]) : null;
        if (o == null || !o.uid.equals(u.uid)) {
            throw new ApiError(ORDER_INVALID, "no such order for this user");
        }
        if (!o.productId.equals(productId)) {
            throw new ApiError(ORDER_INVALID, "the purchase is for another product than the order");
        }
        if (state != 0) {
            throw new ApiError(ORDER_INVALID, "the purchase is not completed");
        }
        if (o.credited) {
            throw new ApiError(ORDER_CREDITED, "this order has already been credited");
        }
        o.googleOrderId = googleOrderId;
        return o;
    }

    private boolean signedByPlay(String purchase, String signature) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(playKey);
            s.update(purchase.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private Object orderStatus(Req r) throws ApiError {
        State.Order o = checkPurchase(r, st.user(r));
        return m("order_id", o.orderId, "status", "paid");
    }

    private Object consumeOrder(Req r) throws ApiError {
        User u = st.user(r);
        State.Order o = checkPurchase(r, u);
        o.credited = true;
        u.coin += o.goods.coins;
        u.coupon += o.goods.bonus;
        User.Recharge log = new User.Recharge();
        log.orderId = o.orderId;
        log.productId = o.productId;
        log.fee = o.goods.goods_fee;
        log.unit = o.goods.goods_unit;
        log.gid = o.goods.gid;
        log.coins = o.goods.coins;
        log.bonus = o.goods.bonus;
        log.dateline = State.now();
        u.recharges.add(log);
        r.msg = "recharge successful";
        return st.account(u);
    }

    // ---- tasks ----

    private static int progress(User u, String taskId) {
        switch (taskId) {
            case "4": return u.shelf.size();
            case "5": return u.recharges.size();
            case "6": return u.readSeconds() / 60;
            case "7": return u.shares;
            case "8": return u.adsWatched();
            default: return 0;
        }
    }

    /** "0" unfinished, "1" finished and unclaimed, "2" claimed. */
    private static String status(User u, Data.Task t) {
        return u.tasksClaimed.contains(t.task_id) ? "2" : progress(u, t.task_id) >= t.goal ? "1" : "0";
    }

    private Object taskCenter(Req r) throws ApiError {
        User u = st.user(r);
        List<Object> list = new ArrayList<>();
        for (Data.Task t : data.tasks) {
            int done = Math.min(progress(u, t.task_id), t.goal);
            list.add(m("task_id", t.task_id, "status", status(u, t), "task_info", m("icon", r.cover("task" + t.task_id),
                    "title", t.title, "desc", t.desc,
                    "task", m("task_schedule", String.valueOf(t.goal), "finish_schedule", String.valueOf(done)))));
        }
        return m("task", list);
    }

    private Object exchangeTask(Req r) throws ApiError {
        User u = st.user(r);
        for (Data.Task t : data.tasks) {
            if (t.task_id.equals(r.get("task_id"))) {
                String s = status(u, t);
                if (!s.equals("1")) {
                    throw new ApiError(NOTHING_TO_CLAIM, s.equals("2") ? "reward already claimed" : "task not finished yet");
                }
                u.tasksClaimed.add(t.task_id);
                u.coupon += t.reward;
                r.msg = "+" + t.reward + " coupons";
                return st.account(u);
            }
        }
        throw new ApiError(BAD_REQUEST, "no such task: " + r.get("task_id"));
    }

    /** Counts a share; the app's sign uses a helper that is not available, so it is not checked. */
    private Object share(Req r) throws ApiError {
        User u = st.user(r);
        st.book(r.get("book_id"));
        u.shares++;
        return m("shares", u.shares);
    }

    private Object readLength(Req r) throws ApiError {
        User u = st.user(r);
        if (!r.get("book_id").isEmpty()) {
            st.book(r.get("book_id"));
        }
        int seconds = r.getInt("length", -1);
        if (seconds < 0 || seconds > 24 * 3600) {
            throw new ApiError(BAD_REQUEST, "length must be 0 to 86400 seconds");
        }
        u.addReading(seconds);
        return m("total_length", String.valueOf(u.readSeconds()));
    }

    private Object lengthReading(Req r) throws ApiError {
        User u = st.user(r);
        Set<Integer> claimed = u.tiersClaimed();
        List<Object> tiers = new ArrayList<>();
        for (int i = 0; i < data.reading_tiers.size(); i++) {
            Data.Tier t = data.reading_tiers.get(i);
            String status = claimed.contains(i) ? "2" : u.readSeconds() >= t.minutes * 60 ? "1" : "0";
            List<Object> reward = new ArrayList<>();
            reward.add(m("num", String.valueOf(t.reward)));
            tiers.add(m("status", status, "task_info", m("task", m("num", String.valueOf(t.minutes)), "reward", reward)));
        }
        return m("info", m("avatar", avatar(u, r)), "total_length", String.valueOf(u.readSeconds()), "length_task", tiers);
    }

    private Object exchangeLength(Req r) throws ApiError {
        User u = st.user(r);
        Set<Integer> claimed = u.tiersClaimed();
        int total = 0;
        for (int i = 0; i < data.reading_tiers.size(); i++) {
            Data.Tier t = data.reading_tiers.get(i);
            if (!claimed.contains(i) && u.readSeconds() >= t.minutes * 60) {
                claimed.add(i);
                total += t.reward;
            }
        }
        if (total == 0) {
            throw new ApiError(NOTHING_TO_CLAIM, "no reading reward to claim yet");
        }
        u.coupon += total;
        r.msg = "+" + total + " coupons";
        return st.account(u);
    }

    /** type "before" reports the rewarded ads left today; "reward" grants one ad's prize. */
    private Object exchangeAds(Req r) throws ApiError {
        User u = st.user(r);
        int left = Math.max(0, data.ads.daily - u.adsWatched());
        String type = r.get("type");
        if (type.equals("before")) {
            return m("prize", String.valueOf(data.ads.prize), "schedule", left);
        }
        if (!type.equals("reward")) {
            throw new ApiError(BAD_REQUEST, "unknown type: " + type);
        }
        if (left == 0) {
            throw new ApiError(NOTHING_TO_CLAIM, "no rewarded videos left today", m("prize", "0", "schedule", 0));
        }
        u.watchedAd();
        u.coupon += data.ads.prize;
        r.msg = "+" + data.ads.prize + " coupons";
        return m("prize", String.valueOf(data.ads.prize), "schedule", left - 1);
    }

    // ---- misc ----

    private Object feedback(Req r) throws ApiError {
        if (r.get("qdesc").isEmpty()) {
            throw new ApiError(BAD_REQUEST, "please describe the problem");
        }
        st.feedback.add(m("id", st.nextId++, "qtype", r.getInt("qtype", 0), "qdesc", r.get("qdesc"),
                "connect", r.get("connect"), "uid", r.get("uid"), "time", State.now()));
        r.msg = "thank you for your feedback";
        return m("count", st.feedback.size());
    }

    private Object checkVersion(Req r) {
        String v = r.get("version");
        boolean older = !v.isEmpty() && compareVersions(v, data.latest_version) < 0;
        return m("need_update", older ? 1 : 0, "update_msg", older ? data.update_msg : "");
    }

    /** Compares dotted versions number by number (1.10 > 1.9); non-digits separate numbers. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+");
        String[] y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = number(x, i);
            long q = number(y, i);
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object push(Req r, Map<String, Integer> counter) {
        String id = r.get("strategyId");
        int n = counter.merge(id, 1, Integer::sum);
        return m("strategyId", id, "count", n);
    }
}
