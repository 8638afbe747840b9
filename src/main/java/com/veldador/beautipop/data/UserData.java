/*
 * Static helpers that save and load the signed-in user's id, password, image URL and login type
 * through SharedPreferenceHelper. A getter returns null when its key has never been saved. isLogin
 * and resetData combine these four getters and setters.
 */
package com.veldador.beautipop.data;

import android.content.Context;

import com.hwj4477.androidlib.utilities.SharedPreferenceHelper;

public class UserData {
	/**
	 * The USER_KEY_ names down to USER_KEY_USER_TYPE are field names; only IMAGE_URL and USER_TYPE
	 * also serve as preference keys in the methods below.
	 */
	public static final String USER_KEY_ID = "id";
	public static final String USER_KEY_NAME = "name";
	public static final String USER_KEY_EMAIL = "email";
	public static final String USER_KEY_IMAGE_URL = "image_url";
	public static final String USER_KEY_PLATFORM = "platform";
	public static final String USER_KEY_UDID = "user_udid";
	public static final String USER_KEY_USER_TYPE = "user_type";
	
	public static final String USER_PLATFORM_IOS = "iOS";
	public static final String USER_PLATFORM_ANDROID = "Android";
	
	public static final String USER_TYPE_FACEBOOK = "FACEBOOK";
	public static final String USER_TYPE_KAKAO = "KAKAO";
	public static final String USER_TYPE_BEAUTIPOP = "BEAUTIPOP";
	
	/**
	 * The preference keys for the stored id and password.
	 */
	public static final String USER_KEY_USER_ID = "user_id";
	public static final String USER_KEY_USER_PASS = "user_pass";
	
	public static void setUserId(Context context, String userId) {
		SharedPreferenceHelper.saveString(context, USER_KEY_USER_ID, userId);
	}
	
	public static String getUserId(Context context) {
		return SharedPreferenceHelper.loadString(context, USER_KEY_USER_ID, null);
	}
	
	public static void setUserPass(Context context, String userPass) {
		SharedPreferenceHelper.saveString(context, USER_KEY_USER_PASS, userPass);
	}
	
	public static String getUserPass(Context context) {
		return SharedPreferenceHelper.loadString(context, USER_KEY_USER_PASS, null);
	}
	
	public static void setImageUrl(Context context, String imageUrl) {
		SharedPreferenceHelper.saveString(context, USER_KEY_IMAGE_URL, imageUrl);
	}
	
	public static String getImageUrl(Context context) {
		return SharedPreferenceHelper.loadString(context, USER_KEY_IMAGE_URL, null);
	}
	
	public static void setUserType(Context context, String strType) {
		SharedPreferenceHelper.saveString(context, USER_KEY_USER_TYPE, strType);
	}
	
	public static String getUserType(Context context) {
		return SharedPreferenceHelper.loadString(context, USER_KEY_USER_TYPE, null);
	}
	
	/**
	 * True when either the id or the password loads as non-null, so one saved value is enough.
	 */
	public static boolean isLogin(Context context) {
		return (getUserId(context) != null || getUserPass(context) != null);
	}
	
	/**
	 * Writes null to all four keys. Whether isLogin then reports false depends on how
	 * SharedPreferenceHelper stores and reloads null.
	 */
	public static void resetData(Context context) {
		setUserId(context, null);
		setUserPass(context, null);
		setImageUrl(context, null);
		setUserType(context, null);
	}
}
