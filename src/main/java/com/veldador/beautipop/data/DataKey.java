/*
 * String constants naming the JSON or record fields for galleries, comments, products, offline
 * shops, events, makeup sessions and tutorials, plus a few fixed value strings and a brand code
 * lookup. Nothing here holds state apart from BRAND_LIST, which is filled once when the class
 * loads. Several groups reuse the same literal (for example "id", "image", "date"), so two
 * constants with equal values may be interchangeable in lookups, and a key is only meaningful
 * inside the object type its prefix names.
 */
package com.veldador.beautipop.data;

import java.util.HashMap;

public class DataKey {
	/**
	 * Kept apart from the GALLERY_KEY_ group because it names a parameter rather than a gallery
	 * field.
	 */
	public static final String GALLERY_PARAM_LIST_INDEX = "list_index";
	
	/**
	 * Gallery field names; GALLERY_KEY_ID and COMMENT_KEY_ID both equal "id", so code reading a
	 * mixed map cannot tell them apart by key.
	 */
	public static final String GALLERY_KEY_ID = "id";
	public static final String GALLERY_KEY_USER_ID = "user_id";
	public static final String GALLERY_KEY_IMAGE = "image";
	public static final String GALLERY_KEY_IMAGE_BEFORE = "image_before";
	public static final String GALLERY_KEY_CONTENTS = "contents";
	public static final String GALLERY_KEY_COMMENT_COUNT = "comment_count";
	public static final String GALLERY_KEY_LIKE_COUNT = "like_count";
	public static final String GALLERY_KEY_PRODUCTS = "products";
	public static final String GALLERY_KEY_SORT_OPTION = "sort_option";

	public static final String COMMENT_KEY_ID = "id";
	public static final String COMMENT_KEY_GALLERY_ID = "gallery_id";
	public static final String COMMENT_KEY_USER_ID = "user_id";
	public static final String COMMENT_KEY_CONTENTS = "contents";
	public static final String COMMENT_KEY_DATE = "date";

	/**
	 * Product field names are mostly lower snake case, but PRODUCT_KEY_OLDPRICE is camel case and
	 * PRODUCT_KEY_SALE_FLAG is "flg", so a lookup must use these exact strings rather than a rule
	 * derived from the constant name.
	 */
	public static final String PRODUCT_KEY_ID = "id";
	public static final String PRODUCT_KEY_NAME = "name";
	public static final String PRODUCT_KEY_TYPE = "type";
	public static final String PRODUCT_KEY_BRAND = "brand";
	public static final String PRODUCT_KEY_PRODUCT_ID = "product_id";
	public static final String PRODUCT_KEY_PRICE = "price";
	public static final String PRODUCT_KEY_OLDPRICE = "oldPrice";
	public static final String PRODUCT_KEY_IMAGE_THUM = "image_thum";
	public static final String PRODUCT_KEY_IMAGE_DETAIL = "image_detail";
	public static final String PRODUCT_KEY_IMAGE_TRY1 = "image_try1";
	public static final String PRODUCT_KEY_IMAGE_TRY2 = "image_try2";
	public static final String PRODUCT_KEY_POST = "post";
	public static final String PRODUCT_KEY_BADGE1 = "badge1";
	public static final String PRODUCT_KEY_BADGE2 = "badge2";
	public static final String PRODUCT_KEY_RECOMMAND = "recommand";
	public static final String PRODUCT_KEY_TRY = "try";
	public static final String PRODUCT_KEY_VIDEO = "video";
	public static final String PRODUCT_KEY_SALE_FLAG = "flg";
	
	/**
	 * Upper case, unlike the product keys above, so it reads as a value rather than a field name;
	 * compare with equals, which is case sensitive.
	 */
	public static final String PRODUCT_KEY_FACE = "FACE";
	
	/**
	 * Badge value that equals "none"; compare against it with equals, since it is a value rather
	 * than a key.
	 */
	public static final String PRODUCT_BADGE_NONE = "none";
	
	/**
	 * The PRODUCT_TRY_ values are upper case, like PRODUCT_KEY_FACE.
	 */
	public static final String PRODUCT_TRY_LIP = "LIP";
	public static final String PRODUCT_TRY_EYE_BOTTOM = "EYE_BOTTOM";
	public static final String PRODUCT_TRY_EYE_TOP = "EYE_TOP";
	public static final String PRODUCT_TRY_EYE_LINER = "EYE_LINER";
	
	public static final String OFFLINE_KEY_ID = "id";
	public static final String OFFLINE_KEY_SHOP = "shop";
	public static final String OFFLINE_KEY_AREA = "area";
	public static final String OFFLINE_KEY_CITY = "city";
	public static final String OFFLINE_KEY_MAKEUP_ID = "makeup_id";
	public static final String OFFLINE_KEY_LATITUDE = "latitude";
	public static final String OFFLINE_KEY_LONGITUDE = "longitude";
	public static final String OFFLINE_KEY_ADDRESS = "address";
	public static final String OFFLINE_KEY_TEL = "tel";
	public static final String OFFLINE_KEY_URL = "url";
	public static final String OFFLINE_KEY_BRANDS = "brands";
	public static final String OFFLINE_KEY_OPEN = "open";
	/**
	 * The constant name says MAKEUP_TIME but the field it reads is "time", the same literal as
	 * MAKEUP_KEY_TIME.
	 */
	public static final String OFFLINE_KEY_MAKEUP_TIME = "time";
	
	public static final String EVENT_KEY_ID = "id";
	public static final String EVENT_KEY_TITLE = "title";
	public static final String EVENT_KEY_CODE = "code";
	public static final String EVENT_KEY_START_DATE = "start_date";
	public static final String EVENT_KEY_END_DATE = "end_date";
	public static final String EVENT_KEY_IMAGE = "image";
	
	public static final String MAKEUP_KEY_ID = "id";
	public static final String MAKEUP_KEY_OFFLINE_ID = "offline_id";
	public static final String MAKEUP_KEY_Artist1 = "artist1";
	public static final String MAKEUP_KEY_Artist2 = "artist2";
	public static final String MAKEUP_KEY_DATE = "date";
	public static final String MAKEUP_KEY_TIME = "time";
	public static final String MAKEUP_KEY_IMAGE = "image";
	
	public static final String TUTORIAL_KEY_ID = "id";
	public static final String TUTORIAL_KEY_TITLE = "title";
	public static final String TUTORIAL_KEY_DATE = "date";
	public static final String TUTORIAL_KEY_IMAGE_THUM = "image_thum";
	public static final String TUTORIAL_KEY_VIDEO = "video";
	
	/**
	 * The constant name ends in BOON while its value is "BOONS", so match on the value.
	 */
	public static final String SHOP_NAME_BOON = "BOONS";
	public static final String SHOP_NAME_LOHBS = "LOHBS";
	
	/**
	 * Public and mutable: any caller can put or remove entries, and getBrandString sees those
	 * changes.
	 */
	public static final HashMap<String, String> BRAND_LIST;
	
	static {
		// Runs once at class load, before any call to getBrandString, so the nine two-letter codes
		// are always present unless removed later.
		BRAND_LIST = new HashMap<String, String>();
		BRAND_LIST.put("DW", "Dolly Wink");
		BRAND_LIST.put("CD", "Candy Doll");
		BRAND_LIST.put("EM", "Eyemazing");
		BRAND_LIST.put("ET", "Eyetalk");
		BRAND_LIST.put("DL", "Decolog");
		BRAND_LIST.put("KJ", "KOJI");
		BRAND_LIST.put("SH", "Spring Heart");
		BRAND_LIST.put("LC", "Lash Concierge");
		BRAND_LIST.put("CK", "Charming Kiss");
	}
	
	/**
	 * Looks up a display name by code, falling back to the code itself. For example "DW" gives its
	 * mapped name, and an unknown "XX" gives "XX". A null key also misses the map, so the fallback
	 * returns null.
	 */
	public static String getBrandString(String key) {
		String strResult = BRAND_LIST.get(key);
		// An entry mapped to an empty string also falls back to the key.
		if (strResult == null || strResult.length() == 0)
			strResult = key;
		return strResult;
	}
	
}
