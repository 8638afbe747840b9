/*
 * Integer codes passed to clickSlideMenu: a group code (SLIDE_MENU, SLIDE_SNS or NOT_MENU) and an
 * item code read within that group. Item values repeat across groups, so an item code is unique
 * only together with its group.
 */
package com.veldador.beautipop.slide;

public class SlideMenuDefine {
	// SLIDE_MENU
	public static final int SLIDE_MENU = 1;
	public static final int SLIDE_SNS = 2;
	public static final int NOT_MENU = 0;

	// NOT_MENU
	public static final int EVENT = 100;

	// SLIDE_MENU
	public static final int MENU_MAIN = 1;
	public static final int MENU_SEARCH = 2;
	public static final int MENU_PRODUCT_LIST = 3;
	public static final int MENU_BEAUTIPOP_EVENT = 4;
	public static final int MENU_MOBILE_OFFERS = 5;
	public static final int MENU_GALLERY = 6;
	public static final int MENU_MAKEUP = 7;
	/**
	 * MENU_BEAUTIPOP_TV is 15, after MENU_LOGIN's 14, even though it is declared earlier; the menu
	 * codes 1 to 15 are each used exactly once.
	 */
	public static final int MENU_BEAUTIPOP_TV = 15;
	public static final int MENU_TUTORIAL = 8;
	public static final int MENU_NOTICE = 9;
	public static final int MENU_FAQ = 10;
	public static final int MENU_OFFLINE = 11;
	public static final int MENU_INVITE = 12;
	public static final int MENU_CONTACT_US = 13;
	public static final int MENU_LOGIN = 14;

	// SNS
	public static final int SNS_FACEBOOK = 1;
	public static final int SNS_PINTEREST = 2;
	public static final int SNS_TWITTER = 3;
	/**
	 * The SNS codes run 1 to 7 with no repeats but are not declared in numeric order: YOUTUBE is
	 * 4, INSTAGRAM is 5 and BLOG is 6.
	 */
	public static final int SNS_BLOG = 6;
	public static final int SNS_VIMEO = 7;
	public static final int SNS_INSTAGRAM = 5;
	public static final int SNS_YOUTUBE = 4;
}
