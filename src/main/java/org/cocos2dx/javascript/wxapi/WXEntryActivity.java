package org.cocos2dx.javascript.wxapi;

import com.s.thirdparty.wechat.SBaseWXEntryActivity;

/** WeChat answers the app through this activity. */
public class WXEntryActivity extends SBaseWXEntryActivity {
}
