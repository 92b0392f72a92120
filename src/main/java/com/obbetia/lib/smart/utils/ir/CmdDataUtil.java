package com.obbetia.lib.smart.utils.ir;

import android.content.Context;

import com.eltezo.ir.etutil.ICmdData;
import com.eltezo.ir.etutil.JsonUtil;
import com.eltezo.zllctl.bean.ETGlobal;
import com.obbetia.lib.smart.listener.CmdDataListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CmdDataUtil {
	/**
	 * Fetches on a new thread because the wait below blocks for up to 3 s. Types other than the TV
	 * case never call the listener.
	 */
	public static void getAllCmdData(Context context, int type, CmdDataListener cmdDataListener) {
		new Thread() {
			public void run() {
				switch (type) {
				// TV device type
				case ETGlobal.ETDEVICE_TYPE_TV:
					getTvCmdDatas(context, cmdDataListener);
					break;

				default:
					break;
				}
			}
		}.start();

	}

	private static void getTvCmdDatas(Context context, final CmdDataListener cmdDataListener) {
		// One flag per request, so concurrent requests don't reset each other's, and atomic, so the
		// waiting thread sees the callback's write.
		final AtomicBoolean isSuccess = new AtomicBoolean(false);
		JsonUtil.getCmdListTV(context, new ICmdData() {

			@Override
			public void loadCmdData(List<String> cmdDatas) {
				if (cmdDataListener != null) {
					cmdDataListener.onSuccess(cmdDatas);
				}
				// Set even with a null listener, so the wait always ends once the callback
				// arrives.
				isSuccess.set(true);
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
			if (cmdDataListener != null) {
				cmdDataListener.onFail("获取失败！");
			}
		}
	}

}
