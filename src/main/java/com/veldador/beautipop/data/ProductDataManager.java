/*
 * Singleton that holds the current product list as a JSONArray, plus a commonProduct flag, both in
 * static fields shared by every caller. A caller sets the array, then reads its length or
 * individual objects by position.
 */
package com.veldador.beautipop.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDataManager {
	private static ProductDataManager instance = null;
	private static JSONArray arrayProduct = null;
	private static int currentIndex = -1;
	private static boolean commonProduct = true;
	
	private ProductDataManager() {
		arrayProduct = new JSONArray();
	}
	
	public static synchronized ProductDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new ProductDataManager();
		}
		return instance;
	}
	
	/**
	 * The caller's array reference is stored as given, so later changes through either reference
	 * are shared; passing null makes getArrayCount return 0.
	 */
	public void setArrayProduct(JSONArray data) {
		arrayProduct = data;
	}
	
	public int getArrayCount() {
		int i = 0;
		try {
			i = arrayProduct.length(); 
		} catch (NullPointerException e) {
			
		}
		return i;
	}
	
	public JSONArray getArrayProduct() {
		return arrayProduct;
	}
	
	/**
	 * org.json throws JSONException when the index is out of range or the element is not an
	 * object, for example index 3 on a three-element array.
	 */
	public JSONObject getProductData(int index) throws JSONException {
		return arrayProduct.getJSONObject(index);
	}
	
	public boolean getCommonProduct() {
		return commonProduct;
	}
	
	/**
	 * Starts true and is changed only by this setter.
	 */
	public void setCommonProduct(boolean flag) {
		commonProduct = flag;
	}
}
