/*
 * force builds and shows the dialog for the given activity. The submit handler set up in InitUI
 * sends both fields through YHLogin.send, so the request carries the login token when one is held.
 * Success dismisses the dialog. Any error shows its message in the dialog's text view and leaves
 * the dialog open for another try.
 */
package com.pririzo.login.view;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.pririzo.login.R;
import com.pririzo.login.YHLogin;
import com.pririzo.login.callback.YHCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the player for name and ID number and has the server verify them for the logged-in user.
 * The player can't dismiss it: only the server's acceptance closes it.
 */
public class RealNameDialog extends BaseDialog {

    public RealNameDialog(Context context) {
        super(context);
    }

    public static void force(Activity activity) {
        RealNameDialog dialog = new RealNameDialog(activity);
        // Stored on the dialog so code in the dialog can reach the activity that opened it.
        dialog.activity = activity;
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void InitUI() {
        setContentView(R.layout.yh_real_name);
        EditText name = findViewById(R.id.yh_real_name_name);
        EditText idNumber = findViewById(R.id.yh_real_name_id);
        TextView msg = findViewById(R.id.yh_real_name_msg);
        // The fields are read at the moment of each tap and sent exactly as typed, with no checks
        // here, even when they are empty.
        findViewById(R.id.yh_real_name_submit).setOnClickListener(v -> {
            Map<String, String> body = new HashMap<>();
            body.put("name", name.getText().toString());
            body.put("idNumber", idNumber.getText().toString());
            YHLogin.getInstance().send("/api/game/v1/user/real_name", body, new YHCallback() {
                @Override
                public void onSuccess(String data) {
                    dismiss();
                }

                @Override
                public void onError(Exception e) {
                    // YHLogin posts its callbacks to the main thread, so the view can be updated
                    // directly here.
                    msg.setText(e.getMessage());
                }
            });
        });
    }
}
