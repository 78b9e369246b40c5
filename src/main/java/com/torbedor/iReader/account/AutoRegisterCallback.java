package com.torbedor.iReader.account;

import com.torbedor.iReader.http.ResultCallback;

/**
 * Reply of the automatic registration: the new account's user name, password and type, in the
 * tags the account file has always used (&lt;username&gt;, &lt;password&gt;, &lt;Rgt&gt;). A complete
 * reply signs the account in.
 */
final class AutoRegisterCallback implements ResultCallback {
    final UserAccount account;

    AutoRegisterCallback(UserAccount account) {
        this.account = account;
    }

    @Override
    public final void onResult(int type, Object data) {
        if (type == 5 && data != null) {
            String reply = data.toString();
            String name = tagValue(reply, "username");
            String password = tagValue(reply, "password");
            String userType = tagValue(reply, "Rgt");
            if (name.length() > 0 && password.length() > 0 && userType.length() > 0) {
                account.login(name, password, userType);
            }
        }
    }

    private static String tagValue(String text, String tag) {
        int start = text.indexOf("<" + tag + ">");
        int end = text.indexOf("</" + tag + ">");
        if (start < 0 || end < start) {
            return "";
        }
        return text.substring(start + tag.length() + 2, end).trim();
    }
}
