/*
 * Shows the signed-in user's profile: a masked phone number, the name and a round head picture,
 * all read from SpUtil in init. Two click handlers route by view id: click handles settings, the
 * head picture and name editing, and click1 handles logout, the update check and the about page. A
 * name edit is validated here and passed to the activity's changeUserPresenter. setUserName and
 * setUserHead are public and only read stored values, so calling them again redraws from SpUtil.
 */
package com.daltelin.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindLayout;
import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.landalia.utils.SpUtil;
import com.obbetia.zxphone.LoginActivity;
import com.obbetia.zxphone.R;
import com.tencent.bugly.beta.Beta;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.daltelin.base.BaseSwipeFragment;
import com.daltelin.utils.CircleTransform;
import com.daltelin.utils.KeyBoardUtil;
import com.daltelin.utils.ToastUtil;

import yph.library.utils.DialogUtil;
import yph.library.utils.PicPhoto;

@BindLayout(R.layout.fragment_my)
public class FragmentMy extends BaseSwipeFragment {

    @BindView(R.id.headImg)
    ImageView headImg;

    @BindView(R.id.phoneNum)
    TextView phoneNum;

    @BindView(R.id.name)
    TextView name;

    @OnClick({R.id.set, R.id.headImg, R.id.name})
    void click(View view) {
        if (view.getId() == R.id.set) {
            // set and about both open FragmentAbout.
            activity.addFragment(new FragmentAbout(), null);
        } else if (view.getId() == R.id.headImg) {
            PicPhoto.show(activity);
        } else if (view.getId() == R.id.name) {
            // The editor starts with the name currently shown, not a fresh SpUtil read.
            final EditText editText = new EditText(activity);
            editText.setText(name.getText().toString());
            DialogUtil.showCustomDialog(activity, getString(R.string.change_name), editText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String newName = editText.getText().toString();
                        // The name must be non-empty and at most 10 characters; an 11-character
                        // name gets the max-length toast and is not sent to the presenter.
                        if (TextUtils.isEmpty(newName)) {
                            ToastUtil.show(getString(R.string.input_non_tip));
                        } else if (newName.length() > 10) {
                            ToastUtil.show(getString(R.string.input_max_tip));
                        } else {
                            activity.changeUserPresenter.changeName(newName);
                            // The keyboard is closed only after a valid name has been handed to
                            // the presenter.
                            KeyBoardUtil.closeKeybord(activity, editText);
                        }
                    }
                }
            });
        }

    }

    @OnClick({R.id.offline, R.id.about, R.id.update})
    void click1(View view) {
        if (view.getId() == R.id.offline) {
            DialogUtil.showDialog(activity, getString(R.string.exit_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Logout clears the stored phone number and uid, opens LoginActivity and
                        // finishes this activity, then removes the WeChat authorization through
                        // UMShareAPI.
                        SpUtil.getI().setPhoneNum(null);
                        SpUtil.getI().setUid(null);
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();

                        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);

                    }
                }
            });
        } else if (view.getId() == R.id.update) {
            // Asks the Bugly upgrade module to check for a new version.
            Beta.checkUpgrade(true, false);
        } else if (view.getId() == R.id.about) {
            activity.addFragment(new FragmentAbout(), null);
        }
    }


    @Override
    protected boolean attachSwipe() {
        return false;
    }

    @Override
    protected void init() {
        setUserPhone();
        setUserName();
        setUserHead();
    }

    private void setUserPhone() {
        String phone = SpUtil.getI().getPhoneNum();
        // mask the digits at positions 3..6
        String newPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        phoneNum.setText(newPhone);
    }

    public void setUserName() {
        String name=SpUtil.getI().getName();
        this.name.setText(name);
    }

    public void setUserHead() {
        // The stored head path is appended to the head-picture host (setting head.pic.url). Memory
        // and disk caching are both off, so a changed avatar is fetched again on each load.
        String url=System.getProperty("head.pic.url", "http://files.example:8089/")+SpUtil.getI().getHeadUrl();
        // The default head drawable replaces a failed load, the loading drawable shows while it
        // runs, and CircleTransform crops the result round.
        Glide.with(this).load(url).
                error(R.drawable.head).
                skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                placeholder(com.landalia.R.drawable.loading).
                transform(new CircleTransform(activity)).
                into(headImg);
    }

}
