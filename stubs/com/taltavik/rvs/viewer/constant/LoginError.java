/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): Reason given with a login result.
 */
package com.taltavik.rvs.viewer.constant;

public enum LoginError {
    NO_ERROR, ERR_NOT_INIT, ERR_NO_LOGIN_INFO, ERR_WRONG_PACKAGE
}
