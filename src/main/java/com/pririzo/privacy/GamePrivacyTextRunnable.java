/*
 * Loads the policy text off the UI thread: it tries privacyUrl, falls back to the bundled asset
 * privacyFileName plus ".txt" when the fetch is skipped, fails or returns empty, then posts
 * GamePrivacyTextUiRunnable to the UI thread.
 */
package com.pririzo.privacy;

import android.text.TextUtils;
import android.util.Log;

import com.pririzo.util.OKHTTPTool;
import com.pririzo.util.RUtil;

class GamePrivacyTextRunnable implements Runnable {
    final GamePrivacyActivity activity;

    GamePrivacyTextRunnable(GamePrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(activity.privacyUrl)) {
            try {
                activity.text = OKHTTPTool.getHTML(activity.privacyUrl);
            } catch (Exception e) {
                // A failed fetch is only logged; text stays empty, so the asset fallback below
                // takes over.
                Log.e(GamePrivacyActivity.TAG, "SetPrivacyText get: ", e);
            }
        }
        if (TextUtils.isEmpty(activity.text)) {
            activity.text = RUtil.getFromAssets(activity, activity.privacyFileName + ".txt");
            Log.d(GamePrivacyActivity.TAG, "SetPrivacyText: 使用本地");
        } else {
            Log.d(GamePrivacyActivity.TAG, "SetPrivacyText: 使用网络");
        }
        // View updates must happen on the UI thread, hence the post.
        activity.runOnUiThread(new GamePrivacyTextUiRunnable(this));
    }
}
