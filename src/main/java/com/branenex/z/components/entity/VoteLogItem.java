/*
 * Holds one vote log entry read from a JSON object. Missing keys give 0 for the numbers and "" for
 * the strings, and a null object makes the constructor throw.
 */
package com.branenex.z.components.entity;

import org.json.JSONObject;

public class VoteLogItem {
    public long Time;
    public String From;
    public int UserId;
    public String NickName;
    public String UserHeadIcon;
    public String Msg;

    public VoteLogItem() {
    }

    public VoteLogItem(JSONObject data) {
        this.UserId = data.optInt("UserId");
        this.NickName = data.optString("NickName");
        this.UserHeadIcon = data.optString("UserHeadIcon");
        this.Time = data.optLong("Time");
        this.Msg = data.optString("Msg");
        this.From = data.optString("From");
    }
}
