/*
 * Removes every cookie held by the shared CookieManager, which clears WebView sessions.
 */
package nl.rentara.mip.android;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/**
 * A class to help clear the WebView cookies.
 */
public class WebViewClearCache
{

    /**
     * Remove all stored cookies.
     */
    public static void clearCache()
    {
        CookieManager cookieManager = CookieManager.getInstance();
        // From Lollipop (API 21) on, removal runs asynchronously and the callback logs whether any
        // cookie was removed; older versions use the synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>()
            {
                @Override public void onReceiveValue(Boolean aBoolean)
                {
                    Log.d("DIFTAR-WEB", "Cookie removed: " + aBoolean);
                }
            });
        }
        else
        {
            cookieManager.removeAllCookie();
        }

    }

}
