/*
 * Part of the WeChat SDK stand-in (see WXAPIFactory, which makes the only implementation).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Only handleIntent is declared; the SDK's IWXAPI also has registerApp, sendReq and other methods.
 */
public interface IWXAPI {

	/**
	 * Passes what WeChat answered for this intent to the handler's onReq or onResp; returns
	 * whether anything was passed on.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
