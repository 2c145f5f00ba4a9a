/*
 * Shows the terms dialog at start-up and closes the activity when the callback reports that the
 * terms were not accepted.
 */
package com.calvivia.mengguo.mdi;

import android.app.Activity;
import android.os.Bundle;

import com.obdero.util.TStoreLiscence;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer comes back through this callback, not as a return value.
        TStoreLiscence.showLiscence(this, new TStoreLiscence.TStoreLiscenceCallback() {

            @Override
            public void onDone(boolean accepted) {
                // The terms must be accepted before play.
                if(!accepted) finish();
            }
        });
    }
}
