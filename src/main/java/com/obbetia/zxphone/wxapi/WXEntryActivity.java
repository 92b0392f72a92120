/*
 * Declares nothing of its own; all of its behaviour comes from WXCallbackActivity.
 */
package com.obbetia.zxphone.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
