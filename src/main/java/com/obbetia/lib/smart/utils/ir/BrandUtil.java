package com.obbetia.lib.smart.utils.ir;

import android.content.Context;

import com.eltezo.ir.etutil.IBrand;
import com.eltezo.ir.etutil.JsonUtil;
import com.eltezo.zllctl.bean.ETGlobal;
import com.obbetia.lib.smart.listener.BrandListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取品牌
 */
public class BrandUtil {

	/**
	 * Fetches on a new thread because the wait below blocks for up to 3 s. Types other than the TV
	 * case never call the listener.
	 */
	public static void getAllBrandByType(Context context, int type, BrandListener brandListener) {
		new Thread() {
			public void run() {
				switch (type) {
				// TV device type
				case ETGlobal.ETDEVICE_TYPE_TV:
					getTvBrands(context, brandListener);
					break;

				default:
					break;
				}
			}

		}.start();
	}

	private static void getTvBrands(Context context, final BrandListener brandListener) {
		// One flag per request, so concurrent requests don't reset each other's, and atomic, so the
		// waiting thread sees the callback's write.
		final AtomicBoolean isSuccess = new AtomicBoolean(false);
		JsonUtil.getBrandListTV(context, new IBrand() {

			@Override
			public void loadBrand(List<String> names, List<List<String>> groups) {
				if (brandListener != null) {
					brandListener.onSuccess(names, groups);
					// Set only when a listener exists, so with a null listener the loop always
					// waits the full 3 s.
					isSuccess.set(true);
				}
			}
		});

		// wait up to 30 * 100 ms for the callback
		for (int i = 0; !isSuccess.get() && i < 30; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!isSuccess.get()) {
			if (brandListener != null) {
				brandListener.onFail("获取失败！");
			}
		}

	}

}
