/*
 * One editable page of the program. init measures the usable area, and setData turns the
 * Template's fractional boxes into draggable image and text views inside frameLayoutContent. The
 * frame's keyed tags carry the background path and page-transformer id so refreshTemplate can
 * write them back. When the page is hidden after creation, it takes a screenshot (first page only,
 * used as the icon) and rebuilds the Template's image and text lists from its current views. The
 * host activity must be an EditActivity.
 */
package com.dratara.edit;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindLayout;
import butterknife.BindView;

import com.example.utils.SreenShotUtils;
import com.dratara.Constants;
import com.dratara.view.DragScaleImageView;
import com.dratara.view.DragScaleTextView;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseSwipeFragment;
import com.daltelin.bean.Template;
import com.daltelin.utils.BitmapUtil;
import com.daltelin.utils.LogUtil;
import com.daltelin.utils.TimeUtil;
import com.daltelin.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import yph.library.utils.ScreenUtil;

@SuppressLint("ValidFragment")
@BindLayout(R.layout.fragment_template_edit)
public class TemplateEdit extends BaseSwipeFragment {
    @BindView(R.id.frameLayoutContent)
    public FrameLayout frameLayoutContent;
    int screenHeight, screenWidth;
    /**
     * Set only after setData has built the views, so visibility callbacks that arrive earlier do
     * nothing.
     */
    boolean isCreate = false;
    private Template template;

    /**
     * Pager index; only page 0 produces the icon screenshot.
     */
    int position;

    public TemplateEdit(Template template, int position) {
        this.template = template;
        this.position = position;
    }

    @Override
    protected boolean attachSwipe() {
        return false;
    }

    @Override
    protected void init() {
        // Same formula as TabsFragmentAdapter and the preview page, so stored fractions map to the
        // same pixels everywhere.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels - ScreenUtil.dp2px(activity, 48) - 40;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        setData();
        isCreate = true;

        LogUtil.d("--------*    onActivityCreated");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can report visibility before init has run, while frameLayoutContent is still
        // unbound.
        if (isCreate) {
            if (!isVisibleToUser) {
        /*    屏幕截取 设置icon*/
                saveScreenShot(false);
        /*刷新template 数据*/
                refreshTemplate();
            }
        }
    }

    /**
     * For page 0, the new icon path is stored on EditActivity before the shot, and finish is
     * passed through to SreenShotUtils.shoot. For other pages, finish only shows a toast and
     * closes the activity; without finish, nothing happens.
     */
    public void saveScreenShot(boolean finish) {
        if (position == 0) {
            ((EditActivity) activity).iconPath = Constants.rootPath + "icon_" + TimeUtil.getTime() + ".png";
            SreenShotUtils.shoot(finish, frameLayoutContent, new File(((EditActivity) activity).iconPath));
        } else if (finish) {
            ToastUtil.show("保存节目成功");
            activity.finish();
        }
    }


    public void refreshTemplate() {
        List<Template.ImageViewEntity> imgList = new ArrayList<>();
        List<Template.TextViewEntity> textList = new ArrayList<>();

        // These tags are set by setData; when a tag is absent, the template keeps its current
        // background or transformer.
        Object bgSrcPath = frameLayoutContent.getTag(R.id.bgSrcPath);
        if (bgSrcPath != null) {
            template.setBackground((String) bgSrcPath);
        }
        Object pageTransformer = frameLayoutContent.getTag(R.id.pageTransformer);
        if (pageTransformer != null) {
            template.setPageTransformer((Integer) pageTransformer);
        }

        // Children are read in add order, with images and texts going into separate lists; other
        // child types and null entities are dropped.
        for (int i = 0; i < frameLayoutContent.getChildCount(); i++) {
            View view = frameLayoutContent.getChildAt(i);

            if (view instanceof DragScaleImageView) {
                Template.ImageViewEntity imgBean = ((DragScaleImageView) view).getImageViewEntity();
                if (imgBean != null) imgList.add(imgBean);
            } else if (view instanceof DragScaleTextView) {
                Template.TextViewEntity textBean = ((DragScaleTextView) view).getTextViewEntity();
                if (textBean != null) textList.add(textBean);
            }
        }
        // Both lists are always replaced, so a page with no children ends up with empty lists
        // rather than null.
        template.setImageList(imgList);
        template.setTextList(textList);
    }

    public void setData() {
        List<Template.ImageViewEntity> imgList = template.getImageList();
        List<Template.TextViewEntity> textList = template.getTextList();
        String bgSrcPath = template.getBackground();
        if (bgSrcPath != null) {
            frameLayoutContent.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getBitmapFromFile(bgSrcPath, 1000, 1000)));
            frameLayoutContent.setTag(R.id.bgSrcPath, bgSrcPath);
        }
        int pageTransformer = template.getPageTransformer();
        // Zero is not tagged, so refreshTemplate leaves a zero transformer as it is.
        if (pageTransformer != 0) {
            frameLayoutContent.setTag(R.id.pageTransformer, pageTransformer);
        }

        if (imgList != null) {
            for (Template.ImageViewEntity imgBean : imgList) {
                // Multiplying fractions by the usable area gives pixels. For example, width 0.5 ×
                // 1080 = 540 px and top 0.25 × 1736 = 434 px.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (imgBean.getWidthPercent() * screenWidth), (int) (imgBean.getHeightPercent() * screenHeight));
                params.setMargins((int) (imgBean.getLeftPercent() * screenWidth), (int) (imgBean.getTopPercent() * screenHeight), 0, 0);
                DragScaleImageView img = new DragScaleImageView(activity);
                img.setImageSrc(imgBean.getSrcPath());
                img.setImgFilter(imgBean.getFilter());
                frameLayoutContent.addView(img, params);
                // Each entity needs a non-null anim bean and anim name here; the name "无动画" skips
                // setAnim.
                if (!imgBean.getAnimBean().getAnim().equals("无动画"))
                    img.setAnim(imgBean, false);
            }
        }
        if (textList != null) {
            for (Template.TextViewEntity textBean : textList) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (textBean.getWidthPercent() * screenWidth), (int) (textBean.getHeightPercent() * screenHeight));
                params.setMargins((int) (textBean.getLeftPercent() * screenWidth), (int) (textBean.getTopPercent() * screenHeight), 0, 0);
                DragScaleTextView text = new DragScaleTextView(activity);
                text.setText(textBean.getText());
                text.setTextColor(textBean.getTextColor());
                // Text size is stored as a fraction of screen width and applied in px, e.g. 0.05 ×
                // 1080 = 54 px.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textBean.getTextSide() * screenWidth);
                if (textBean.getTextStyle() != null)
                    text.setTextStyle(textBean.getTextStyle());
                frameLayoutContent.addView(text, params);
                if (!textBean.getAnimBean().getAnim().equals("无动画"))
                    text.setAnim(textBean, false);
            }
        }
    }

}
