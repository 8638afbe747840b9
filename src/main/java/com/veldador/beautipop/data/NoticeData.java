/*
 * Serializable holder for one notice, with one field per NoticeDB column. Its constructor takes
 * the same twelve values in the same order as NoticeDB.insertNoti, so a row can be copied across
 * by matching positions. NoticeDataManager keeps a list of these and filters it by kind.
 */
package com.veldador.beautipop.data;

import java.io.Serializable;

/**
 * Being Serializable, an instance can be written with Java serialization as long as every field
 * stays serializable.
 */
public class NoticeData implements Serializable {
	/**
	 * Same value as the idx primary key column.
	 */
	private int index;
	/**
	 * The value NoticeDataManager.getArrayNotice(String) compares when filtering; a null kind
	 * never matches.
	 */
	private String kind;
	private String title;
	private String content;
	private String event_url;
	private int product_no;
	private String m_img_url;
	private String b_img_url;
	/**
	 * The four date fields are longs, which NoticeDB stores in INTEGER columns; nothing here
	 * checks that the start comes before the end.
	 */
	private long s_date;
	private long e_date;
	private long b_s_date;
	private long b_e_date;
	
	/**
	 * Copies every argument as given, with no null or range checks.
	 */
	public NoticeData(int index, String kind, String title, String content, String event_url, int product_no, String m_img_url, String b_img_url, long s_date, long e_date, long b_s_date, long b_e_date) {
		this.index = index;
		this.kind = kind;
		this.title = title;
		this.content = content;
		this.event_url = event_url;
		this.product_no = product_no;
		this.m_img_url = m_img_url;
		this.b_img_url = b_img_url;
		this.s_date = s_date;
		this.e_date = e_date;
		this.b_s_date = b_s_date;
		this.b_e_date = b_e_date;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEvent_url() {
		return event_url;
	}

	public void setEvent_url(String event_url) {
		this.event_url = event_url;
	}

	public int getProduct_no() {
		return product_no;
	}

	public void setProduct_no(int product_no) {
		this.product_no = product_no;
	}

	public String getM_img_url() {
		return m_img_url;
	}

	public void setM_img_url(String m_img_url) {
		this.m_img_url = m_img_url;
	}

	public String getB_img_url() {
		return b_img_url;
	}

	public void setB_img_url(String b_img_url) {
		this.b_img_url = b_img_url;
	}

	public long getS_date() {
		return s_date;
	}

	public void setS_date(long s_date) {
		this.s_date = s_date;
	}

	public long getE_date() {
		return e_date;
	}

	public void setE_date(long e_date) {
		this.e_date = e_date;
	}

	public long getB_s_date() {
		return b_s_date;
	}

	public void setB_s_date(long b_s_date) {
		this.b_s_date = b_s_date;
	}

	public long getB_e_date() {
		return b_e_date;
	}

	public void setB_e_date(long b_e_date) {
		this.b_e_date = b_e_date;
	}
}
