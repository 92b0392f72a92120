// Stand-in for the FTP server module's service (be.ppareit.swiftp): runs FtpServer while started.
// Settings (shared preferences "swiftp"): "port" (default 2121) and "root" (default the external
// storage directory, where the app keeps the pictures its programs name).
package be.ppareit.swiftp;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FtpServerService extends Service {
    private static final String TAG = "FtpServerService";
    public static final String PREFS = "swiftp";
    public static final int DEFAULT_PORT = 2121;

    private static FtpServer server;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (FtpServerService.class) {
            if (server == null) {
                SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
                int port = sp.getInt("port", DEFAULT_PORT);
                File root = new File(sp.getString("root", Environment.getExternalStorageDirectory().getPath()));
                try {
                    server = new FtpServer(root, port);
                    server.start();
                    Log.d(TAG, "FTP server on port " + server.getPort() + ", root " + root);
                } catch (IOException e) {
                    Log.e(TAG, "FTP server could not start", e);
                    server = null;
                    stopSelf();
                    return START_NOT_STICKY;
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (FtpServerService.class) {
            if (server != null) {
                server.stop();
                server = null;
            }
        }
        super.onDestroy();
    }

    /**
     * The running server, or null.
     */
    public static synchronized FtpServer getServer() {
        return server;
    }
}
