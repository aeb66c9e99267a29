/*
 * Part of the WeChat SDK stand-in (see openapi/WXAPIFactory): a request WeChat hands to the app.
 * The stand-in never sends one, so it has no members.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
