package com.branenex.z.readerengine.entity.qd;

import java.util.ArrayList;

import com.branenex.z.core.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyrightInfo {

    private String bookName = "";
    private String author = "";
    private String punishInfo = "";
    private String copyright = "";
    private ArrayList<String> fans = new ArrayList<String>();
    private String authorSignature = "";// 作者信息

    public CopyrightInfo(String infoString) {
        try {
            JSONObject jsonObject = new JSONObject(infoString);
            bookName = jsonObject.optString("BookName");
            author = jsonObject.optString("Author");
            jsonObject.optString("CategoryName");
            jsonObject.optString("WordsCnt");
            jsonObject.optString("PunishTime");
            punishInfo = jsonObject.optString("PunishInfo");
            copyright = jsonObject.optString("Copyright");
            jsonObject.optString("WelcomeSpeech");
            jsonObject.optString("BookStatus");
            authorSignature = jsonObject.optString("AuthorSignature", "");
            JSONArray jsonArray = jsonObject.optJSONArray("FansList");
            if (jsonArray != null) {
                // Caps the fan list at six entries: ten entries in the array yield six, and three
                // yield three.
                int count = jsonArray.length() > 6 ? 6 : jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    if (jsonObject2 != null) {
                        // Each fan becomes the rank name in brackets followed by the nickname;
                        // array slots that are not objects are skipped.
                        fans.add("[" + jsonObject2.optString("RankName") + "]"
                                + jsonObject2.optString("NickName"));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorSignature() {
        // Guards against null so callers always get a string back.
        return (authorSignature == null ? "" : authorSignature);
    }

    /**
     * @return the bookName
     */
    public String getBookName() {
        return bookName;
    }

    /**
     * @return the copyright
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * @return the punishInfo
     */
    public String getPunishInfo() {
        return punishInfo;
    }

}
