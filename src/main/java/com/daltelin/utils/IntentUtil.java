/*
 * Starts an activity with one serializable extra and a custom slide transition.
 */
package com.daltelin.utils;

import android.app.Activity;
import android.content.Intent;

import com.obbetia.zxphone.R;

import java.io.Serializable;

public class IntentUtil {
	public static void startActivity(Activity context, Class<?> cls,
			String key, Serializable value) {
		// An embedded activity has a parent; the launch and the transition then go through that
		// top-level activity.
		if (context.getParent() != null) {
			context = context.getParent();
		}
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
		// 自定义切换动画
		context.overridePendingTransition(R.anim.slide_in_from_right, // 新界面的动画效果如何
				R.anim.slide_not); // 老界面的动画效果如何

	}
}
