/*
 * Drives HomeActivity under Robolectric, always starting it from the launcher intent the app's
 * manifest declares, and checks what a first start does: the privacy dialog, the background-start
 * permission prompt on a vivo device, tab switching between HomeFragment and MeFragment, and the
 * double back press that exits. Each test observes stored answers through SPManager preference
 * keys, so the key names here must match the ones the activity writes.
 */
package com.lordarel.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.SPManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class HomeActivityTest extends AppTest {

    /**
     * Resolves the launch intent that the package manager reports for the app's own package. If
     * the manifest's launcher entry stops pointing at HomeActivity, the test fails here rather
     * than in a later assertion.
     */
    private HomeActivity launchFromManifest() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return launch(HomeActivity.class, intent);
    }

    /**
     * A first start checks the home radio button, shows HomeFragment and sets
     * "backPopUpPermission". It also shows the privacy dialog, whose content carries a link span
     * over the policy title. Tapping agree dismisses the dialog and stores "isShowPrivacyDialog"
     * as true.
     */
    @Test
    public void firstLaunchChecksOnceAndAgreeingStopsThePrivacyDialog() {
        HomeActivity activity = launchFromManifest();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_home)).isChecked());
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTrue(SPManager.getBoolean(activity, "backPopUpPermission"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        URLSpan span = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPManager.getBoolean(activity, "isShowPrivacyDialog"));

        launchFromManifest();
        // A second launch must not show another dialog, so the latest dialog Robolectric recorded
        // is still the one dismissed above.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Declining is stored under the same key as agreeing, so the once-only behaviour does not
     * depend on which answer was given.
     */
    @Test
    public void decliningAlsoStoresTheAnswer() {
        HomeActivity activity = launchFromManifest();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_not_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPManager.getBoolean(activity, "isShowPrivacyDialog"));
    }

    @Test
    public void aVivoAsksForTheBackgroundStartPermission() {
        // Build.MANUFACTURER is a static field, so it is overwritten through reflection for this
        // test. The finally block puts the real value back so later tests in the same JVM are
        // unaffected.
        String maker = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        try {
            HomeActivity activity = launchFromManifest();
            // The test expects the permission dialog to be the first one shown on this launch,
            // ahead of the privacy dialog.
            AlertDialog permission = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
            assertEquals("权限提示", shadowOf(permission).getTitle().toString());
            // The neutral button opens this app's details screen in system settings, addressed by
            // a "package:" URI built from the package name.
            permission.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle();
            Intent settings = nextStarted();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }

    /**
     * Switching tabs hides HomeFragment instead of removing it. Returning to the home tab shows
     * the same instance again rather than a new one.
     */
    @Test
    public void tabsSwitchAndKeepTheirFragments() {
        HomeActivity activity = launchFromManifest();
        Fragment home = shown(activity);
        activity.findViewById(R.id.rb_me).performClick();
        idle();
        assertTrue(shown(activity) instanceof MeFragment);
        assertTrue(home.isAdded() && home.isHidden());
        activity.findViewById(R.id.rb_home).performClick();
        idle();
        assertSame(home, shown(activity));
    }

    /**
     * The first back press only shows the exit toast and leaves the activity running. The second
     * press finishes it.
     */
    @Test
    public void backOnTheLastScreenExitsOnASecondPress() {
        HomeActivity activity = launchFromManifest();
        activity.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
