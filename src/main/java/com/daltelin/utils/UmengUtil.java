/*
 * Runs third-party login through the Umeng social SDK and passes the result to the app's server.
 * login asks the SDK for the user's platform profile, and umAuthListener pulls the id, name,
 * avatar and unionid from it and calls WeChatLogin. If the profile request fails with an oauthed
 * error, authListener runs authorization and then requests the profile again through
 * umAuthListener. WeChatLogin encrypts the id and unionid, sends them to the server, and then acts
 * on the reply code: it asks the login activity to fetch the user, or opens WeChatFirstLogin.
 */
package com.daltelin.utils;

import android.app.Activity;
import android.content.Intent;

import com.example.api.HttpOneMethods;
import com.example.bean.HttpResult;
import com.example.subscribers.HttpResultSubscriber;
import com.example.utils.AESUtil;
import com.obbetia.zxphone.LoginActivity;
import com.obbetia.zxphone.WeChatFirstLogin;
import com.obbetia.zxphone.bean.WeChatBean;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UmengUtil {
    Activity activity;
    UMShareAPI mShareAPI;
    public UmengUtil(Activity activity) {
        this.activity = activity;
        mShareAPI=UMShareAPI.get(activity);
    }
    /**
     * 登录
     */
    public void login(final SHARE_MEDIA share_media) {
        UMShareAPI.get(activity).getPlatformInfo(activity, share_media,umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null profile ends the flow without any call.
            if (data != null) {
                String openId = "";
                // The key that holds the id depends on the platform: openid for QQ and WEIXIN, uid
                // for SINA. For any other platform, openId stays empty.
                if (platform == SHARE_MEDIA.QQ) {
                    openId = data.get("openid");
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    openId = data.get("openid");
                } else if (platform == SHARE_MEDIA.SINA) {
                    openId = data.get("uid");
                }
                String nickName=data.get("screen_name");
                String icon=data.get("profile_image_url");
                String unionid=data.get("unionid");

                WeChatLogin(openId,unionid,nickName,icon);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Only errors whose message contains oauthed start authorization; all others are
            // dropped.
            if(t.getMessage().contains("oauthed")){
                mShareAPI.doOauthVerify(activity, platform, authListener);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // After authorization succeeds, the profile is requested again, which returns to
            // umAuthListener.
            mShareAPI.getPlatformInfo(activity, platform, umAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    private void WeChatLogin(final String openId, final String unionid, final String nickName, final String icon){
        String ciphertext = null;
        try {
            // If encryption throws, ciphertext stays null and the login request is still sent with
            // null.
            ciphertext = AESUtil.getInstance().encrypt(new WeChatBean(openId,"1",unionid).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpOneMethods.getInstance().WeChatLogin(new HttpResultSubscriber(activity, false) {
                    @Override
                    public void onNext(HttpResult httpResult) {
                        super.onNext(httpResult);
                        int code = httpResult.getCode();
                        // Code 0 casts activity to LoginActivity, so this class must be built with
                        // a LoginActivity for a successful login. Codes other than 0 and 40121 do
                        // nothing beyond super.onNext.
                        if (code == 0) {
                            ((LoginActivity)activity).fetchUser();
                        }
                        if (code==40121) {//未绑定
                            // The bind screen gets the plain, unencrypted profile values as
                            // extras.
                            Intent intent = new Intent(activity, WeChatFirstLogin.class);
                            intent.putExtra("openId", openId);
                            intent.putExtra("unionid",unionid);
                            intent.putExtra("nickName", nickName);
                            intent.putExtra("icon", icon);
                            activity.startActivity(intent);
                        }

                    }
                }
                , ciphertext);
    }
}
