/*
 * Runs on the UI thread once loading ends, appending the loaded text to the privacy view and
 * revealing the root hidden in onCreate.
 */
package com.pririzo.privacy;

import android.view.View;

import com.pririzo.activity.R;

class GamePrivacyTextUiRunnable implements Runnable {
    final GamePrivacyTextRunnable task;

    GamePrivacyTextUiRunnable(GamePrivacyTextRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.textView.append(task.activity.text);
        task.activity.findViewById(R.id.privacy_root).setVisibility(View.VISIBLE);
    }
}
