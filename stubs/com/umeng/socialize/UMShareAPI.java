/*
 * Stand-in for the Umeng social SDK's entry point (com.umeng.socialize.UMShareAPI; the SDK is not
 * served by a registry): a plain sign-in service with no outside server.
 * - doOauthVerify opens the app's <package>.wxapi.WXEntryActivity (a WXCallbackActivity) for a
 *   result; there the user signs in with an account name. The result comes back through the
 *   activity's onActivityResult, which hands it to onActivityResult here: the profile (openid,
 *   unionid, screen_name, profile_image_url) is stored per platform and the listener answered.
 * - getPlatformInfo answers with the stored profile, or with an error saying the platform is not
 *   oauthed yet.
 * - deleteOauth forgets the stored profile.
 * Profiles are kept in the app's SharedPreferences file "umeng_standin".
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;
    /** Request code of the sign-in screen started by doOauthVerify. */
    public static final int REQUEST_CODE_AUTH = 0x5a10;

    private final SharedPreferences store;
    /** The sign-in in progress; the result may reach another UMShareAPI object of the app. */
    private static SHARE_MEDIA pendingPlatform;
    private static UMAuthListener pendingListener;

    private UMShareAPI(Context context) {
        store = context.getApplicationContext().getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = readProfile(platform);
        if (profile == null) {
            listener.onError(platform, ACTION_GET_PROFILE, new Throwable("2008: " + platform + " is not oauthed"));
        } else {
            listener.onComplete(platform, ACTION_GET_PROFILE, profile);
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtra(com.umeng.weixin.callback.WXCallbackActivity.EXTRA_PLATFORM, platform.name());
        activity.startActivityForResult(intent, REQUEST_CODE_AUTH);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        store.edit().remove(platform.name()).apply();
        if (listener != null) {
            listener.onComplete(platform, ACTION_DELETE, null);
        }
    }

    /**
     * Finishes a sign-in started by doOauthVerify; other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTH || pendingListener == null) {
            return;
        }
        SHARE_MEDIA platform = pendingPlatform;
        UMAuthListener listener = pendingListener;
        pendingPlatform = null;
        pendingListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel(platform, ACTION_AUTHORIZE);
            return;
        }
        Map<String, String> profile = new HashMap<>();
        for (String key : com.umeng.weixin.callback.WXCallbackActivity.PROFILE_KEYS) {
            profile.put(key, data.getStringExtra(key));
        }
        store.edit().putString(platform.name(), new JSONObject(profile).toString()).apply();
        listener.onComplete(platform, ACTION_AUTHORIZE, profile);
    }

    private Map<String, String> readProfile(SHARE_MEDIA platform) {
        String json = store.getString(platform.name(), null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> profile = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                profile.put(key, object.optString(key, null));
            }
            return profile;
        } catch (JSONException e) {
            return null;
        }
    }
}
