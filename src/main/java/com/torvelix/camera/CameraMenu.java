/*
 * Sets the top bar title and adds FragmentJw to camera_menu_content only when that container is
 * empty, so a recreated activity keeps its restored fragment instead of stacking a second one.
 */
package com.torvelix.camera;

import com.daltelin.base.BaseActivity;
import com.daltelin.fragment.FragmentJw;
import com.landalia.R;

/**
 * 摄像头页面：显示摄像头列表（FragmentJw）
 */
public class CameraMenu extends BaseActivity {

    @Override
    protected void init() {
        topBar.setTitleText(getString(R.string.camera_title));
        if (fragmentManager.findFragmentById(R.id.camera_menu_content) == null) {
            fragmentManager.beginTransaction().add(R.id.camera_menu_content, new FragmentJw()).commit();
        }
    }
}
