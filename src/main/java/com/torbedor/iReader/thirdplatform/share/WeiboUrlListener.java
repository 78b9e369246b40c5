/*
 * Turns the HTTP response of a Weibo post that shares an image by web URL into a ShareCallback
 * result through WeiboShare.dispatchResult.
 */
package com.torbedor.iReader.thirdplatform.share;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.http.ResponseCallback;

import org.json.JSONObject;

final class WeiboUrlListener implements ResponseCallback
{
    final WeiboShare owner;

    WeiboUrlListener(WeiboShare weiboshare)
    {
        owner = weiboshare;
    }

    @Override
    public final void onResponse(int code, Object value)
    {
        // Code 0 yields result 3 with the raw value. For code 5 the body is parsed: when it has no
        // "error_code" the result is 4 with the share-success string, otherwise, or when parsing
        // fails, it is 3 with the raw body. Any other code yields nothing.
        switch (code)
        {
            case 0:
                owner.dispatchResult(3, (String) value);
                break;
            case 5:
                String result = (String) value;
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("error_code"))
                    {
                        owner.dispatchResult(4,
                                APP.getString(R.string.share_share_success));
                        break;
                    }
                    jsonObject.getString("error");
                    owner.dispatchResult(3, result);
                    break;
                }
                catch (Exception e)
                {
                    owner.dispatchResult(3, result);
                }
        }

    }
}
