/*
 * Book record used both as a plain data holder and as the entity BookDao maps to the BOOK table,
 * one field per column. Values such as word count, price, click count and read count are held as
 * strings, while start_charge_chapter, limit_free, status and complete_status are ints and the two
 * flags are booleans. The id stays null until the row is inserted, when BookDao writes the
 * generated row id back through setId.
 */
package com.mivavel.ebook.mvp.model.entity;

public class Book {
    /**
     * Boxed so it can be null: a null id is left unbound on insert, so SQLite assigns the row id.
     */
    private Long    id;
    private String author;
    /**
     * Must be non-null before persisting: BookDao binds it without a null check, and its column is
     * NOT NULL UNIQUE.
     */
    private String book_id;
    private String words_count;
    private int    start_charge_chapter;
    private String cover_img;         //封面图
    private String title;            //标题
    private String desc;             //描述
    private String cate_id;          //分类ID
    private String cate_name;        //分类名称
    private String price;            //价格
    private int    limit_free;       //限时免费
    private String bill_pattern;     //计费方式
    private int    status;           //状态
    private String click_num;        //点击量
    private int    complete_status;  //完结状态
    private String keywords;         //关键词
    private String upper_date;       //上架时间
    private String update_date;      //更新时间
    private String disclaimer;       //免责声明
    /**
     * Has two accessor pairs, getIsCheck/setIsCheck (used by BookDao) and isCheck/setCheck, which
     * read and write this same field; isOffline is handled the same way.
     */
    private boolean isCheck;
    private boolean isOffline;
    private String read_num;         //阅读量

    /**
     * Leaves every reference field null and every int and boolean at 0 or false.
     */
    public Book() {
    }

    /**
     * Parameters follow the BOOK column order rather than the field order, and BookDao.readEntity
     * passes cursor columns positionally in that order; reordering them would silently swap
     * same-typed values such as title and cover_img.
     */
    public Book(Long id, String book_id, String title, String cover_img, String desc, String cate_id,
            String cate_name, String author, String words_count, int start_charge_chapter,
            String price, int limit_free, String bill_pattern, int status,
            String click_num, int complete_status, String keywords, String upper_date,
            String update_date, String disclaimer, boolean isCheck, boolean isOffline,
            String read_num) {
        this.id = id;
        this.author = author;
        this.book_id = book_id;
        this.words_count = words_count;
        this.start_charge_chapter = start_charge_chapter;
        this.cover_img = cover_img;
        this.title = title;
        this.desc = desc;
        this.cate_id = cate_id;
        this.cate_name = cate_name;
        this.price = price;
        this.limit_free = limit_free;
        this.bill_pattern = bill_pattern;
        this.status = status;
        this.click_num = click_num;
        this.complete_status = complete_status;
        this.keywords = keywords;
        this.upper_date = upper_date;
        this.update_date = update_date;
        this.disclaimer = disclaimer;
        this.isCheck = isCheck;
        this.isOffline = isOffline;
        this.read_num = read_num;
    }

    /**
     * Returns its argument unboxed and ignores the stored id, so a null argument throws
     * NullPointerException; the no-argument getId reads the field.
     */
    public long getId(Long id) {
        return id;
    }

    /**
     * Returns the boxed id, which is null while the book has not been inserted.
     */
    public Long getId() {
        return this.id;
    }

    /**
     * BookDao.updateKeyAfterInsert calls this with the new row id after an insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBook_id() {
        return this.book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getWords_count() {
        return this.words_count;
    }

    public void setWords_count(String words_count) {
        this.words_count = words_count;
    }

    public int getStart_charge_chapter() {
        return this.start_charge_chapter;
    }

    public void setStart_charge_chapter(int start_charge_chapter) {
        this.start_charge_chapter = start_charge_chapter;
    }

    public String getCover_img() {
        return this.cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCate_id() {
        return this.cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return this.cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getLimit_free() {
        return this.limit_free;
    }

    public void setLimit_free(int limit_free) {
        this.limit_free = limit_free;
    }

    public String getBill_pattern() {
        return this.bill_pattern;
    }

    public void setBill_pattern(String bill_pattern) {
        this.bill_pattern = bill_pattern;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClick_num() {
        return this.click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public int getComplete_status() {
        return this.complete_status;
    }

    public void setComplete_status(int complete_status) {
        this.complete_status = complete_status;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getUpper_date() {
        return this.upper_date;
    }

    public void setUpper_date(String upper_date) {
        this.upper_date = upper_date;
    }

    public String getUpdate_date() {
        return this.update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getDisclaimer() {
        return this.disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public boolean getIsCheck() {
        return this.isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean getIsOffline() {
        return this.isOffline;
    }

    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public String getRead_num() {
        return this.read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    /**
     * Reads the same field as getIsCheck, so the two always agree.
     */
    public boolean isCheck() {
        return this.isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isOffline() {
        return this.isOffline;
    }

    /**
     * Writes the same field as setIsOffline.
     */
    public void setOffline(boolean offline) {
        this.isOffline = offline;
    }
}
