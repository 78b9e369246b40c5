/*
 * Shows a splash screen while the app starts, then opens the bookshelf. onCreate saves any login
 * extras, builds nextIntent for ActivityBookShelf, initializes APP and the user account, and shows
 * a downloaded splash image when one is valid. handleMessage then moves launchState forward:
 * message 15 opens the bookshelf at once if APP is started, and otherwise waits in APP_INIT until
 * message 1 arrives.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.sync.RemoteActionManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.util.FileUtil;

public class WelcomeActivity extends ActivityBase {
    private Bitmap splashBitmap;
    private ImageView splashView;
    private Intent nextIntent;
    /**
     * launchState goes from NONE to START_BOOK_SHELF_ACTIVITY when message 15 finds APP started,
     * or to APP_INIT when it does not. Message 1 launches only from APP_INIT, so a 1 that arrives
     * before 15 or after the launch is ignored.
     */
    private int launchState;
    private static final int LAUNCH_STATE_NONE = 0;
    private static final int LAUNCH_STATE_START_BOOK_SHELF_ACTIVITY = 1;
    private static final int LAUNCH_STATE_APP_INIT = 2;

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (launchState == LAUNCH_STATE_APP_INIT) {
                    startActivity(nextIntent);
                    finish();
                }
                break;
            case 15:
                if (APP.isStarted()) {
                    launchState = LAUNCH_STATE_START_BOOK_SHELF_ACTIVITY;
                    startActivity(nextIntent);
                    finish();
                } else {
                    launchState = LAUNCH_STATE_APP_INIT;
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class gets isWelcomeActivity=true in the state bundle, so a fresh Bundle is
        // made when none was restored.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("isWelcomeActivity", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        splashView = (ImageView) findViewById(R.id.splash_bg);
        Intent intent = getIntent();
        if (intent != null) {

            // extract public params
            String aliId = intent.getStringExtra("alipay_user_id");
            String authCode = intent.getStringExtra("auth_code");
            String appId = intent.getStringExtra("app_id");
            // The account is marked initialized only when both alipay_user_id and auth_code are
            // present.
            if (aliId != null && authCode != null) {
                UserAccount.getInstance().setAuthCode(authCode);
                UserAccount.getInstance().setAliId(aliId);

                UserAccount.getInstance().markInitialized();
            }
        }

        nextIntent = new Intent(this, ActivityBookShelf.class);
        // CLEAR_TOP clears activities above an existing bookshelf instance instead of stacking a
        // second one.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Uri uri = intent.getData();
        // The launching URI and all incoming extras are forwarded, so a link that opened the app
        // reaches the bookshelf.
        if (intent != null && uri != null) {
            nextIntent.setData(uri);
            Bundle extra = intent.getExtras();
            if (extra != null)
                nextIntent.putExtras(extra);
        }

        launchState = LAUNCH_STATE_NONE;
        APP.init(getApplicationContext());
        APP.loadConfig();
        UserAccount.getInstance().load();

        String filePath = RemoteActionManager.getInstance().getSplashPath();

        // The splash file is used only if it exists and RemoteActionManager reports it in time.
        // Otherwise the layout's own background stays.
        if (FileUtil.exists(filePath) && RemoteActionManager.getInstance().isSplashInTime()) {

            splashBitmap = BitmapCache.getInstance().loadFile(filePath);
            if (splashBitmap != null) {
                splashView.setBackgroundDrawable(new BitmapDrawable(splashBitmap));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        prepareForPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the view and bitmap references once the splash is no longer visible lets them
        // be collected.
        splashView = null;
        splashBitmap = null;
    }
}
