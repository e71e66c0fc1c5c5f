/*
 * Tests the main screen and its surroundings: the splash delay and full screen, the banner,
 * toolbar and search fragment, the rate dialog after repeated launches, each drawer link, the
 * settings screen and the double back press to leave. Drawer items are reached by adapter
 * position, so the positions here follow the drawer's item order. Time-based behaviour is driven
 * by sleeping or by advancing the main looper's clock.
 */
package br.com.zenviza.quantoganhaumyoutuber;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import br.com.zenviza.quantoganhaumyoutuber.ui.activities.MainActivity_;
import br.com.zenviza.quantoganhaumyoutuber.ui.activities.SplashActivity_;
import br.com.zenviza.quantoganhaumyoutuber.ui.fragments.ChannelSearchFragmentViews;
import br.com.zenviza.quantoganhaumyoutuber.ui.fragments.SettingsFragment;

import com.google.android.gms.ads.AdView;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.fastadapter.FastAdapter;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

    @Test
    public void splashOpensTheMainScreenAfterTwoSeconds() throws Exception {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Nothing is started before the delay runs out.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Waits past the two seconds, then runs the main looper so the delayed start can fire.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenLoadsTheBannerAndShowsTheSearch() {
        MainActivity_ main = AppHost.launchMain();
        assertTrue(((AdView) main.findViewById(R.id.ads)).isLoading());
        assertEquals("Quanto Ganha um YouTuber", ((Toolbar) main.findViewById(R.id.mainToolbar)).getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChannelSearchFragmentViews);
        // Twelve items, at positions 0 to 11; the tests below rely on this order.
        assertEquals(12, drawer(main).getAdapter().getItemCount());
    }

    @Test
    public void rateDialogShowsOnTheThirdLaunch() {
        // A new process: the library keeps its instance, and with it the earlier tests' context.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        AppHost.launchMain();
        AppHost.launchMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppHost.launchMain();
        // The first two launches show no dialog and the third does.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void drawerLinksOpenTheirPages() {
        MainActivity_ main = AppHost.launchMain();
        // Position 2 shares the app link through a chooser.
        clickDrawerItem(main, 2);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.app_url), shared.getStringExtra(Intent.EXTRA_TEXT));

        // Positions and URL resources pair by index, so both arrays must keep the same length and
        // order.
        int[] positions = {3, 4, 6, 7, 8, 9};
        int[] urls = {R.string.app_url, R.string.app_pro_url, R.string.app_url_subscribers,
                R.string.app_url_video_notification, R.string.app_url_video_monitor, R.string.app_url_tags};
        for (int i = 0; i < positions.length; i++) {
            clickDrawerItem(main, positions[i]);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(main.getString(urls[i]), view.getDataString());
        }

        FastAdapter<?> items = (FastAdapter<?>) drawer(main).getAdapter();
        assertEquals("Versão 1.0", ((PrimaryDrawerItem) items.getItem(11)).getName().getText());
    }

    @Test
    public void settingsShowTheRatesAndAChangeUpdatesItsSummary() {
        MainActivity_ main = AppHost.launchMain();
        clickDrawerItem(main, 1);
        // Lets the fragment switch finish before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Configurações", ((Toolbar) main.findViewById(R.id.mainToolbar)).getTitle());

        EditTextPreference min = (EditTextPreference) settings.findPreference("min");
        assertTrue(min instanceof br.com.zenviza.quantoganhaumyoutuber.utils.EditTextPreference);
        // Default rates, the same 0.25 and 4.0 that ChannelTest expects when nothing is saved.
        assertEquals("0.25", min.getText());
        assertEquals("4.0", ((EditTextPreference) settings.findPreference("max")).getText());
        min.setText("1.5");
        // The summary follows the newly set text.
        assertEquals("1.5", min.getSummary());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity_ main = AppHost.launchMain();
        main.onBackPressed();
        assertEquals("Pressione voltar novamente para sair", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After 2.1 seconds the first press has lapsed, so this press again only shows the toast.
        // Resetting clears the old toast so the check sees a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("Pressione voltar novamente para sair", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // 1.5 seconds is inside the two-second window of the second press, so this one leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static RecyclerView drawer(MainActivity_ main) {
        return main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
    }

    private static void clickDrawerItem(MainActivity_ main, int position) {
        RecyclerView drawer = drawer(main);
        // An item off screen has no view holder, and findViewHolderForAdapterPosition would return
        // null, until it is scrolled to and laid out.
        drawer.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
