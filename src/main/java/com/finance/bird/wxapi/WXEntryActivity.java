/*
 * Empty activity that takes all its behavior from the Umeng WXCallbackActivity it extends.
 */
package com.finance.bird.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
