/*
 * Read-only counterpart of the editor page. It lays out non-clickable image and text views from a
 * Template using the same fractional geometry. It keeps each view's animation entity in that
 * view's plain tag and the template's transformer id in the frame's plain tag. Each time the page
 * becomes visible after init, it sets that transformer on the shared pager and replays the
 * animation of every tagged child.
 */
package com.dratara.preview;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindLayout;
import butterknife.BindView;

import com.dratara.view.DragScaleImageView;
import com.dratara.view.DragScaleTextView;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseSwipeFragment;
import com.daltelin.bean.Template;
import com.daltelin.utils.AnimUtil;
import com.daltelin.utils.BitmapUtil;
import com.daltelin.utils.PageTransformerUtil;

import java.util.List;

import yph.library.utils.ScreenUtil;

@SuppressLint("ValidFragment")
@BindLayout(R.layout.fragment_template_edit)
public class PreviewTempFragment extends BaseSwipeFragment {

    @BindView(R.id.frameLayoutContent)
    FrameLayout frameLayoutContent;

    int screenHeight, screenWidth;

    ViewPager vp;

    /**
     * Keeps setUserVisibleHint idle until setData has built the views.
     */
    boolean isCreate = false;
    private Template template;

    public PreviewTempFragment(Template template, ViewPager vp) {
        this.template = template;
        this.vp = vp;
    }

    @Override
    protected boolean attachSwipe() {
        return false;
    }

    @Override
    protected void init() {
        // Same usable area as the editor, so boxes land where they were edited.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels - ScreenUtil.dp2px(activity, 48) - 40;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        setData();
        isCreate = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreate) {
            if (isVisibleToUser) {
                /*设置 切换动画*/
                    vp.setPageTransformer(true, PageTransformerUtil.getPtf((Integer) frameLayoutContent.getTag()));
                /* 开始 动画*/
                    startViewAnim();
            }
        }
    }

    public void startViewAnim() {
        for (int i = 0; i < frameLayoutContent.getChildCount(); i++) {
            View child = frameLayoutContent.getChildAt(i);
            // Only children whose anim was not "无动画" carry a tag; untagged children stay still.
            Object tag = child.getTag();
            if (tag != null) {
                AnimUtil.startAnimation(child, (Template.AnimEntity) tag);
            }
        }
    }

    private void setData() {
        String bgSrcPath = template.getBackground();
        if (bgSrcPath != null)
            frameLayoutContent.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getBitmapFromFile(bgSrcPath, 1000, 1000)));

        List<Template.ImageViewEntity> imgList = template.getImageList();
        List<Template.TextViewEntity> textList = template.getTextList();
        int pageTransformer = template.getPageTransformer();
        // Unlike the editor, this tag is always set, even for zero.
        frameLayoutContent.setTag(pageTransformer);
        if (imgList != null) {
            for (Template.ImageViewEntity imgBean : imgList) {
                // Same geometry as the editor: e.g. width 0.5 × 1080 = 540 px.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (imgBean.getWidthPercent() * screenWidth), (int) (imgBean.getHeightPercent() * screenHeight));
                params.setMargins((int) (imgBean.getLeftPercent() * screenWidth), (int) (imgBean.getTopPercent() * screenHeight), 0, 0);
                DragScaleImageView img = new DragScaleImageView(activity);
                // Set non-clickable here, unlike the views the editor page builds.
                img.setClickable(false);
                img.setImageSrc(imgBean.getSrcPath());
                img.setImgFilter(imgBean.getFilter());
                frameLayoutContent.addView(img, params);
                // The animation entity is only stored at build time; startViewAnim plays it
                // whenever the page is shown.
                if (!imgBean.getAnimBean().getAnim().equals("无动画"))
                    img.setTag(imgBean.getAnimBean());
            }
        }
        if (textList != null) {
            for (Template.TextViewEntity textBean : textList) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (textBean.getWidthPercent() * screenWidth), (int) (textBean.getHeightPercent() * screenHeight));
                params.setMargins((int) (textBean.getLeftPercent() * screenWidth), (int) (textBean.getTopPercent() * screenHeight), 0, 0);
                DragScaleTextView text = new DragScaleTextView(activity);
                text.setClickable(false);
                text.setText(textBean.getText());
                text.setTextColor(textBean.getTextColor());
                // Text size as a fraction of screen width, e.g. 0.05 × 1080 = 54 px.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textBean.getTextSide() * screenWidth);
                if (textBean.getTextStyle() != null)
                    text.setTextStyle(textBean.getTextStyle());
                frameLayoutContent.addView(text, params);
                if (!textBean.getAnimBean().getAnim().equals("无动画"))
                    text.setTag(textBean.getAnimBean());
            }
        }
    }
}
