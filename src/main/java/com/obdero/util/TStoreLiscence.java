/*
 * Shows a license dialog at most until the user accepts it, remembering acceptance in private
 * SharedPreferences. showLiscence checks the stored flag and, if it is unset, schedules doShow on
 * the main thread three seconds later. doShow builds the dialog, and cancelling or pressing
 * confirm ends in notifyResult. That method reports to the callback, stores the answer and clears
 * the shared instance so the next call starts fresh.
 */
package com.obdero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.obdero.platform.R;

public class TStoreLiscence {
    private static final String TAG = "TStoreLiscence";
    public interface TStoreLiscenceCallback {
        /**
         * @param  accepted 是否接受了liscence
         */
        public void onDone(boolean accepted);
    }

    /**
     * Held only between showLiscence and notifyResult, which resets it to null.
     */
    private static TStoreLiscence mTStoreLiscence;
    TStoreLiscenceCallback mCallback;
    AlertDialog mDialog;

    public static void showLiscence(final Activity activity, final TStoreLiscenceCallback callback) {
        if (mTStoreLiscence == null) {
            mTStoreLiscence = new TStoreLiscence();
        }
        // When the flag is already true the callback is never called.
        if(!mTStoreLiscence.isAccepted(activity)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mTStoreLiscence.doShow(activity, callback);
                }
            }, 3000);
        }
    }

    /**
     * A dialog that is still open is reused; the newly passed callback replaces the old one.
     */
    private void doShow(final Activity activity, TStoreLiscenceCallback callback) {
        mCallback = callback;
        if(mDialog==null) {
            mDialog = new AlertDialog.Builder(activity).create();
            // The layout is set only after show(), and the view lookups below are made in that
            // layout.
            mDialog.show();
            mDialog.setContentView(R.layout.tstore_liscence);
            WebView mLiscenceView1 = mDialog.findViewById(R.id.webview1);
            WebView mLiscenceView2 = mDialog.findViewById(R.id.webview2);
            mLiscenceView1.loadUrl("file:///android_asset/1.htm");
            mLiscenceView2.loadUrl("file:///android_asset/2.htm");
            Button btn = mDialog.findViewById(R.id.confirm);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing through the confirm button does not fire this listener, so each
                    // dialog reports only once.
                    notifyResult(activity, false);
                }

            });
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stops a second report after notifyResult has already cleared the shared
                    // state.
                    if(mCallback==null || mTStoreLiscence==null) return;

                    CheckBox c1 = mDialog.findViewById(R.id.check1);
                    CheckBox c2 = mDialog.findViewById(R.id.check2);

                    boolean accepted = false;
                    // Both boxes must be ticked; any other state is reported and stored as false,
                    // so the dialog comes back next time.
                    if(c1.isChecked() && c2.isChecked()){
                        accepted = true;
                    }

                    mDialog.dismiss();
                    notifyResult(activity, accepted);
                }

            });
        }
    }

    private void notifyResult(final Activity activity, boolean accepted) {
        mCallback.onDone(accepted);
        // Runs before the static field is cleared, since this call goes through it.
        mTStoreLiscence.saveAccepted(activity, accepted);
        mTStoreLiscence = null;
        mCallback = null;
        mDialog = null;
    }


    private boolean isAccepted(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(
                "tstore_liscence", Context.MODE_PRIVATE);
        // An unset key reads as false, so a fresh install shows the dialog.
        boolean accepted = pref.getBoolean("accepted", false);
        Log.d(TAG, "isAccepted:" + accepted);
        return accepted;
    }

    private void saveAccepted(Activity activity, boolean accepted) {
        Log.d(TAG, "saveAccepted:" + accepted);
        SharedPreferences pref = activity.getSharedPreferences(
                "tstore_liscence", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before the method returns.
        pref.edit().putBoolean("accepted", accepted).commit();
    }
}
