/*
 * Drives the account screens under Robolectric against a local StubServer, which is started before
 * each test and stopped after it. Most tests begin at MainActivity's Mine tab, tap views with the
 * AccountUi helpers, and build each activity the app started from the intent it sent. They then
 * check three things: what shared preferences hold, what the server stores (read back through
 * UserRemote), and what toasts and views show. The login state lives in the preference keys
 * "user_token" and USER_UID, so tests seed or clear these before a screen reads them. Network
 * failures come from pointing ApiUrls at an unreachable local port and then restoring the live
 * base URL.
 */
package com.mivavel.ebook.mvp.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.reader.components.chapter.ApiUrls;
import com.google.android.gms.auth.api.signin.GoogleSignInStandInActivity;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.mivavel.ebook.AppRunner;
import com.mivavel.ebook.R;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.remote.UserRemote;
import com.mivavel.ebook.mvp.model.entity.InfoBean;
import com.mivavel.ebook.mvp.ui.activity.AccountActivity;
import com.mivavel.ebook.mvp.ui.activity.AgreementActivity;
import com.mivavel.ebook.mvp.ui.activity.FeedBackActivity;
import com.mivavel.ebook.mvp.ui.activity.LoginActivity;
import com.mivavel.ebook.mvp.ui.activity.MainActivity;
import com.mivavel.ebook.mvp.ui.activity.ReadHistoryActivity;
import com.mivavel.ebook.mvp.ui.activity.RechargeActivity;
import com.mivavel.ebook.mvp.ui.activity.SettingActivity;
import com.mivavel.ebook.mvp.ui.activity.TimeRewardActivity;
import com.mivavel.ebook.mvp.ui.activity.UserInfoActivity;
import com.mivavel.ebook.mvp.ui.activity.WelfareActivity;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.util.AppUpdateChecker;
import com.mivavel.ebook.util.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.ApiServer;

import static com.mivavel.ebook.mvp.ui.AccountUi.click;
import static com.mivavel.ebook.mvp.ui.AccountUi.open;
import static com.mivavel.ebook.mvp.ui.AccountUi.started;
import static com.mivavel.ebook.mvp.ui.AccountUi.tab;
import static com.mivavel.ebook.mvp.ui.AccountUi.text;
import static com.mivavel.ebook.mvp.ui.AccountUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, Mine tab, user info, settings and feedback, each from MainActivity's Mine
 * tab against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Kept from StubServer.start so that tearDown can stop the same server after each test.
     */
    private ApiServer server;
    /**
     * Robolectric's application, used to seed preferences before any activity exists and to read
     * the application's queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every screen in the test calls this server, so it must be running before the first
        // activity is built.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Mine reloads the user when it is shown again. */
    private static View showMineAgain(MainActivity main) {
        // Showing Home and then Mine again makes Mine reload the user, which a test needs after
        // the login state changed; the Mine fragment's view comes back from tab.
        tab(main, R.id.navigation_home, "home");
        return tab(main, R.id.navigation_mine, "mine");
    }

    private InfoBean serverInfo(String token) {
        // Fetches the profile directly from the server with the given token and blocks for the
        // first response, so assertions check what was stored rather than what a screen shows.
        return new UserRemote().getInfo(token).blockingFirst().getData().getInfo();
    }

    /** Facebook, then Google (a cancelled sign-in first), each through both server steps to a stored session; the terms links. */
    @Test
    public void facebookAndGoogleLoginStoreTheServerSessionAndLinksOpenTheTerms() throws Exception {
        MainActivity main = AppRunner.startToMain();
        View mine = tab(main, R.id.navigation_mine, "mine");
        // While logged out, Mine shows the login prompt as the user name and "--" for both
        // balances.
        assertEquals(Arrays.asList(main.getString(R.string.str_login_now), "--", "--"), Arrays.asList(
                text(mine, R.id.userName), text(mine, R.id.tv_currency), text(mine, R.id.tv_voucher)));
        // userInfoLayout opens login while no token is stored; open builds that LoginActivity from
        // the intent main started.
        click(mine.findViewById(R.id.userInfoLayout));
        LoginActivity login = open(main, LoginActivity.class);

        TextView terms = login.findViewById(R.id.loginText);
        Spanned description = (Spanned) terms.getText();
        // Maps each clickable phrase in the terms text to the "from" extra of the
        // AgreementActivity it starts. started fails if a span starts nothing or a different
        // screen.
        Map<String, Integer> links = new HashMap<>();
        for (ClickableSpan link : description.getSpans(0, description.length(), ClickableSpan.class)) {
            // Calling onClick directly runs the span's handler with the text view as the clicked
            // view, as a tap on that phrase would.
            link.onClick(terms);
            links.put(description.subSequence(description.getSpanStart(link), description.getSpanEnd(link)).toString(),
                    started(login, AgreementActivity.class).getIntExtra("from", 0));
        }
        Map<String, Integer> expected = new HashMap<>();
        expected.put("Term", AgreementActivity.TERMS_FROM);
        expected.put("Data", AgreementActivity.PRIVACY_FROM);
        // The maps must be equal, so the text holds exactly these two clickable phrases, "Term"
        // leading to TERMS_FROM and "Data" to PRIVACY_FROM.
        assertEquals(expected, links);

        // The test waits for LoginActivity to finish, which happens once the login calls to the
        // server are done, and only then reads the stored session.
        click(login.findViewById(R.id.facebookLogin));
        StubServer.await(login::isFinishing);
        assertEquals(main.getString(R.string.str_login_success), toast());
        // Both values are read from preferences; an empty token would mean the session was never
        // stored.
        String uid = PrefsHelper.getString(main, PreferenceKeys.USER_UID, "");
        String token = PrefsHelper.getString(main, "user_token", "");
        assertFalse(token.isEmpty());
        // The app's settings and the reader read the same session.
        assertEquals(Arrays.asList(token, token, uid),
                Arrays.asList(UserSettings.getInstance().getUserToken(), ApiUrls.getUserToken(), ApiUrls.getUserUid()));
        // Mine is shown again so it fetches the user. The server's nickname is "Reader " followed
        // by the uid, and the balances are 20 and 5.
        View mineAgain = showMineAgain(main);
        StubServer.await(() -> text(mineAgain, R.id.userName).equals("Reader " + uid));
        assertEquals(Arrays.asList("20", "5"),
                Arrays.asList(text(mineAgain, R.id.tv_currency), text(mineAgain, R.id.tv_voucher)));

        // Logged out again, the Google stand-in signs in another account.
        PrefsHelper.putString(main, "user_token", "");
        // Only the token is cleared, which is enough for the same tap on userInfoLayout to open
        // login again; mine is still the view from the first tab call.
        click(mine.findViewById(R.id.userInfoLayout));
        LoginActivity google = open(main, LoginActivity.class);
        click(google.findViewById(R.id.googleLogin));
        // The first Google attempt comes back as RESULT_CANCELED with no data. The app shows the
        // login-error toast and keeps the login screen open.
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.str_login_error), toast());
        assertFalse(google.isFinishing());
        // On the second attempt, the started intent must target GoogleSignInStandInActivity.
        // Building that activity yields the result code and intent it sets, which are handed back
        // to the login screen as its result.
        click(google.findViewById(R.id.googleLogin));
        ShadowActivity.IntentForResult signIn = shadowOf(google).getNextStartedActivityForResult();
        assertEquals(GoogleSignInStandInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        ShadowActivity account = shadowOf(Robolectric.buildActivity(GoogleSignInStandInActivity.class, signIn.intent)
                .create().get());
        shadowOf(google).receiveResult(signIn.intent, account.getResultCode(), account.getResultIntent());
        // Once login finishes, a uid different from the Facebook one shows that another account
        // was created, and its server nickname follows the same "Reader " plus uid rule.
        StubServer.await(google::isFinishing);
        String googleUid = PrefsHelper.getString(main, PreferenceKeys.USER_UID, "");
        assertNotEquals(uid, googleUid);
        assertEquals("Reader " + googleUid, serverInfo(PrefsHelper.getString(main, "user_token", "")).getNickname());
    }

    /** Logged out the account entries lead to login; logged in the user's balance and every entry's screen. */
    @Test
    public void mineShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
        MainActivity main = AppRunner.startToMain();
        View mine = tab(main, R.id.navigation_mine, "mine");
        // Six entries that need a logged-in user; each tap must start LoginActivity, and started
        // takes that intent off the queue so the next check sees only the next start.
        int[] behindLogin = {R.id.rlRecharge01, R.id.rlRecharge02, R.id.rlTaskGift, R.id.rlTimeReward, R.id.rlAccount,
                R.id.userInfoLayout};
        for (int entry : behindLogin) {
            click(mine.findViewById(entry));
            started(main, LoginActivity.class);
        }

        // Logs in through StubServer under the key "mine" before Mine is shown again; the returned
        // token is used to read the server's profile.
        String token = StubServer.logIn(main, "mine");
        View shown = showMineAgain(main);
        // The currency reading "20" shows the reload has finished; only then are the name and
        // voucher compared.
        StubServer.await(() -> text(shown, R.id.tv_currency).equals("20"));
        assertEquals(serverInfo(token).getNickname(), text(shown, R.id.userName));
        assertEquals("5", text(shown, R.id.tv_voucher));
        // Pairs each row with the screen it must open. Once logged in, the six rows that led to
        // login now open their own screens.
        Object[][] entries = {{R.id.rlRecharge01, RechargeActivity.class}, {R.id.rlRecharge02, RechargeActivity.class},
                {R.id.rlFeedback, FeedBackActivity.class}, {R.id.rlReadHistory, ReadHistoryActivity.class},
                {R.id.rlSetting, SettingActivity.class}, {R.id.rlTaskGift, WelfareActivity.class},
                {R.id.rlTimeReward, TimeRewardActivity.class}, {R.id.rlAccount, AccountActivity.class},
                {R.id.userInfoLayout, UserInfoActivity.class}};
        for (Object[] entry : entries) {
            click(shown.findViewById((Integer) entry[0]));
            started(main, (Class<? extends Activity>) entry[1]);
        }
        // Online service is the feedback SDK's own screen, which the stand-in does not open.
        click(shown.findViewById(R.id.rlOnlineService));
        // The online-service row must start no activity from main.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** An expired session (server error 101): the session is cleared and login opens. */
    @Test
    public void expiredSessionIsClearedAndLoginOpens() throws Exception {
        // Seeds a session before MainActivity starts, so Mine's first user load sends the token
        // "expired" along with a uid.
        PrefsHelper.putString(app, "user_token", "expired");
        PrefsHelper.putString(app, PreferenceKeys.USER_UID, "100009");
        MainActivity main = AppRunner.startToMain();
        tab(main, R.id.navigation_mine, "mine");
        // The invalid-token toast shows the app has handled the server's reply; after it, both
        // preference keys must be empty.
        StubServer.await(() -> main.getString(R.string.str_token_invalid).equals(toast()));
        assertEquals(Arrays.asList("", ""), Arrays.asList(PrefsHelper.getString(main, "user_token", ""),
                PrefsHelper.getString(main, PreferenceKeys.USER_UID, "")));
        // The next started activity must be LoginActivity.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** The server's profile; nickname and signature (dialog limits), gender, and a cropped avatar uploaded. */
    @Test
    public void userInfoShowsAndSavesNicknameSignatureGenderAndAvatar() throws Exception {
        // Logs in before MainActivity starts, so the user info screen loads this account, whose
        // gender first shows as man.
        String token = StubServer.logIn(app, "profile");
        MainActivity main = AppRunner.startToMain();
        click(tab(main, R.id.navigation_mine, "mine").findViewById(R.id.userInfoLayout));
        UserInfoActivity info = open(main, UserInfoActivity.class);
        // The nickname starts with "Reader " once the profile has loaded from the server.
        StubServer.await(() -> text(info, R.id.nickName).startsWith("Reader "));
        assertEquals(main.getString(R.string.str_gender_man), text(info, R.id.tv_gender));

        click(info.findViewById(R.id.rlNickName));
        Dialog nickname = ShadowDialog.getLatestDialog();
        EditText field = nickname.findViewById(R.id.etEditContent);
        // For 60 typed characters the dialog's counter reads "50/50", the nickname limit.
        field.setText(new String(new char[60]).replace('\0', 'n'));
        assertEquals("50/50", text(nickname.getWindow().getDecorView(), R.id.wordCount));
        field.setText("Ann");
        click(nickname.findViewById(R.id.submit));
        // The test checks the server's nickname, not the screen, so the submit must have reached
        // the server.
        StubServer.await(() -> "Ann".equals(serverInfo(token).getNickname()));

        click(info.findViewById(R.id.rlSignature));
        Dialog signature = ShadowDialog.getLatestDialog();
        EditText sign = signature.findViewById(R.id.etEditContent);
        sign.setText(new String(new char[150]).replace('\0', 's'));
        // 150 characters typed, 140 kept: the signature field holds at most 140.
        assertEquals(140, sign.length());
        sign.setText("Tea first.");
        click(signature.findViewById(R.id.submit));
        StubServer.await(() -> "Tea first.".equals(serverInfo(token).getSologan()));
        // Saving the signature must leave the nickname "Ann" unchanged on the server.
        assertEquals("Ann", serverInfo(token).getNickname());

        click(info.findViewById(R.id.rlGender));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        StubServer.await(() -> "2".equals(serverInfo(token).getSex()));
        assertEquals(main.getString(R.string.str_gender_women), text(info, R.id.tv_gender));

        // Avatar, twice: gallery pick, then the crop app writes the square picture where it was told;
        // the screen shows the picture just uploaded.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView avatar = info.findViewById(R.id.userAvatar);
        // Two rounds with different colours, red and then blue. The server's avatar URL must end
        // with "?v=" and the round number, and the view must show that round's colour, so the
        // second upload visibly replaces the first.
        for (int v = 1; v <= 2; v++) {
            int colour = v == 1 ? Color.RED : Color.BLUE;
            click(avatar);
            ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The gallery answers with a fixed content URI; the app then starts a crop whose
            // EXTRA_OUTPUT names the file to write.
            shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The test writes an 8x8 single-colour PNG to the crop's output path and returns
            // RESULT_OK with no data, so the app must read the picture from that file.
            Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour);
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
            String version = "?v=" + v;
            // Three waits in order: the new avatar version on the server, the "avatar updated"
            // toast, and the colour shown on screen.
            StubServer.await(() -> serverInfo(token).getAvatar().endsWith(version));
            StubServer.await(() -> "avatar updated".equals(toast()));
            StubServer.await(() -> shownColour(avatar) == colour);
        }
    }

    /** The colour of the one-colour picture a rounded image view shows (0 for none). */
    private static int shownColour(ImageView view) {
        // Only a RoundedDrawable's source bitmap is read. Pixel (0,0) is enough because the
        // picture has one colour. Any other drawable, or none, gives 0, which matches neither
        // Color.RED nor Color.BLUE.
        Drawable shown = view.getDrawable();
        return shown instanceof RoundedDrawable ? ((RoundedDrawable) shown).getSourceBitmap().getPixel(0, 0) : 0;
    }

    /** A nickname longer than the field, as the server counts it in code points, opens cut to fit. */
    @Test
    public void nicknameLongerThanTheFieldOpensCutToFit() throws Exception {
        String token = StubServer.logIn(app, "longname");
        // 30 repetitions of a surrogate pair: 30 code points, but 60 Java chars.
        String name = new String(new char[30]).replace("\0", "\uD83D\uDE00");
        // Saves the long nickname directly through UserApi.updateInfo, so the screen opens on a
        // name that never went through the dialog's limit.
        RetrofitClient.getInstance().createService(UserApi.class).updateInfo(token, "1", name, "", "").execute();
        MainActivity main = AppRunner.startToMain();
        click(tab(main, R.id.navigation_mine, "mine").findViewById(R.id.userInfoLayout));
        UserInfoActivity info = open(main, UserInfoActivity.class);
        // The screen shows the whole name, yet the dialog opens with the counter at "50/50", so
        // its field starts with the name cut to the limit.
        StubServer.await(() -> name.equals(text(info, R.id.nickName)));
        click(info.findViewById(R.id.rlNickName));
        Dialog nickname = ShadowDialog.getLatestDialog();
        assertEquals("50/50", text(nickname.getWindow().getDecorView(), R.id.wordCount));
    }

    /** Cache size and clearing, update check, logout after confirming. */
    @Test
    public void settingsClearTheCacheCheckForUpdatesAndLogOut() throws Exception {
        StubServer.logIn(app, "settings");
        // 4096 bytes in the cache directory make the cache size non-zero, so the label before
        // clearing differs from "0.0B".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pages.bin"))) {
            out.write(new byte[4096]);
        }
        MainActivity main = AppRunner.startToMain();
        View mine = tab(main, R.id.navigation_mine, "mine");
        click(mine.findViewById(R.id.rlSetting));
        SettingActivity settings = open(main, SettingActivity.class);
        assertNotEquals("0.0B", text(settings, R.id.cacheText));
        click(settings.findViewById(R.id.rlClearCache));
        // idleUntil runs the app, with 5000 as its bound, until the cache label reads "0.0B".
        assertTrue(AppRunner.idleUntil(() -> "0.0B".equals(text(settings, R.id.cacheText)), 5000));

        // The server's version is newer than the app's 1.0. A tap while the Home tab's own check
        // is under way is ignored.
        StubServer.await(() -> !AppUpdateChecker.getInstance().isChecking());
        Dialog homeCheck = ShadowDialog.getLatestDialog();
        click(settings.findViewById(R.id.rlCheckUpdate));
        StubServer.await(() -> ShadowDialog.getLatestDialog() != homeCheck);
        // The positive button of the update dialog opens the market page for this app's package.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());

        // logOut is shown only while a session is stored.
        assertTrue(settings.findViewById(R.id.logOut).isShown());
        click(settings.findViewById(R.id.logOut));
        // In the logout dialog the negative button confirms the logout; both preference keys are
        // then empty.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Arrays.asList("", ""), Arrays.asList(PrefsHelper.getString(main, "user_token", ""),
                PrefsHelper.getString(main, PreferenceKeys.USER_UID, "")));
        // Running the main looper for 1300 ms lets the settings screen finish after logout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(settings.isFinishing());
        // Mine shown again reads the login prompt, and a newly opened settings screen hides
        // logOut.
        assertEquals(main.getString(R.string.str_login_now), text(showMineAgain(main), R.id.userName));
        click(mine.findViewById(R.id.rlSetting));
        assertFalse(open(main, SettingActivity.class).findViewById(R.id.logOut).isShown());
    }

    /** Both fields required; a failed send keeps the screen; a sent one closes it. */
    @Test
    public void feedbackNeedsBothFieldsAndClosesOnceSent() throws Exception {
        MainActivity main = AppRunner.startToMain();
        click(tab(main, R.id.navigation_mine, "mine").findViewById(R.id.rlFeedback));
        FeedBackActivity feedback = open(main, FeedBackActivity.class);
        // Validation goes in order: with both fields empty the description toast shows first, and
        // once the content is filled the contact toast shows.
        click(feedback.findViewById(R.id.submit));
        assertEquals(main.getString(R.string.str_not_null_desc), toast());
        ((EditText) feedback.findViewById(R.id.content)).setText("The page turns twice.");
        click(feedback.findViewById(R.id.submit));
        assertEquals(main.getString(R.string.str_not_null_connect), toast());
        ((EditText) feedback.findViewById(R.id.connectText)).setText("reader@example.com");

        // The live URL is kept for restoring. Port 1 on localhost refuses the send, so the
        // network-error toast shows and the screen stays open.
        String live = ApiUrls.getBaseUrl();
        ApiUrls.setBaseUrl("http://127.0.0.1:1");
        click(feedback.findViewById(R.id.submit));
        StubServer.await(() -> main.getString(R.string.str_network_error).equals(toast()));
        assertFalse(feedback.isFinishing());
        ApiUrls.setBaseUrl(live);
        // With the URL restored, the same submit succeeds, closes the screen and shows the success
        // toast.
        click(feedback.findViewById(R.id.submit));
        StubServer.await(feedback::isFinishing);
        assertEquals(main.getString(R.string.str_feed_back_success), toast());
    }
}
