/*
 * Supplies fixed entries for two special gifts, checks ids and scores against them, and maps chat
 * type codes to display names. The chat type helpers all derive from CHAT_TYPES, so a code added
 * there also needs a case in both switches; otherwise it is skipped with no error.
 * countDisplayWidth measures text with wide characters counted double.
 */
package happy.util;

import happy.entity.GiftItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GiftUtils {

	public static final int ID_2000 = 2000;

	public static final int ID_SPACECRAFT = 2001;
	public static final int ID_MISSILE = 2002;

	public static final int TYPE_HAPPY_LIVE = 1;
	public static final int TYPE_99CU = 2;
	public static final int TYPE_HAPPY_LIVE_ALT = 3;
	public static final int TYPE_LOVE_CHAT = 9;
	public static final int TYPE_TRUE_CHAT = 11;

	/**
	 * 要显示的聊天类型列表.
	 *
	 * @see #TYPE_HAPPY_LIVE
	 * @see #TYPE_99CU
	 * @see #TYPE_HAPPY_LIVE_ALT
	 */
	public static final int[] CHAT_TYPES = {
			TYPE_HAPPY_LIVE,
			TYPE_99CU,
			TYPE_HAPPY_LIVE_ALT,
			TYPE_LOVE_CHAT,
			TYPE_TRUE_CHAT
	};

	/**
	 * Builds new objects on every call with the same values getSpacecraftGift uses, so one
	 * caller's changes do not reach another.
	 */
	public static List<GiftItemEntity> getGiftList()
	{
		List<GiftItemEntity> giftList=new ArrayList<GiftItemEntity>();

		GiftItemEntity giftItemEntity1=new GiftItemEntity();
		giftItemEntity1.sIndex = ID_SPACECRAFT+"";
		giftItemEntity1.sPicname = "world_prop_of_spacecraft";
		giftItemEntity1.sItemname = "宇宙飞船";
		giftItemEntity1.sScore = "1000000";
		giftItemEntity1.isLuxurious = "1";
		giftItemEntity1.sUnitname = "艘";


		GiftItemEntity giftItemEntity2=new GiftItemEntity();
		giftItemEntity2.sIndex = ID_MISSILE+"";
		giftItemEntity2.sPicname = "world_prop_of_missle";
		giftItemEntity2.sScore = "1000000";
		giftItemEntity2.sUnitname = "枚";
		giftItemEntity2.isLuxurious = "1";
		giftItemEntity2.sItemname = "巡航导弹";

		giftList.add(giftItemEntity1);
		giftList.add(giftItemEntity2);
		return  giftList;
	}

	public static GiftItemEntity getSpacecraftGift(){
		GiftItemEntity giftItemEntity1=new GiftItemEntity();
		giftItemEntity1.sIndex = ID_SPACECRAFT+"";
		giftItemEntity1.sPicname = "world_prop_of_spacecraft";
		giftItemEntity1.sItemname = "宇宙飞船";
		giftItemEntity1.sScore = "1000000";
		giftItemEntity1.isLuxurious = "1";
		giftItemEntity1.sUnitname = "艘";

		return giftItemEntity1;

	}

	/**
	 * 是否是特殊礼物的id.
	 */
	public static boolean isSpecialGiftId(int id) {

		// Comparing the string forms gives the same result as id == ID_SPACECRAFT || id ==
		// ID_MISSILE.
		return (ID_SPACECRAFT + "").equals("" + id)
				|| (ID_MISSILE + "").equals("" + id);
	}

	/**
	 * 是否是豪华礼物的分数.
	 */
	public static boolean isLuxuriousScore(String score) {
		boolean isLuxurious = false;
		try {
			// A null or non-numeric score throws NumberFormatException, which is caught, so the
			// result is false; "1000000" gives true and "999999" gives false.
			long num = Long.parseLong(score);
			isLuxurious = num >= 1_000_000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return isLuxurious;
	}

	public static boolean isLuxuriousAmount(int amount) {
		return amount >= 1_000_000;
	}

	/**
	 * Returns "100" for every id; the branches do not change the result.
	 */
	public static String getUnitScore(int id) {
		if ((ID_SPACECRAFT + "").equals("" + id)) {
			return "100";
		} else if ((ID_MISSILE + "").equals("" + id)) {
			return "100";
		}
		return "100";
	}
	/**
	 * 获取聊天类型名称
	 */
	public static Map<String, String> getChatTypeNameMap() {
		// The keys are the codes as strings: "1", "2", "3", "9" and "11". Codes 1 and 3 map to the
		// same name.
		Map<String, String> map = new HashMap<>();
		for (int type : CHAT_TYPES) {
			switch (type) {
				case TYPE_HAPPY_LIVE:
					map.put(type + "", "欢乐直播");
					break;
				case TYPE_99CU:
					map.put(type + "", "99cu");
					break;
				case TYPE_HAPPY_LIVE_ALT:
					map.put(type + "", "欢乐直播");
					break;
				case TYPE_LOVE_CHAT:
					map.put(type + "", "爱情聊");
					break;
				case TYPE_TRUE_CHAT:
					map.put(type + "", "真想聊");
					break;
			}
		}
		return map;
	}

	/**
	 * 获取聊天类型名称
	 */
	public static List<String> getChatTypeNameList() {
		// The names follow CHAT_TYPES order, so the list has five entries with one name repeated,
		// and index i matches CHAT_TYPES[i].
		List<String> list = new ArrayList<>();
		for (int type : CHAT_TYPES) {
			switch (type) {
				case TYPE_HAPPY_LIVE:
					list.add("欢乐直播");
					break;
				case TYPE_99CU:
					list.add("99cu");
					break;
				case TYPE_HAPPY_LIVE_ALT:
					list.add("欢乐直播");
					break;
				case TYPE_LOVE_CHAT:
					list.add("爱情聊");
					break;
				case TYPE_TRUE_CHAT:
					list.add("真想聊");
					break;
			}
		}

		return list;
	}

	/**
	 * 获取聊天类型
	 */
	public static String getChatTypeKey(String value) {
		if (value == null) return null;

		// Codes 1 and 3 share a name, so looking up that name returns whichever key HashMap
		// iteration reaches first, an order HashMap does not specify.
		Map<String, String> map = getChatTypeNameMap();
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			String tValue = (String) entry.getValue();
			if (value.equals(tValue)) {
				return key;
			}
		}
		return null;
	}

	public static String getChatTypeName(String key) {
		if (key == null) return null;

		// "0" is treated as code 3, since Integer.parseInt("03") is 3; a key not in the map
		// returns null.
		if ("0".equals(key)) {
			key = "" + Integer.parseInt("03");
		}
		Map<String, String> map = getChatTypeNameMap();
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String tKey = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (key.equals(tKey)) {
				return value;
			}
		}
		return null;
	}


	/**
	 * 计算字符串的显示宽度，全角字符计为 2
	 */
	public static int countDisplayWidth(String value) {
		int width = 0;
		for (int i = 0; i < value.length(); i++) {
			String temp = value.substring(i, i + 1);
			if (temp.matches("[\u0391-\uFFE5]")) {
				width = width + 2;
			} else {
				width = width + 1;
			}
		}
		return width;
	}
}
