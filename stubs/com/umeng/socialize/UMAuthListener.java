/*
 * Stand-in for the Umeng social SDK's sign-in callback (com.umeng.socialize.UMAuthListener): one
 * of the three methods answers each authorization, profile or revoke request.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
