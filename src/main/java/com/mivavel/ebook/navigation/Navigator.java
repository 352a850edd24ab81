/*
 * Static launchers, one per screen, that build an explicit Intent, add the extras that screen
 * reads and start it through start(). Extra names and types differ by screen: most take a String
 * "bookId", "cateId" or "rid". The reader instead takes long "book_id" and "chapter_id". A caller
 * must pass the id in the form the target screen expects.
 */
package com.mivavel.ebook.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivavel.ebook.mvp.ui.activity.AboutActivity;
import com.mivavel.ebook.mvp.ui.activity.AccountActivity;
import com.mivavel.ebook.mvp.ui.activity.AgreementActivity;
import com.mivavel.ebook.mvp.ui.activity.BookInfoActivity;
import com.mivavel.ebook.mvp.ui.activity.BookReaderActivity;
import com.mivavel.ebook.mvp.ui.activity.ChapterBookmarkActivity;
import com.mivavel.ebook.mvp.ui.activity.ConsumeRecordActivity;
import com.mivavel.ebook.mvp.ui.activity.DownloadActivity;
import com.mivavel.ebook.mvp.ui.activity.FeedBackActivity;
import com.mivavel.ebook.mvp.ui.activity.LoginActivity;
import com.mivavel.ebook.mvp.ui.activity.RankActivity;
import com.mivavel.ebook.mvp.ui.activity.ReadHistoryActivity;
import com.mivavel.ebook.mvp.ui.activity.RechargeActivity;
import com.mivavel.ebook.mvp.ui.activity.RechargeRecordActivity;
import com.mivavel.ebook.mvp.ui.activity.SearchActivity;
import com.mivavel.ebook.mvp.ui.activity.SettingActivity;
import com.mivavel.ebook.mvp.ui.activity.TemplateActivity;
import com.mivavel.ebook.mvp.ui.activity.TimeRewardActivity;
import com.mivavel.ebook.mvp.ui.activity.UserInfoActivity;
import com.mivavel.ebook.mvp.ui.activity.WelfareActivity;

/**
 * Opens every screen, putting the extras each screen reads.
 */
public class Navigator {

    /**
     * A context that is not an activity (the application context) needs a new task.
     */
    private static void start(Context context, Intent intent) {
        // startActivity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openAbout(Context context) {
        start(context, new Intent(context, AboutActivity.class));
    }

    public static void openAccount(Context context) {
        start(context, new Intent(context, AccountActivity.class));
    }

    /**
     * Pass AgreementActivity.TERMS_FROM or PRIVACY_FROM; other values show the terms.
     */
    public static void openAgreement(Context context, int from) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("from", from);
        start(context, intent);
    }

    public static void openConsumeRecord(Context context) {
        start(context, new Intent(context, ConsumeRecordActivity.class));
    }

    public static void openFeedback(Context context) {
        start(context, new Intent(context, FeedBackActivity.class));
    }

    public static void openLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    public static void openReadHistory(Context context) {
        start(context, new Intent(context, ReadHistoryActivity.class));
    }

    public static void openRecharge(Context context) {
        start(context, new Intent(context, RechargeActivity.class));
    }

    public static void openRechargeRecord(Context context) {
        start(context, new Intent(context, RechargeRecordActivity.class));
    }

    public static void openSearch(Context context) {
        start(context, new Intent(context, SearchActivity.class));
    }

    public static void openSetting(Context context) {
        start(context, new Intent(context, SettingActivity.class));
    }

    public static void openTimeReward(Context context) {
        start(context, new Intent(context, TimeRewardActivity.class));
    }

    public static void openUserInfo(Context context) {
        start(context, new Intent(context, UserInfoActivity.class));
    }

    public static void openWelfare(Context context) {
        start(context, new Intent(context, WelfareActivity.class));
    }

    /**
     * BookInfoActivity gets the id as a String under "bookId", unchanged.
     */
    public static void openBookInfo(Context context, String bookId) {
        Intent intent = new Intent(context, BookInfoActivity.class);
        intent.putExtra("bookId", bookId);
        start(context, intent);
    }

    /**
     * The reader reads long extras. A reader already in the task is brought back and gets the
     * intent in onNewIntent.
     */
    public static void openBookReaderById(Context context, String bookId) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        // The id text must be a plain whole number such as "1024"; anything else throws
        // NumberFormatException before the screen starts.
        intent.putExtra("book_id", Long.parseLong(bookId));
        // CLEAR_TOP finishes any screens stacked above an existing reader, and SINGLE_TOP keeps
        // that reader instance rather than recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    /**
     * Same as openBookReaderById, plus the chapter to open; both ids are parsed to long and must
     * be numeric text.
     */
    public static void openBookReaderByIds(Context context, String bookId, String chapterId) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtra("book_id", Long.parseLong(bookId));
        intent.putExtra("chapter_id", Long.parseLong(chapterId));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    /**
     * Bookmarks and downloads take the book id as String "bookId", unlike the reader.
     */
    public static void openChapterBookmark(Context context, String bookId) {
        Intent intent = new Intent(context, ChapterBookmarkActivity.class);
        intent.putExtra("bookId", bookId);
        start(context, intent);
    }

    public static void openDownload(Context context, String bookId) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("bookId", bookId);
        start(context, intent);
    }

    /**
     * A category's ranking list, keyed by the String "cateId".
     */
    public static void openRank(Context context, String cateId) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("cateId", cateId);
        start(context, intent);
    }

    /**
     * Carries both the category id and the "rid" as Strings for TemplateActivity.
     */
    public static void openTemplate(Context context, String cateId, String rid) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra("cateId", cateId);
        intent.putExtra("rid", rid);
        start(context, intent);
    }
}
