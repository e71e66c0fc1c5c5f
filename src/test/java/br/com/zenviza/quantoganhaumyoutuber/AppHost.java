/*
 * Base for the Robolectric tests: before the class it starts one local YouTube server that knows
 * the app's keys and points the app at it through a system property, and it stops the server
 * afterward. Each test starts with every key at full quota. The helpers drive the app as a user
 * would, opening the main screen, searching through the input dialog and pumping the main looper
 * until background results arrive, and they read back what the app logged.
 */
package br.com.zenviza.quantoganhaumyoutuber;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import br.com.zenviza.quantoganhaumyoutuber.ui.activities.MainActivity_;
import br.com.zenviza.quantoganhaumyoutuber.utils.ApiKeys;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.YouTubeServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the YouTube stand-in that the app is pointed at, and the app's own steps. */
public abstract class AppHost {

    /**
     * Static, so it is shared by every test of a class and stays running between them.
     */
    static YouTubeServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new YouTubeServer(ApiKeys.KEYS, 1000);
        // The app takes its API root from this property; SearchTest swaps it to reach a closed
        // port or a missing path.
        System.setProperty("youtube.root.url", server.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs before every test so quota changes made by an earlier test don't carry over.
     */
    @Before
    public void fullQuota() {
        quota(1000, 1000, 1000);
    }

    static void quota(int... requests) {
        for (int i = 0; i < ApiKeys.KEYS.length; i++) {
            // Values pair with keys by index; passing fewer values than keys throws
            // ArrayIndexOutOfBoundsException.
            server.setQuota(ApiKeys.KEYS[i], requests[i]);
        }
    }

    /** Runs the main looper until the app's background work makes done true. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of running queued main-thread work and then sleeping 10 ms, so about
        // ten seconds at the least before the test fails. Idling each round lets results posted
        // from background threads reach the views.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static MainActivity_ launchMain() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** Taps the FAB, types the query in the input dialog and confirms it; returns the loading dialog. */
    static Dialog search(MainActivity_ main, String query) {
        main.findViewById(R.id.fab).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText text = input.getInputEditText();
        text.setText(query);
        // After the positive button, the newest dialog is the loading one, which the caller waits
        // on or ignores.
        input.getActionButton(DialogAction.POSITIVE).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void searchAndWait(MainActivity_ main, String query) throws InterruptedException {
        Dialog loading = search(main, query);
        await(() -> !loading.isShowing());
    }

    static boolean logged(String tag, String message) {
        // ShadowLog keeps what android.util.Log wrote, per tag; the message has to match exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
