/*
 * Builds one ticket summary from a JSON reply, reading a different set of keys depending on
 * whether type is "0" or "1". Both branches also fill the vote log list from VoteLogList. After
 * the branch, the help and action fields are read for every type, and resolveString turns the text
 * "null" into "". Any exception inside is logged and swallowed, so a bad reply leaves a partly
 * filled object rather than failing the caller.
 */
package com.branenex.z.components.entity;

import com.branenex.z.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketItem {
    /**
     * These are the values stored in ticketItemType: 0 for the "0" branch and 1 for the "1"
     * branch. A type string that matches neither branch leaves ticketItemType at its default of 0.
     */
    public static final int TICKET_ITEM_TYPE_TJP = 0;
    public static final int TICKET_TTEM_TYPE_YP = 1;
    public int enable;
    public int commendedCount;
    public int ticketType;
    public int toadayVote;
    public int voteAll;
    public int ticketItemType;
    public int topNum;
    public int allTickethas;
    /**
     * These strings start as "" so that fields the chosen branch never reads are still non-null
     * when resolveString calls equals on them.
     */
    public String voteLogFansLevel = "";
    public String time = "";
    public String msg = "";

    public String topName = "";
    /**
     * -1 means the reply had no BookType key. It is overwritten only in the "0" branch, and only
     * when that key is present.
     */
    public int fromType = -1;
    public String msgTicketUtype = "";
    public String msgTicketDes = "";
    public String userMonthDes = "";
    public String comment = "";
    public String topDes = "";
    public String msgTicketTime = "";
    public String bookName = "";
    public String bookAuthor = "";
    public String coverUrl = "";
    /**
     * helpUrl, mActionUrl and mActionText start as null but are set from the reply after the
     * branch, before resolveString runs.
     */
    public String helpUrl;
    public int authorId;
    public int ticketAvailableMain;
    public int ticketAvallableMM;
    public int ticketAvallableWX;
    /**
     * Filled by both branches, with one VoteLogItem per VoteLogList entry in array order.
     */
    public ArrayList<VoteLogItem> voteLogs = new ArrayList<>();
    public int userMonthCount;
    public int mMaxVoteNum;
    public String mMaxVoteNumMsg;
    /**
     * Read from MaxVoteCommendNumType for type "0" and from MaxVoteMonthNumType for type "1". In
     * the "1" branch, the value 2 also triggers reading the per-day and per-month limits and the
     * two toast texts.
     */
    public int mMaxVoteNumType;
    public String mActionUrl;
    public String mActionText;
    /**
     * Set only when type is "1" and mMaxVoteNumType is 2. Otherwise these stay 0, and the toast
     * texts stay null until resolveString makes them "".
     */
    public int mSameDayMaxMonthVoteNum;
    public int mSameMonthMaxMonthVoteMum;
    public String mToastText24h;
    public String mToastText1m;

    /**
     * A null type throws on type.equals inside the try. The exception is logged, every field keeps
     * its initial value, and resolveString never runs.
     */
    public TicketItem(JSONObject data, String type) {
        try {
            if (type.equals("0")) {//用户推荐票信息
                this.ticketItemType = TICKET_ITEM_TYPE_TJP;
                this.enable = data.optInt("Enable");
                this.commendedCount = data.optInt("CommendedCount");
                // TotalTicketCount fills allTickethas here but userMonthCount in the "1" branch.
                // Likewise, the cover comes from ImgUrl here but from BookImageUrl there, and the
                // rank from Rank here but from TopNum there.
                this.allTickethas = data.optInt("TotalTicketCount");
                this.ticketAvailableMain = data.optInt("ticketAvailableMain");
                this.ticketAvallableWX = data.optInt("ticketAvallableWX");
                this.ticketAvallableMM = data.optInt("ticketAvallableMM");
                this.voteAll = data.optInt("VoteWeek");
                this.toadayVote = data.optInt("VoteDay");
                this.bookName = data.optString("BookName");
                this.authorId = data.optInt("AuthorId");
                this.bookAuthor = data.optString("Author");
                this.coverUrl = data.optString("ImgUrl");
                // Guarded with has so that fromType keeps -1 when the key is absent, instead of
                // the 0 that optInt would give.
                if (data.has("BookType")) {
                    this.fromType = data.optInt("BookType");
                }
                this.topNum = data.optInt("Rank");
                this.voteLogFansLevel = data.optString("VoteLogFansLevel");
                this.time = data.optString("Time");
                this.msg = data.optString("Msg");
                this.topDes = data.optString("Differ");
                // optJSONArray gives null when the key is missing or not an array, and the null
                // check skips that case. An entry that is not an object yields null from
                // optJSONObject, and VoteLogItem then throws. The catch logs it, and every field
                // read after this loop, including helpUrl, stays at its initial value.
                JSONArray voteLogList = data.optJSONArray("VoteLogList");
                if ((voteLogList != null) && voteLogList.length() > 0) {
                    for (int index = 0; index < voteLogList.length(); ++index) {
                        VoteLogItem voteLogItem = new VoteLogItem(voteLogList.optJSONObject(index));
                        this.voteLogs.add(voteLogItem);
                    }
                }
                this.mMaxVoteNum = data.optInt("AvailableTicketCount");
                this.mMaxVoteNumMsg = data.optString("Message");
                this.mMaxVoteNumType = data.optInt("MaxVoteCommendNumType");
                Logger.debug("TicketItem  mMaxVoteNum :" + this.mMaxVoteNum);
                Logger.debug("TicketItem  mMaxVoteNumType :" + this.mMaxVoteNumType);
                Logger.debug("TicketItem  ticket type :" + ticketItemType);
            } else if (type.equals("1")) {
                this.ticketItemType = TICKET_TTEM_TYPE_YP;
                this.bookName = data.optString("BookName");
                this.coverUrl = data.optString("BookImageUrl");
                this.authorId = data.optInt("AuthorId");
                this.bookAuthor = data.optString("Author");
                this.enable = data.optInt("Enable");
                this.topNum = data.optInt("TopNum");
                this.voteAll = data.optInt("TicketCount");
                this.topName = data.optString("TopName");
                this.topDes = data.optString("TopDes");
                this.msgTicketUtype = data.optString("MsgTicketUtype");
                this.msgTicketDes = data.optString("MsgTicketDes");
                this.msgTicketTime = data.optString("MsgTicketTime");
                this.ticketType = data.optInt("TicketType");
                this.userMonthCount = data.optInt("TotalTicketCount");
                this.userMonthDes = data.optString("UserMonthDes");
                this.comment = data.optString("Comment");
                JSONArray voteLogList = data.optJSONArray("VoteLogList");
                if ((voteLogList != null) && voteLogList.length() > 0) {
                    for (int index = 0; index < voteLogList.length(); index++) {
                        VoteLogItem voteLogItem = new VoteLogItem(voteLogList.optJSONObject(index));
                        this.voteLogs.add(voteLogItem);
                    }
                }
                this.mMaxVoteNum = data.optInt("AvailableTicketCount");
                this.mMaxVoteNumMsg = data.optString("Message");
                this.mMaxVoteNumType = data.optInt("MaxVoteMonthNumType");
                // For example, a reply with MaxVoteMonthNumType 1 skips this block, so
                // mSameDayMaxMonthVoteNum and mSameMonthMaxMonthVoteMum stay 0.
                if (mMaxVoteNumType == 2) {
                    this.mSameDayMaxMonthVoteNum = data.optInt("SameDayMaxVoteMonthNum");
                    this.mSameMonthMaxMonthVoteMum = data.optInt("SameMonthMaxVoteMonthNum");
                    this.mToastText24h = data.optString("ToastText24h");
                    this.mToastText1m = data.optString("ToastText1m");
                    Logger.debug("TicketItem  mSameDayMaxMonthVoteNum :" + mSameDayMaxMonthVoteNum);
                    Logger.debug("TicketItem  mSameMonthMaxMonthVoteMum :" + mSameMonthMaxMonthVoteMum);
                }
                Logger.debug("TicketItem  mMaxVoteNumType :" + this.mMaxVoteNumType);
                Logger.debug("TicketItem  ticket type :" + ticketItemType);
            }
            // Read for any type string, including ones that match neither branch. optString gives
            // "" for a missing key and the text "null" for an explicit null.
            this.helpUrl = data.optString("HelpUrl");
            this.mActionUrl = data.optString("ActionUrl");
            this.mActionText = data.optString("ActionText");
            // Must come after every read, since a later read could put "null" back.
            resolveString();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * optString returns the text "null" for an explicit JSON null, and this turns that text into
     * "". It must run after every read above. Only the toast fields and mMaxVoteNumMsg are
     * null-checked, so the other fields must already be non-null.
     */
    private void resolveString() {
        if (this.voteLogFansLevel.equals("null")) {
            this.voteLogFansLevel = "";
        }
        if (this.time.equals("null")) {
            this.time = "";
        }
        if (this.msg.equals("null")) {
            this.msg = "";
        }
        if (this.topName.equals("null")) {
            this.topName = "";
        }
        if (this.msgTicketUtype.equals("null")) {
            this.msgTicketUtype = "";
        }
        if (this.msgTicketDes.equals("null")) {
            this.msgTicketDes = "";
        }
        if (this.userMonthDes.equals("null")) {
            this.userMonthDes = "";
        }
        if (this.comment.equals("null")) {
            this.comment = "";
        }
        if (this.topDes.equals("null")) {
            this.topDes = "";
        }
        if (this.msgTicketTime.equals("null")) {
            this.msgTicketTime = "";
        }
        if (this.bookName.equals("null")) {
            this.bookName = "";
        }
        if (this.bookAuthor.equals("null")) {
            this.bookAuthor = "";
        }
        if (this.coverUrl.equals("null")) {
            this.coverUrl = "";
        }
        if (this.helpUrl.equals("null")) {
            this.helpUrl = "";
        }
        if (this.mActionUrl.equals("null")) {
            this.mActionUrl = "";
        }
        if (this.mMaxVoteNumMsg == null || this.mMaxVoteNumMsg.equals("null")) {
            this.mMaxVoteNumMsg = "";
        }
        if (this.mActionText.equals("null")) {
            this.mActionText = "";
        }
        if (this.mToastText24h == null || this.mToastText24h.equals("null")) {
            this.mToastText24h = "";
        }
        if (this.mToastText1m == null || this.mToastText1m.equals("null")) {
            this.mToastText1m = "";
        }
    }
}
