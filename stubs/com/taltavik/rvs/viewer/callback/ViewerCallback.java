/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): viewer callbacks: the login result and the CID the service gives this viewer.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;

public interface ViewerCallback {
    void onLoginResult(LoginState loginState, int reconnectTimes, LoginError loginError);

    void onUpdateCID(long cid);
}
