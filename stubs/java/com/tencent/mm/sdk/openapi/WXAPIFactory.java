/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk). WeChat Pay is a billing service: there is no
 * WeChat app on this machine and no network, so no payment can go through. The IWXAPI made here
 * therefore answers UNPAID: each handleIntent() hands its handler a WeChat Pay result (getType()
 * 5) with errCode -2, "cancelled".
 *
 * Only a test may make a payment succeed, by its own call before the pay-result screen handles
 * its intent:
 *
 *     WXAPIFactory.setNextPayResult(0);    // 0 paid, -1 error, -2 cancelled
 *
 * The value answers the next handleIntent() only; after it the answer is unpaid again.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** getType() of a WeChat Pay result */
	private static final int TYPE_PAY = 5;
	/** errCode of a payment the user cancelled: the answer when no test has set another */
	private static final int ERR_USER_CANCEL = -2;

	private static Integer nextPayResult;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI();
	}

	/** For tests only: the errCode that the next handleIntent() answers with. */
	public static synchronized void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	private static synchronized int takePayResult() {
		int errCode = nextPayResult != null ? nextPayResult : ERR_USER_CANCEL;
		nextPayResult = null;
		return errCode;
	}

	private static class StandInWXAPI implements IWXAPI {

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			PayResult resp = new PayResult();
			resp.errCode = takePayResult();
			handler.onResp(resp);
			return true;
		}
	}

	private static class PayResult extends BaseResp {

		@Override
		public int getType() {
			return TYPE_PAY;
		}
	}
}
