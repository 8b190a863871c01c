package com.pririzo.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The login module's dialogs: InitUI builds the view when the dialog is created.
 */
public abstract class BaseDialog extends Dialog {
    protected Activity activity;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitUI();
    }

    protected abstract void InitUI();
}
