package com.mivavel.ebook.app.presenter;

import android.app.Activity;

import com.branenex.reader.components.chapter.ApiUrls;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.contract.LoginView;
import com.mivavel.ebook.contract.UserView;
import com.mivavel.ebook.mvp.model.entity.LoginData;
import com.mivavel.ebook.mvp.model.entity.UserData;
import com.mivavel.ebook.navigation.FacebookManager;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.presenter.UserPresenter;
import com.mivavel.ebook.util.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    @Test
    public void facebookTokenThenPasswordLoginGivesTheStoredSession() throws Exception {
        ApiServer server = StubServer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Map<String, Object> calls = new HashMap<>();
            LoginPresenter presenter = new LoginPresenter(StubServer.view(LoginView.class, calls));
            FacebookManager.getInstance(activity).login(new FacebookManager.LoginCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String error) {
                }

                @Override
                public void onSuccess(String token) {
                    presenter.loginWithProvider("fb", token);
                }
            });
            FacebookManager.getInstance(activity).login(activity);
            StubServer.await(() -> calls.containsKey("showLogin"));
            LoginData.SnsUserBean user = ((LoginData) calls.remove("showLogin")).getSns_user();
            presenter.loginWithPassword(user.getUid(), user.getPassword(), "");
            StubServer.await(() -> calls.containsKey("showLogin"));
            String token = ((LoginData) calls.get("showLogin")).getToken().getToken();

            // Stored as LoginActivity stores it: the app's settings and the reader read it back.
            PrefsHelper.putString2(activity, PreferenceKeys.USER_UID, user.getUid());
            PrefsHelper.putString2(activity, "user_token", token);
            assertEquals(token, UserSettings.getInstance().getUserToken());
            assertEquals(token, ApiUrls.getUserToken());
            assertEquals(user.getUid(), ApiUrls.getUserUid());

            new UserPresenter(StubServer.view(UserView.class, calls)).loadUserById(UserSettings.getInstance().getUserToken());
            StubServer.await(() -> calls.containsKey("showUser"));
            assertEquals("20", ((UserData) calls.get("showUser")).getAccount().getCoin());
        } finally {
            server.stop();
        }
    }
}
