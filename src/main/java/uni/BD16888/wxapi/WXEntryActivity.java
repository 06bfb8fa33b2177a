package uni.BD16888.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * 微信的回调页面
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
}
