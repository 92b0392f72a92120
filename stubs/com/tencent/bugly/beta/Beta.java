/*
 * Stand-in for the Bugly upgrade service (com.tencent.bugly.beta.Beta; not served by a registry):
 * there is no upgrade server, so every check finds no newer version. A check the user asked for
 * (isManual) and that is not silent says so in a Toast.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.widget.Toast;

public class Beta {

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (isManual && !isSilence) {
            Toast.makeText(appContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The running application, as the real service keeps it from its init.
     */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
