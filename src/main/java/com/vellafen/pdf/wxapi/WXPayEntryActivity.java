package com.vellafen.pdf.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 微信支付Activity命名为WXPayEntryActivity，并保存在项目包名.wxapi目录中
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity{
}
