package stubserver;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One account and everything the server keeps for it, in memory. */
final class User {

    /** A purchase of chapters, for /api/ucenter/consumed. */
    static final class Consume {
        int id;
        long dateline;
        String bookId, title;
        int coin, coupon;
    }

    /** A credited recharge, for /api/ucenter/recharge_log. */
    static final class Recharge {
        String orderId, productId, fee, unit;
        int gid, coins, bonus;
        long dateline;
    }

    static final class Bookmark {
        String id, chapterId, brief;
        int position;
        long created;
    }

    final String uid;
    final String password;
    String nickname, sex = "1", sologan = "", firebaseToken = "";
    int coin, coupon;
    byte[] avatar;
    String avatarType = "image/png";
    int avatarVersion;

    final Set<String> shelf = new LinkedHashSet<>();
    final Set<Integer> bought = new HashSet<>();
    final List<Consume> consumed = new ArrayList<>();
    final List<Recharge> recharges = new ArrayList<>();
    final Set<String> tasksClaimed = new HashSet<>();
    final Map<String, List<Bookmark>> bookmarks = new HashMap<>();
    /** book id → {chapter_order, position, full, time}. */
    final Map<String, int[]> progress = new HashMap<>();
    int shares;

    private String readWeek = "";
    private int readSeconds;
    private final Set<Integer> tiersClaimed = new HashSet<>();
    private String adDay = "";
    private int adsWatched;

    User(String uid, String password) {
        this.uid = uid;
        this.password = password;
        this.nickname = "Reader " + uid;
    }

    static String thisWeek() {
        LocalDate d = LocalDate.now();
        return d.get(IsoFields.WEEK_BASED_YEAR) + "-W" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    private void rollWeek() {
        String w = thisWeek();
        if (!w.equals(readWeek)) {
            readWeek = w;
            readSeconds = 0;
            tiersClaimed.clear();
        }
    }

    private void rollDay() {
        String d = LocalDate.now().toString();
        if (!d.equals(adDay)) {
            adDay = d;
            adsWatched = 0;
        }
    }

    int readSeconds() {
        rollWeek();
        return readSeconds;
    }

    void addReading(int seconds) {
        rollWeek();
        readSeconds += seconds;
    }

    /** Reading-length tiers claimed this week, by index in the data file's list. */
    Set<Integer> tiersClaimed() {
        rollWeek();
        return tiersClaimed;
    }

    int adsWatched() {
        rollDay();
        return adsWatched;
    }

    void watchedAd() {
        rollDay();
        adsWatched++;
    }

    /** Pays cost with coupons first, then coins; returns {coin, coupon} spent, or null if short. */
    int[] pay(int cost) {
        if (cost > coin + coupon) {
            return null;
        }
        int fromCoupon = Math.min(coupon, cost);
        int fromCoin = cost - fromCoupon;
        coupon -= fromCoupon;
        coin -= fromCoin;
        return new int[] {fromCoin, fromCoupon};
    }
}
