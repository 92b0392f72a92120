/*
 * Process-wide singleton holding three tag-keyed listener registries, for device, scene and
 * state-change events. Adding under an existing tag replaces that listener, and an empty tag or
 * null listener is ignored. Each notify call starts a new thread. Device and scene notices wait
 * DEFAULT_TIME and pass null, while state changes go out at once with an int array.
 * ConcurrentHashMap lets listeners be added or removed while a notify thread iterates.
 */
package com.obbetia.lib.smart.receiver;

import android.text.TextUtils;

import com.obbetia.lib.smart.listener.SubscribeListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscribeCollectors {

    /**
     * Delay in milliseconds before device and scene listeners are called.
     */
    public static final long DEFAULT_TIME = 1000;
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static SubscribeCollectors ourInstance = new SubscribeCollectors();

    public static SubscribeCollectors getInstance() {
        return ourInstance;
    }

    /**
     * One listener per tag in each map; a tag may appear in all three maps independently.
     */
    private ConcurrentHashMap<String, SubscribeListener> mDeviceSubscribes = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, SubscribeListener> mSceneSubscribes = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, SubscribeListener> mStateChangeSubscribes = new ConcurrentHashMap<>();

    private SubscribeCollectors() {
    }

    /**
     * 添加设备添加了、删除了一个的订阅
     *
     * @param TagName         对应的数据类型的Tag
     * @param subscribeListener
     */
    public void addDeviceSubscribeListener(String TagName, SubscribeListener subscribeListener) {
        if (!TextUtils.isEmpty(TagName) && subscribeListener != null) {
            mDeviceSubscribes.put(TagName, subscribeListener);
        }
    }

    /**
     * @param TagName         对应的数据类型的Tag
     * @param subscribeListener
     */
    public void addSceneSubscribeListener(String TagName, SubscribeListener subscribeListener) {
        if (!TextUtils.isEmpty(TagName) && subscribeListener != null) {
            mSceneSubscribes.put(TagName, subscribeListener);
        }
    }

    /**
     * @param TagName         对应的数据类型的Tag
     * @param subscribeListener
     */
    public void addStateChangeSubscribeListener(String TagName, SubscribeListener subscribeListener) {
        if (!TextUtils.isEmpty(TagName) && subscribeListener != null) {
            mStateChangeSubscribes.put(TagName, subscribeListener);
        }
    }

    /**
     * @param TagName         对应的数据类型的Tag
     */
    public void deleteDeviceSubscribeListener(String TagName) {
        if (!TextUtils.isEmpty(TagName)) {
            mDeviceSubscribes.remove(TagName);
        }
    }

    /**
     * @param TagName         对应的数据类型的Tag
     */
    public void deleteSceneSubscribeListener(String TagName) {
        if (!TextUtils.isEmpty(TagName)) {
            mSceneSubscribes.remove(TagName);
        }
    }

    /**
     * @param TagName         对应的数据类型的Tag
     */
    public void deleteStateChangeSubscribeListener(String TagName) {
        if (!TextUtils.isEmpty(TagName)) {
            mStateChangeSubscribes.remove(TagName);
        }
    }

    /**
     * Each call spawns its own thread, so close calls give separate onMessage(null) callbacks, all
     * off the main thread.
     */
    public void notifiDevciceSubscribeListener() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(DEFAULT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mDeviceSubscribes != null && mDeviceSubscribes.size() > 0) {
                    for (Map.Entry<String, SubscribeListener> entry : mDeviceSubscribes.entrySet()) {
                        entry.getValue().onMessage(null);
                    }
                }
            }
        }.start();
    }

    public void notifiSceneSubscribeListener() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(DEFAULT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mSceneSubscribes != null && mSceneSubscribes.size() > 0) {
                    for (Map.Entry<String, SubscribeListener> entry : mSceneSubscribes.entrySet()) {
                        entry.getValue().onMessage(null);
                    }
                }
            }
        }.start();
    }

    /**
     * No delay here. Every listener receives the same array reference, and an exception thrown by
     * one listener ends the thread, so the listeners after it are skipped.
     */
    public void notifiStateChangeSubscribeListener(final int[] datas) {
        new Thread() {
            @Override
            public void run() {
                if (mStateChangeSubscribes != null && mStateChangeSubscribes.size() > 0) {
                    for (Map.Entry<String, SubscribeListener> entry : mStateChangeSubscribes.entrySet()) {
                        SubscribeListener listener = entry.getValue();
                        listener.onMessage(datas);
                    }
                }
            }
        }.start();
    }
}
