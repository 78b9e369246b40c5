/*
 * Keeps one process-wide account: credentials, a session taken from a decrypted login response, a
 * nickname and a retried pending request. load restores the credentials from AppPrefs, then a
 * backup file, then legacy stores, copies a complete set into the other stores, and may start a
 * network login; login stores new credentials the same way. Requests go through HttpClient2 tasks
 * whose results go to listener objects, and loginTask and nickNameTask are each cancelled before
 * being replaced. requestParams is a cached string, so buildRequestParams has to follow each
 * credential change.
 */
package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppInfo;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.util.Base64Util;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.CryptoUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.Md5Util;
import com.torbedor.iReader.util.RsaUtil;
import com.torbedor.iReader.util.StorageUtil;
import com.torbedor.iReader.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class UserAccount.
 */
public class UserAccount {

    /** The Constant instance. */
    private static final UserAccount instance = new UserAccount();

    /** The user name. */
    public String userName;

    /** The password. */
    protected String password;

    /** The user type. */
    protected String userType;

    /** The user id. */
    protected String userId;

    /** The request params. */
    protected String requestParams;
    /**
     * Set only by an accepted parseLoginResponse; encryptWithPublicKey uses it and isLoggedIn
     * needs it non-null.
     */
    private String rsaPublicKey;
    /**
     * Set together with rsaPublicKey; isLoggedIn reports true only when both are non-null.
     */
    private String sessionId;
    /**
     * Rebuilt from device_list on each parseLoginResponse that gets as far as decrypting the data.
     */
    private ArrayList deviceList;
    /**
     * URL that fetchByKey requests and retryPendingMessage resends; set by setPendingMessage.
     */
    String pendingKey;
    String pendingValue;
    /**
     * Sent by alipayLogin and persisted by saveAuthCode.
     */
    String authCode;
    private String aliId;
    public String nickName;
    /**
     * Cleared by resetAutoRegister.
     */
    int retryCount;

    /**
     * Shared by autoRegister and alipayLogin, so starting either cancels a request the other has
     * in flight.
     */
    private HttpClient2 loginTask;

    /**
     * Set by markInitialized; load reads it to pick its restore branch, so it must be set before
     * load.
     */
    private boolean initialized;
    /**
     * Retries of the pending request; capped at three by retryPendingMessage and reset by
     * setPendingMessage and cancelFetch.
     */
    int retryAttempts;
    /**
     * Time the last autoRegister request started, used for its two-minute throttle.
     */
    private long lastAutoRegisterTime;
    /**
     * Task for fetchByKey, cancelled by cancelFetch and release.
     */
    private HttpClient2 nickNameTask;

    /**
     * Gets the single instance of UserAccount.
     *
     * @return single instance of UserAccount
     */
    public static UserAccount getInstance() {
        return instance;
    }

    /**
     * Applies the user info response: stores the nickname and downloads the avatar.
     */
    static void handleUserInfo(UserAccount account, String response) {
        // Any JSON error is swallowed, leaving the nickname and picture untouched.
        try {
            JSONObject info = new JSONObject(response);
            String avatar = info.optString("avatar", "");
            String nick = info.optString("nick", "");
            // Nothing is saved or downloaded unless the response has a non-blank nick; the avatar
            // is fetched only when no head picture file exists yet, into a ".tmp" path beside it,
            // and HeadPicDownloadCallback receives the final path.
            if (!StringUtil.isBlank(nick)) {
                if (!StringUtil.isBlank(nick)) {
                    account.nickName = nick;
                    account.saveUserInfoToPrefs();
                }
                String headPicPath = PATH.getUsrHeadPicPath();
                if (!FileUtil.exists(headPicPath)) {
                    HttpClient2 task = new HttpClient2();
                    task.setListener(new HeadPicDownloadCallback(account, headPicPath));
                    task.download(UrlBuilder.build(avatar), headPicPath + ".tmp");
                }
            }
        } catch (Exception e) {
        }
    }

    static void saveAuthCode(UserAccount account) {
        AppPrefs.getInstance().putString("Alipayaccesscode", account.authCode);
    }

    /**
     * Retries the pending request up to three times, then gives up.
     */
    static void retryPendingMessage(UserAccount account) {
        // Example: after setPendingMessage, the first three calls each repost pendingKey as
        // message 17 after 5000 ms; the fourth sends message 19 instead.
        if (account.retryAttempts < 3) {
            account.retryAttempts++;
            APP.sendMessageDelayed(17, account.pendingKey, 5000L);
        } else {
            APP.sendEmptyMessage(19);
        }
    }

    /**
     * load user info From wrong stored file.
     */
    private void loadFromLegacyFiles() {
        // The name comes from String.hashCode of a constant, so it is the same on every run.
        String dbFile = PATH.getBackupDir() + "iReader_user".hashCode() + ".db";
        SharedPreferences sharedPre = APP.getAppContext().getSharedPreferences("IREADER_USER_REQ_INFOR",
                APP.getPreferenceMode());
        userName = sharedPre.getString("USER_NAME", "");
        password = sharedPre.getString("USER_PASSWORD", "");
        userType = sharedPre.getString("USER_TYPE", "");
        userId = PreferenceManager.getDefaultSharedPreferences(APP.getAppContext()).getString("p1", "");
        // Complete preference credentials plus a stored p1 end the search here; otherwise the id
        // file and the tagged file below may overwrite them.
        if (userName.length() <= 0 || userType.length() <= 0 || password.length() <= 0) {
            // do nothing
        } else if (userId.length() > 0) {
            return;
        }
        String iReaderID = StorageUtil.getStoragePath() + "RMS/iReader_id.rms";
        // Used only while no userId was found; the file must be exactly 18 bytes, and bytes 4 to
        // 17 become the userId.
        if (userId.length() == 0 && FileUtil.getFileSize(iReaderID) == 18) {
            byte[] buf = new byte[18];
            if (FileUtil.readBytes(iReaderID, 0, 18, buf, 0)) {
                try {
                    userId = new String(buf, 4, 14, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        if (FileUtil.exists(dbFile)) {
            BufferedReader BufferedReaderer = null;
            try {
                String line;
                int index0, index1;
                BufferedReaderer = new BufferedReader(new FileReader(dbFile));
                // Each line sets at most one field, and a later tag of the same kind overwrites an
                // earlier one; a read error stops parsing but keeps fields already set.
                while ((line = BufferedReaderer.readLine()) != null) {
                    index0 = line.indexOf("<username>");
                    index1 = line.indexOf("</username>");
                    if ((index0 >= 0) && (index1 >= 0)) {
                        userName = line.substring(index0 + "<username>".length(), index1);
                        continue;
                    }
                    index0 = line.indexOf("<password>");
                    index1 = line.indexOf("</password>");
                    if ((index0 >= 0) && (index1 >= 0)) {
                        password = line.substring(index0 + "<password>".length(), index1);
                        continue;
                    }
                    index0 = line.indexOf("<Rgt>");
                    index1 = line.indexOf("</Rgt>");
                    if ((index0 >= 0) && (index1 >= 0)) {
                        userType = line.substring(index0 + "<Rgt>".length(), index1);
                        continue;
                    }
                }
            } catch (Exception e) {
            }
            if (BufferedReaderer != null) {
                try {
                    BufferedReaderer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    final synchronized void autoRegister() {
        long currentTime = System.currentTimeMillis();
        // Runs only with a network (getNetType not -1) and at least 120000 ms after the last
        // start; example: calls at t and t + 60 s start one request.
        if (Device.getNetType(APP.getAppContext()) != -1 && currentTime - lastAutoRegisterTime >= 2 * 60 * 1000) {
            if (loginTask != null) {
                loginTask.cancel();
            }
            loginTask = new HttpClient2();
            loginTask.setListener(new AutoRegisterCallback(this));
            // Stamped before the request, so a failing request still blocks another attempt for
            // two minutes.
            lastAutoRegisterTime = System.currentTimeMillis();
            String url = UrlBuilder.build("http://api.bookapp.example/book/u/p/api.php?Act=autoRegister");
            loginTask.get(url);
        }
    }

    /**
     * Logs in with the Alipay auth code.
     */
    final synchronized void alipayLogin() {
        if (loginTask != null) {
            loginTask.cancel();
        }
        loginTask = new HttpClient2();
        loginTask.setListener(new AlipayLoginCallback(this));
        // authCode and aliId are appended as they are, without URL encoding.
        String url = UrlBuilder.build("http://api.bookapp.example/book/u/p/api.php?Act=alipayLogin")
                + "&authCode=" + this.authCode + "&aliId=" + this.aliId;
        loginTask.get(url);
    }

    private void ensureUserId() {
        // set temp userid
        if ((userId == null) || (userId.equals(""))) {
            // Builds an 18-digit id: two digits each of year mod 100, month, day, hour, minute and
            // second, then six random digits; Calendar.MONTH is zero-based, hence the + 1.
            Calendar time = Calendar.getInstance();
            int yy = time.get(Calendar.YEAR);
            int mm = time.get(Calendar.MONTH) + 1;
            int dd = time.get(Calendar.DAY_OF_MONTH);
            int hh = time.get(Calendar.HOUR_OF_DAY);
            int mi = time.get(Calendar.MINUTE);
            int ss = time.get(Calendar.SECOND);
            Random random = new Random(System.currentTimeMillis());
            int ran = Math.abs(random.nextInt()) % 1000000;
            userId = String.format("%02d%02d%02d%02d%02d%02d%06d", yy % 100, mm, dd, hh, mi, ss, ran);
        }
    }

    final void resetNickName() {
        // Zeroing the stored day lets the once-per-day check in fetchNickName pass at once.
        TempPrefs.getInstance().putInt("NICKNAME_HTTP", 0);
        fetchNickName();
    }

    final void fetchNickName() {
        if (StringUtil.isBlank(UserAccount.getInstance().userName)) {
            return;
        }
        // The day is stored before the request, so at most one request per day is sent even if it
        // fails.
        if (TempPrefs.getInstance().getInt("NICKNAME_HTTP", 0) != CommonUtil.getTodayDate()) {
            TempPrefs.getInstance().putInt("NICKNAME_HTTP", CommonUtil.getTodayDate());
            HttpClient2 task = new HttpClient2();
            task.setListener(new NickNameCallback(this));
            String url = "http://api.bookapp.example/book3/u/p/api.php?Act=userInfo&userName="
                    + Uri.encode(UserAccount.getInstance().userName);
            url = UrlBuilder.build(url);
            task.get(url);
        }
    }

    /**
     * Uses the key from an accepted login response; before one arrives the key is null.
     */
    public final String encryptWithPublicKey(String arg2) {
        return RsaUtil.encryptByPublicKey(arg2, this.rsaPublicKey);
    }

    public final void setPendingMessage(String pendingKey, String pendingValue) {
        this.pendingKey = pendingKey;
        this.pendingValue = pendingValue;
        // A new pending request starts with a full three retries.
        retryAttempts = 0;
    }

    /**
     * login.
     *
     * @param username
     *            the username
     * @param password
     *            the password
     * @param userType
     *            the user type
     */
    public final void login(String username, String password, String userType) {
        // nickName is cleared so the prefs drop the previous user's nickname, and resetNickName
        // then forces a fresh fetch for the new name.
        this.userName = username;
        this.password = password;
        this.userType = userType;
        nickName = "";
        buildRequestParams();
        saveUserInfoToPrefs();
        saveToFile();
        resetNickName();
        ReadExpRecorder.getInstance().setName(this.userName);
        PushManager.getInstance().checkAndUpload(APP.getAppContext());
        // Sets the bookshelf flag only when some activity other than ActivityBookShelf is in
        // front.
        if ((APP.getCurrentActivity() != null) && (APP.getCurrentActivity() instanceof ActivityBookShelf == false)) {
            ActivityBookShelf.mallLoaded = true;
        }
    }

    public final void parseLoginResponse(JSONObject resp) {
        try {
            // DesKey is Base64, decrypted by RsaUtil with the constant key string; the resulting
            // bytes decrypt Data into the user JSON.
            final String base64Key = resp.getString("DesKey");
            final String encodedData = resp.getString("Data");
            byte[] decodedData = RsaUtil.decryptByPublicKey(Base64Util.decode(base64Key),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");
            String userData = CryptoUtil.decrypt(encodedData, decodedData);
            JSONObject info = new JSONObject(userData);
            this.deviceList = new ArrayList();
            boolean validDeviceFlag = true;
            if (info.has("flag")) {
                int flag = info.getInt("flag");
                // Bit 0 of flag set turns off the device check; example: flag 3 accepts the
                // session anyway, flag 2 still needs a device match.
                validDeviceFlag = ((flag & 1) == 0);
            }
            JSONArray array = info.getJSONArray("device_list");
            int l = array.length();
            for (int i = 0; i < l; i++) {
                String dev = array.optString(i);
                if (dev != null) {
                    this.deviceList.add(dev);
                }
            }

            // The local device id is trimmed, hashed with MD5 and cut to its first 10 characters
            // to compare with device_list entries.
            String ch = AppInfo.deviceId;
            String deviceId = null;
            if (!TextUtils.isEmpty(ch)) {
                ch = ch.trim();
                if (!TextUtils.isEmpty(ch)) {
                    deviceId = Md5Util.md5(ch);
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    deviceId = deviceId.substring(0, deviceId.length() > 10 ? 10 : deviceId.length());
                }
            }

            // Accepted when the check is off, no device id is known, or the id is listed; then the
            // raw response is kept under "AT" for load to replay, otherwise "AT" is cleared and
            // the previous session fields stay as they were.
            if (!validDeviceFlag || TextUtils.isEmpty(deviceId)
                    || this.deviceList.contains(deviceId)) {
                this.sessionId = info.getString("session_id");
                this.rsaPublicKey = info.getString("rsa_public_key");
                AppPrefs.getInstance().putString("AT", resp.toString());
            } else {
                AppPrefs.getInstance().putString("AT", "");
            }
        } catch (Exception arg3) {
            // Any parse or decrypt failure is only printed; deviceList may already have been
            // replaced.
            arg3.printStackTrace();
        }

    }

    /**
     * Gets the request params.
     *
     * @return the request params
     */
    public String getRequestParams() {
        return requestParams;
    }

    public final void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void load() {
        try {
            // Replays the saved login response first so the session is restored before credentials
            // are loaded.
            String token = AppPrefs.getInstance().getString("AT", "");
            if (!TextUtils.isEmpty(token)) {
                JSONObject resp = new JSONObject(token);
                this.parseLoginResponse(resp);
            }
        } catch (Exception arg7) {
            arg7.printStackTrace();
        }

        // Both branches try prefs, then the backup file, then legacy stores, and copy any complete
        // set into the other stores.
        boolean useNewSystem = initialized;
        if (useNewSystem) {
            userName = "";
            password = "";
            userType = "";
            userId = "";
            boolean finished = false;
            userName = AppPrefs.getInstance().getString("UserName", "");
            password = AppPrefs.getInstance().getString("Password", "");
            userType = AppPrefs.getInstance().getString("UserType", "");
            userId = AppPrefs.getInstance().getString("UserID", "");
            nickName = AppPrefs.getInstance().getString("Nickname", "");
            buildRequestParams();
            if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0) {
                finished = true;
                saveToFile();
            }
            if (!finished) {
                loadFromFile();
                if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0) {
                    finished = true;
                    buildRequestParams();
                    saveUserInfoToPrefs();
                }
            }
            if (!finished) {
                loadFromLegacyFiles();
                if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0) {
                    buildRequestParams();
                    saveUserInfoToPrefs();
                    saveToFile();
                }
            }
            // In this branch a userId is always ensured and saved, and alipayLogin runs even when
            // complete credentials were found.
            ensureUserId();
            saveUserInfoToPrefs();
            saveToFile();
            buildRequestParams();
            this.alipayLogin();
        } else {
            userName = "";
            password = "";
            userType = "";
            userId = "";
            nickName = "";
            userName = AppPrefs.getInstance().getString("UserName", "");
            password = AppPrefs.getInstance().getString("Password", "");
            userType = AppPrefs.getInstance().getString("UserType", "");
            userId = AppPrefs.getInstance().getString("UserID", "");
            nickName = AppPrefs.getInstance().getString("Nickname", "");
            buildRequestParams();
            if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0) {
                saveToFile();
            } else {
                loadFromFile();
                if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0) {
                    buildRequestParams();
                    saveUserInfoToPrefs();
                } else {
                    loadFromLegacyFiles();
                    if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0) {
                        buildRequestParams();
                        saveUserInfoToPrefs();
                        saveToFile();
                    } else {
                        // Only when every store lacks complete credentials does this branch create
                        // a temporary userId and start autoRegister.
                        ensureUserId();
                        saveUserInfoToPrefs();
                        saveToFile();
                        buildRequestParams();
                        autoRegister();
                    }
                }
            }
        }
    }

    public final void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public final void release() {
        // Only these two tasks are tracked; the nickname and avatar requests use local tasks.
        if (loginTask != null) {
            loginTask.cancel();
            loginTask = null;
        }
        if (nickNameTask != null) {
            nickNameTask.cancel();
            nickNameTask = null;
        }
    }

    public final void resetAutoRegister() {
        // autoRegister's network check and two-minute throttle still apply after this.
        retryCount = 0;
        autoRegister();
    }

    /**
     * Save info.
     */
    protected final void saveUserInfoToPrefs() {
        // Unlike the backup file, the prefs also keep the nickname.
        AppPrefs.getInstance().putString("UserName", userName);
        AppPrefs.getInstance().putString("Password", password);
        AppPrefs.getInstance().putString("UserType", userType);
        AppPrefs.getInstance().putString("UserID", userId);
        AppPrefs.getInstance().putString("Nickname", nickName);
    }

    /**
     * Save info to flash.
     */
    protected final void saveToFile() {
        // Nothing is written without mounted external storage.
        if (!StorageUtil.isExternalStorageMounted()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Lines are key=value joined by CRLF with no trailing break, the format loadFromFile
        // splits.
        stringBuilder.append("UserName=" + userName + "\r\n");
        stringBuilder.append("Password=" + password + "\r\n");
        stringBuilder.append("UserType=" + userType + "\r\n");
        stringBuilder.append("UserID=" + userId);
        String filename = PATH.getBackupDir() + "ireader2.db";
        byte[] bytes = null;
        try {
            bytes = stringBuilder.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        int ret = Common.FileSaveDataCRC(filename, bytes, bytes.length);
        // A failed save deletes the file so a partial copy is not read back later.
        if (ret < 0) {
            FileUtil.deleteFile(filename);
        }
    }

    /**
     * Loads the user info from the backup file.
     */
    protected final void loadFromFile() {
        if (!StorageUtil.isExternalStorageMounted()) {
            return;
        }
        String filename = PATH.getBackupDir() + "ireader2.db";
        int length = (int) FileUtil.getFileSize(filename);
        // The payload is taken as two bytes shorter than the file, so files of two bytes or less
        // count as empty.
        if (length <= 2) {
            return;
        }
        byte[] content = new byte[length - 2];
        int ret = Common.FileLoadDataCRC(filename, content, content.length);
        if (ret < 0) {
            return;
        }
        String fileContent = null;
        try {
            fileContent = new String(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        String[] userInfo = fileContent.split("\r\n");
        // Fewer than four lines leave all fields unchanged; each value is the text after the first
        // '=', so a line without '=' is kept whole and a password containing '=' survives.
        if (userInfo.length >= 4) {
            userName = userInfo[0].substring(userInfo[0].indexOf('=') + 1);
            password = userInfo[1].substring(userInfo[1].indexOf('=') + 1);
            userType = userInfo[2].substring(userInfo[2].indexOf('=') + 1);
            userId = userInfo[3].substring(userInfo[3].indexOf('=') + 1);
        }
    }

    /**
     * Builds the request params.
     */
    protected final void buildRequestParams() {
        // Values go in unencoded; callers rebuild this after every credential change.
        requestParams = "usr=" + userName + "&rgt=" + userType + "&p1=" + userId;
    }

    /**
     * Gets the user id.
     *
     * @return the user id
     */
    public final String getUserId() {
        return userId;
    }

    /**
     * Gets the user name.
     *
     * @return the user name
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * Gets the user type.
     *
     * @return the user type
     */
    public final String getUserType() {
        return userType;
    }

    /**
     * Gets the name hash.
     *
     * @return the name hash
     */
    public final int getNameHash() {
        // Example: "a" gives 1701 * 97 = 164997, and 164997 % 65535 = 33927; an empty name gives
        // 1701. Bytes come from the default charset and are signed, products wrap on int overflow,
        // and a negative product gives a negative result.
        byte[] bytes = userName.getBytes();
        int hash = 1701;
        int i;
        for (i = 0; i < bytes.length; i++) {
            hash *= bytes[i];
        }
        return hash % 65535;
    }


    /**
     * Requests the pending URL.
     */
    public final void fetchByKey() {
        // pendingKey must be set through setPendingMessage first; a previous request is cancelled
        // before the new one starts.
        if (nickNameTask != null) {
            nickNameTask.cancel();
        }
        nickNameTask = new HttpClient2();
        nickNameTask.setListener(new FetchByKeyCallback(this));
        String key = UrlBuilder.build(pendingKey);
        nickNameTask.get(key);
    }

    /**
     * Cancel fetch.
     */
    public final void cancelFetch() {
        // Retries are reset only while a task exists; the task reference is kept.
        if (nickNameTask != null) {
            retryAttempts = 0;
            nickNameTask.cancel();
        }
    }

    /**
     * Checks if is logged in.
     *
     * @return true, if is logged in
     */
    public final boolean isLoggedIn() {
        // Only parseLoginResponse sets these fields, and nothing here clears them.
        return ((this.sessionId == null) || (this.rsaPublicKey == null)) ? false : true;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final void markInitialized() {
        this.initialized = true;
    }

    public final String getNickName() {
        // May start the once-per-day nickname request; the value returned is the one held now,
        // which that request can update later.
        this.fetchNickName();
        return this.nickName;
    }

    public final void ensureValidAccount() {
        // A blank name or the literal text "null" in any case restarts registration, still subject
        // to the network check and two-minute throttle.
        if (StringUtil.isBlank(this.userName)) {
            this.resetAutoRegister();
        } else if (this.userName.toLowerCase().equals("null")) {
            this.resetAutoRegister();
        }
    }
}
