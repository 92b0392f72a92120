/*
 * Offers a fixed set of page-transition effects from the ToxicBakery transforms library in three
 * forms: their class simple names, matching Chinese display labels, and a new transformer instance
 * for a chosen index. Both name lists are built once, on first use, in the same order, so index i
 * means the same effect in getList, getChineseList and getPtf. getPtf rebuilds the class name by
 * joining the library package with the name from getList and creates the object by reflection.
 */
package com.daltelin.utils;

import android.support.v4.view.ViewPager;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;

import java.util.ArrayList;
import java.util.List;

public class PageTransformerUtil {

    /**
     * Cached for all callers and returned as is, so a change a caller makes to the returned list
     * is seen by every later caller and by getPtf.
     */
    private static List<String> pageTransformerList = new ArrayList<>();
    /**
     * Kept in the same order as pageTransformerList, so position i labels the effect at position i
     * there.
     */
    private static List<String> chineseList = new ArrayList<>();

    public static List<String> getList() {

        // Filled only while empty, so it holds 17 names after the first call. If a caller clears
        // it, the next call fills it again.
        if (pageTransformerList.isEmpty()) {
            // DefaultTransformer is added first, so index 0 is the default effect in both lists.
            pageTransformerList.add(DefaultTransformer.class.getSimpleName());
            pageTransformerList.add(AccordionTransformer.class.getSimpleName());
            pageTransformerList.add(BackgroundToForegroundTransformer.class.getSimpleName());
            pageTransformerList.add(CubeInTransformer.class.getSimpleName());
            pageTransformerList.add(CubeOutTransformer.class.getSimpleName());
            pageTransformerList.add(DepthPageTransformer.class.getSimpleName());
            pageTransformerList.add(FlipHorizontalTransformer.class.getSimpleName());
            pageTransformerList.add(FlipVerticalTransformer.class.getSimpleName());
            pageTransformerList.add(ForegroundToBackgroundTransformer.class.getSimpleName());
            pageTransformerList.add(RotateDownTransformer.class.getSimpleName());
            pageTransformerList.add(RotateUpTransformer.class.getSimpleName());
            pageTransformerList.add(ScaleInOutTransformer.class.getSimpleName());
            pageTransformerList.add(StackTransformer.class.getSimpleName());
            pageTransformerList.add(TabletTransformer.class.getSimpleName());
            pageTransformerList.add(ZoomInTransformer.class.getSimpleName());
            pageTransformerList.add(ZoomOutSlideTransformer.class.getSimpleName());
            pageTransformerList.add(ZoomOutTranformer.class.getSimpleName());

        }
        return pageTransformerList;
    }

    public static List<String> getChineseList() {
        // Labels come from toChinese applied to the same class names, added in the order getList
        // uses, which keeps the two lists aligned.
        if (chineseList.isEmpty()) {
            chineseList.add(toChinese(DefaultTransformer.class.getSimpleName()));
            chineseList.add(toChinese(AccordionTransformer.class.getSimpleName()));
            chineseList.add(toChinese(BackgroundToForegroundTransformer.class.getSimpleName()));
            chineseList.add(toChinese(CubeInTransformer.class.getSimpleName()));
            chineseList.add(toChinese(CubeOutTransformer.class.getSimpleName()));
            chineseList.add(toChinese(DepthPageTransformer.class.getSimpleName()));
            chineseList.add(toChinese(FlipHorizontalTransformer.class.getSimpleName()));
            chineseList.add(toChinese(FlipVerticalTransformer.class.getSimpleName()));
            chineseList.add(toChinese(ForegroundToBackgroundTransformer.class.getSimpleName()));
            chineseList.add(toChinese(RotateDownTransformer.class.getSimpleName()));
            chineseList.add(toChinese(RotateUpTransformer.class.getSimpleName()));
            chineseList.add(toChinese(ScaleInOutTransformer.class.getSimpleName()));
            chineseList.add(toChinese(StackTransformer.class.getSimpleName()));
            chineseList.add(toChinese(TabletTransformer.class.getSimpleName()));
            chineseList.add(toChinese(ZoomInTransformer.class.getSimpleName()));
            chineseList.add(toChinese(ZoomOutSlideTransformer.class.getSimpleName()));
            chineseList.add(toChinese(ZoomOutTranformer.class.getSimpleName()));
        }
        return chineseList;
    }

    /**
     * Maps a simple class name to its label. A name with no matching case keeps the starting
     * value, the same label as DefaultTransformer.
     */
    private static String toChinese(String english) {
        String chinese = "默认";
        switch (english) {
            case "DefaultTransformer":
                chinese = "默认";
                break;
            case "AccordionTransformer":
                chinese = "手风琴";
                break;
            case "BackgroundToForegroundTransformer":
                chinese = "从后往前";
                break;
            case "CubeInTransformer":
                chinese = "立方体进入";
                break;
            case "CubeOutTransformer":
                chinese = "立方体退出";
                break;
            case "DepthPageTransformer":
                chinese = "深度页";
                break;
            case "FlipHorizontalTransformer":
                chinese = "水平反转";
                break;
            case "FlipVerticalTransformer":
                chinese = "垂直反转";
                break;
            case "ForegroundToBackgroundTransformer":
                chinese = "从前往后";
                break;
            case "RotateDownTransformer":
                chinese = "向下旋转";
                break;
            case "RotateUpTransformer":
                chinese = "向上旋转";
                break;
            case "ScaleInOutTransformer":
                chinese = "缩放出入";
                break;
            case "StackTransformer":
                chinese = "缩放";
                break;
            case "TabletTransformer":
                chinese = "平板";
                break;
            case "ZoomInTransformer":
                chinese = "放大";
                break;
            case "ZoomOutSlideTransformer":
                chinese = "滑块缩放";
                break;
            case "ZoomOutTranformer":
                chinese = "缩小";
                break;
        }
        return chinese;
    }

    public static ViewPager.PageTransformer getPtf(int i) {
        Class clazz = null;
        ViewPager.PageTransformer ptf = null;
        try {
            // Example: i = 3 picks CubeInTransformer from getList, so Class.forName loads
            // com.ToxicBakery.viewpager.transforms.CubeInTransformer. An index outside 0 to 16
            // throws IndexOutOfBoundsException, which is not caught here.
            clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + getList().get(i));
            // newInstance needs a no-argument constructor it can reach. A class that is not a
            // ViewPager.PageTransformer fails the cast with ClassCastException, which is also not
            // caught.
            ptf = (ViewPager.PageTransformer) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // null when loading or creating the class failed, so callers must handle a missing
        // transformer.
        return ptf;
    }

}
