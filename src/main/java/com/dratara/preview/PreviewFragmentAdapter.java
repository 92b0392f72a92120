/*
 * Holds one PreviewTempFragment per template, created up front and returned by position. Each page
 * receives the shared ViewPager so it can set the pager's transformer when shown.
 */
package com.dratara.preview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.daltelin.bean.Template;

import java.util.ArrayList;
import java.util.List;

public class PreviewFragmentAdapter extends FragmentStatePagerAdapter {
    List<PreviewTempFragment> fragments = new ArrayList<>();
    ViewPager vp;
    List<Template> list;
    public PreviewFragmentAdapter(PreviewActivity previewActivity, List<Template> list) {
        super(previewActivity.getSupportFragmentManager());
        this.list = list;
        // The activity's pager must already be bound here, because getCurrentItem reads it.
        vp = previewActivity.vp;
        for (Template template : list) {
            fragments.add(new PreviewTempFragment(template, vp));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public PreviewTempFragment getCurrentItem(){
        return fragments.get(vp.getCurrentItem());
    }
}
