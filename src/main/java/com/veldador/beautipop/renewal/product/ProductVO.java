/*
 * Carries one product record: an index, a title, a price, a like count, a rating, and several
 * arrays of image URLs and indexes. The constructor sets all twelve fields at once, and plain
 * getters and setters then read or replace one field at a time. The class has no behaviour and
 * makes no checks, and arrays are stored and returned by reference, so a caller that edits an
 * array it passed in or got back also changes this object.
 */
package com.veldador.beautipop.renewal.product;

public class ProductVO {	
	
	/**
	 * Fields have package access, so classes in this package can read and write them directly
	 * without going through the setters.
	 */
	int p_index;
	String p_title;
	int p_price;
	String p_main_img_url;
	/**
	 * Any array field may be null or of any length, since nothing here checks them.
	 */
	String[] p_img_urls;
	int p_likes;
	double p_rating;
	String[] anothor_color_urls;
	/**
	 * This array is kept alongside anothor_color_urls, but no code here keeps their lengths or
	 * their order in step.
	 */
	int[] anothor_colors_p_index;
	String[] using_model_img_urls;
	int[] using_model_index;
	String[] using_beautipop_urls;
	
	
	/**
	 * Every field is taken by position, and the three String[] and two int[] parameters sit among
	 * others of the same type, so swapping two of them still compiles and gives no error.
	 */
	public ProductVO(int p_index, String p_title, int p_price,
			String p_main_img_url, String[] p_img_urls, int p_likes,
			double p_rating, String[] anothor_color_urls,
			int[] anothor_colors_p_index, String[] using_model_img_urls,
			int[] using_model_index, String[] using_beautipop_urls) {
		super();
		this.p_index = p_index;
		this.p_title = p_title;
		this.p_price = p_price;
		this.p_main_img_url = p_main_img_url;
		this.p_img_urls = p_img_urls;
		this.p_likes = p_likes;
		this.p_rating = p_rating;
		this.anothor_color_urls = anothor_color_urls;
		this.anothor_colors_p_index = anothor_colors_p_index;
		this.using_model_img_urls = using_model_img_urls;
		this.using_model_index = using_model_index;
		this.using_beautipop_urls = using_beautipop_urls;
	}

	public int getP_index() {
		return p_index;
	}
	public void setP_index(int p_index) {
		this.p_index = p_index;
	}
	public String getP_title() {
		return p_title;
	}
	public void setP_title(String p_title) {
		this.p_title = p_title;
	}
	public int getP_price() {
		return p_price;
	}
	public void setP_price(int p_price) {
		this.p_price = p_price;
	}
	public String getP_main_img_url() {
		return p_main_img_url;
	}
	public void setP_main_img_url(String p_main_img_url) {
		this.p_main_img_url = p_main_img_url;
	}
	/**
	 * Returns the stored array itself rather than a copy, so any change the caller makes to it
	 * shows up in this object.
	 */
	public String[] getP_img_urls() {
		return p_img_urls;
	}
	public void setP_img_urls(String[] p_img_urls) {
		this.p_img_urls = p_img_urls;
	}
	public int getP_likes() {
		return p_likes;
	}
	public void setP_likes(int p_likes) {
		this.p_likes = p_likes;
	}
	public double getP_rating() {
		return p_rating;
	}
	public void setP_rating(double p_rating) {
		this.p_rating = p_rating;
	}
	public String[] getAnothor_color_urls() {
		return anothor_color_urls;
	}
	public void setAnothor_color_urls(String[] anothor_color_urls) {
		this.anothor_color_urls = anothor_color_urls;
	}
	public int[] getAnothor_colors_p_index() {
		return anothor_colors_p_index;
	}
	public void setAnothor_colors_p_index(int[] anothor_colors_p_index) {
		this.anothor_colors_p_index = anothor_colors_p_index;
	}
	public String[] getUsing_model_img_urls() {
		return using_model_img_urls;
	}
	public void setUsing_model_img_urls(String[] using_model_img_urls) {
		this.using_model_img_urls = using_model_img_urls;
	}
	public int[] getUsing_model_index() {
		return using_model_index;
	}
	public void setUsing_model_index(int[] using_model_index) {
		this.using_model_index = using_model_index;
	}
	public String[] getUsing_beautipop_urls() {
		return using_beautipop_urls;
	}
	public void setUsing_beautipop_urls(String[] using_beautipop_urls) {
		this.using_beautipop_urls = using_beautipop_urls;
	}	
	
}
