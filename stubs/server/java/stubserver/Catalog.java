package stubserver;

import static stubserver.State.BAD_REQUEST;
import static stubserver.State.m;
import static stubserver.State.page;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Req;
import stubserver.ApiServer.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Store, book, chapter, shelf, bookmark and chapter-purchase endpoints. */
final class Catalog {

    static final int NEEDS_PURCHASE = 2;
    static final int BALANCE_TOO_LOW = 3;
    /** The reader's copyright page, a chapter of its own in the reader's list. */
    static final int COPYRIGHT = -10000;
    private static final int PAGE = 10;
    private static final int GUESS_PAGE = 3;

    private final State st;
    private final Data data;

    Catalog(State st) {
        this.st = st;
        this.data = st.data;
    }

    void register(Map<String, Route> r) {
        r.put("/api/index/tab", this::tabs);
        r.put("/api/index/index", this::channelIndex);
        r.put("/candy/indexrecommend", this::channelRecommend);
        r.put("/candy/indexmore", this::guessMore);
        r.put("/api/index/list2", this::sectionList);
        r.put("/api/index/list3", this::cateList);
        r.put("/api/recommend/index", this::recommend);
        r.put("/api/rank/index", this::rank);
        r.put("/api/search/index", this::search);
        r.put("/api/book/info", this::bookInfo);
        r.put("/api/book/chapter", this::chapters);
        r.put("/api/book/content", this::content);
        r.put("/api/bookshelf/index", this::shelf);
        r.put("/api/bookshelf/add", this::shelfAdd);
        r.put("/api/bookshelf/batch_remove", this::shelfRemove);
        r.put("/api/book/bookmark", this::bookmarks);
        r.put("/api/book/add_bookmark", this::addBookmark);
        r.put("/api/book/read_progress", this::readProgress);
        r.put("/api/purchase/chapter", this::purchase);
    }

    private Object tabs(Req r) {
        List<Object> channels = new ArrayList<>();
        for (Data.Channel c : data.channels) {
            channels.add(m("channel_id", c.channel_id, "cname", c.cname));
        }
        return m("channel", channels, "ads_config", data.ads_config);
    }

    private Data.Channel channel(Req r) throws ApiError {
        Data.Channel c = data.channel(r.get("channel_id"));
        if (c == null) {
            throw new ApiError(BAD_REQUEST, "no such channel: " + r.get("channel_id"));
        }
        return c;
    }

    private static Map<String, Object> more(String id, String redirect) {
        return m("id", id, "redirect", redirect);
    }

    private static boolean inChannel(String sectionChannel, Data.Channel c) {
        return sectionChannel == null || sectionChannel.isEmpty() || sectionChannel.equals(c.channel_id);
    }

    private Object channelIndex(Req r) throws ApiError {
        Data.Channel ch = channel(r);
        List<Object> banners = new ArrayList<>();
        for (Data.Banner b : data.banners) {
            if (b.channel_id.equals(ch.channel_id)) {
                banners.add(m("b_type", b.b_type, "cover_img", r.cover(b.detail_id), "detail_id", b.detail_id));
            }
        }
        List<Object> areas = new ArrayList<>();
        for (Data.RankArea a : data.rank_areas) {
            if (!inChannel(a.channel_id, ch)) {
                continue;
            }
            Data.Rank rank = a.rank_id == null ? null : data.rank(a.rank_id);
            Data.Section sec = a.rid == null ? null : data.section(a.rid);
            List<Data.Book> books = rank != null ? data.rankBooks(rank, ch.channel_id)
                    : sec != null ? data.sectionBooks(sec, ch.channel_id) : Collections.<Data.Book>emptyList();
            String id = rank != null ? rank.rank_id : a.rid;
            areas.add(m("rank_icon", r.cover(books.isEmpty() ? "area" + id : books.get(0).book_id),
                    "rank_id", id, "rank_title", a.title, "more", more(id, rank != null ? "rank" : "list")));
        }
        List<Object> covers = new ArrayList<>();
        for (Data.Category c : data.categories) {
            if (c.channel_id.equals(ch.channel_id)) {
                List<Data.Book> books = new ArrayList<>();
                for (Data.Book b : data.booksOfChannel(ch.channel_id)) {
                    if (b.cate_id.equals(c.cate_id)) {
                        books.add(b);
                    }
                }
                covers.add(m("cate_id", c.cate_id, "cname", c.cname, "list", st.booksJson(page(books, 1, 3), r),
                        "more", more(c.cate_id, "cate")));
            }
        }
        List<Object> rankList = new ArrayList<>();
        for (Data.Section s : data.sections) {
            if ("index".equals(s.place) && inChannel(s.channel_id, ch)) {
                rankList.add(m("s_title", s.title, "s_type", String.valueOf(s.style),
                        "list", st.booksJson(page(data.sectionBooks(s, ch.channel_id), 1, 6), r),
                        "more", more(s.rid, "list")));
            }
        }
        return m("channel_id", Integer.parseInt(ch.channel_id), "banner", banners, "rank_area", areas,
                "cate_cover", covers, "rank_list", rankList);
    }

    private Object channelRecommend(Req r) throws ApiError {
        Data.Channel ch = channel(r);
        List<Object> recs = new ArrayList<>();
        for (Data.Section s : data.sections) {
            if ("store".equals(s.place) && inChannel(s.channel_id, ch)) {
                recs.add(m("title", s.title, "style", s.style,
                        "books", st.booksJson(page(data.sectionBooks(s, ch.channel_id), 1, 6), r)));
            }
        }
        return m("id", Integer.parseInt(ch.channel_id), "name", ch.cname, "sortv", ch.sortv, "status", 1,
                "index_recommends", recs);
    }

    /** "Guess you like": the channel's books by reads, paged; a bare array, empty past the end. */
    private Object guessMore(Req r) {
        return st.booksJson(page(data.booksOfChannel(r.get("channel_id")), r.getInt("page", 1), GUESS_PAGE), r);
    }

    private Object sectionList(Req r) throws ApiError {
        Data.Section s = data.section(r.get("rid"));
        if (s == null) {
            throw new ApiError(BAD_REQUEST, "no such list: " + r.get("rid"));
        }
        List<Data.Book> books = data.sectionBooks(s, r.get("channel_id"));
        return m("title", s.title, "list", st.booksJson(page(books, r.getInt("page", 1), PAGE), r));
    }

    private Object cateList(Req r) throws ApiError {
        Data.Category c = data.category(r.get("cate_id"));
        if (c == null) {
            throw new ApiError(BAD_REQUEST, "no such category: " + r.get("cate_id"));
        }
        List<Data.Book> books = new ArrayList<>();
        for (Data.Book b : data.booksOfChannel(c.channel_id)) {
            if (b.cate_id.equals(c.cate_id)) {
                books.add(b);
            }
        }
        return m("title", c.cname, "list", st.booksJson(page(books, r.getInt("page", 1), PAGE), r));
    }

    private Object recommend(Req r) {
        List<Object> recs = new ArrayList<>();
        for (Data.Section s : data.sections) {
            if ("recommend".equals(s.place)) {
                recs.add(m("rec_id", Integer.parseInt(s.rid), "title", s.title,
                        "list", st.booksJson(page(data.sectionBooks(s, ""), 1, 6), r)));
            }
        }
        return m("recommend", recs);
    }

    private Object rank(Req r) throws ApiError {
        String id = r.get("rank_id");
        Data.Rank rank = id.isEmpty() && !data.ranks.isEmpty() ? data.ranks.get(0) : data.rank(id);
        if (rank == null) {
            throw new ApiError(BAD_REQUEST, "no such rank: " + id);
        }
        List<Object> conf = new ArrayList<>();
        for (Data.Rank k : data.ranks) {
            conf.add(m("iname", k.iname, "rank_id", k.rank_id));
        }
        List<Data.Book> books = data.rankBooks(rank, r.get("channel_id"));
        return m("cate_id", r.get("channel_id"), "rank_id", rank.rank_id, "rtype", rank.rtype, "rank_conf", conf,
                "rank_list", st.booksJson(page(books, r.getInt("page", 1), PAGE), r));
    }

    private Object search(Req r) {
        String keyword = r.get("keyword");
        String k = keyword.toLowerCase(Locale.ROOT);
        List<Data.Book> result = new ArrayList<>();
        if (!k.isEmpty()) {
            for (Data.Book b : data.books) {
                if (b.title.toLowerCase(Locale.ROOT).contains(k) || b.author.toLowerCase(Locale.ROOT).contains(k)) {
                    result.add(b);
                }
            }
            result.sort(Data.BY_READS);
        }
        List<Data.Book> top = new ArrayList<>(data.books);
        top.sort(Data.BY_READS);
        return m("keyword", keyword, "hot", data.hot_words,
                "result", st.booksJson(page(result, r.getInt("times", 1), PAGE), r),
                "recommend", st.booksJson(page(top, 1, 4), r));
    }

    private Object bookInfo(Req r) throws ApiError {
        Data.Book b = st.book(r.get("book_id"));
        b.click_num++;
        User u = st.userOrNull(r);
        Data.Chapter last = b.last();
        List<Data.Book> related = new ArrayList<>();
        List<Data.Book> others = new ArrayList<>();
        for (Data.Book x : data.booksOfChannel("")) {
            if (x != b) {
                (x.cate_id.equals(b.cate_id) ? related : others).add(x);
            }
        }
        // same channel first, each part by reads
        others.sort(Comparator.comparing((Data.Book x) -> !x.cate.channel_id.equals(b.cate.channel_id)));
        String moreRid = "";
        for (Data.Section s : data.sections) {
            if ("cate".equals(s.filter)) {
                moreRid = s.rid;
                break;
            }
        }
        return m("book", st.bookJson(b, r), "in_shelf", u != null && u.shelf.contains(b.book_id),
                "extra", m("chpt", m("chapter_cnt", String.valueOf(b.chapters.size()),
                        "chapter_id", String.valueOf(last.id), "complete", b.complete_status, "title", last.title,
                        "update_time", last.time)),
                "recommend", st.booksJson(page(others, 1, 4), r), "related", st.booksJson(page(related, 1, 4), r),
                "related_more", more(moreRid, "list"));
    }

    private Data.Chapter chapter(Data.Book b, String id) throws ApiError {
        try {
            Data.Chapter c = data.chapterById.get(Integer.valueOf(id.trim()));
            if (c != null && (b == null || c.book == b)) {
                return c;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the error
        }
        throw new ApiError(BAD_REQUEST, "no such chapter: " + id);
    }

    private static boolean readable(User u, Data.Chapter c) {
        return c.book.isFree(c) || (u != null && u.bought.contains(c.id));
    }

    private Object chapters(Req r) throws ApiError {
        Data.Book b = st.book(r.get("book_id"));
        User u = st.userOrNull(r);
        int start = 0;
        if (!r.get("start_chapter_id").isEmpty() && !r.get("start_chapter_id").equals("0")) {
            start = chapter(b, r.get("start_chapter_id")).order - 1;
        }
        int limit = r.getInt("limit", 0);
        List<Object> list = new ArrayList<>();
        // The reader's list (copyright=1) opens with the copyright page, so its orders count it too.
        int shift = r.get("copyright").equals("1") ? 1 : 0;
        if (shift == 1 && start == 0) {
            String time = String.valueOf(b.chapters.get(0).time);
            list.add(m("chapter_id", String.valueOf(COPYRIGHT), "chapter_order", "1", "free", "1", "paid", "0",
                    "price", "0", "title", "Copyright", "create_time", time, "update_time", time));
        }
        for (Data.Chapter c : b.chapters.subList(start, b.chapters.size())) {
            if (limit > 0 && list.size() >= limit) {
                break;
            }
            boolean free = b.isFree(c);
            list.add(m("chapter_id", String.valueOf(c.id), "chapter_order", String.valueOf(c.order + shift),
                    "free", free ? "1" : "0", "paid", !free && readable(u, c) ? "1" : "0",
                    "price", String.valueOf(free ? 0 : c.price), "title", c.title,
                    "create_time", String.valueOf(c.time), "update_time", String.valueOf(c.time)));
        }
        Map<String, Object> acc = st.account(u);
        return m("coin", acc.get("coin"), "coupon", acc.get("coupon"), "chapter", list);
    }

    private Object content(Req r) throws ApiError {
        Data.Book b = r.get("book_id").isEmpty() ? null : st.book(r.get("book_id"));
        if (b != null && r.get("chapter_id").equals(String.valueOf(COPYRIGHT))) {
            // The book's details as the reader's copyright page reads them (CopyrightInfo).
            String info = ApiServer.GSON.toJson(m("BookName", b.title, "Author", b.author, "Copyright", "© " + b.author));
            return m("chapter_info", m("title", "Copyright", "chapter_id", COPYRIGHT, "chapter_order", 1,
                    "content", st.cipher.encode(info), "book_id", Integer.parseInt(b.book_id)));
        }
        Data.Chapter c = chapter(b, r.get("chapter_id"));
        User u = st.userOrNull(r);
        if (!readable(u, c)) {
            String text = State.plainStart(c, 100, false);
            throw new ApiError(NEEDS_PURCHASE, "this chapter must be bought to read on", m("price", c.price,
                    "content", st.cipher.encode(text),
                    "account", m("coin", u == null ? 0 : u.coin, "coupon", u == null ? 0 : u.coupon)));
        }
        if (c.order == 1) {
            c.book.read_num++;
        }
        return m("chapter_info", m("title", c.title, "chapter_id", c.id, "chapter_order", c.order,
                "content", st.encodedText(c, r), "update_time", c.time, "create_time", c.time,
                "book_id", Integer.parseInt(c.book.book_id)));
    }

    private Object shelf(Req r) throws ApiError {
        User u = st.user(r);
        List<Data.Book> books = new ArrayList<>();
        for (String id : u.shelf) {
            if (data.bookById.containsKey(id)) {
                books.add(0, data.bookById.get(id));
            }
        }
        return m("list", st.booksJson(books, r));
    }

    private Object shelfAdd(Req r) throws ApiError {
        User u = st.user(r);
        Data.Book b = st.book(r.get("book_id"));
        r.msg = u.shelf.add(b.book_id) ? "added to the shelf" : "already on the shelf";
        return null;
    }

    private Object shelfRemove(Req r) throws ApiError {
        User u = st.user(r);
        Set<String> ids = new LinkedHashSet<>();
        for (String id : r.get("book_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "no book_ids given");
        }
        int removed = 0;
        for (String id : ids) {
            removed += u.shelf.remove(id) ? 1 : 0;
        }
        r.msg = removed + " removed";
        return m("removed", removed);
    }

    private Object bookmarks(Req r) throws ApiError {
        User u = st.user(r);
        Data.Book b = st.book(r.get("book_id"));
        List<User.Bookmark> all = new ArrayList<>(u.bookmarks.getOrDefault(b.book_id, Collections.emptyList()));
        Collections.reverse(all);
        List<Object> out = new ArrayList<>();
        for (User.Bookmark k : page(all, r.getInt("page", 1), 20)) {
            out.add(m("id", k.id, "chapter_id", k.chapterId, "brief", k.brief, "create_time", String.valueOf(k.created)));
        }
        return m("bookmark", out);
    }

    private Object addBookmark(Req r) throws ApiError {
        User u = st.user(r);
        Data.Book b = st.book(r.get("book_id"));
        Data.Chapter c = chapter(b, r.get("chapter_id"));
        User.Bookmark k = new User.Bookmark();
        k.id = String.valueOf(st.nextId++);
        k.chapterId = String.valueOf(c.id);
        k.brief = State.plainStart(c, 30, true);
        k.position = Math.max(0, r.getInt("position", 0));
        k.created = State.now();
        u.bookmarks.computeIfAbsent(b.book_id, x -> new ArrayList<>()).add(k);
        r.msg = "bookmark added";
        return m("id", k.id);
    }

    private Object readProgress(Req r) throws ApiError {
        User u = st.user(r);
        Data.Book b = st.book(r.get("book_id"));
        // The reader sends the chapter's show order in its list, where the copyright page is 0.
        int order = r.getInt("chapter_order", -1);
        if (order < 0 || order > b.chapters.size()) {
            throw new ApiError(BAD_REQUEST, "no such chapter_order: " + r.get("chapter_order"));
        }
        u.progress.put(b.book_id, new int[] {order, Math.max(0, r.getInt("position", 0)), r.getInt("full", 0),
            (int) State.now()});
        return null;
    }

    /** Buys chapters: coupons are spent first, then coins; free or owned chapters cost nothing. */
    private Object purchase(Req r) throws ApiError {
        User u = st.user(r);
        Data.Book b = st.book(r.get("book_id"));
        Set<Data.Chapter> toBuy = new LinkedHashSet<>();
        for (String id : r.get("chapter_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                Data.Chapter c = chapter(b, id);
                if (!readable(u, c)) {
                    toBuy.add(c);
                }
            }
        }
        int cost = 0;
        for (Data.Chapter c : toBuy) {
            cost += c.price;
        }
        if (cost > 0) {
            int[] spent = u.pay(cost);
            if (spent == null) {
                throw new ApiError(BALANCE_TOO_LOW, "balance too low: these chapters cost " + cost + ", you have "
                        + u.coin + " coins and " + u.coupon + " coupons", m("price", cost, "account", st.account(u)));
            }
            for (Data.Chapter c : toBuy) {
                u.bought.add(c.id);
            }
            User.Consume log = new User.Consume();
            log.id = st.nextId++;
            log.dateline = State.now();
            log.bookId = b.book_id;
            Data.Chapter first = toBuy.iterator().next();
            log.title = b.title + " - " + first.title + (toBuy.size() > 1 ? " and " + (toBuy.size() - 1) + " more" : "");
            log.coin = spent[0];
            log.coupon = spent[1];
            u.consumed.add(log);
        }
        r.msg = cost > 0 ? "bought " + toBuy.size() + " chapter(s) for " + cost : "nothing to pay";
        return m("cost", cost, "account", st.account(u));
    }
}
