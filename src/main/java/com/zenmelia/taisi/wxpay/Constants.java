/*
 * Shared string constants for the API key, app ID and merchant ID.
 */
package com.zenmelia.taisi.wxpay;

public class Constants {

	// 授权key
	public static final String API_KEY ="YOUR_API_KEY";

	// 应用ID
	public static final String APP_ID = "YOUR_APP_ID";
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
}
