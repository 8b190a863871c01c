/*
 * Exercises the real-name exit dialog and the real-name entry dialog it leads to. Each test starts
 * the game through the shared base and shows the exit dialog through showExitDialog. It then reads
 * the dialog's views by id and clicks its buttons. The first test covers the rules for the message
 * and for Go's visibility, the second covers the exit button, and the third covers the hand-off
 * from Go to RealNameDialog and the server round trip that alone closes it.
 */
package com.pririzo.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririzo.AppActivity;
import com.pririzo.SdkTestBase;
import com.pririzo.login.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RealNameDialogsTest extends SdkTestBase {

    /**
     * Any open exit dialog is closed first, so that the dialog read back afterwards is the one
     * just shown, even when a test calls this several times.
     */
    private Dialog showExitDialog(AppActivity game, boolean needReal, String msg) {
        YHRealNameExitDialog.closeDialog();
        YHRealNameExitDialog.exitDialog(game, needReal, msg);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitDialogShowsTheMessageAndGoOnlyWhenRealNameIsNeeded() throws Exception {
        AppActivity game = startGame();
        // With needReal false and no message, the default real_name_exit text must show, and both
        // the Go button and its spacer must be hidden.
        Dialog dialog = showExitDialog(game, false, null);
        assertEquals(game.getString(R.string.real_name_exit), ((TextView) dialog.findViewById(R.id.yh_real_tip_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.yh_real_tip_go).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.yh_real_tip_space).getVisibility());

        // With needReal true, Go and its spacer must show, and a non-empty message must replace
        // the default text.
        dialog = showExitDialog(game, true, "未成年人每日限玩");
        assertEquals("未成年人每日限玩", ((TextView) dialog.findViewById(R.id.yh_real_tip_msg)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.yh_real_tip_go).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.yh_real_tip_space).getVisibility());

        // The literal string "null" must be treated like a missing message and fall back to the
        // default text.
        dialog = showExitDialog(game, true, "null");
        assertEquals(game.getString(R.string.real_name_exit), ((TextView) dialog.findViewById(R.id.yh_real_tip_msg)).getText().toString());
    }

    @Test
    public void exitShowsAToastAndEndsTheApp() throws Exception {
        AppActivity game = startGame();
        Dialog dialog = showExitDialog(game, false, "");
        // The click is wrapped in assertExits because pressing exit is expected to end the app;
        // the toast is checked after it.
        assertExits(() -> dialog.findViewById(R.id.yh_real_tip_exit).performClick());
        assertEquals("退出游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goOpensTheRealNameDialogThatOnlyTheServersAcceptanceCloses() throws Exception {
        // login() is used here instead of startGame(), because GameServer refuses real_name with
        // "not logged in" when no token matches a user.
        AppActivity game = login();
        Dialog tips = showExitDialog(game, true, null);
        tips.findViewById(R.id.yh_real_tip_go).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog realName = ShadowDialog.getLatestDialog();
        assertFalse(tips.isShowing());
        // Pressing back must not dismiss this dialog; only an accepted submission may close it.
        realName.onBackPressed();
        assertTrue(realName.isShowing());

        TextView msg = realName.findViewById(R.id.yh_real_name_msg);
        ((EditText) realName.findViewById(R.id.yh_real_name_name)).setText("张三");
        // Only the name is filled in, so the server replies with code 1 and its refusal text. The
        // dialog must show that text in its message view and stay open.
        realName.findViewById(R.id.yh_real_name_submit).performClick();
        waitFor(() -> msg.length() > 0);
        assertEquals("name and ID number are required", msg.getText().toString());
        assertTrue(realName.isShowing());

        ((EditText) realName.findViewById(R.id.yh_real_name_id)).setText("110101199003071234");
        realName.findViewById(R.id.yh_real_name_submit).performClick();
        // With both fields set the server accepts, the dialog must close, and the last recorded
        // request must carry the ID number.
        waitFor(() -> !realName.isShowing());
        assertTrue(server.requests.get(server.requests.size() - 1).contains("\"idNumber\":\"110101199003071234\""));
    }
}
