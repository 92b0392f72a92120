/*
 * LoginModel's success callbacks for a head picture upload and a name change.
 */
package com.example.login.model;

public interface OnUserChangeLisener {
    void upHeadPicSuccess();
    void changeNameSuccess();
}
