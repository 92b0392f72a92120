/*
 * Sends and receives short text messages over a UDP multicast group: a request is multicast to the
 * whole group, and an answer goes back by unicast to the sender's address. getInstance keeps one
 * dispatcher per key, and each holds one MulticastSocket, one receive thread and two listeners.
 * Its inner send and receive threads share those fields, along with group and port. startReceiver
 * must run first, because it opens and joins the socket that SendToGroupThread sends through and
 * ReceiveThread reads from. Each message carries a REQUEST or RESPONSE prefix, which the receive
 * thread strips before passing the rest to the matching listener, and onDestroy stops the thread
 * and closes the socket.
 */
package com.daltelin.utils;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.HashMap;

public class MulticastDispatcher {
    /**
     * Dispatchers by caller-chosen key. getInstance creates one on the first call for a key and
     * returns that same object afterwards, so all callers using one key share its socket, thread
     * and listeners.
     */
    private static HashMap<String,MulticastDispatcher> INSTANCE=new HashMap<>();
    private final static String REQUEST = "(REQUEST)";// 请求的默认key
    private final static String RESPONSE = "(RESPONSE)";// 响应的默认key
    private int port = 9970;// 组播的端口
    private String group = "234.5.5.5";// 组播组的地址
    private MulticastSocket multicastSocket;// 组播
    /**
     * The thread currently reading multicastSocket; each startReceiver call replaces it and
     * onDestroy clears it.
     */
    private ReceiveThread receiveThread;
    /**
     * Kept from the constructor and handed to each ReceiveThread, which passes it on to both
     * listeners.
     */
    private Context context;

    /**
     * Called on the receive thread, not the main thread, for each message that starts with
     * RESPONSE; sendRequest sets it.
     */
    private ResponseListener responseListener;
    /**
     * Called on the receive thread for each message that starts with REQUEST.
     */
    private RequestListener requestListener;

    public MulticastDispatcher(Context context){
        this.context=context;
    }
    /**
     * A stored null value is treated like a missing key. The context is used only when the
     * instance is created, so later calls with the same key get the instance built with the first
     * context.
     */
    public static MulticastDispatcher getInstance(String key, Context context){
        MulticastDispatcher multicastDispatcher;
        if (INSTANCE.containsKey(key))
        {
            multicastDispatcher = INSTANCE.get(key);
            if (multicastDispatcher == null)
            {
                multicastDispatcher = new MulticastDispatcher(context);
                INSTANCE.put(key, multicastDispatcher);
            }
        }else{
            multicastDispatcher = new MulticastDispatcher(context);
            INSTANCE.put(key, multicastDispatcher);
        }
        return multicastDispatcher;
    }

    /**
     * 组播初始化
     */
    private void initMulticast() throws IOException {
        // 设置一个监听的端口号
        multicastSocket = new MulticastSocket(port);
        // 设置组播的地址
        InetAddress inetAddress = InetAddress.getByName(group);
        // The interface the search goes out and is answered on: the setting, or the system's choice.
        String netIf = System.getProperty("terminal.search.interface");
        if (netIf != null) {
            multicastSocket.setNetworkInterface(NetworkInterface.getByName(netIf));
        }
        // 加入一个组播组，由一个D类地址标识  224.0.0.0--239.255.255.255
        multicastSocket.joinGroup(inetAddress);
        // 设置传输数据时的ttl值。这是一个无符号8比特的整型变量,用来表示数据报最多可以跨过的网络数。
        multicastSocket.setTimeToLive(64);
        multicastSocket.setBroadcast(true);
    }



    /**
     * Sets the stop flag first so the loop ends after its current receive. It then closes the
     * socket, which makes a receive blocked on it throw an IOException that ends the thread;
     * interrupting alone does not wake a blocked datagram receive.
     */
    public void onDestroy()
    {
        if (receiveThread != null)
        {
            receiveThread.stopRun();
            receiveThread.interrupt();
            receiveThread = null;
        }

        if (multicastSocket != null)
        {
            multicastSocket.close();
            multicastSocket.disconnect();
            multicastSocket = null;
        }
    }

    /**
     * 开始接收组播信息
     */
    public void startReceiver(String group, int port)
    {
        // group and port are instance fields, so this also changes where later requests and
        // responses from this instance are sent.
        this.group=group;
        this.port=port;
        try
        {
            // 创建组播
            // Closing the old socket also ends the old receive thread blocked on it.
            if (multicastSocket != null)
            {
                multicastSocket.close();
                multicastSocket = null;
            }
            // Opens the new socket on the new port and joins the new group before the thread that
            // reads it starts.
            initMulticast();

            // 起一个线程用来接收UDP组播消息
            if (receiveThread != null && receiveThread.isAlive())
            {
                receiveThread.interrupt();
                receiveThread = null;
            }
            receiveThread = new ReceiveThread(context);
            // 线程开始干活
            receiveThread.start();
        }
        catch (IOException e)
        {
            // Only the stack trace is printed. If initMulticast throws, no new receive thread is
            // started, so nothing is received until a later call succeeds.
            e.printStackTrace();

        }
    }

    /**
     * Records the listener for answers, then multicasts the message on a new thread, e.g. msg
     * "abc" goes out as "(REQUEST)abc". Nothing is sent if startReceiver has not yet opened this
     * instance's socket.
     */
    public void sendRequest(String msg, ResponseListener listener)
    {
        setResponseListener(listener);
        // 开启线程发送组播消息
        SendToGroupThread sendToGroup = new SendToGroupThread(REQUEST + msg);
        // 线程开始干活
        sendToGroup.start();
    }
    /**
     * 发送组播请求信息
     *
     * @param context
     * @param msg
     * @param listener
     */
    public void sendRequest(Context context, String msg, ResponseListener listener) {
        //第一步，让自己的socket开始接着响应者返回信息
        getInstance("finded", context).startReceiver(System.getProperty("terminal.search.group", "234.5.5.5"),
                Integer.getInteger("terminal.search.port", 9975));
        //第二步，自己向外发送请求，把自己的ip发送给大家，让大家给我答复
        sendRequest(msg, listener);
    }


    /**
     * 发送组播要响应的信息
     */
    public void sendResponse(final String remoteIp, String msg)
    {
        // The answer goes by unicast to remoteIp at this instance's current port, with the
        // RESPONSE prefix, e.g. msg "ok" becomes "(RESPONSE)ok".
        SendByIpThread sendToIp = new SendByIpThread(remoteIp, RESPONSE + msg);
        // 线程开始干活
        sendToIp.start();
    }
    /**
     * 设置返回信息的监听
     *
     * @param responseListener
     */
    public void setResponseListener(ResponseListener responseListener) {
        // Replaces any earlier listener; only one is held at a time.
        this.responseListener = responseListener;
    }

    /**
     * 设置收到广播后的监听
     *
     * @param requestListener
     */
    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * @ClassName: SendToGroupThread
     * @Description: 发送线程
     */
    private class SendToGroupThread extends Thread
    {
        private String sendMsg;

        public SendToGroupThread(String sendMsg)
        {
            this.sendMsg = sendMsg;
        }

        @Override
        public void run()
        {
            try
            {
                // Socket, group and port are read when the thread runs, not when it was created,
                // so a startReceiver call in between changes the destination. With no socket, the
                // message is dropped without an error.
                if (multicastSocket != null)
                {
                    // 创建发送数据包
                    DatagramPacket datagramPacket = new DatagramPacket(sendMsg.getBytes(),
                            sendMsg.getBytes().length, InetAddress.getByName(group), port);
                    // 发送数据包
                    multicastSocket.send(datagramPacket);
                }
            }
            catch (Exception e)
            {
                // Send failures, including a group name that cannot be resolved, are only printed.
                e.printStackTrace();
            }
        }
    }

    private class SendByIpThread extends Thread
    {
        private String sendMsg;
        private String remoteIp;

        public SendByIpThread(String remoteIp, String sendMsg)
        {
            this.sendMsg = sendMsg;
            this.remoteIp = remoteIp;
        }

        @Override
        public void run()
        {
            // Uses a separate short-lived socket rather than the multicast one; try-with-resources
            // closes it after the single send or on failure.
            try (DatagramSocket datagramSocket = new DatagramSocket())
            {
                // Text is encoded with the platform default charset, as in SendToGroupThread, so
                // both ends must agree on it.
                DatagramPacket datagramPacket = new DatagramPacket(sendMsg.getBytes(),
                        sendMsg.getBytes().length, InetAddress.getByName(remoteIp), port);
                datagramSocket.send(datagramPacket);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * @ClassName: ReceiveThread
     * @Description: 接收组播消息线程
     */
    private class ReceiveThread extends Thread
    {
        private boolean stopThread = false;
        /**
         * A datagram longer than 2048 bytes is cut to this size on receive, so each message,
         * prefix included, must fit in it.
         */
        private byte[] buffer = new byte[2048];
        private Context mContext;

        public ReceiveThread(Context context)
        {
            mContext = context;
        }

        public void stopRun()
        {
            stopThread = true;
        }

        @Override
        public void run()
        {
            try
            {
                // 接收的数据报
                DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length,
                        InetAddress.getByName(group), port);

                // Only a missing or closed socket is made again: a second one would miss the answers
                // that reach the first before it is bound.
                if (multicastSocket == null || !multicastSocket.isBound() || multicastSocket.isClosed())
                {
                    initMulticast();
                }

                while (!stopThread)
                {
                    if (multicastSocket == null || datagramPacket == null)
                    {
                        return;
                    }
                    // 接收组播
                    multicastSocket.receive(datagramPacket);
                    // Decodes only the bytes received this time, using getLength, not the whole
                    // buffer.
                    String info = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
                    InetAddress address = datagramPacket.getAddress();
                    String remoteIp = address.getHostAddress();
                    SystemUtil.getLocalAddress();

                    // 请求监听
                    if (requestListener != null && info.startsWith(REQUEST))
                    {
                        // replace removes every occurrence of the prefix, not only the leading
                        // one: "(REQUEST)a(REQUEST)b" gives "ab".
                        info = info.replace(REQUEST, "");
                        requestListener.onReceive(remoteIp, info, mContext);
                    }
                    // 响应监听
                    if (responseListener != null && info.startsWith(RESPONSE))
                    {
                        // This check is separate from the one above and sees info after any
                        // REQUEST prefix was stripped. A plain "(RESPONSE)x" gives the response
                        // listener "x".
                        info = info.replace(RESPONSE, "");
                        responseListener.onReceive(info, mContext);
                    }
                }

                // Reached only when stopRun ended the loop; the thread then leaves the group and
                // closes the shared socket itself.
                multicastSocket.leaveGroup(InetAddress.getByName(group));
                multicastSocket.close();
                multicastSocket = null;

            }
            catch (UnknownHostException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                // A socket closed by onDestroy or startReceiver lands here and ends the thread.
                e.printStackTrace();
            }
        }
    }



    /**
     * @ClassName: ResponseListener
     * @Description: 响应监听
     */
    public interface ResponseListener {
        /**
         * Receives the answer text with its prefix removed, on the receive thread.
         */
        void onReceive(String response, Context context);
    }

    /**
     * @ClassName: RequestListener
     * @Description: 应答监听
     */
    public interface RequestListener {
        /**
         * remoteIp is the sender's address as text, which sendResponse takes to reply.
         */
        void onReceive(String remoteIp, String request, Context context);
    }
}
