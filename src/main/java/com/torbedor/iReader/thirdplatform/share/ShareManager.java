/*
 * Static entry points for account binding and sharing, built on the AuthManager singleton.
 * buildAuthJson produces the JSON for a bind request, onActivityResult passes an activity result
 * to AuthManager, isAccountValid checks a platform's session, and share shows a progress dialog
 * and starts the platform share. onActivityResult and isAccountValid both call selectPlatform, so
 * they change which platform AuthManager has selected for later calls. The singleton instance
 * carries no state; every other method is static.
 */
package com.torbedor.iReader.thirdplatform.share;

import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.AuthManager;
import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.action.ShareLauncher;

import org.json.JSONObject;

/**
 * 关于分享处理的逻辑管理
 */
public class ShareManager
{

    /**
     * 构建认证绑定获取token的json字符串
     * 
     * @param type
     * @return
     */
    public static String buildAuthJson(String type)
    {
        // For type "weibo" the result holds NavIndex -1, AuthorType "bind", an empty Url and
        // ActionType, and Type "weibo". If building fails, "" is returned.
        String json = "";
        try
        {
            JSONObject bindObj = new JSONObject();
            bindObj.put("NavIndex", -1);
            bindObj.put("AuthorType", "bind");
            bindObj.put("Url", "");
            bindObj.put("ActionType", "");
            bindObj.put("Type", type);
            json = bindObj.toString();
        }
        catch (Exception e)
        {
        }
        return json;
    }

    /**
     * 处理认证getToken后的回调逻辑
     * 
     * @param responseCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int responseCode, int resultCode,
            Intent data)
    {
        AuthManager manager = AuthManager.getInstance();
        // The current platform is selected again before the result is handled.
        manager.selectPlatform(manager.getPlatform());
        manager.handleActivityResult(responseCode, resultCode, data);
    }

    /**
     * 分享内容
     * 
     * @param platform 微博/分享
     * @param msgText 分享的内容
     * @param picAat 图片
     * @param callback 回调
     */
    public static void share(String platform, String msgText,
            String picAat,
            ShareCallback callback)
    {
        if (!TextUtils.isEmpty(platform))
        {
            ActionCallback onClickListener = null;
            // Only a non-empty platform reaches this point, and the dialog opens before the
            // platform is checked.
            APP.showProgressDialog(APP.getString(R.string.share_loading), onClickListener, null);
            if ("weibo".equals(platform))
            { // 微博
                // A new WeiboShare is made for each call, so the callback it stores belongs to
                // this share only.
                new WeiboShare().shareToWeibo(msgText, picAat, callback);
            }
            else if ("qq".equals(platform))
            {
            }
        }
    }

    /**
     * 将参数json直接交给ShareLauncher处理
     * 
     * @param object
     */
    public static void reportEvent(JSONObject object)
    {
        ShareLauncher.share(object);
    }

    /**
     * 检查账号状态
     * 
     * @param type
     * @return
     */
    public static boolean isAccountValid(String type)
    {
        if (TextUtils.isEmpty(type))
        {
            return false;
        }
        else
        {
            AuthManager manager = AuthManager.getInstance();
            // The platform selection persists in AuthManager after this check returns.
            manager.selectPlatform(type);
            return manager.isSessionValid();
        }
    }

    private static ShareManager instance = null;

    private ShareManager()
    {
        // 单例
    }

    public static ShareManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ShareManager.class)
            {
                if (instance == null)
                {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }
}
