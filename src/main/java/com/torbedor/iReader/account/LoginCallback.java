/*
 * Subclasses supply handlers for activity results, errors, a successful login's name, password and
 * type, and cancellation, plus an isCancelled query.
 */
package com.torbedor.iReader.account;

import android.content.Intent;

/**
 * 对交给ireader 的登录操作的回调
 */
public abstract class LoginCallback {

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onError(String message);

    public abstract void onLoginSuccess(String userName, String password, String userType);

    public abstract boolean isCancelled();

    public abstract void onCancel();
}
