/*
 * Persists app settings and cached server data in one private SharedPreferences file. Typed
 * get/set pairs exist for strings, ints, longs and floats, and entity helpers are layered on top
 * of them. Each entity or list is turned into JSON with Gson and written through setStringValue
 * under a fixed key, sometimes with a unit suffix appended. It is read back through getStringValue
 * plus a TypeToken that describes the generic type. Saving null stores an empty string, and the
 * matching getter treats an empty value as nothing cached and returns null. Login, token and
 * remember-me state come from these same keys, and two small JSON helpers handle int-valued maps.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.CardStoreResp;
import com.lantebex.app.entity.HomeADResp;
import com.lantebex.app.entity.HomeAdvEntity;
import com.lantebex.app.entity.HomeCardResp;
import com.lantebex.app.entity.MenuItemEntity;
import com.lantebex.app.entity.MessageCenterResp;
import com.lantebex.app.entity.MoreMenuEntity;
import com.lantebex.app.entity.RememberEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SharePreferenceHelper {
	/**
	 * Name of the single preferences file every method opens; changing it leaves all values saved
	 * under the old name unreachable.
	 */
	public static final String SHAREPREFENCENAME = "WeiTown";
	public static final String WeiTown_Account = "WeiTown_Account";
	public static final String WeiTown_current_community_entity = "WEITOWN_CURRENT_COMMUNITY_ENTITY";
	public static final String WeiTown_authorization_community_list = "WEITOWN_AUTHORIZATION_COMMUNITY_LIST";
	public static final String WeiTown_opendoor_community_list = "WEITOWN_OPENDOOR_COMMUNITY_LIST";
	/**
	 * Holds an int flag for remember-me: updateRememberMe writes 1 for true and 2 for false, and 0
	 * means it was never written.
	 */
	public static final String WEITOWN_REMEMBER = "WeiTown_Remember";

	public static final String WEITOWN_REMEMBER_ENTITY = "WeiTown_Remember_Entity";
	/**
	 * The keys used with a unitLogo suffix are prefixes: this one, WeiTown_ADV_entity,
	 * WeiTown_Msg_entity, WeiTown_STRING_entity and SURRUNTDING_HISTORY_KEY. The stored key is the
	 * constant followed by the suffix, so each unit gets its own entry.
	 */
	public static final String WeiTown_home_card_list = "WEITOWN_HOME_CARD_LIST";
	public static final String WeiTown_SearchCommunity_entity = "WeiTown_SearchCommunity_entity";
	public static final String WeiTown_Home_Module = "WEITOWN_HOME_MODULE";
	public static final String WeiTown_More_Module = "WEITOWN_MORE_MODULE";
	public static final String WeiTown_ADV_entity = "WEITOWN_ADV_ENTITY";
	public static final String WeiTown_weather_entity = "WEITOWN_WEATHER_ENTITY";
	public static final String WeiTown_weather_time = "WEITOWN_WEATHER_TIME";
	public static final String WeiTown_RecommendCard_time = "WEITOWN_RECOMMENDCARD_TIME";
	public static final String WeiTown_Msg_entity = "WEITOWN_MSG_ENTITY";
	public static final String WeiTown_STRING_entity = "WeiTown_STRING_entity";
	public static final String SURRUNTDING_HISTORY_KEY = "SURRUNTDING_HISTORY_KEY";
	public static final String WeiTown_RecommendCard_entity = "WeiTown_RecommendCard_entity";
	public static final String LOCALVERSIONNUM = "LocalVersionNum";
	public static final String SERVERVERSIONNUM = "ServerVersionNum";
	public static final String CLIENTURLPATH = "ClientUrlPath";
	public static final String ISLOGINACTIVITY = "ISLOGINACTIVITY";
	public static final String WeiTown_Door_Authority = "WeiTown_Door_Authority";
	public static final String WeiTown_START = "WeiTown_START";
	public static final String Login_TOKEN = "WeiTown_Token";
	public static final String WeiTown_Bulltin_entity = "WEITOWN_BULLTIN_ENTITY";
	public static final String WeiTown_Main_middle = "WEITOWN_MAIN_MIDDLE";
	public static final String WeiTown_Main_middle2 = "WEITOWN_MAIN_MIDDLE2";
	public static final String FIRST_LOGIN_SUCCEED = "FIRST_LOGIN_SUCCEED";// 第一次登录
	public static final String WeiTown_DoorControl_entity = "WeiTown_DoorControl_entity";// 门控机接口实体类
	public static final String OFFONLINE_DOORAUTHORIZTION = "OFFONLINE_DOORAUTHORIZTION";// 本地离线门禁授权信息
	public static final String OFFONLINE_OPENDOORLOG = "OFFONLINE_OPENDOORLOG";// 本地离线开门日志
	public static final String INTRO = "Wei_Town";
	public static final String Login_Error = "login_error";
	public static final String WeiTown_FriendFrom_time = "WeiTown_FriendFrom_time";
	public static final String WeiTown_USEFREQUENCY_CARD = "WeiTown_Usefrequency_card";

	public static final String latlng = "latlng";
	public static final String mDeviceID = "mDeviceID";

	/**
	 * 存储String文件
	 * 
	 * setStringValue(context, WEITOWN_REMEMBER,"");
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @param value
	 *            String值
	 * @return
	 */
	public static Boolean setStringValue(Context context, String key,
			String value) {

		// A null context writes nothing and reports false. Otherwise the result is that of
		// commit(), which writes synchronously and returns whether the change reached storage.
		if (context == null) {
			return false;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString(key, value);

		return editor.commit();
	}

	/**
	 * 获取String文件
	 * 
	 * getStringValue(context, WEITOWN_REMEMBER);
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @return String
	 */
	public static String getStringValue(Context context, String key) {
		// A null context and a missing key both give the empty string, so callers cannot tell
		// never set apart from set to empty.
		if (context == null) {
			return "";
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		// getString throws ClassCastException if the key holds a value of another type, so each
		// key must always be used with one type.
		return sharedPreferences.getString(key, "");
	}

	/**
	 * 存储int文件
	 * 
	 * setIntValue(context, WEITOWN_REMEMBER,1);
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @param value
	 *            int值
	 * @return
	 */
	public static Boolean setIntValue(Context context, String key, int value) {
		if (context == null) {
			return false;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putInt(key, value);

		return editor.commit();
	}

	/**
	 * 获取int文件
	 * 
	 * getIntValue(context, WEITOWN_REMEMBER);
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @return int
	 */
	public static int getIntValue(Context context, String key) {
		// Returns 0 both for a null context and for a missing key; getRememberMe relies on 0
		// meaning the flag was never saved.
		if (context == null) {
			return 0;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, 0);
	}

	/**
	 * 存储Long文件
	 * 
	 * setLongValue(context, WeiTown_weather_time,System.currentTimeMillis());
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @param value
	 *            Long值
	 * @return
	 */
	public static Boolean setLongValue(Context context, String key, Long value) {
		// value is unboxed for putLong, so a null Long throws NullPointerException rather than
		// clearing the key.
		if (context == null) {
			return false;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putLong(key, value);

		return editor.commit();
	}

	/**
	 * 获取Long文件
	 * 
	 * getLongValue(context, WeiTown_weather_time);
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @return Long
	 */
	public static Long getLongValue(Context context, String key) {
		// A null context gives -1 while a missing key gives 0, so the two cases produce different
		// results for callers.
		if (context == null) {
			return -1l;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, 0);
	}

	/**
	 * 存储Float文件
	 * 
	 * setFloatValue(context, latlng, 200f);
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @param value
	 *            Float值
	 * @return
	 */
	public static Boolean setFloatValue(Context context, String key, Float value) {
		// As with setLongValue, a null Float is unboxed and throws.
		if (context == null) {
			return false;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putFloat(key, value);

		return editor.commit();
	}

	/**
	 * 获取Float文件
	 * 
	 * getFloatValue(context, latlng);
	 * 
	 * @param context
	 * @param key
	 *            键名
	 * @return Float
	 */
	public static Float getFloatValue(Context context, String key) {
		// A null context and a missing key both yield 0f.
		if (context == null) {
			return 0f;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(key, 0);
	}

	/**
	 * 缓存列表数据
	 * 
	 * saveCacheData(context, SURRUNTDING_HISTORY_KEY, history);
	 * 
	 * @param context
	 * @param dataList
	 *            列表选择
	 * @param cacheName
	 *            cache键名
	 * @return true成功 false失败
	 */
	public static <T> boolean saveCacheData(Context context, String cacheName,
			List<T> dataList) {
		// A null list leaves any existing entry untouched and returns false. Otherwise the list is
		// written as a JSON array, e.g. ["a","b"], and true is returned without checking whether
		// the commit succeeded.
		if (dataList != null) {
			Gson gson = new Gson();
			setStringValue(context, cacheName, gson.toJson(dataList));
			return true;
		}
		return false;
	}

	/**
	 * 是否登录
	 * 
	 * 
	 * @param context
	 * @return true 已登录
	 */
	public static Boolean IsLogin(Context context) {
		// Logged in means an account can be read back; the result depends only on GetAccount
		// returning non-null, not on the token.
		if (GetAccount(context) == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 保存用户data
	 * 
	 * 
	 * @param context
	 * @param entity
	 * @return true
	 */
	public static boolean saveAccount(Context context, Account entity) {
		// Always returns true, because the commit result of setStringValue is not passed on.
		// Passing null stores the empty string, which GetAccount treats as no account.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_Account, "");
		} else {
			setStringValue(context, WeiTown_Account, gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static Account GetAccount(Context context) {
		// The stored text is compared by reference with the literal "". When the key is missing or
		// the context is null, the "" returned is the same interned literal, so a never-saved
		// account yields null.
		String strAccount = getStringValue(context, WeiTown_Account);
		if (strAccount == "") {
			return null;
		}

		// The anonymous TypeToken subclass captures Account as a reflect Type, so Gson knows which
		// class to build from the JSON.
		java.lang.reflect.Type type = new TypeToken<Account>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(strAccount, type);
	}

	/**
	 * token认证 * updateToken
	 * 
	 * @param token
	 * @param context
	 */
	public static void updateToken(String token, Context context) {

		// A null token is stored as the empty string, so getToken then returns "" rather than
		// null.
		if (token == null) {
			setStringValue(context, Login_TOKEN, "");
		} else {
			setStringValue(context, Login_TOKEN, token);
		}
	}

	/**
	 * token认证
	 * 
	 * @param context
	 * @return
	 */
	public static String getToken(Context context) {

		// getStringValue returns "" for a missing key or a null context, so an empty string here
		// means no token is cached.
		String cacheToken = getStringValue(context, Login_TOKEN);

		if (cacheToken == null) {
			return "";
		} else {
			return cacheToken;
		}
	}

	/**
	 * 记住密码
	 * 
	 * @param context
	 * @return
	 */
	public static Boolean getRememberMe(Context context) {
		// Decodes the flag written by updateRememberMe: 0 (never written) and 1 give true, and 2
		// gives false. Any other stored value keeps the initial true.
		Boolean rememberme = true;
		int rem = getIntValue(context, WEITOWN_REMEMBER);
		if (rem == 0) {
			rememberme = true;
		} else if (rem == 1) {
			rememberme = true;
		} else if (rem == 2) {
			rememberme = false;
		}
		return rememberme;
	}

	/**
	 * 记住密码 updateRememberMe
	 * 
	 * @param remember
	 * @param context
	 */
	public static void updateRememberMe(Boolean remember, Context context) {

		// remember is unboxed here, so null throws NullPointerException; true writes 1 and false
		// writes 2, so 0 is never written.
		if (!remember) {
			setIntValue(context, WEITOWN_REMEMBER, 2);
		} else {
			setIntValue(context, WEITOWN_REMEMBER, 1);
		}
	}

	/**
	 * 记住 用户信息data
	 * 
	 * 
	 * @param context
	 * @param entity
	 * @return
	 */
	public static boolean saveRememberEntiy(Context context,
			RememberEntity entity) {
		// Same pattern as saveAccount under its own key: null stores "", and a failed commit still
		// returns true.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WEITOWN_REMEMBER_ENTITY, "");
		} else {
			setStringValue(context, WEITOWN_REMEMBER_ENTITY, gson.toJson(entity));
		}
		return true;

	}

	public static RememberEntity GetRememberEntity(Context context) {
		// Read back like GetAccount: an empty value identical to the literal "" yields null, and
		// otherwise the JSON is parsed into a RememberEntity.
		String strAccount = getStringValue(context, WEITOWN_REMEMBER_ENTITY);
		if (strAccount == "") {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<RememberEntity>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(strAccount, type);
	}

	/****************************************************************************************************************
	 * 添加私家用户已关注微社区列表
	 * 
	 * @param context
	 * @param entity
	 * @return true
	 */
	public static boolean saveCardListResp(Context context,
			List<CardStoreResp> entity, String unitLogo) {
		Gson gson = new Gson();

		if (entity == null) {
			// The key is the list constant plus unitLogo; for example, unitLogo "A1" gives
			// WEITOWN_HOME_CARD_LISTA1. A null unitLogo is concatenated as the text "null".
			setStringValue(context, WeiTown_home_card_list + unitLogo, "");
		} else {
			setStringValue(context, WeiTown_home_card_list + unitLogo,
					gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取私家用户已关注微社区列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<CardStoreResp> GetCardListResp(Context context,
			String unitLogo) {
		String strCardListResp = getStringValue(context, WeiTown_home_card_list
				+ unitLogo);

		// An empty stored value, such as the one saveCardListResp writes for a null list, is
		// reported by StringUtils.isEmpty and becomes null instead of reaching Gson.
		if (StringUtils.isEmpty(strCardListResp)) {
			return null;
		}

		// TypeToken<List<CardStoreResp>> keeps the element type, so Gson builds CardStoreResp
		// objects rather than generic maps.
		java.lang.reflect.Type type = new TypeToken<List<CardStoreResp>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(strCardListResp, type);
	}

	/****************************************************************************************************************
	 * 添加用户首页的模块列表
	 * 
	 * @param context
	 * @param entity
	 * @return true
	 */
	public static boolean saveHomeModule(Context context,
			List<MenuItemEntity> entity) {
		// Replaces the whole stored module list on each call; passing null clears it to "".
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_Home_Module, "");
		} else {
			setStringValue(context, WeiTown_Home_Module, gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取用户首页的模块列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<MenuItemEntity> getHomeModule(Context context) {
		String strModule = getStringValue(context, WeiTown_Home_Module);

		if (StringUtils.isEmpty(strModule)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<MenuItemEntity>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(strModule, type);
	}

	/******
	 * 添加用户更多的模块列表
	 * 
	 * @param context
	 * @param entity
	 * @return true
	 */
	public static boolean saveMoreModule(Context context,
			List<MoreMenuEntity> entity) {
		// Uses a separate key from the home modules, so the two lists are saved and cleared
		// independently.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_More_Module, "");
		} else {
			setStringValue(context, WeiTown_More_Module, gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取用户更多的模块列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<MoreMenuEntity> getMoreModule(Context context) {
		String strModule = getStringValue(context, WeiTown_More_Module);

		if (StringUtils.isEmpty(strModule)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<MoreMenuEntity>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(strModule, type);
	}

	/******
	 * 添加首页广告
	 * 
	 * @param context
	 * @param entity
	 * @return true
	 */
	public static boolean saveHomeAdv(Context context, HomeAdvEntity entity,
			String unitLogo) {
		Gson gson = new Gson();

		if (entity == null) {
			// Stores one advertisement object per unit under WeiTown_ADV_entity plus unitLogo;
			// null clears only that unit's entry.
			setStringValue(context, WeiTown_ADV_entity + unitLogo, "");
		} else {
			setStringValue(context, WeiTown_ADV_entity + unitLogo,
					gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取首页广告
	 * 
	 * @param context
	 * @return
	 */
	public static HomeAdvEntity getHomeAdv(Context context, String unitLogo) {
		// Must be called with the same unitLogo used when saving; otherwise a different key is
		// read and null comes back.
		String strModule = getStringValue(context, WeiTown_ADV_entity
				+ unitLogo);

		if (StringUtils.isEmpty(strModule)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<HomeAdvEntity>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(strModule, type);
	}

	/**
	 * 添加服务器返回的所有广告的全局列表
	 * 
	 * @param context
	 * @param entity
	 * @return
	 */
	public static boolean saveAllBulltin(Context context,
			List<HomeADResp> entity) {
		// This global list is not keyed by unit, so each save replaces the one copy shared by all
		// units.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_Bulltin_entity, "");
		} else {
			setStringValue(context, WeiTown_Bulltin_entity, gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取服务器返回的所有广告的全局列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<HomeADResp> GetAllBulltin(Context context) {
		String str = getStringValue(context, WeiTown_Bulltin_entity);

		if (StringUtils.isEmpty(str)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<HomeADResp>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(str, type);
	}

	/**
	 * 启动时全局配置
	 * 
	 * @param context
	 * @param entity
	 * @return
	 */
	public static boolean saveStartAD(Context context, List<HomeADResp> entity) {
		// Uses the same element type as the bulletin list but its own key, so start-up entries and
		// bulletins never overwrite each other.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_START, "");
		} else {
			setStringValue(context, WeiTown_START, gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 启动时全局配置
	 * 
	 * @param context
	 * @return
	 */
	public static List<HomeADResp> getStartAD(Context context) {
		String str = getStringValue(context, WeiTown_START);

		if (StringUtils.isEmpty(str)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<HomeADResp>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(str, type);
	}

	/**
	 * 首页中间块
	 * 
	 * @param context
	 * @param entity
	 * @return
	 */
	public static boolean saveMainMiddle(Context context,
			List<HomeADResp> entity) {
		// saveMainMiddle and saveMainMiddle2 differ only in the key, and each must be read back by
		// its matching getter.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_Main_middle, "");
		} else {
			setStringValue(context, WeiTown_Main_middle, gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 首页中间块
	 * 
	 * @param context
	 * @param entity
	 * @return
	 */
	public static boolean saveMainMiddle2(Context context,
			List<HomeADResp> entity) {
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_Main_middle2, "");
		} else {
			setStringValue(context, WeiTown_Main_middle2, gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 首页中间块
	 * 
	 * @param context
	 * @return
	 */
	public static List<HomeADResp> getMainMiddle(Context context) {
		// Reads only WeiTown_Main_middle; data saved by saveMainMiddle2 sits under
		// WeiTown_Main_middle2.
		String str = getStringValue(context, WeiTown_Main_middle);

		if (StringUtils.isEmpty(str)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<HomeADResp>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(str, type);
	}

	/**
	 * 首页中间块2
	 * 
	 * @param context
	 * @return
	 */
	public static List<HomeADResp> getMainMiddle2(Context context) {
		String str = getStringValue(context, WeiTown_Main_middle2);

		if (StringUtils.isEmpty(str)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<HomeADResp>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(str, type);
	}

	/**
	 * 添加新小区中的消息提醒列表
	 * 
	 * @param context
	 * @param entity
	 * @return true
	 */
	public static boolean saveMsgList(Context context,
			List<MessageCenterResp> entity, String unitLogo) {
		// The message list is per unit, keyed by WeiTown_Msg_entity plus unitLogo.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_Msg_entity + unitLogo, "");
		} else {
			setStringValue(context, WeiTown_Msg_entity + unitLogo,
					gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取新小区中的消息提醒列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<MessageCenterResp> getMsgList(Context context,
			String unitLogo) {
		String str = getStringValue(context, WeiTown_Msg_entity + unitLogo);

		if (StringUtils.isEmpty(str)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<MessageCenterResp>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(str, type);
	}

	/*********
	 * 添加String列表缓存
	 * 
	 * @param context
	 * @param entity
	 * @return
	 */
	public static boolean saveStringList(Context context,
			List<String> entity, String unitLogo) {
		// A generic per-unit string list; any caller passing the same unitLogo shares and
		// overwrites this entry.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_STRING_entity + unitLogo, "");
		} else {
			setStringValue(context, WeiTown_STRING_entity + unitLogo,
					gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取String列表缓存
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> getStringList(Context context, String unitLogo) {
		String str = getStringValue(context, WeiTown_STRING_entity + unitLogo);

		if (StringUtils.isEmpty(str)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<String>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(str, type);
	}

	/****************************************************************************************************************
	 * 添加最近使用过的搜索小区关键字
	 * 
	 * @param context
	 * @param entity
	 * @return
	 */
	public static boolean saveStringHistoryKey(Context context,
			List<String> entity, String unitLogo) {
		// Stores the history list exactly as given, in its order; no trimming or de-duplication
		// happens here.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, SURRUNTDING_HISTORY_KEY + unitLogo, "");
		} else {
			setStringValue(context, SURRUNTDING_HISTORY_KEY + unitLogo,
					gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取最近使用过的搜索小区关键字
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> getStringHistoryKey(Context context,
			String unitLogo) {
		String str = getStringValue(context, SURRUNTDING_HISTORY_KEY + unitLogo);

		if (StringUtils.isEmpty(str)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<String>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(str, type);
	}

	/*****
	 * 添加轮询推荐卡片
	 * 
	 * @param context
	 * @param entity
	 * @return true
	 */
	public static boolean saveRecommendCard(Context context,
			List<HomeCardResp> entity) {
		// Not keyed by unit, so a single recommend-card list serves the whole app.
		Gson gson = new Gson();

		if (entity == null) {
			setStringValue(context, WeiTown_RecommendCard_entity, "");
		} else {
			setStringValue(context, WeiTown_RecommendCard_entity,
					gson.toJson(entity));
		}
		return true;

	}

	/**
	 * 获取轮询推荐卡片
	 * 
	 * @param context
	 * @return
	 */
	public static List<HomeCardResp> getRecommendCard(Context context) {
		String str = getStringValue(context, WeiTown_RecommendCard_entity);

		if (StringUtils.isEmpty(str)) {
			return null;
		}

		java.lang.reflect.Type type = new TypeToken<List<HomeCardResp>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(str, type);
	}

	/**
	 * Map转json字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String simpleMapToJsonStr(HashMap<String, Integer> map) {
		// A null or empty map returns "{}" directly, which also stops the trailing-comma removal
		// below from cutting off the opening brace.
		if (map == null || map.isEmpty())
			return "{}";

		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Each entry is written as "key":value plus a comma, in HashMap iteration order; {a=1,
		// b=2} may become {"a":1,"b":2}. A null value is written as null.
		for (Object k : map.keySet()) {
			sb.append("\"").append(k).append("\":").append(map.get(k)).append(
					",");
		}
		// The last character is always the comma after the final entry, so dropping it and
		// appending "}" closes the object.
		String rel = sb.toString();
		// 去掉最后一个','
		rel = rel.substring(0, (rel.length() - 1)) + "}";
		return rel;
	}

	/**
	 * 校验json字符串的每个值都能读成int
	 * 
	 * @param json
	 * @return
	 */
	public static boolean getMapForJson(String json) {
		// Returns true only when json parses as an object and getInt succeeds for every key; the
		// values are read only to trigger a JSONException and are not kept.
		try {
			JSONObject jsonObject = new JSONObject(json);

			for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
				String key = iter.next();
				// getInt throws when a value cannot be read as an int, e.g. {"a":"x"}, and the
				// catch below then ends the loop.
				jsonObject.getInt(key);
			}
		} catch (Exception e) {
			// Any exception, including a failure to parse the whole string, is printed and turned
			// into false.
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
