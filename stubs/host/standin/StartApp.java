package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.zenviza.quantoganhaumyoutuber.ui.activities.MainActivity_;
import br.com.zenviza.quantoganhaumyoutuber.ui.activities.SplashActivity_;
import br.com.zenviza.quantoganhaumyoutuber.utils.ApiKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android device that hosts the app: runs it under Robolectric as the device
 * would, and no more. It starts the YouTube stand-in server and points the app at it, launches the
 * launcher activity that the manifest names, lets its 2 s pass, then opens the activity that it
 * started. It prints the texts of each screen and writes a picture of each to target/. Run by the
 * README's start command (mvn -q test -Dtest=StartApp), not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        YouTubeServer server = new YouTubeServer(ApiKeys.KEYS, 1000);
        System.setProperty("youtube.root.url", server.rootUrl());
        try {
            SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
            show("splash", splash);

            Thread.sleep(2100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertNotNull("the splash screen started nothing", next);
            assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
            // On a device the started intent would launch by itself; under Robolectric it is only
            // recorded, so it is built into an activity here.
            MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show("main", main);
        } finally {
            server.stop();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:" + texts);

        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: target/" + name + ".png");
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
