/*
 * Parses the reward-screen JSON response in a single constructor. It reads the scalar fields
 * first, then builds the vote-log, tier, gift and role lists from their arrays. A missing or empty
 * array leaves its list empty. Default selections follow fixed rules: the first tier whose
 * Selected is 1, recorded in dsDefaultSelected; the first gift; and the first role, which the
 * closing reversal moves to the end of RoleList.
 */
package com.branenex.z.components.entity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaShangItem {

	public int Enable;
	public String EnableMsg;
	public String fansLevel;
	public String mActionText;
	public int balance;
	public int DQBalance;
	public int weekCount;
	public int todayCount;
	public int giveMonthTicket;
	public int GiftMaxCount;
	public int countNum;
	public int dsDefaultSelected = -1;
    public int userType;
    public String voteLogFansLevel;
    public String msg;
	/**
	 * 用户打赏记录 List
	 */
	public ArrayList<VoteLogItem> voteLogs = new ArrayList<VoteLogItem>();
	/**
	 * 打赏档位集合 List
	 */
	public ArrayList<DSGradeItem> gearList=new ArrayList<DSGradeItem>();
	/**
	 * 赠送礼物集合 List
	 */
	public ArrayList<DSGiftItem> GiftList = new ArrayList<DSGiftItem>();
	/**
	 * 赠送角色集合 List
	 */
	public ArrayList<DSRoleItem> RoleList = new ArrayList<DSRoleItem>();
	public String bookName;
	public String bookAuthor;
	public String time;
	public String UserName;
	public String mActionUrl;
	public String helpUrl;

	public DaShangItem(JSONObject jo) {
		this.Enable = jo.optInt("Enable");						//状态
		this.EnableMsg = jo.optString("Message");				//非正常状态消息
		this.balance = jo.optInt("Balance");					//用户书币数量
		this.DQBalance = jo.optInt("DQBalance");				//用户的点券
		this.weekCount = jo.optInt("WeekCount");				//本周已打赏书币数量
		this.todayCount = jo.optInt("TodayCount");			    //今日打赏数量
		this.voteLogFansLevel = jo.optString("VoteLogFansLevel");							//浮动提示的粉丝等级
		this.msg = jo.optString("Msg");							//浮动层提示的消息格式
		this.countNum = jo.optInt("CountNum");					//打赏的书币数量	
		this.bookName = jo.optString("BookName");				//打赏的书籍名称	
		this.bookAuthor = jo.optString("Author");					//打赏书籍的作者名称
		this.time = jo.optString("Time");						//时间
		this.userType = jo.optInt("UserType");					//用户类型
		this.UserName = jo.optString("UserName");				//用户名
		this.giveMonthTicket = jo.optInt("GiveMonthTicket");	//赠送月票
		this.GiftMaxCount = jo.optInt("GiftMaxCount");			//最大赠送数量

		// Each element contributes only its DonateMsg text, as a VoteLogItem.
		final JSONArray jsonList = jo.optJSONArray("DonateInfoMsg");						//用户打赏记录
		if (jsonList != null && jsonList.length() > 0) {
			for (int i = 0; i < jsonList.length(); i++) {
				VoteLogItem item = new VoteLogItem();
				item.Msg = jsonList.optJSONObject(i).optString("DonateMsg");
				voteLogs.add(item);
			}
		}

		this.helpUrl = jo.optString("HelpUrl");						//帮助的链接网址
		this.mActionUrl = jo.optString("ActionUrl");				//活动的链接网址
		this.mActionText = jo.optString("ActionText");				//活动文字

		final JSONArray gearArray = jo.optJSONArray("GearList");
		if (gearArray != null && gearArray.length() > 0) {
			for (int i = 0; i < gearArray.length(); i++) {
				DSGradeItem item = new DSGradeItem();
				item.gradePrice = gearArray.optJSONObject(i).optInt("Price");
				item.gradeUnit = gearArray.optJSONObject(i).optString("Unit");
				item.gradeText = gearArray.optJSONObject(i).optString("Text");
				// Only the first flagged tier counts. For Selected values "", "1" and "1",
				// dsDefaultSelected becomes 1 and only tier 1 is marked. If none is flagged, it
				// stays -1. A non-empty Selected must be an integer string, or Integer.parseInt
				// throws out of the constructor.
				if(dsDefaultSelected == -1) {
					String selectedStr = gearArray.optJSONObject(i).optString("Selected");
					if(selectedStr != null && !"".equals(selectedStr) && Integer.parseInt(selectedStr) == 1) {
						dsDefaultSelected = i;
						item.isDefaultSelect = true;
					}
				}

				gearList.add(item);
			}
		}

		final JSONArray giftArray = jo.optJSONArray("GiftList");
		if (giftArray != null && giftArray.length() > 0) {
			for (int i = 0; i < giftArray.length(); i++) {
				DSGiftItem item = new DSGiftItem(i ,giftArray.optJSONObject(i));

				//只有第一个礼物默认选中
				if(i == 0) {
					item.isDefaultSelect = true;
				} else {
					item.isDefaultSelect = false;
				}

				GiftList.add(item);
			}
		}

		final JSONArray roleArray = jo.optJSONArray("RoleList");
		if (roleArray != null && roleArray.length() > 0) {
			for (int i = 0; i < roleArray.length(); i++) {
				DSRoleItem item = new DSRoleItem(i,roleArray.optJSONObject(i));


				// The role flagged here is the first in JSON order. After the reversal below it
				// ends up last: roles A, B, C become C, B, A with A still flagged.
				if(i == 0) {
					item.isDefaultSelect = true;
				} else {
					item.isDefaultSelect = false;
				}

				RoleList.add(item);
			}

			//角色需要反序一下
			Collections.reverse(RoleList);
		}
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing DaShangItem, which the
	 * constructor above supplies.
	 */
	public class DSGiftItem {
		public long GiftId;
		public int Price;
		public String GiftName;
		public String ImgUrl;

		public boolean isDefaultSelect = false;

		public DSGiftItem(int position, JSONObject jsonObject) {
			this.GiftId = jsonObject.optLong("GiftId");
			this.GiftName = jsonObject.optString("GiftName");
			this.Price = jsonObject.optInt("Price");
			this.ImgUrl = jsonObject.optString("ImgUrl");
		}
	}

	public class DSRoleItem{
		public int RoleId;
		public String RoleName;

		public boolean isDefaultSelect = false;


		public DSRoleItem(int position, JSONObject jsonObject) {
			this.RoleId = jsonObject.optInt("RoleId");
			this.RoleName = jsonObject.optString("RoleName");
		}
	}
}
