/*
 * Carries a request's outcome: a success flag, a code, an optional body string or bitmap, and
 * optionally the raw Response. isSuccess is stricter than the stored flag because it also needs
 * data. For example, a 2xx answer with an empty body has success true but isSuccess false.
 */
package com.branenex.z.core.network;

import android.graphics.Bitmap;

import com.branenex.z.core.error.ErrorMessages;
import com.branenex.z.core.log.Logger;

import okhttp3.Response;

import org.json.JSONObject;

public class Result {

    private boolean success;
    public int code;
    private String body;
    private Bitmap bitmap;
    public Response response = null;

    public Result(boolean success, final int code) {
        this.success = success;
        this.code = code;
    }

    public Result(boolean success, final int code, final int urlCode, final String body, final long t) {
        this.success = success;
        this.code = code;
        this.body = body;
    }

    /**
     * code keeps its default of 0 for bitmap results.
     */
    public Result(boolean success, Bitmap bitmap, String url) {
        this.success = success;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    /**
     * Looked up from the current code, so it reflects a parse failure recorded by getJson.
     */
    public String getMessage() {
        return ErrorMessages.getErrorMessage(code);
    }

    /**
     * Parses the body anew on each call. A null or malformed body sets success to false and code
     * to -79906, so later isSuccess and getMessage report the parse failure.
     */
    public JSONObject getJson() {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            Logger.logException(e);
            success = false;
            code = -79906;
            return null;
        }
    }

    public boolean isSuccess() {
        if (success && ((body != null && body.length() > 0) || (bitmap != null && !bitmap.isRecycled()))) {
            return true;
        } else {
            return false;
        }
    }
}
