/*
 * Runs MainActivity under Robolectric and checks the terms dialog. The tests check that it loads
 * two asset pages, stores the answer under the accepted preference, and is not shown again after
 * both boxes are accepted. They also check that the activity finishes on a decline or a back
 * press. Each test calls launch for a fresh activity, answers with confirm, and reads the stored
 * value with saved.
 */
package com.calvivia.mengguo.mdi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.obdero.platform.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    /**
     * Idling the main looper lets queued work run, so the dialog exists before the latest one is
     * read.
     */
    private AlertDialog launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The first box is always ticked, and both sets the second, so false gives a partial answer
     * that counts as a decline.
     */
    private void confirm(AlertDialog dialog, boolean both) {
        ((CheckBox) dialog.findViewById(R.id.check1)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.check2)).setChecked(both);
        dialog.findViewById(R.id.confirm).performClick();
    }

    private Object saved() {
        return activity.getSharedPreferences("tstore_liscence", 0).getAll().get("accepted");
    }

    @Test
    public void startShowsBothTerms() {
        AlertDialog dialog = launch();
        assertTrue(dialog.isShowing());
        assertEquals("file:///android_asset/1.htm", shadowOf((WebView) dialog.findViewById(R.id.webview1)).getLastLoadedUrl());
        assertEquals("file:///android_asset/2.htm", shadowOf((WebView) dialog.findViewById(R.id.webview2)).getLastLoadedUrl());
        confirm(dialog, false);
    }

    @Test
    public void acceptingBothIsSavedAndNotAskedAgain() {
        AlertDialog dialog = launch();
        confirm(dialog, true);
        assertEquals(true, saved());
        assertFalse(activity.isFinishing());
        // No new dialog was shown, so the latest dialog is still the first one.
        assertSame(dialog, launch());
    }

    @Test
    public void declineOrCancelFinishesAndAsksAgain() {
        AlertDialog dialog = launch();
        confirm(dialog, false);
        assertEquals(false, saved());
        assertTrue(activity.isFinishing());
        dialog = launch();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, saved());
        assertTrue(activity.isFinishing());
    }
}
