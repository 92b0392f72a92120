/*
 * Stand-in for a terminal: the display box on the LAN that the monitor tab adds and that programs
 * are pushed to. It answers the UDP multicast search "(REQUEST)SERCH" with
 * "(RESPONSE)ip_port_uuid_cid", or "(RESPONSE)ip_port_uuid_cid_gatewayName_gatewayPwd" when it
 * carries a gateway account, sent to the search group and port; ip:port is its TCP port, where it
 * receives the programs pushed to it (one serialized object a connection, kept for inspection).
 * The same text without the prefix is what its QR code shows. Loopback only: the multicast group
 * is joined on the loopback interface, the search port and the TCP port are ephemeral, and
 * startDefault() points the app's search settings (terminal.search.group / .port / .interface) at
 * it. The gateway account defaults to the gateway stand-in's (settings gateway.name /
 * gateway.password).
 */
package standin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class TerminalServer {
    private static final String REQUEST = "(REQUEST)";
    private static final String RESPONSE = "(RESPONSE)";
    private static TerminalServer defaultTerminal;

    private final String uuid;
    private final String cid;
    private final String gatewayName;
    private final String gatewayPwd;
    private final InetAddress group;
    private final NetworkInterface loopback;
    private MulticastSocket searchSocket;
    private volatile ServerSocket programSocket;
    private final List<Object> received = new ArrayList<>();

    /**
     * A terminal; gatewayName and gatewayPwd null for one without a gateway account.
     */
    public TerminalServer(String uuid, String cid, String gatewayName, String gatewayPwd) throws IOException {
        this.uuid = uuid;
        this.cid = cid;
        this.gatewayName = gatewayName;
        this.gatewayPwd = gatewayPwd;
        group = InetAddress.getByName(System.getProperty("terminal.search.group", "234.5.5.5"));
        loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
    }

    /**
     * Starts one terminal with a gateway account (once per class loader) and points the app's
     * search at it. The settings are JVM-wide, so a test run that has several Robolectric sandboxes
     * calls this again to point them back at its own terminal.
     */
    public static synchronized TerminalServer startDefault() throws IOException {
        if (defaultTerminal == null) {
            defaultTerminal = new TerminalServer(UUID.randomUUID().toString(),
                    String.valueOf(10000000L + new Random().nextInt(90000000)),
                    System.getProperty("gateway.name", "ZXGW0001"), System.getProperty("gateway.password", "888888"));
            defaultTerminal.start();
        }
        System.setProperty("terminal.search.group", defaultTerminal.group.getHostAddress());
        System.setProperty("terminal.search.port", String.valueOf(defaultTerminal.getSearchPort()));
        System.setProperty("terminal.search.interface", defaultTerminal.loopback.getName());
        return defaultTerminal;
    }

    /**
     * The terminal startDefault started (in this class loader), or null.
     */
    public static TerminalServer getDefault() {
        return defaultTerminal;
    }

    /**
     * Listens for searches on an ephemeral port of the group (loopback interface) and for programs
     * on an ephemeral TCP port of 127.0.0.1.
     */
    public void start() throws IOException {
        // a port no other socket holds (taken without address reuse), then shared with the app's
        searchSocket = new MulticastSocket(null);
        searchSocket.setReuseAddress(false);
        searchSocket.bind(new InetSocketAddress(0));
        searchSocket.setReuseAddress(true);
        searchSocket.setNetworkInterface(loopback);
        searchSocket.joinGroup(new InetSocketAddress(group, searchSocket.getLocalPort()), loopback);
        openProgramSocket();
        Thread search = new Thread(new Runnable() {
            @Override
            public void run() {
                answerSearches();
            }
        }, "terminal-search");
        search.setDaemon(true);
        search.start();
    }

    /**
     * The terminal restarts: its program port changes (a new ephemeral port), the rest stays.
     */
    public void restart() throws IOException {
        programSocket.close();
        openProgramSocket();
    }

    public int getSearchPort() {
        return searchSocket.getLocalPort();
    }

    public String getUuid() {
        return uuid;
    }

    public String getCid() {
        return cid;
    }

    public String getIp() {
        return programSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return programSocket.getLocalPort();
    }

    /**
     * ip_port_uuid_cid[_gatewayName_gatewayPwd]: the search answer without its prefix, and the text
     * of the terminal's QR code.
     */
    public String info() {
        String info = getIp() + "_" + getPort() + "_" + uuid + "_" + cid;
        if (gatewayName != null && gatewayPwd != null) {
            info += "_" + gatewayName + "_" + gatewayPwd;
        }
        return info;
    }

    /**
     * The objects received on the program port, in order.
     */
    public synchronized List<Object> getReceived() {
        return new ArrayList<>(received);
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                searchSocket.receive(packet);
                String msg = new String(packet.getData(), 0, packet.getLength());
                if ((REQUEST + "SERCH").equals(msg)) {
                    // the platform charset, as the app reads it
                    byte[] answer = (RESPONSE + info()).getBytes();
                    searchSocket.send(new DatagramPacket(answer, answer.length, group, getSearchPort()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void openProgramSocket() throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        programSocket = server;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        Object obj = new ObjectInputStream(s.getInputStream()).readObject();
                        synchronized (TerminalServer.this) {
                            received.add(obj);
                        }
                    } catch (IOException | ClassNotFoundException e) {
                        // a closed port ends the loop; a broken push is dropped
                    }
                }
            }
        }, "terminal-programs");
        accept.setDaemon(true);
        accept.start();
    }
}
