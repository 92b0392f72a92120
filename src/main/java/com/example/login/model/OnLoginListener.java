/*
 * LoginModel's success callbacks: user data stored, or verification code requested.
 */
package com.example.login.model;

public interface OnLoginListener {
    void onSuccess();

    void onCodeSuccess();
}
