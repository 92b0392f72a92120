/*
 * What LoginPresenter reads from the login screen and reports back to it.
 */
package com.example.login.view;

public interface ILoginView {

    void toast(String s);

    String getPhoneNum();

    String getCode();

    void startCountDown();

    void loginAndGetUserSuccess();
}
