/*
 * Stand-in for the Umeng WeChat callback screen (com.umeng.weixin.callback.WXCallbackActivity;
 * the SDK is not served by a registry). Here it is the plain sign-in screen that
 * UMShareAPI.doOauthVerify opens: the user enters an account name and agrees (or cancels). The
 * result carries the profile: openid and unionid derived from the account name (the same name
 * always gives the same ids), screen_name (the name) and profile_image_url (empty: no picture).
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Builds its form in code, with no layout resource. Agreeing returns RESULT_OK with the four
 * PROFILE_KEYS extras that UMShareAPI.onActivityResult reads, and cancelling returns
 * RESULT_CANCELED. If the platform extra is missing, the screen finishes at once.
 */
public class WXCallbackActivity extends Activity {
    public static final String EXTRA_PLATFORM = "umeng_standin_platform";
    public static final String[] PROFILE_KEYS = {"openid", "unionid", "screen_name", "profile_image_url"};

    protected EditText accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String platform = getIntent().getStringExtra(EXTRA_PLATFORM);
        if (platform == null) {
            // Opened from outside, not by a sign-in request: nothing to answer.
            finish();
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (24 * density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText(platform + " 授权登录");
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding, 0, padding);
        layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        accountName = new EditText(this);
        accountName.setHint("账号名");
        accountName.setSingleLine(true);
        layout.addView(accountName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button agree = new Button(this);
        agree.setText("同意授权");
        agree.setTextColor(Color.WHITE);
        agree.setBackgroundColor(0xFF1AAD19);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = accountName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    accountName.setError("请输入账号名");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("openid", id("openid:" + name));
                data.putExtra("unionid", id("unionid:" + name));
                data.putExtra("screen_name", name);
                data.putExtra("profile_image_url", "");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density));
        buttonParams.topMargin = padding / 2;
        layout.addView(agree, buttonParams);

        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancel, buttonParams);

        setContentView(layout);
    }

    private static String id(String seed) {
        // A name-based UUID (version 3, MD5) with its hyphens removed, so each seed always gives
        // the same 32-hex-digit id.
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }
}
