/*
 * Shows one shared real-name tip dialog whose text and buttons depend on two static values set
 * just before it opens. exitDialog stores the message and whether verification is offered, then
 * shows the cached instance, creating it on first use. closeDialog dismisses the dialog and clears
 * the cache, so the next call builds a new one.
 */
package com.pririzo.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pririzo.core.YHUtils;
import com.pririzo.login.R;

public class YHRealNameExitDialog extends BaseDialog {
	private static String msg;
	private static boolean needReal;
	
	private static YHRealNameExitDialog realNameExitDialog;
	
	public YHRealNameExitDialog(Context context) {
		super(context);
	}
	
	public static void exitDialog(final Activity mainActivity, boolean needReal){
		exitDialog(mainActivity,needReal,null);
	}
	public static void exitDialog(final Activity mainActivity , boolean needReal,String msg) {
		YHRealNameExitDialog.needReal=needReal;
		YHRealNameExitDialog.msg=msg;
		showDialog(mainActivity,"");
	}
	
	private static void showDialog(Activity mainActivity , String userName) {
		if (realNameExitDialog == null) {
			realNameExitDialog = new YHRealNameExitDialog(mainActivity);
			realNameExitDialog.activity = mainActivity;
		}
		realNameExitDialog.show();
	}
	public static void closeDialog() {
		if (realNameExitDialog != null)
			realNameExitDialog.dismiss();
		realNameExitDialog = null;
	}
	
	@Override
	protected void InitUI() {
		setContentView(R.layout.yh_real_name_tips);
		TextView msgView=findViewById(R.id.yh_real_tip_msg);
		// A null or empty message, or the literal text "null", falls back to the default string
		// resource.
		if (msg!=null&&!msg.equals("null")&&!msg.equals("")){
			msgView.setText(msg);
		}else {
			msgView.setText(R.string.real_name_exit);
		}
		
		View space=findViewById(R.id.yh_real_tip_space);
		// needReal drives both the spacer and the go button, so they appear or hide together.
		space.setVisibility(needReal?View.VISIBLE:View.GONE);
		Button goBtn= findViewById(R.id.yh_real_tip_go);
		goBtn.setVisibility(!needReal?View.GONE:View.VISIBLE);
		if(needReal)
			goBtn.setOnClickListener(
					v -> activity.runOnUiThread(() -> {
						// The tip is closed before the forced real-name dialog opens, so the two
						// dialogs are never shown together.
						YHRealNameExitDialog.closeDialog();
						RealNameDialog.force(activity);
					})
			);
		 Button quitBtn= findViewById(R.id.yh_real_tip_exit);
		 quitBtn.setOnClickListener(v -> {
			 activity.runOnUiThread(() -> {
				 YHUtils.ToastShow(activity,"退出游戏");
				 YHRealNameExitDialog.closeDialog();
				 // Quitting ends the whole process right after the toast and dismissal.
				 System.exit(0);
			 });
		 });
	}
}
