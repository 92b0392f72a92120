package com.landalia.connect;

import com.p2p.core.SettingInterface;

/**
 * 摄像头设置回调（应用未请求任何设置）
 */
public class SettingListener implements SettingInterface {
}
