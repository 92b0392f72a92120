/*
 * Plays a Templates object from the "template" intent extra as a slideshow with one preview page
 * per template. The first page's animations start once the pager has laid out. AdSwitchTask then
 * advances one page every oneShowTime seconds until the last page, and pending switches are
 * removed when the activity is destroyed.
 */
package com.dratara.preview;

import android.support.v4.view.ViewPager;

import butterknife.BindLayout;
import butterknife.BindView;

import com.obbetia.zxphone.R;
import com.daltelin.base.BaseActivity;
import com.daltelin.bean.Templates;

import java.lang.ref.WeakReference;

@BindLayout(R.layout.activity_preview)
public class PreviewActivity extends BaseActivity {


    /* 轮询任务 */
    AdSwitchTask adSwitchTask;
    @BindView(R.id.vp)
    ViewPager vp;

    @Override
    protected void init() {
        Templates templates = (Templates) getIntent().getSerializableExtra("template");
        // Seconds to milliseconds, e.g. 5 → 5000.
        autoTurningTime = templates.getOneShowTime() * 1000;

        final PreviewFragmentAdapter adapter = new PreviewFragmentAdapter(this, templates.getTemplateList());
        vp.setAdapter(adapter);

        adSwitchTask = new AdSwitchTask(vp);

        // Posted so it runs after the pager has created its first page. That page's visibility
        // hint can come before its views exist, so its animations are started here.
        vp.post(new Runnable() {
            @Override
            public void run() {
                adapter.getCurrentItem().startViewAnim();
                vp.postDelayed(adSwitchTask, autoTurningTime);
            }
        });

    }

    /**
     * Static so the static AdSwitchTask can read it.
     */
    static int autoTurningTime;// 轮播时间

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vp.removeCallbacks(adSwitchTask);
    }

    static class AdSwitchTask implements Runnable {

        /**
         * Held weakly, so a queued task does not keep the pager alive.
         */
        private final WeakReference<ViewPager> reference;

        AdSwitchTask(ViewPager vp) {
            this.reference = new WeakReference<>(vp);
        }

        @Override
        public void run() {
            ViewPager vp = reference.get();
            if (vp != null) {
                int page = vp.getCurrentItem() + 1;
                // No wrap-around: with 3 pages, from page 2 the next index 3 equals the count, and
                // the task stops rescheduling.
                if (page == vp.getAdapter().getCount()) {
                    vp.removeCallbacks(this);
                } else {
                    vp.setCurrentItem(page);
                    vp.postDelayed(this, autoTurningTime);
                }
            }
        }
    }
}
