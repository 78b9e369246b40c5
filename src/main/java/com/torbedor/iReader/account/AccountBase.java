/*
 * Keeps an account name and, on each change, points the static ExpPaths log and cache paths at
 * files named by that name's MD5.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.util.Md5Util;

public abstract class AccountBase {
    /** The name. */
    protected String name;

    protected AccountBase() {
    }

    /**
     * Sets the name.
     *
     * @param name
     *            the new name
     */
    public void setName(String name) {
        this.name = name;
        if (TextUtils.isEmpty(this.name))
            this.name = "";
        // Null and empty names both become "" first, so the hash never gets null; ExpPaths is
        // static, so the last setName on any instance decides both paths.
        String md5 = Md5Util.md5(this.name);
        ExpPaths.localLogPath = PATH.getBackupDir() + md5 + ".lexp";
        ExpPaths.cachePath = PATH.getBackupDir() + md5 + ".sexp";
    }
}
