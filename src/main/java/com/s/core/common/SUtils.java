/*
 * Static helpers. They show a toast from any thread, open a URL in the system browser or in a
 * full-screen WebView dialog, compute a lower-case hex MD5 digest, and round a float to an int.
 */
package com.s.core.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import java.security.MessageDigest;

public final class SUtils {

    /** Shown on the main thread, whichever thread calls. */
    public static void showToast(final Context context, final String msg) {
        // Posting to the main looper lets background threads call this; the toast appears after
        // the main thread's current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Opens the URL in the system browser. */
    public static void openURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException when no installed app can open the URL.
        context.startActivity(intent);
    }

    /** Opens the URL in a full-screen web view over the activity. */
    public static void openWebView(Activity activity, String url) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Dialog's default cancelability lets the back key close it; nothing here dismisses it.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        webView.loadUrl(url);
        dialog.show();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask keeps negative bytes as two hex digits, e.g. -1 becomes "ff", so the
                // result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null text included, which throws NullPointerException inside the try,
            // is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static int floatToInt(float value) {
        // Rounds halves upward, e.g. 2.5f gives 3 and -2.5f gives -2.
        return Math.round(value);
    }
}
