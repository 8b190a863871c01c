/*
 * Shows one bottom payment chooser over an activity. showSinglePayDialog reuses a static dialog,
 * sets its config and activity, then shows it; onCreate fills the labels and cancel button, sizes
 * the panel, starts a slide-up animation whose end fills the list of payment methods, and installs
 * a handler for taps outside the panel. Picking a method calls PaymentManager.doPay, while cancel
 * or an outside tap reports error 10110; each path slides the panel down, and closing clears the
 * static instance. isContinueClick is cleared on each path, so later list taps start no further
 * payment.
 */
package com.pririzo.paylib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.paylib.config.PayItemInfo;

import java.util.List;

public class PayDialog extends Dialog {
    /**
     * Config and activity are assigned before show so onCreate, which runs on the first show, can
     * read them.
     */
    private static PayDialog dialog;

    private PayDialogConfig config;
    private Activity activity;
    private RelativeLayout payUi;
    private boolean isContinueClick;
    /**
     * Holds the chosen id only while doPay runs; it is reset to -1 afterwards.
     */
    private int selectPayID;

    public static void showSinglePayDialog(Activity activity, PayDialogConfig config) {
        // The dialog keeps the context of the activity that first created it; later calls while it
        // exists update only the activity field.
        if (dialog == null) {
            dialog = new PayDialog(activity);
        }
        dialog.config = config;
        dialog.activity = activity;
        dialog.show();
    }

    public static void closeSinglePayDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Clearing the instance makes the next show build a new dialog, so onCreate runs again
        // with the new config.
        dialog = null;
    }

    public PayDialog(Context context) {
        super(context, ResUtils.getResourseId(context, "style", "PayDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findView, and the panel must be sized before
        // showpayUiAnimate reads its height.
        initPayDialog();
        initpayUi();
        showpayUiAnimate();
        setOutsidepayUiClick();
        // Set last, so touches are ignored until setup has finished.
        isContinueClick = true;
    }

    private void initPayDialog() {
        setContentView(
                ResUtils.getResourseId(getContext(), "layout", isPad(getContext()) ? "yh_pay_ipad" : "yh_pay"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Back and outside taps cannot dismiss the dialog; only the cancel button, the outside-tap
        // handler or a selection close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView tv = (TextView) findView("pay_shop_name");
        if (tv != null) {
            tv.setText(config.getName());
        }

        tv = (TextView) findView("pay_shop_price");
        if (tv != null) {
            tv.setText("￥" + config.getPrice());
            if (isPad(getContext())) {
                tv.setTextSize(20);
            } else {
                tv.setTextSize(30);
            }
        }

        tv = (TextView) findView("pay_payee");
        if (tv != null) {
            // Language id 1 selects Chinese labels; any other value selects English.
            tv.setText(config.getLanguageId() == 1 ? "收款方" : "Payee");
        }

        tv = (TextView) findView("pay_payee_name");
        if (tv != null) {
            // The payee text is the same on both branches; only the text size differs.
            if (isPad(getContext())) {
                tv.setText("示例公司");
                tv.setTextSize(16);
            } else {
                tv.setText("示例公司");
                tv.setTextSize(14);
            }
        }

        // Unlike the text views this button is not null-checked, so the layout must contain
        // pay_cancel.
        final Button btn = (Button) findView("pay_cancel");
        btn.setText(config.getLanguageId() == 1 ? "取消支付" : "Cancel Payment");
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isContinueClick = false;
                closepayUiAnimate();
                // No method has been chosen yet, so the channel and order ids are passed as null.
                config.callback.onError(10110, "Cancel the payment", config.productId, config.payload, null, null);
            }
        });
    }

    private void initpayUi() {
        if (payUi == null) {
            payUi = (RelativeLayout) findView("pay_ui");
        }
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int initwidth;
        if (isPad(getContext())) {
            // On tablets the display width in landscape or height in portrait is scaled from 1334
            // to 750: for w = 2048, scales ≈ 1.535 and initwidth = ceil(1151.4) = 1152.
            int w = isLandscape() ? display.getWidth() : display.getHeight();
            float scales = 1.0f * w / 1334;
            initwidth = (int) Math.ceil(scales * 750.0f);
        } else {
            // On phones the panel takes the shorter display side, e.g. 1080 on a 1080x1920 screen.
            initwidth = display.getWidth() > display.getHeight() ? display
                    .getHeight() : display.getWidth();
        }
        ViewGroup.LayoutParams para = payUi.getLayoutParams();
        // Width and height are equal, so the panel is square.
        para.width = initwidth;
        para.height = initwidth;
        payUi.setLayoutParams(para);
    }

    public boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isPad(Context context) {
        // Counts as a tablet when the screen size bucket is large or bigger.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Runs only when the slide-up animation ends, so the list is filled after the panel is in
     * place.
     */
    private void pushShopItems() {
        ListView items = (ListView) findView("pay_items");
        if (items != null) {
            String fontName = config.getLanguageId() == 1 ? "siyuanA" : "siyuanB";
            List<PayItemInfo> itemDatas = PaymentManager.getInstance()
                    .getPayItemInfoList(getContext(), config.getLanguageId(), fontName);

            PayItemAdapter adapter = new PayItemAdapter(itemDatas, activity);
            items.setAdapter(adapter);
        }
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (isContinueClick) {
                    // The adapter's row id is used as the payment id passed to doPay.
                    selectPayID = (int) id;
                    PaymentManager.getInstance().doPay(selectPayID, activity, config.getProductId(), config.isConsumable(), config.getPayload(), config.callback);
                }
                // The panel closes whether or not a payment was started.
                selectPayID = -1;
                closepayUiAnimate();
                isContinueClick = false;
            }
        });
    }

    private View findView(String id) {
        return findViewById(ResUtils.getResourseId(getContext(), "id", id));
    }

    private void setOutsidepayUiClick() {
        RelativeLayout payUiBase = findViewById(
                ResUtils.getResourseId(getContext(), "id", "pay_ui_base"));

        if (payUiBase != null) {
            payUiBase.setOnTouchListener((v, event) -> {
                if (isContinueClick) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Display display = getWindow()
                                .getWindowManager().getDefaultDisplay();
                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
                        // Treats the panel as centred horizontally and resting on the bottom edge:
                        // on 1080x1920 with a 1080 panel, payUiX = 0 and payUiY = 840, so a
                        // release at y = 500 cancels.
                        int payUiX = (display.getWidth() - para.width) / 2;
                        int payUiY = display.getHeight() - para.height;

                        if (event.getX() < payUiX || event.getX() > payUiX + para.width
                                || event.getY() < payUiY) {
                            closepayUiAnimate();
                            isContinueClick = false;
                            config.callback.onError(10110, "Cancel the payment", config.productId, config.payload, null, null);
                        }
                    }
                    // Returning true consumes every touch, so views beneath the base never receive
                    // it.
                    return true;
                }
                return true;
            });
        }
    }

    /*
     * pay popup display animation
     */
    private void showpayUiAnimate() {
        if (payUi == null) {
            return;
        }
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int payUiY = 0;
        // The shorter display side is the start offset; on a 1080x1920 phone the 1080-tall panel
        // moves from 1080 below its laid-out place to 0.
        if (display.getWidth() > display.getHeight()) {
            payUiY = display.getHeight();
        } else {
            payUiY = display.getWidth();
        }
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
        TranslateAnimation animation = new TranslateAnimation(0, 0, payUiY, payUiY - para.height);
        animation.setDuration(200);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Filling the list here keeps it empty while the panel is still sliding.
                pushShopItems();
            }
        });
        payUi.startAnimation(animation);
    }

    /*
     * pay popup close animation
     */
    private void closepayUiAnimate() {
        if (payUi == null) {
            return;
        }
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int payUiY = 0;
        if (display.getWidth() > display.getHeight()) {
            payUiY = display.getHeight();
        } else {
            payUiY = display.getWidth();
        }
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
        // The reverse of the opening slide, from payUiY minus the panel height back down to
        // payUiY.
        TranslateAnimation animation = new TranslateAnimation(0, 0, payUiY - para.height, payUiY);
        animation.setDuration(200);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Dismisses the dialog and clears the static instance only after the slide-out
                // finishes.
                closeSinglePayDialog();
            }
        });
        payUi.startAnimation(animation);
    }
}
