/*
 * Extends the Frontia WeChat share activity and passes intent handling straight to its superclass.
 */
package com.dream.makerspace.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {
    @Override
    protected boolean handleIntent() {
        return super.handleIntent();
    }
}
