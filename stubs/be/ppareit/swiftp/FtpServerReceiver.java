// Stand-in for the FTP server module's start/stop receiver (be.ppareit.swiftp). The app broadcasts
// ACTION_START_FTPSERVER before it sends programs to terminals and ACTION_STOP_FTPSERVER when the
// main screen closes; this receiver starts or stops FtpServerService accordingly.
package be.ppareit.swiftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FtpServerReceiver extends BroadcastReceiver {
    public static final String ACTION_START_FTPSERVER = "be.ppareit.swiftp.ACTION_START_FTPSERVER";
    public static final String ACTION_STOP_FTPSERVER = "be.ppareit.swiftp.ACTION_STOP_FTPSERVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, FtpServerService.class);
        if (ACTION_START_FTPSERVER.equals(intent.getAction())) {
            context.startService(service);
        } else if (ACTION_STOP_FTPSERVER.equals(intent.getAction())) {
            context.stopService(service);
        }
    }
}
