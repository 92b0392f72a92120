/*
 * Declares the login and profile operations the presenters call. Each reports back through
 * OnLoginListener or OnUserChangeLisener, except saveHeadPic, which only stores the picture from
 * an activity result.
 */
package com.example.login.model;

import android.content.Context;
import android.content.Intent;

public interface ILoginModel {

    void login(Context context,String cipherText,OnLoginListener onLoginListener);

    void getUser(Context context,OnLoginListener onLoginListener);

    void changeName(Context context,String cipherText,OnUserChangeLisener onUserChangeLisener);

    void upHeadPic(Context context,String path,OnUserChangeLisener onUserChangeLisener);

    void saveHeadPic(Context context, int requestCode, int resultCode, Intent data);

    void getreq(Context context, String cipherText, OnLoginListener onLoginListener);
}
