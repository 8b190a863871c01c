/*
 * Covers the privacy screen on a launch with no stored agreement. The policy text must appear (per
 * the test name, the bundled copy when the policy URL fails). Agree must start AppActivity and
 * persist the choice, so that a later launch forwards at once. Disagree must end the app without
 * recording agreement.
 */
package com.pririzo.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pririzo.AppActivity;
import com.pririzo.SdkTestBase;
import com.pririzo.activity.R;
import com.pririzo.util.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GamePrivacyActivityTest extends SdkTestBase {

    @Test
    public void showsTheBundledPolicyWhenTheUrlFailsAndAgreeStartsTheGameForGood() throws Exception {
        GamePrivacyActivity privacy = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        // With no agreement yet, nothing may be started on creation; the screen waits for the
        // player.
        assertEquals(null, shadowOf(privacy).getNextStartedActivity());
        waitFor(() -> privacy.textView.length() > 0);
        assertTrue(privacy.textView.getText().toString().contains("Privacy Policy (gamesuion)"));
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.privacy_root).getVisibility());

        privacy.findViewById(R.id.privacy_button_agree).performClick();
        assertEquals(AppActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        // the next launch reads the stored agreement and skips the screen
        UserData.init(RuntimeEnvironment.getApplication());
        GamePrivacyActivity again = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        assertEquals(AppActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The forwarding launch must also finish itself, as in StartTest.
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeClosesTheApp() {
        GamePrivacyActivity privacy = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        assertExits(() -> privacy.findViewById(R.id.privacy_button_disagree).performClick());
        assertTrue(privacy.isFinishing());
        // Disagreeing must leave the stored agreement false.
        assertEquals(false, UserData.getInstance().isAgreement());
    }
}
