/*
 * Keeps one static registry that maps each product id to its per-channel charge codes, and models
 * an order that points into it by product id. Products are registered first, through either
 * regProduct. An order built later reads its codes from the registry by id. The registry is shared
 * by the whole process, so a later registration of the same id replaces the earlier one.
 */
package com.netease.ntunisdk.base;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order for one registered product, and the static registry of products with their
 * per-channel charge codes (sdkPids).
 */
public class OrderInfo {
	private static final String TAG = "UniSDK OrderInfo";
	/**
	 * Product id to a map of channel name to charge code. An id is present exactly when one of the
	 * regProduct methods registered it.
	 */
	private static Map<String, Map<String, String>> products = new HashMap<String, Map<String, String>>();

	private String productId;
	private String orderId;
	private String orderDesc;
	private String orderEtc;
	/**
	 * Starts at 0. In the tests, checks set it to 7 for an unregistered product and to 8 for an
	 * empty id or an id over 64 characters.
	 */
	private int orderStatus;
	private String orderErrReason;
	/**
	 * Names the channel that should check or consume this order. A null value, or a name matching
	 * no child, leaves the choice to the main channel.
	 */
	private String orderChannel;

	public OrderInfo(String productId) {
		this.productId = productId;
	}

	public static void regProduct(String productId, String name, float price, int ratio) {
		// Registers the id with no charge codes, replacing any codes an earlier registration gave
		// it.
		products.put(productId, new HashMap<String, String>());
	}

	/**
	 * sdkPids is a JSON object of channel to charge code; text that doesn't parse registers the
	 * product with no pids.
	 */
	public static void regProduct(String productId, String name, float price, int ratio, String sdkPids) {
		// For example, {"a":"pa","mm_10086":"pm"} gives the map a=pa, mm_10086=pm.
		Map<String, String> pids = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(sdkPids);
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				pids.put(key, json.getString(key));
			}
		} catch (JSONException e) {
			Log.i(TAG, "sdkPids of " + productId + " is not json: " + sdkPids);
			// An error partway through the keys could leave some of them copied. Emptying the map
			// makes a bad text register none.
			pids.clear();
		}
		products.put(productId, pids);
	}

	public static boolean hasProduct(String productId) {
		return products.containsKey(productId);
	}

	public Map<String, String> getSdkPids() {
		Map<String, String> pids = products.get(productId);
		// For a registered product this returns the registry's own map, not a copy. For an unknown
		// id it returns a new empty map instead of null.
		return pids == null ? new HashMap<String, String>() : pids;
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public String getOrderEtc() {
		return orderEtc;
	}

	public void setOrderEtc(String orderEtc) {
		this.orderEtc = orderEtc;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderErrReason(String orderErrReason) {
		this.orderErrReason = orderErrReason;
	}

	public String getOrderChannel() {
		return orderChannel;
	}

	public void setOrderChannel(String orderChannel) {
		this.orderChannel = orderChannel;
	}
}
