/*
 * Sends one Java-serialized object to a host over a new TCP connection, doing the network work on
 * an ExecutorUtil pool thread so the calling thread does not block. Each call opens a socket,
 * writes the object through an ObjectOutputStream, flushes, then closes the stream and the socket.
 * The receiver must read it with an ObjectInputStream and compatible class definitions. The second
 * overload fixes the payload to a Programs object and reports the outcome as a toast posted to the
 * activity's UI thread.
 */
package com.daltelin.utils;

import android.app.Activity;

import com.dratara.FragmentChooseDevice;
import com.daltelin.bean.Programs;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;

public class SocketUtil {
    /**
     * Connect and write failures are only printed; the caller gets no result or callback.
     */
    public static <T extends Serializable> void send(final String ip,final int port,final T obj){
        ExecutorUtil.executeFixedThreadPool(new Runnable() {

            @Override
            public void run() {
                Socket s = null;
                ObjectOutputStream os = null;
                try {
                    // Connecting blocks, which is why it runs inside the pool task.
                    s = new Socket(ip, port);

                    os = new ObjectOutputStream(s.getOutputStream());
                    os.writeObject(obj);
                    os.flush();
                    System.out.println("user: xxx:  已发送");

                } catch (Exception e) {
                    System.out.println("user: xxx:" + e.toString());
                } finally {
                    // The stream is closed before the socket; a failure while closing is only
                    // printed.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (s != null) {
                            s.close();
                        }
                    } catch (Exception q) {
                        System.out.println("user: xxx:" + q.toString());
                    }
                }
            }
        },1);




    }

    /**
     * Same as the method above, but reports success or failure through a toast. The activity is
     * taken here, while myDevice is attached, so the report still arrives after the user leaves it.
     */
    public static void send(final String ip, final int port, final Programs program, final FragmentChooseDevice myDevice){
        final Activity activity = myDevice.getActivity();
        // Uses the cached pool, whereas the generic overload uses the fixed pool.
        ExecutorUtil.executeCachedThreadPool(new Runnable() {
            @Override
            public void run() {
                Socket s = null;
                ObjectOutputStream os = null;
                try {
                    s = new Socket(ip, port);
                    os = new ObjectOutputStream(s.getOutputStream());
                    os.writeObject(program);
                    os.flush();
                    System.out.println("---------->  已发送");
                    // A toast must be shown from the main thread, so the pool thread posts it
                    // through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ToastUtil.show("发送成功");
                        }
                    });


                } catch (final Exception e) {
                    System.out.println("---------->" + e.toString());

                    // Any exception, from connecting through flushing, reports failure.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("发送失败");
                        }
                    });


                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (s != null) {
                            s.close();
                        }
                    } catch (Exception q) {
                        System.out.println("user: xxx:" + q.toString());
                    }
                }
            }
        });

    }

}
