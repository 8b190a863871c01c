/*
 * Gate shown before the game's launcher activity, whose class name is read through RUtil. If
 * privacy_type is empty or "-1", or the user has already agreed, it starts that activity at once;
 * otherwise it hides the root view, picks a bundled policy file and a default URL from
 * privacy_type, and starts a background thread running GamePrivacyTextRunnable. That runnable and
 * GamePrivacyTextUiRunnable read and write the package-visible fields text, privacyUrl,
 * privacyFileName and textView. Agree stores the agreement and launches the game; disagree
 * finishes and ends the process.
 */
package com.pririzo.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pririzo.activity.R;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

public class GamePrivacyActivity extends Activity {
    static final String TAG = "HG-GamePrivacyActivity";

    /**
     * Written by the background loader and read by the UI runnable.
     */
    String text = null;

    Thread getTextThread;

    /**
     * Kept as the default file when privacy_type is not "0" to "4".
     */
    String privacyFileName = "privacy_gamesuion";
    String privacyUrl;
    String privacyType;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_privacy);
        String launcherActivity = RUtil.getInstance().GetMetaString("yh.unityLauncherActivity");
        Log.d(TAG, "onCreate: " + launcherActivity);

        textView = findViewById(R.id.privacy_text);

        privacyType = RUtil.getString("privacy_type");
        privacyUrl = RUtil.getString("privacy_url");

        // This returns before any listener or loader is set up, so the policy screen is skipped
        // entirely.
        if ("".equals(privacyType) || privacyType.equals("-1") || UserData.getInstance().isAgreement()) {
            launchActivity(launcherActivity);
            return;
        }


        // Stays hidden until the UI runnable has appended the loaded text.
        findViewById(R.id.privacy_root).setVisibility(View.GONE);
        SetPrivacyText();

        findViewById(R.id.privacy_button_agree).setOnClickListener(v ->
        {
            Log.d(TAG, "privacy: 同意");
            UserData.getInstance().setAgreement(true);
            UserData.getInstance().writeData();
            launchActivity(launcherActivity);
        });

        findViewById(R.id.privacy_button_disagree).setOnClickListener(v ->
        {
            Log.d(TAG, "privacy: 拒绝");
            // 如果拒绝则关闭程序
            finish();
            // Ends the whole process after finishing, so the game never starts without agreement.
            System.exit(0);
        });
    }

    private void SetPrivacyText() {
        // privacy_type selects the bundled policy file and its default URL
        switch (privacyType) {
            case "0":
                privacyFileName = "privacy_gamesuion";
                if (TextUtils.isEmpty(privacyUrl)) {
                    privacyUrl = "https://policy-a.example/PrivacyPolicy.html";
                }
                break;
            case "1":
                privacyFileName = "privacy_funtohit";
                if (TextUtils.isEmpty(privacyUrl)) {
                    privacyUrl = "https://policy-b.example/cn/PrivacyPolicy.html";
                }
                break;
            case "2":
                privacyFileName = "privacy_hellogames";
                if (TextUtils.isEmpty(privacyUrl)) {
                    privacyUrl = "https://policy-c.example/cn/PrivacyPolicy.html";
                }
                break;
            case "3":
                privacyFileName = "privacy_nbillion";
                if (TextUtils.isEmpty(privacyUrl)) {
                    privacyUrl = "http://policy-d.example/cn/PrivacyPolicy.html";
                }
                break;
            case "4":
                privacyFileName = "privacy_huacai";
                if (TextUtils.isEmpty(privacyUrl)) {
                    // Type "4" has no default URL, so only the bundled file is shown unless
                    // privacy_url is set.
                    privacyUrl = null;
                }
                break;
            default:
                break;
        }

        Log.d(TAG, "SetPrivacyText: URL " + privacyUrl);

        // fetch in the background, the runnable posts the text to the UI thread
        getTextThread = new Thread(new GamePrivacyTextRunnable(this));

        getTextThread.start();
    }

    private void launchActivity(String launcherActivity) {
        if (getTextThread != null) {
            // Interrupts the loader thread if it was started, before leaving this screen.
            getTextThread.interrupt();
        }
        Intent intent = new Intent();
        // The class name is resolved inside this app's own package.
        intent.setClassName(getPackageName(), launcherActivity);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }
}
