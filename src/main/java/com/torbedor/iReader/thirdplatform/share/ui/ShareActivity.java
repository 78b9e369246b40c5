/*
 * Lets the user edit and post a share to a third-party platform, with a 140-character text limit.
 * onCreate reads the share kind, text, paths and link from the launching Intent, prefills the
 * editor and shows the layout that fits the kind. ShareTextWatcher, PicCheckListener and
 * ShareClickListener then read and write this activity's package-private fields. Text over the
 * limit is either cut with "..." by getShareText and getShareTextWithLink or, for books, drawn
 * from a layout into a cached image file by handleMessage. ShareManager does the posting and
 * reports back through ShareResultListener, whose failures handleShareError turns into toasts.
 */
package com.torbedor.iReader.thirdplatform.share.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.AuthManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.thirdplatform.share.ShareCallback;
import com.torbedor.iReader.thirdplatform.share.ShareManager;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends ActivityBase {
    private ImageView_EX_TH leftButton, rightButton;
    private TitleTextView titleView;
    /**
     * ShareClickListener fills shareContentView, bookNameView and coverView just before a book
     * share is rendered; coverView is a TextView whose background shows the cover.
     */
    TextView shareContentView;
    TextView bookNameView, coverView;
    private FrameLayout sharePicLayout;//分享长篇文本时转化的图片布局
    private LinearLayout shareContentLayout;//分享精彩段落的布局
    private LinearLayout shareExpLayout;//分享表情的时候的布局
    private ImageView shareExpImage;//表情的预览;
    private TextView wordCountView;//分享字数的提示语
    EditText shareText;
    private CompoundButton_EX shareButton;
    CheckBox picCheckBox;//勾选图片的选择框
    private String shareContent = "";
    /**
     * shareType picks the layout in onCreate and the share branch in ShareClickListener.
     * handleMessage sets sharePath to the rendered image path when it is empty.
     */
    String shareType, thirdPlatform, sharePath, linkUrl;
    /**
     * Missing extras turn these into null; ShareClickListener turns a null coverPath back into "".
     */
    String coverPath = "", bookname = "";
    private String picDes = "", content = "";
    /**
     * fileType defaults to 1 when the Intent has no "filetype" and selects the default cover.
     */
    int fileType;
    boolean picUnchecked = false;//标识图片选项是否被取消勾选
    static final int SHARE_LIMIT_CHARACTER = 140;//微博分享文字限制

    /**
     * This one callback instance is passed to every ShareManager.share call made from this screen.
     */
    ShareCallback shareCallback = new ShareResultListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_content_act);
        leftButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        rightButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
        rightButton.setVisibility(View.INVISIBLE);
        
        titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
        titleView.setText(R.string.share_to_sina);
        shareText = (EditText) findViewById(R.id.etShareText);

        shareButton = (CompoundButton_EX) findViewById(R.id.btnShare);
        wordCountView = (TextView) findViewById(R.id.tvchange);
        picCheckBox = (CheckBox) findViewById(R.id.cbpic);
        wordCountView.setText("剩余" + SHARE_LIMIT_CHARACTER + "字");
        sharePicLayout = (FrameLayout) findViewById(R.id.lin_share_pic);

        shareExpLayout = (LinearLayout) findViewById(R.id.llShareExp);
        shareExpImage = (ImageView) findViewById(R.id.ivShareexp);
        shareContentLayout = (LinearLayout) findViewById(R.id.llShareContent);
        bookNameView = (TextView) findViewById(R.id.tv_bookname);
        coverView = (TextView) findViewById(R.id.ivCover);
        shareContentView = (TextView) findViewById(R.id.tv_share_content);

        leftButton.setOnClickListener(new CloseClickListener(this));
        shareText.addTextChangedListener(new ShareTextWatcher(this));
        picCheckBox.setOnCheckedChangeListener(new PicCheckListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        picUnchecked = false;

        // 获得参数
        Intent intent = getIntent();
        // Missing string extras come back null and replace the "" defaults above, which is why
        // later checks use TextUtils.isEmpty.
        if (intent != null) {
            shareContent = intent.getStringExtra("shareContent");
            shareType = intent.getStringExtra("shareType");
            thirdPlatform = intent.getStringExtra("thirdPlatform");
            sharePath = intent.getStringExtra("sharePath");
            linkUrl = intent.getStringExtra("linkURL");
            coverPath = intent.getStringExtra("coverPath");
            bookname = intent.getStringExtra("bookname");
            fileType = intent.getIntExtra("filetype", 1);
            picDes = intent.getStringExtra("picdes");
            content = intent.getStringExtra("content");
        }
        // An absent or empty share kind is treated as share_soft.
        if (TextUtils.isEmpty(shareType)) {
            shareType = "share_soft";
        }


        // share_soft and share_web hide both layouts; any other unknown value leaves the layout
        // file's own visibility.
        if ("share_book".equals(shareType)) {
            shareContentLayout.setVisibility(View.VISIBLE);
            shareExpLayout.setVisibility(View.GONE);
        } else if ("share_soft".equals(shareType)) {
            shareContentLayout.setVisibility(View.GONE);
            shareExpLayout.setVisibility(View.GONE);
        } else if ("share_exp".equals(shareType)) {
            shareContentLayout.setVisibility(View.GONE);
            shareExpLayout.setVisibility(View.VISIBLE);
        } else if ("share_web".equals(shareType)) {
            shareContentLayout.setVisibility(View.GONE);
            shareExpLayout.setVisibility(View.GONE);

        }
        // The description is appended only together with non-empty shareContent. For example,
        // shareContent "A", content "B" and picDes "C" give "A\r\nB\r\nC", and a blank content
        // drops its line.
        if (!TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(picDes)) {
            if (StringUtil.isBlank(content)) {
                shareText.setText(shareContent + "\r\n" + picDes);
            } else {
                shareText.setText(shareContent + "\r\n" + content + "\r\n" + picDes);
            }

        } else {
            shareText.setText(shareContent);
        }

        // Over-limit text switches to image mode. When the box is already checked,
        // setChecked(true) fires no change event, so the count is refreshed directly; otherwise
        // PicCheckListener refreshes it.
        if (shareText.getText().toString().length() > SHARE_LIMIT_CHARACTER) {
            if (picCheckBox.isChecked()) {
                updateWordCount(true);
            }
            picCheckBox.setChecked(true);
        } else {
            updateWordCount(false);
        }
        try {
            Editable text = shareText.getText();
            // Moves the cursor to the end of the prefilled text.
            if (text instanceof Spannable) {
                Spannable spanText = text;
                Selection.setSelection(spanText, text.length());
            }

            // The emoticon preview is scaled to 30 by 60 pixels, and the loaded bitmap is recycled
            // once the scaled copy exists; any failure here is only logged.
            if ("share_exp".equals(shareType) && !TextUtils.isEmpty(sharePath)) {
                Bitmap bitmap = BitmapCache.getInstance().loadFile(sharePath);
                if (null != bitmap && !bitmap.isRecycled()) {
                    Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 30, 60, true);
                    bitmap.recycle();
                    shareExpImage.setImageBitmap(bitmap2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Text over 140 characters keeps its first 136 and gains "...", giving 139; for example, 200
     * characters become 136 + 3. Text at or under the limit is returned unchanged. Book shares in
     * text mode use this, without the link.
     */
    String getShareText() {
        int maxCount = SHARE_LIMIT_CHARACTER;
        String shareContent = shareText.getText().toString();
        int textLength = shareContent.length();
        StringBuilder shareBuilder = new StringBuilder();
        if (textLength > maxCount) {
            shareBuilder.append(shareContent.substring(0, 136));
            shareBuilder.append("...");
        } else {
            shareBuilder.append(shareContent);
        }
        return shareBuilder.toString();
    }

    /**
     * 分享文本后附加链接，总长度不超过字数限制
     */
    String getShareTextWithLink() {
        // With a link, text that would push the total past 140 keeps 140 - linkLength - 4
        // characters, followed by "..." and the link. For example, a 20-character link and 130
        // characters of text give 116 + 3 + 20 = 139. Without a link it cuts the same way as
        // getShareText.
        String shareContent = shareText.getText().toString();
        String result;
        if (!TextUtils.isEmpty(linkUrl)) {
            int linkLength = linkUrl.length();
            int textLength = shareContent.length();
            StringBuilder shareBuilder = new StringBuilder();
            if (textLength + linkLength > SHARE_LIMIT_CHARACTER) {
                shareBuilder.append(shareContent.substring(0, SHARE_LIMIT_CHARACTER - linkLength - 4));
                shareBuilder.append("...");
            } else {
                shareBuilder.append(shareContent);
            }
            result = shareBuilder.append(linkUrl).toString();
        } else {
            int textLength = shareContent.length();
            StringBuilder shareBuilder = new StringBuilder();
            if (textLength > SHARE_LIMIT_CHARACTER) {
                shareBuilder.append(shareContent.substring(0, 136));
                shareBuilder.append("...");
            } else {
                shareBuilder.append(shareContent);
            }
            result = shareBuilder.toString();
        }
        return result;
    }

    /**
     * 将封面图片设为视图背景，缓存中没有时异步加载
     */
    void setCoverBackground(TextView view, Context context, String path) {
        // Nothing happens for an empty path or a missing file. A valid cached bitmap is set at
        // once; otherwise a screen-sized load is submitted, and BackgroundLoadCallback sets the
        // background when it arrives.
        try {
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                Bitmap bitmap = BitmapCache.getInstance().getCachedBitmap(path);
                if (CoverUtils.isInvalid(bitmap)) {
                    BitmapCache.submitSizedTask(path, "", CommonUtil.getScreenWidth(context),
                            CommonUtil.getScreenHeight(context), new BackgroundLoadCallback(this, view));
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In image mode the button is enabled whatever the length. Otherwise, text over 140 disables
     * the button and shows the excess, so 150 characters report 10 over. Text at or under 140
     * enables it and shows the characters left, so 100 leaves 40.
     */
    void updateWordCount(boolean picChecked) {
        if (!picChecked) {
            if (shareText.getText().toString().length() > SHARE_LIMIT_CHARACTER) {
                shareButton.setEnabled(false);
                shareButton.setTextColor(getResources().getColor(R.color.share_btn_enable_color));
                int overLength = shareText.getText().toString().length() - SHARE_LIMIT_CHARACTER;
                wordCountView.setText(UiConfig.formatText(APP.getString(R.string.share_change_text), overLength));
            } else {
                shareButton.setEnabled(true);
                shareButton.setTextColor(getResources().getColor(R.color.public_white));
                int left = SHARE_LIMIT_CHARACTER - shareText.getText().toString().length();
                wordCountView.setText("剩余" + left + "字");
            }
        } else {
            shareButton.setEnabled(true);
            shareButton.setTextColor(getResources().getColor(R.color.public_white));
            wordCountView.setText("已转为图片");
        }
    }

    /**
     * Every activity result is also passed to ShareManager after the base handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Message 8002 is sent by ShareClickListener 50 ms after filling the picture layout. It draws
     * sharePicLayout at its width and measured height, writes the image to share.jpg in the cache
     * directory and shares it with the text from getShareText. Other messages are ignored.
     */
    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 8002: // 将书籍分享内容转为图片后分享
                Bitmap bitmap = createViewBitmap(sharePicLayout, sharePicLayout.getWidth(), sharePicLayout.getMeasuredHeight());
                boolean saved = false;
                try {
                    if (bitmap != null) {
                        String shareFilePath = PATH.getCacheDir() + "share.jpg";
                        FileOutputStream fileOS = null;
                        try {
                            fileOS = new FileOutputStream(shareFilePath);
                            // saved becomes true only when compress reports success and flush does
                            // not throw; any exception leaves it false.
                            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOS);
                            fileOS.flush();
                            saved = compressed;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fileOS != null) {
                                try {
                                    fileOS.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The bitmap is recycled here and again in the outer finally; the
                            // isRecycled check in recycleBitmaps makes the second call do nothing.
                            recycleBitmaps(bitmap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    recycleBitmaps(bitmap);
                }
                // An empty sharePath means the rendered file is the image to post. A sharePath
                // supplied by the Intent is posted even when rendering failed.
                if (TextUtils.isEmpty(sharePath)) {
                    sharePath = PATH.getCacheDir() + "share.jpg";
                }
                // Skipped when the rendered file is used but rendering or writing it failed.
                if (!saved && (PATH.getCacheDir() + "share.jpg").equals(sharePath)) {
                    APP.showToast(APP.getString(R.string.share_fail));
                    break;
                }
                ShareManager.getInstance().share(thirdPlatform, getShareText(), sharePath, shareCallback);
                break;
            default:
                break;
        }

    }

    /**
     * The push_right animations are applied after super.finish, so every close uses them,
     * including CloseClickListener and a successful share.
     */
    @Override
    public void finish() {
        super.finish();
        CommonUtil.overridePendingTransitionCompat(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 将视图绘制为指定尺寸的位图
     */
    private static Bitmap createViewBitmap(View v, int width, int height) {
        // A zero width or height makes createBitmap throw. The exception is logged and null is
        // returned, which handleMessage treats as a failed save. The RGB_565 bitmap has no alpha
        // channel.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Hides the soft keyboard; when no view has focus, getCurrentFocus returns null, and the
     * resulting exception is caught and logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips null and already recycled entries, so passing the same bitmap twice is harmless.
     */
    private static void recycleBitmaps(Bitmap... bitmaps) {
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
        }
    }

    /**
     * Empty input and unparsable JSON show the generic failure toast, and JSON without
     * "error_code" shows nothing. A known code picks a specific toast; for example, 20016 shows
     * share_too_often. The eight authorization codes show share_error_for_authorize, then log the
     * weibo account out and reset AuthManager.
     */
    protected static void handleShareError(String errorStr) {
        try {
            if (TextUtils.isEmpty(errorStr)) {
                APP.showToast(APP.getString(R.string.share_fail));
                return;
            }
            JSONObject errObj = new JSONObject(errorStr);
            if (errObj.has("error_code")) {
                String errCode = errObj.getString("error_code");
                // Requires an "error" key too. Without it getString throws and the generic failure
                // toast is shown.
                errObj.getString("error");
                switch (Integer.parseInt(errCode)) {
                    case 20016:
                        APP.showToast(APP.getString(R.string.share_too_often));
                        break;
                    case 20019:
                    case 20017:
                        APP.showToast(APP.getString(R.string.share_repeat_conetnt));
                        break;
                    case 20046:
                        APP.showToast(APP.getString(R.string.share_account_not_verified));
                        break;
                    case 21301:
                    case 21314:
                    case 21315:
                    case 21316:
                    case 21317:
                    case 21319:
                    case 21327:
                    case 21332:
                        APP.showToast(APP.getString(R.string.share_error_for_authorize));
                        AuthManager authManager = AuthManager.getInstance();
                        authManager.selectPlatform("weibo");
                        authManager.logout();
                        authManager.reset();
                        break;
                    default:
                        APP.showToast(APP.getString(R.string.share_fail));
                        break;
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
            APP.showToast(APP.getString(R.string.share_fail));
        }
    }

}
