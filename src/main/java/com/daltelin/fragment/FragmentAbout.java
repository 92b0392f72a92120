/*
 * Shows the fragment_about layout in a fragment whose attachSwipe returns true and whose init does
 * nothing.
 */
package com.daltelin.fragment;

import butterknife.BindLayout;

import com.obbetia.zxphone.R;
import com.daltelin.base.BaseSwipeFragment;

@BindLayout(R.layout.fragment_about)
public class FragmentAbout extends BaseSwipeFragment {
    @Override
    protected boolean attachSwipe() {
        return true;
    }

    @Override
    protected void init() {

    }
}
