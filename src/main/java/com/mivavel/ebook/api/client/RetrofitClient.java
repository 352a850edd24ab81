package com.mivavel.ebook.api.client;

import android.os.Handler;
import android.os.Message;

import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.z.core.log.Logger;
import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DeviceInfo;
import com.mivavel.ebook.navigation.LocaleUtil;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.mvp.ui.view.CommonToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This holds one Retrofit and one OkHttpClient, so every service from createService shares the
 * interceptor chain below.
 */
public class RetrofitClient {

    private static RetrofitClient instance;
    private static Retrofit retrofit;
    /**
     * The language is read once, when the instance is built. The instance is rebuilt only when the
     * base URL setting changes, so later language changes do not reach the header or the
     * Traditional Chinese conversion.
     */
    private static String locale;
    private static String baseUrl;
    // Error code 101 means the token is no longer valid: clear the session and go to login.
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                CommonToast.getInstance(MainApplication.getAppContext())
                        .show(R.string.str_token_invalid);
                PrefsHelper.putString(MainApplication.getAppContext(), PreferenceKeys.userUid, "");
                PrefsHelper.putString(MainApplication.getAppContext(), "user_token", "");
                Navigator.openLogin(MainApplication.getAppContext());
            }
        }
    };

    private RetrofitClient() {
        locale = LocaleUtil.getLanguage();
        baseUrl = ApiUrls.getBaseUrl();
        // Order matters here. Requests pass these interceptors top to bottom and responses pass
        // bottom to top. Logging therefore sees the request with the added parameters and the raw
        // response. The error-code check reads the body after the Traditional Chinese conversion.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor())
                .addInterceptor(paramInterceptor())
                .addInterceptor(errorCodeInterceptor())
                .addInterceptor(traditionalChineseInterceptor())
                .addInterceptor(loggingInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    // Decodes backslash-u escape sequences into characters; invalid ones are kept as they are.
    private String unescapeUnicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int len = str.length();
        while (i < len) {
            char aChar = str.charAt(i);
            if (aChar == '\\' && i < len - 5 && (str.charAt(i + 1) == 'u' || str.charAt(i + 1) == 'U')) {
                try {
                    sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                    i += 5;
                    i++;
                } catch (NumberFormatException e) {
                    // On bad hex only the backslash is kept and scanning resumes at the u, so the
                    // sequence stays as written.
                    sb.append(aChar);
                    i++;
                }
            } else {
                sb.append(aChar);
                i++;
            }
        }
        return sb.toString();
    }

    private Interceptor traditionalChineseInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Response response = chain.proceed(chain.request());
                okhttp3.Response newResponse = response;
                if (locale.equals("zh-Hant") && response.body() != null && response.body().contentType() != null) {
                    MediaType mediaType = response.body().contentType();
                    // string() consumes the body, so a replacement body with the same media type
                    // has to be built. Returning the original response would hand the converter an
                    // exhausted stream.
                    String content = response.body().string();
                    content = unescapeUnicode(content);
                    // Escapes are decoded first so the converter sees real characters rather than
                    // backslash-u sequences.
                    content = MainApplication.getCoreInstance().convertToTraditional(content);
                    ResponseBody body = ResponseBody.create(mediaType, content);
                    newResponse = response.newBuilder().body(body).build();
                }
                return newResponse;
            }
        };
    }

    private Interceptor loggingInterceptor() {
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor
                (new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Logger.debugWithTag("okhttp", message);
                    }
                });
        loggingInterceptor.setLevel(level);
        return loggingInterceptor;
    }

    public static RetrofitClient getInstance() {
        // The single client is built lazily on first use, and again when the base URL setting has
        // changed. Its constructor sets the static retrofit, locale and baseUrl.
        if (instance == null || !baseUrl.equals(ApiUrls.getBaseUrl())) {
            synchronized (RetrofitClient.class) {
                if (instance == null || !baseUrl.equals(ApiUrls.getBaseUrl())) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    private Interceptor headerInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                // A body is sent plain, so only a request without one is marked gzip.
                if (chain.request().body() == null) {
                    requestBuilder.addHeader("Content-Encoding", "gzip");
                }
                requestBuilder.addHeader("Content-Language", locale);
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };
    }

    private Interceptor errorCodeInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Response response = chain.proceed(chain.request());
                // peekBody reads up to 20 MiB (20,971,520 bytes) without consuming it, so the
                // converter further down can still read the body. A longer body is cut off and
                // then fails to parse.
                String bodyStr = response.peekBody(20 * 1024 * 1024).string();
                try {
                    JSONObject json = new JSONObject(bodyStr);
                    // A body that is not JSON, or that lacks an integer error field, throws
                    // JSONException. The exception is printed and the response is passed on
                    // unchanged.
                    int reqCode = json.getInt("error");
                    if (reqCode == 101) {
                        // The handler does the toast and navigation on its own thread rather than
                        // on the OkHttp thread running this interceptor.
                        handler.sendEmptyMessage(reqCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return response;
            }
        };
    }

    private Interceptor paramInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // These values are read on every request, so a preference change takes effect on
                // the next call.
                String linkSource = PrefsHelper.getString(MainApplication.getAppContext(),
                        PreferenceKeys.linkSource, "0");
                String linkChannel = PrefsHelper.getString(MainApplication.getAppContext(),
                        PreferenceKeys.appChannel, "self");
                String linkAdp = PrefsHelper.getString(MainApplication.getAppContext(),
                        PreferenceKeys.appAdp, "organic");
                // POST
                if (request.method().equals("POST")) {
                    RequestBody requestBody = request.body();
                    // Only form bodies get the extra fields. Other POST bodies, and methods other
                    // than GET and POST, pass through unchanged.
                    if (requestBody instanceof FormBody) {
                        FormBody.Builder bodyBuilder = new FormBody.Builder();
                        FormBody formBody = (FormBody) requestBody;
                        for (int i = 0; i < formBody.size(); i++) {
                            // Existing pairs are copied in their encoded form so they are not
                            // encoded a second time.
                            bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                        }
                        // The appended values are plain text, so add percent-encodes them.
                        bodyBuilder.add("link_source", linkSource);
                        bodyBuilder.add("channel", linkChannel);
                        bodyBuilder.add("adp", linkAdp);
                        bodyBuilder.add("os", "Android");
                        bodyBuilder.add("osvers", DeviceInfo.getOsVersion());
                        bodyBuilder.add("make", DeviceInfo.getManufacturer());
                        bodyBuilder.add("model", DeviceInfo.getModel());
                        bodyBuilder.add("locale", DeviceInfo.getLocale());
                        bodyBuilder.add("network_type", DeviceInfo.getNetworkType());
                        bodyBuilder.add("version", DeviceInfo.getAppVersion());

                        Request.Builder requestBuilder = request.newBuilder();
                        requestBuilder.post(bodyBuilder.build());
                        request = requestBuilder.build();
                    }
                } else if (request.method().equals("GET")) {
                    HttpUrl httpUrl = request.url();
                    HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
                    // addQueryParameter appends and encodes, so a parameter already present under
                    // the same name is sent twice.
                    httpBuilder.addQueryParameter("link_source", linkSource);
                    httpBuilder.addQueryParameter("channel", linkChannel);
                    httpBuilder.addQueryParameter("adp", linkAdp);
                    httpBuilder.addQueryParameter("os", "Android");
                    httpBuilder.addQueryParameter("osvers", DeviceInfo.getOsVersion());
                    httpBuilder.addQueryParameter("make", DeviceInfo.getManufacturer());
                    httpBuilder.addQueryParameter("model", DeviceInfo.getModel());
                    httpBuilder.addQueryParameter("locale", DeviceInfo.getLocale());
                    httpBuilder.addQueryParameter("network_type", DeviceInfo.getNetworkType());
                    httpBuilder.addQueryParameter("version", DeviceInfo.getAppVersion());

                    request = request.newBuilder().url(httpBuilder.build()).build();
                }
                return chain.proceed(request);
            }
        };
    }

    public <T> T createService(Class<T> clazz) {
        // Each call returns a new proxy bound to the shared Retrofit instance.
        return retrofit.create(clazz);
    }
}
