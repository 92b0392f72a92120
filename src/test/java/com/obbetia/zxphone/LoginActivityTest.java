/*
 * Checks that the package's launch intent resolves to LoginActivity, and that the screen, once
 * created and shown through setup(), runs under the app's MyApplication with its phone and code
 * fields, the code-request text and two clickable sign-in buttons.
 */
package com.obbetia.zxphone;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void appStartsAtLoginScreenWithItsFieldsAndButtons() {
        // The manifest's launcher entry decides this intent; if none resolves, the getComponent
        // call below fails with a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obbetia.zxphone");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // HostApplication extends MyApplication, so this holds under the test application too.
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(activity.findViewById(R.id.phoneNum) instanceof EditText);
        assertTrue(activity.findViewById(R.id.code) instanceof EditText);
        assertNotNull((TextView) activity.findViewById(R.id.req_code));
        assertTrue(activity.findViewById(R.id.login).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.wxLogin).hasOnClickListeners());
    }
}
