/*
 * Sends the user straight on to the main screen: launch calls openMain, which starts MainActivity_
 * and then finishes this activity.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.activities;

import android.support.v7.app.AppCompatActivity;

public class LauncherActivity extends AppCompatActivity {

    public void launch() {
        openMain();
    }

    protected void openMain() {
        MainActivity_.builder(this).start();
        finish();
    }

}
