package com.torvelix.camera;

import android.support.annotation.UiThread;
import android.view.View;

import com.daltelin.base.BaseActivity_ViewBinding;
import com.landalia.R;

/**
 * Sets the layout; the top bar is bound by the base binding.
 */
public class CameraMenu_ViewBinding extends BaseActivity_ViewBinding {

  @UiThread
  public CameraMenu_ViewBinding(CameraMenu target, View source, int layoutId) {
    super(target, source, R.layout.activity_camera_menu);
  }
}
