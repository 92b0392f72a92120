/*
 * The one view hook ChangeUserPresenter needs: showing a short message.
 */
package com.example.login.view;

public interface IChangeView {

    void toast(String s);

}
