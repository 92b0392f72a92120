/*
 * Pages the editor's templates in a ViewPager. It creates one TemplateEdit per Template up front
 * and hands out those same instances by position. Each page writes its edits back into its
 * Template only when it is hidden, so getTemplates and getTemplatesToSend first flush the visible
 * page and then wrap the shared list with a show time. makeSendList and recoverList rescale every
 * image and text box of a template list in place, shrinking or growing each box about its centre,
 * against the same usable screen area the pages lay out on.
 */
package com.dratara.edit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.dratara.view.DragViewAnimHelper;
import com.obbetia.zxphone.MyApplication;
import com.daltelin.bean.Template;
import com.daltelin.bean.Templates;

import java.util.ArrayList;
import java.util.List;

import yph.library.utils.ScreenUtil;

public class TabsFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Built once in the constructor; index i matches list index i and pager position i.
     */
    List<TemplateEdit> fragments = new ArrayList<>();
    ViewPager vp;
    List<Template> list;

    public TabsFragmentAdapter(EditActivity editActivity, List<Template> list) {
        super(editActivity.getSupportFragmentManager());
        this.list = list;
        // Read here, so the activity's pager must already be bound when the adapter is built;
        // getCurrentItem depends on it.
        vp = editActivity.vp;
        // The title counter starts at the first page and shows the total template count.
        editActivity.topBar.setTitleText("节目编辑(1/" + list.size() + ")");
        for (int i = 0; i < list.size(); i++) {
            fragments.add(new TemplateEdit(list.get(i), i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Resolves the page the pager is showing; this is only meaningful once the pager holds this
     * adapter.
     */
    public TemplateEdit getCurrentItem() {
        return fragments.get(vp.getCurrentItem());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public Templates getTemplates(int oneShowTime) {
        // The visible page has not been hidden yet, so its views have not been copied into its
        // Template; refreshing here puts the latest edits into the returned list.
        getCurrentItem().refreshTemplate();
        return new Templates(list, oneShowTime);
    }

    public Templates getTemplatesToSend(int oneShowTime) {
        getCurrentItem().refreshTemplate();
        // This mutates the same Template objects the pages hold, so their templates keep the
        // shrunk coordinates afterwards.
        makeSendList(list);
        return new Templates(list, oneShowTime);
    }

    public static void makeSendList(List<Template> list) {
        // The same area the pages lay out against is full height minus 48 dp and 40 px. For
        // example, with 1920 px height and 48 dp at 144 px, it is 1920 − 144 − 40 = 1736 px.
        int screenHeight = MyApplication.getInstance().getResources()
                .getDisplayMetrics().heightPixels - ScreenUtil.dp2px(MyApplication.getInstance(), 48) - 40;
        int screenWidth = MyApplication.getInstance().getResources()
                .getDisplayMetrics().widthPixels;

        int offset = DragViewAnimHelper.offset;
        for (Template template : list) {
            List<Template.ImageViewEntity> imgList = template.getImageList();
            if (imgList != null) {
                for (Template.ImageViewEntity imgBean : imgList) {
                    // Width loses 2·offset px and left gains offset px, both as fractions, so the
                    // box shrinks by offset on each side around its centre. For example, with
                    // offset 20 and width 1080, a width of 0.5 becomes ≈ 0.463 and a left of 0.1
                    // becomes ≈ 0.119.
                    imgBean.setWidthPercent((float) (imgBean.getWidthPercent() - offset * 2.0 / screenWidth));
                    imgBean.setHeightPercent((float) (imgBean.getHeightPercent() - offset * 2.0 / screenHeight));
                    imgBean.setLeftPercent((float) (imgBean.getLeftPercent() + offset * 1.0 / screenWidth));
                    imgBean.setTopPercent((float) (imgBean.getTopPercent() + offset * 1.0 / screenHeight));
                }
            }
            // Text boxes get the same adjustment as images; a null list is skipped.
            List<Template.TextViewEntity> textList = template.getTextList();
            if (textList != null) {
                for (Template.TextViewEntity textBean : textList) {
                    textBean.setWidthPercent((float) (textBean.getWidthPercent() - offset * 2.0 / screenWidth));
                    textBean.setHeightPercent((float) (textBean.getHeightPercent() - offset * 2.0 / screenHeight));
                    textBean.setLeftPercent((float) (textBean.getLeftPercent() + offset * 1.0 / screenWidth));
                    textBean.setTopPercent((float) (textBean.getTopPercent() + offset * 1.0 / screenHeight));
                }
            }
        }
    }

    public static void recoverList(List<Template> list) {
        int screenHeight = MyApplication.getInstance().getResources()
                .getDisplayMetrics().heightPixels - ScreenUtil.dp2px(MyApplication.getInstance(), 48) - 40;
        int screenWidth = MyApplication.getInstance().getResources()
                .getDisplayMetrics().widthPixels;

        for (Template template : list) {
            List<Template.ImageViewEntity> imgList = template.getImageList();
            if (imgList != null) {
                for (Template.ImageViewEntity imgBean : imgList) {
                    // Each box grows by a fixed 40 px per axis and its left and top move back by
                    // 20 px, which keeps the centre. For example, with width 1080, a width of
                    // 0.463 becomes ≈ 0.5 and a left of 0.119 becomes ≈ 0.1.
                    imgBean.setWidthPercent((float) (imgBean.getWidthPercent() + 40.0 / screenWidth));
                    imgBean.setHeightPercent((float) (imgBean.getHeightPercent() + 40.0 / screenHeight));
                    imgBean.setLeftPercent((float) (imgBean.getLeftPercent() - 20.0 / screenWidth));
                    imgBean.setTopPercent((float) (imgBean.getTopPercent() - 20.0 / screenHeight));
                }
            }
            List<Template.TextViewEntity> textList = template.getTextList();
            if (textList != null) {
                for (Template.TextViewEntity textBean : textList) {
                    textBean.setWidthPercent((float) (textBean.getWidthPercent() + 40.0 / screenWidth));
                    textBean.setHeightPercent((float) (textBean.getHeightPercent() + 40.0 / screenHeight));
                    textBean.setLeftPercent((float) (textBean.getLeftPercent() - 20.0 / screenWidth));
                    textBean.setTopPercent((float) (textBean.getTopPercent() - 20.0 / screenHeight));
                }
            }
        }
    }
}
