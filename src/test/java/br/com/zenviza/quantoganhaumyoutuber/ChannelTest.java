/*
 * Tests the channel screen against the local server: reaching it from a search result, the counts
 * and earnings it shows, rates from settings, moving between keys when a quota runs out, going
 * offline, and its two navigation actions. Each test that reads data waits until the views show
 * the expected channel values, because the data arrives on background work. Expected earnings come
 * from the same Utils methods the screen uses, so these tests check how values are wired to the
 * views, not the maths itself.
 */
package br.com.zenviza.quantoganhaumyoutuber;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenviza.quantoganhaumyoutuber.ui.activities.ChannelActivity_;
import br.com.zenviza.quantoganhaumyoutuber.ui.activities.MainActivity_;
import br.com.zenviza.quantoganhaumyoutuber.utils.ApiKeys;
import br.com.zenviza.quantoganhaumyoutuber.utils.Utils;

import com.google.api.client.util.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends AppHost {

    // Receitas com Ana in the stand-in's channels.tsv
    private static final String ID = "UC1mbVrNHMx1eOc3g_fp1Z5i";
    /**
     * Must match the server's data for ID, since the expected estimates are computed from these
     * two values.
     */
    private static final DateTime CREATED = DateTime.parseRfc3339("2008-11-13T12:00:00.000Z");
    private static final BigInteger VIEWS = new BigInteger("666992142");

    /**
     * Every count and estimate on the screen; when no data can be fetched they all read "0".
     */
    private static final int[] FIELDS = {R.id.channel_subscribers, R.id.channel_views, R.id.channel_videos,
            R.id.estimated_daily_min, R.id.estimated_daily_max, R.id.estimated_monthly_min,
            R.id.estimated_monthly_max, R.id.estimated_yearly_min, R.id.estimated_yearly_max};

    @Test
    public void tappingAResultShowsTheChannelAndItsEstimates() throws Exception {
        MainActivity_ main = AppHost.launchMain();
        // Searching the bare id gives one row, at position 0.
        searchAndWait(main, ID);
        RecyclerView list = main.findViewById(R.id.rv_channel);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the start instead of running it, so the intent is inspected and then
        // used to build the screen by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ID, intent.getStringExtra("id"));
        assertEquals("Receitas com Ana", intent.getStringExtra("title"));
        // The server serves the channel image at img/ID.png under its own root.
        assertEquals(AppHost.server.rootUrl() + "img/" + ID + ".png", intent.getStringExtra("thumb"));
        assertEquals(CREATED, intent.getSerializableExtra("date"));

        ChannelActivity_ channel = Robolectric.buildActivity(ChannelActivity_.class, intent).setup().get();
        // 666992142 views cut to one decimal give "666.9M". Waiting on the banner too makes sure
        // the image load has also finished.
        AppHost.await(() -> text(channel, R.id.channel_views).equals("666.9M")
                && ((ImageView) channel.findViewById(R.id.channel_banner)).getDrawable() != null);
        assertEquals("Receitas com Ana", ((Toolbar) channel.findViewById(R.id.toolbar)).getTitle());
        assertEquals("25.8M", text(channel, R.id.channel_subscribers));
        assertEquals("1.6K", text(channel, R.id.channel_videos));
        // With no saved settings the rates are 0.25 and 4.0.
        assertEstimates(channel, 0.25, 4.0);
        assertNotNull(((ImageView) channel.findViewById(R.id.profile_image)).getDrawable());
    }

    @Test
    public void ratesFromTheSettingsReachTheEstimates() throws Exception {
        // commit writes at once, so the screen reads these rates when it starts; they are stored
        // as strings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("min", "1.5").putString("max", "10").commit();
        ChannelActivity_ channel = launch(ID);
        AppHost.await(() -> text(channel, R.id.channel_views).equals("666.9M"));
        // Both sides use the current time, so the results agree unless a day boundary passes in
        // between.
        assertEstimates(channel, 1.5, 10);
    }

    @Test
    public void quotaErrorsMoveToTheNextKeyAndNoKeyLeftOrNoSuchChannelShowsZeros() throws Exception {
        // A changed last character gives an id the server doesn't know.
        ChannelActivity_ unknown = launch(ID.replace("Z5i", "Z5j"));
        AppHost.await(() -> text(unknown, R.id.estimated_yearly_max).equals("0"));
        assertEquals("0", text(unknown, R.id.channel_views));

        // The first two keys are spent, so values can only come after moving on to the third.
        AppHost.quota(0, 0, 1000);
        ChannelActivity_ rotated = launch(ID);
        AppHost.await(() -> text(rotated, R.id.channel_views).equals("666.9M"));

        // With no quota left on any key, the screen falls back to zeros in every field.
        AppHost.quota(0, 0, 0);
        ChannelActivity_ channel = launch(ID);
        AppHost.await(() -> text(channel, R.id.estimated_yearly_max).equals("0"));
        for (int field : FIELDS) {
            assertEquals("0", text(channel, field));
        }
    }

    @Test
    public void offlineShowsTheErrorAndFetchesNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isNetworkAvailable returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ChannelActivity_ channel = launch(ID);
        // There is no result to wait for, so this gives any background work time to run and then
        // pumps the looper once before checking that nothing arrived.
        Thread.sleep(300);
        AppHost.await(() -> true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sem conexão"));
        assertEquals("", text(channel, R.id.channel_views));
        // The first key still has its full quota, so no request reached the server.
        assertEquals(1000, AppHost.server.quotaLeft(ApiKeys.KEYS[0]));
    }

    @Test
    public void profileImageOpensTheChannelPageAndHomeLeaves() {
        ChannelActivity_ channel = launch(ID);
        channel.findViewById(R.id.profile_image).performClick();
        assertEquals("https://www.youtube.com/channel/" + ID, shadowOf(channel).getNextStartedActivity().getDataString());
        // The home button finishes the screen.
        shadowOf(channel).clickMenuItem(android.R.id.home);
        assertTrue(channel.isFinishing());
    }

    private static ChannelActivity_ launch(String id) {
        // A single-space thumb means no image, as on the search screen; the title and date are
        // fixed for every id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity_.class)
                .putExtra("id", id).putExtra("title", "Receitas com Ana").putExtra("thumb", " ").putExtra("date", CREATED);
        return Robolectric.buildActivity(ChannelActivity_.class, intent).setup().get();
    }

    private static void assertEstimates(ChannelActivity_ channel, double min, double max) {
        // Each estimate is shown as "$", the two-decimal value, then " USD".
        assertEquals("$" + Utils.formatPerDay(VIEWS, CREATED, min) + " USD", text(channel, R.id.estimated_daily_min));
        assertEquals("$" + Utils.formatPerDay(VIEWS, CREATED, max) + " USD", text(channel, R.id.estimated_daily_max));
        assertEquals("$" + Utils.formatPerMonth(VIEWS, CREATED, min) + " USD", text(channel, R.id.estimated_monthly_min));
        assertEquals("$" + Utils.formatPerMonth(VIEWS, CREATED, max) + " USD", text(channel, R.id.estimated_monthly_max));
        assertEquals("$" + Utils.formatPerYear(VIEWS, CREATED, min) + " USD", text(channel, R.id.estimated_yearly_min));
        assertEquals("$" + Utils.formatPerYear(VIEWS, CREATED, max) + " USD", text(channel, R.id.estimated_yearly_max));
    }

    private static String text(ChannelActivity_ channel, int id) {
        return ((TextView) channel.findViewById(id)).getText().toString();
    }
}
