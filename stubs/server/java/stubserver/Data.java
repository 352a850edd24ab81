package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue and settings read from the JSON files of the data directory (books.json,
 * store.json, account.json). The top-level keys of all files are merged into one object, so each
 * field below is a top-level key of one of them. Every started server loads its own copy, which
 * it may change (click and read counters).
 */
final class Data {

    static final class Chapter {
        String title;
        int price;
        String text;
        transient int id;
        transient int order;
        transient long time;
        transient Book book;
    }

    static final class Book {
        String book_id, title, author, cate_id, desc, price, bill_pattern, keywords;
        String upper_date, update_date, disclaimer;
        int limit_free, status, complete_status;
        long click_num, read_num;
        List<Chapter> chapters = new ArrayList<>();
        transient Category cate;
        transient long words;
        transient long upperTime;

        boolean isFree(Chapter c) {
            return c.price <= 0 || limit_free == 1;
        }

        Chapter last() {
            return chapters.get(chapters.size() - 1);
        }
    }

    static final class Channel {
        String channel_id, cname;
        int sortv;
    }

    static final class Category {
        String cate_id, cname, channel_id;
    }

    static final class Banner {
        String channel_id, b_type, detail_id;
    }

    static final class Rank {
        String rank_id, iname, rtype, sort;
        boolean complete;
    }

    /** A tile of the store's rank area: opens either a rank (rank_id) or a section list (rid). */
    static final class RankArea {
        String channel_id, title, rank_id, rid;
    }

    /**
     * A list of books with an id (rid). place says where it shows: "store" (candy/indexrecommend),
     * "index" (index/index rank_list), "recommend" (recommend/index); none = reached by rid only.
     * The books are either listed, or chosen by filter: hot, free, complete, or cate (books of the
     * category or channel named by the request's channel_id).
     */
    static final class Section {
        String rid, title, channel_id, place, filter;
        int style;
        List<String> books;
    }

    static final class Goods {
        int gid;
        String product_id, goods_fee, goods_unit;
        int coins, bonus;
        boolean prop;
    }

    static final class Task {
        String task_id, title, desc;
        int goal, reward;
    }

    static final class Tier {
        int minutes, reward;
    }

    static final class SeedUser {
        String uid, password, nickname, sex, sologan;
        int coin, coupon;
        List<String> shelf;
    }

    static final class Balance {
        int coin, coupon;
    }

    static final class Ads {
        int daily, prize;
    }

    // books.json
    List<Book> books = new ArrayList<>();
    // store.json
    List<Channel> channels = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    Map<String, String> ads_config = new LinkedHashMap<>();
    List<Banner> banners = new ArrayList<>();
    List<Rank> ranks = new ArrayList<>();
    List<RankArea> rank_areas = new ArrayList<>();
    List<Section> sections = new ArrayList<>();
    List<String> hot_words = new ArrayList<>();
    String latest_version = "0", update_msg = "";
    // account.json
    Balance new_user = new Balance();
    List<SeedUser> users = new ArrayList<>();
    String statement = "", length_rule = "";
    List<Goods> goods = new ArrayList<>();
    List<Task> tasks = new ArrayList<>();
    List<Tier> reading_tiers = new ArrayList<>();
    Ads ads = new Ads();

    transient Map<String, Book> bookById = new LinkedHashMap<>();
    transient Map<Integer, Chapter> chapterById = new LinkedHashMap<>();

    static Data load(File dir) throws IOException {
        JsonObject all = new JsonObject();
        for (String name : new String[] {"books.json", "store.json", "account.json"}) {
            File f = new File(dir, name);
            if (!f.isFile()) {
                throw new IOException("missing data file " + f.getAbsolutePath());
            }
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                all.add(e.getKey(), e.getValue());
            }
        }
        Data d = ApiServer.GSON.fromJson(all, Data.class);
        d.index();
        return d;
    }

    private void index() {
        bookById = new LinkedHashMap<>();
        chapterById = new LinkedHashMap<>();
        for (Book b : books) {
            b.cate = category(b.cate_id);
            b.upperTime = epoch(b.upper_date);
            long last = Math.max(b.upperTime, epoch(b.update_date));
            int n = b.chapters.size();
            for (int i = 0; i < n; i++) {
                Chapter c = b.chapters.get(i);
                c.book = b;
                c.order = i + 1;
                c.id = Integer.parseInt(b.book_id) * 100 + c.order;
                c.time = n == 1 ? last : b.upperTime + (last - b.upperTime) * i / (n - 1);
                b.words += c.text.trim().split("\\s+").length;
                chapterById.put(c.id, c);
            }
            bookById.put(b.book_id, b);
        }
    }

    static long epoch(String date) {
        try {
            return LocalDate.parse(date).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    Category category(String id) {
        for (Category c : categories) {
            if (c.cate_id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Channel channel(String id) {
        for (Channel c : channels) {
            if (c.channel_id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Section section(String rid) {
        for (Section s : sections) {
            if (s.rid.equals(rid)) {
                return s;
            }
        }
        return null;
    }

    Rank rank(String id) {
        for (Rank r : ranks) {
            if (r.rank_id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    Goods goods(String gid) {
        for (Goods g : goods) {
            if (String.valueOf(g.gid).equals(gid)) {
                return g;
            }
        }
        return null;
    }

    /** Books of a channel, or all books when channelId names no channel. Sorted by read_num. */
    List<Book> booksOfChannel(String channelId) {
        boolean known = channel(channelId) != null;
        List<Book> out = new ArrayList<>();
        for (Book b : books) {
            if (!known || (b.cate != null && b.cate.channel_id.equals(channelId))) {
                out.add(b);
            }
        }
        out.sort(BY_READS);
        return out;
    }

    /** The books of a section; scope is the request's channel_id, used by the "cate" filter. */
    List<Book> sectionBooks(Section s, String scope) {
        List<Book> out = new ArrayList<>();
        if (s.books != null) {
            for (String id : s.books) {
                if (bookById.containsKey(id)) {
                    out.add(bookById.get(id));
                }
            }
            return out;
        }
        String f = s.filter == null ? "" : s.filter;
        for (Book b : booksOfChannel(s.channel_id == null ? "" : s.channel_id)) {
            boolean paid = false;
            for (Chapter c : b.chapters) {
                paid |= c.price > 0;
            }
            boolean keep = f.equals("free") ? b.limit_free == 1 || !paid
                    : f.equals("complete") ? b.complete_status == 1
                    : !f.equals("cate") || (category(scope) != null ? b.cate_id.equals(scope)
                        : channel(scope) == null || b.cate.channel_id.equals(scope));
            if (keep) {
                out.add(b);
            }
        }
        if (f.equals("hot")) {
            out.sort(Comparator.comparingLong((Book b) -> b.click_num).reversed());
        }
        return out;
    }

    /** The books of a rank within a channel (all books for an unknown channel), best first. */
    List<Book> rankBooks(Rank r, String channelId) {
        List<Book> out = new ArrayList<>();
        for (Book b : booksOfChannel(channelId)) {
            if (!r.complete || b.complete_status == 1) {
                out.add(b);
            }
        }
        Comparator<Book> by = "click_num".equals(r.sort) ? Comparator.comparingLong((Book b) -> b.click_num)
                : "upper_date".equals(r.sort) ? Comparator.comparingLong((Book b) -> b.upperTime)
                : Comparator.comparingLong((Book b) -> b.read_num);
        out.sort(by.reversed());
        return out;
    }

    static final Comparator<Book> BY_READS = Comparator.comparingLong((Book b) -> b.read_num).reversed();
}
