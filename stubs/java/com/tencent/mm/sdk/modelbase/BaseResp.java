/*
 * Part of the WeChat SDK stand-in (see openapi/WXAPIFactory): a response WeChat hands back to the
 * app. errCode 0 means done, -1 error, -2 cancelled by the user; getType() says what it answers
 * (5 is a WeChat Pay result).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
