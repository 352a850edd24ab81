/*
 * Key-value pair that turns into either ContentValues for a database write or a JSONObject, both
 * keyed "Key" and "Value".
 */
package com.branenex.z.components.entity;

import android.content.ContentValues;

import com.branenex.z.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingItem {
    public String Key;
    public String Value;

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Key", this.Key);
        contentValues.put("Value", this.Value);
        return contentValues;
    }

    public JSONObject getJSONObject() {
        JSONObject jSONObject = new JSONObject();
        // A JSONException is only logged, and the object built so far is still returned, so
        // callers always get a non-null JSONObject.
        try {
            jSONObject.put("Key", this.Key);
            jSONObject.put("Value", this.Value);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return jSONObject;
    }
}
