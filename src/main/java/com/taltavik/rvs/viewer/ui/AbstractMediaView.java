package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The abstract methods are package-private, so only subclasses in this package can implement them.
 */
abstract class AbstractMediaView extends GLSurfaceView {

	public AbstractMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractMediaView(Context context) {
		super(context);
	}

	abstract void setRenderPostion(int y, int u, int v, int playTime);

	abstract void startLink();

	/**
	 * before success media link, it callBack; and when play video, wait many
	 * data,it callBack.
	 */
	abstract void linkSucces();

	abstract void linkFailed(String errorCode);
}
