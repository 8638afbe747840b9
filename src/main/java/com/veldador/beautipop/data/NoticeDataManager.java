/*
 * Process-wide singleton that holds an in-memory list of NoticeData and can return the whole list
 * or the entries of one kind. The list is a static field that the first construction creates;
 * setArrayNotice replaces it, and later reads see that replacement.
 */
package com.veldador.beautipop.data;

import android.content.Context;

import java.util.ArrayList;

public class NoticeDataManager {
	private static NoticeDataManager instance = null;
	private static ArrayList<NoticeData> arrayNotice = null;
	
	private NoticeDataManager() {
		arrayNotice = new ArrayList<NoticeData>();
	}
	
	public static synchronized NoticeDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeDataManager();
		}
		return instance;
	}
	
	/**
	 * Stores the caller's list reference itself, so later changes made through either reference
	 * are shared. Passing null makes addNotice and the kind filter throw.
	 */
	public void setArrayNotice(ArrayList<NoticeData> data) {
		arrayNotice = data;
	}
	
	public void addNotice(NoticeData data) {
		arrayNotice.add(data);
	}
	
	/**
	 * Returns 0 instead of throwing when the list is null.
	 */
	public int getArrayCount() {
		int i = 0;
		try {
			i = arrayNotice.size(); 
		} catch (NullPointerException e) {
			
		}
		return i;
	}
	
	public ArrayList<NoticeData> getArrayNotice() {
		return arrayNotice;
	}
	
	/**
	 * Builds a new list in the original order. A null type throws on equals.
	 */
	public ArrayList<NoticeData> getArrayNotice(String type) {
		ArrayList<NoticeData> arrNotices = new ArrayList<NoticeData>();
		for (int i = 0; i < arrayNotice.size(); i++) {
			if (type.equals(arrayNotice.get(i).getKind())) {
				NoticeData data = arrayNotice.get(i);
				arrNotices.add(data);
			}
		}
		return arrNotices;
	}
}
