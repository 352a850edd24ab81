package stubserver;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Req;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mutable state of one started server (guarded by synchronizing on this object) and the
 * helpers the routes share: user lookup, book JSON, paging, maps.
 */
final class State {

    static final int NO_USER = 101;
    static final int BAD_REQUEST = 1;

    /** A recharge order created by /api/pay/order. */
    static final class Order {
        String orderId, uid, productId, googleOrderId = "";
        Data.Goods goods;
        boolean credited;
    }

    final Data data;
    final ChapterCipher cipher;
    final Map<String, User> usersByUid = new LinkedHashMap<>();
    final Map<String, User> usersBySns = new HashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, Integer> pushClicks = new HashMap<>();
    final Map<String, Integer> pushCounts = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, String> encoded = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    int nextUid = 100001;
    int nextId = 1;

    State(Data data, ChapterCipher cipher) {
        this.data = data;
        this.cipher = cipher;
        for (Data.SeedUser s : data.users) {
            User u = new User(s.uid, s.password);
            u.nickname = s.nickname == null ? u.nickname : s.nickname;
            u.sex = s.sex == null ? u.sex : s.sex;
            u.sologan = s.sologan == null ? "" : s.sologan;
            u.coin = s.coin;
            u.coupon = s.coupon;
            if (s.shelf != null) {
                u.shelf.addAll(s.shelf);
            }
            usersByUid.put(u.uid, u);
            try {
                nextUid = Math.max(nextUid, Integer.parseInt(s.uid) + 1);
            } catch (NumberFormatException ignored) {
                // non-numeric seed uid
            }
        }
    }

    User newUser() {
        User u = new User(String.valueOf(nextUid++), randomHex(8));
        u.coin = data.new_user.coin;
        u.coupon = data.new_user.coupon;
        usersByUid.put(u.uid, u);
        return u;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** The user of the request's token, or null. */
    User userOrNull(Req r) {
        return usersByToken.get(r.get("token"));
    }

    /** The user of the request's token; error 101 when it is missing or unknown. */
    User user(Req r) throws ApiError {
        User u = userOrNull(r);
        if (u == null) {
            throw new ApiError(NO_USER, r.get("token").isEmpty() ? "please log in" : "token invalid, please log in again");
        }
        return u;
    }

    Data.Book book(String id) throws ApiError {
        Data.Book b = data.bookById.get(id);
        if (b == null) {
            throw new ApiError(BAD_REQUEST, "no such book: " + id);
        }
        return b;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The chapter text as served: HOST placeholders replaced by the request's host. */
    static String text(Data.Chapter c, Req r) {
        return c.text.replace("http://HOST/", r.url("/"));
    }

    /** The chapter text encoded for the reader, cached per chapter and host. */
    String encodedText(Data.Chapter c, Req r) {
        String key = c.id + "@" + r.host;
        String e = encoded.get(key);
        if (e == null) {
            e = cipher.encode(text(c, r));
            encoded.put(key, e);
        }
        return e;
    }

    /** The first n characters of a chapter's text without markup; lines joined when flat. */
    static String plainStart(Data.Chapter c, int n, boolean flat) {
        String t = c.text.replaceAll("\\[(img|authorImg)=[^\\]]*\\]", "").replaceAll("\\s*\n\\s*", flat ? " " : "\n").trim();
        return t.codePointCount(0, t.length()) <= n ? t : t.substring(0, t.offsetByCodePoints(0, n));
    }

    Map<String, Object> bookJson(Data.Book b, Req r) {
        int startCharge = 0;
        for (Data.Chapter c : b.chapters) {
            if (!b.isFree(c)) {
                startCharge = c.order;
                break;
            }
        }
        return m("book_id", b.book_id, "title", b.title, "cover_img", r.cover(b.book_id), "desc", b.desc,
                "author", b.author, "cate_id", b.cate_id, "cate_name", b.cate == null ? "" : b.cate.cname,
                "words_count", String.valueOf(b.words), "start_charge_chapter", startCharge,
                "price", b.price == null ? "0" : b.price, "limit_free", b.limit_free,
                "bill_pattern", b.bill_pattern == null ? "chapter" : b.bill_pattern, "status", b.status,
                "click_num", String.valueOf(b.click_num), "complete_status", b.complete_status,
                "keywords", b.keywords == null ? "" : b.keywords, "upper_date", b.upper_date,
                "update_date", b.update_date, "disclaimer", b.disclaimer == null ? "" : b.disclaimer,
                "read_num", String.valueOf(b.read_num));
    }

    List<Object> booksJson(List<Data.Book> books, Req r) {
        List<Object> out = new ArrayList<>();
        for (Data.Book b : books) {
            out.add(bookJson(b, r));
        }
        return out;
    }

    Map<String, Object> account(User u) {
        return m("balance", String.valueOf(u == null ? 0 : u.coin + u.coupon),
                "coin", String.valueOf(u == null ? 0 : u.coin), "coupon", String.valueOf(u == null ? 0 : u.coupon));
    }

    /** An ordered map from alternating keys and values. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }

    /** Page number page (from 1; lower counts as 1) of size items; empty past the end. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Two UnitBean entries: coins first, then coupons or bonus. */
    static List<Object> units(int coins, int second) {
        List<Object> out = new ArrayList<>();
        out.add(m("num", coins));
        out.add(m("num", second));
        return out;
    }
}
