/*
 * Turns a template's animation settings into view animations: startAnimation hides the view, picks
 * an animation through getAnim, and after the delay shows the view and plays it. getAnim maps the
 * four directional names plus a direction code to paired in and out resources, and looks up every
 * other name in the table that getAnimMap builds.
 */
package com.daltelin.utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obbetia.zxphone.R;
import com.daltelin.bean.Template;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimUtil {
	/**
	 * 控件动画，延时执行
	 * @param v
	 * @param animBean
	 */
	public static void startAnimation(final View v, Template.AnimEntity animBean) {
		// GONE until the delayed runnable runs, so the view takes no layout space and is not seen
		// before its entry animation.
		v.setVisibility(View.GONE);// 因为是view从无到有,所以最开始时
		String animS = animBean.getAnim();
		int direction = animBean.getDirection();
		final Animation animation = getAnim(v, animS, direction);
		// Template times are in seconds: an animTime of 2 becomes a 2000 ms duration, and a
		// delayTime of 3 starts it 3000 ms later.
		animation.setDuration(animBean.getAnimTime() * 1000);
		// A no-argument Handler binds to the calling thread's Looper, so this must be called on a
		// thread that has one, normally the main thread that owns the view.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setVisibility(View.VISIBLE);
				v.startAnimation(animation);

			}
		}, animBean.getDelayTime() * 1000);

	}
	/**
	 * 根据动画名称和移动方向选择动画资源文件
	 * 
	 * @param v
	 * @param animS
	 *            动画名称
	 * @param direction
	 *            移动方向
	 * @return 动画资源文件，然后加载
	 */
	public static Animation getAnim(View v, String animS, int direction) {
		int animId;
		// For 移入 and 移出, directions 1, 2 and 3 pick entry from the right, bottom and top and exit
		// to the left, top and bottom; any other code, 0 included, picks the left entry or the
		// right exit.
		if (animS.equals("移入")) {
			if (direction == 1) {
				animId = R.anim.slide_in_from_right;
			} else if (direction == 2) {
				animId = R.anim.slide_in_from_bottom;
			} else if (direction == 3) {
				animId = R.anim.slide_in_from_top;
			} else {
				animId = R.anim.slide_in_from_left;
			}
		} else if (animS.equals("移出")) {
			if (direction == 1) {
				animId = R.anim.slide_out_to_left;
			} else if (direction == 2) {
				animId = R.anim.slide_out_to_top;
			} else if (direction == 3) {
				animId = R.anim.slide_out_to_bottom;
			} else {
				animId = R.anim.slide_out_to_right;
			}
		} else if (animS.equals("弹入")) {
			if (direction == 1) {
				animId = R.anim.edit_in_translate_right;
			} else if (direction == 2) {
				animId = R.anim.edit_in_translate_bottom;
			} else if (direction == 3) {
				animId = R.anim.edit_in_translate_top;
			} else {
				animId = R.anim.edit_in_translate_left;
			}
		} else if (animS.equals("弹出")) {
			if (direction == 1) {
				animId = R.anim.edit_out_translate_left;
			} else if (direction == 2) {
				animId = R.anim.edit_out_translate_top;
			} else if (direction == 3) {
				animId = R.anim.edit_out_translate_bottom;
			} else {
				animId = R.anim.edit_out_translate_right;
			}
		} else {
			// Any other name ignores direction and uses the one resource held in the map. "无动画"
			// (0) and a name missing from the map get an animation that leaves the view as it is.
			Integer id = getAnimMap().get(animS);
			if (id == null || id == 0) {
				return new AlphaAnimation(1f, 1f);
			}
			animId = id;

		}

		Animation animation = AnimationUtils.loadAnimation(v.getContext(),
				animId);
		return animation;
	}

	//获取动画列表
	public static Map<String, Integer> getAnimMap() {
		// A new LinkedHashMap on each call, so keys keep the order they are put in; getAnim
		// consults it only for names other than the four directional ones, which it handles first.
		Map<String, Integer> animMap = new LinkedHashMap<String, Integer>();
		animMap.put("无动画", 0);
		animMap.put("淡入", R.anim.edit_fade_in);
		animMap.put("淡出", R.anim.edit_fade_out);
		animMap.put("移入", R.anim.slide_in_from_left);
		animMap.put("移出", R.anim.slide_out_to_left);
		animMap.put("中心放大", R.anim.edit_zoom_in);
		animMap.put("中心缩小", R.anim.edit_zoom_out);
		animMap.put("旋转", R.anim.edit_rotate);
		animMap.put("旋转放大", R.anim.edit_scale_rotate);
		animMap.put("弹入", R.anim.edit_in_translate_top);
		animMap.put("弹出", R.anim.edit_out_translate_top);
		animMap.put("中线伸展", R.anim.edit_flip_horizontal_in);
		animMap.put("中线压缩", R.anim.edit_flip_horizontal_out);
		return animMap;

	}

}
