/*
 * Hosts the app shell: a toolbar, a side drawer, a fragment container, a banner ad, a consent
 * request and a rate prompt. setUp drives startup in a fixed order. Each drawer click is routed by
 * its position to showItem, which either swaps the fragment in fragment_container or opens a link
 * or share sheet. fragmentManager is assigned in showItem and read again by onBackPressed, and
 * exitPending lets a second back press within two seconds leave the screen. The banner gets its ad
 * request only after the consent callback fires.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import br.com.zenviza.quantoganhaumyoutuber.R;
import br.com.zenviza.quantoganhaumyoutuber.ui.fragments.ChannelSearchFragmentViews;
import br.com.zenviza.quantoganhaumyoutuber.ui.fragments.SettingsFragment;
import br.com.zenviza.quantoganhaumyoutuber.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import hotchemi.android.rate.AppRate;

public class NavigationActivity extends AppCompatActivity {

    AdView adView;
    Toolbar toolbar;
    private FragmentManager fragmentManager;
    private Drawer drawer;
    /**
     * True only during the two seconds after a first back press; the delayed runnable in
     * onBackPressed resets it.
     */
    private boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * setSupportActionBar must run before showItem(0), because showItem calls
     * getSupportActionBar().setElevation, which needs the toolbar already installed as the action
     * bar.
     */
    void setUp() {
        requestConsent();
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // Loads the search fragment so the screen has content; the drawer built next marks the
        // same item, position 0, as selected.
        showItem(0);
        buildDrawer();
        showRateDialog();
    }

    /**
     * Item positions are what showItem switches on: 0 search, 1 settings, 2 share, 3 rate, 4 the
     * pro version link, 5 the section header, 6 to 9 the other apps, 10 the divider and 11 the
     * version label. The header, divider and label fall to the default case, and reordering these
     * items means renumbering showItem.
     */
    private void buildDrawer() {
        drawer = new DrawerBuilder().withActivity(this)
                .withToolbar(toolbar)
                .withRootView(R.id.content_frame)
                .withActionBarDrawerToggleAnimated(true)
                .addDrawerItems(new PrimaryDrawerItem().withName(R.string.menu_search).withIcon(FontAwesome.Icon.faw_search),
                        new PrimaryDrawerItem().withName(R.string.menu_settings).withIcon(FontAwesome.Icon.faw_cog),
                        new PrimaryDrawerItem().withName(R.string.menu_share).withIcon(FontAwesome.Icon.faw_share),
                        new PrimaryDrawerItem().withName(R.string.menu_rate).withIcon(FontAwesome.Icon.faw_star),
                        new PrimaryDrawerItem().withName(R.string.menu_version).withIcon(FontAwesome.Icon.faw_download),
                        new SectionDrawerItem().withName(R.string.more_apps),
                        new PrimaryDrawerItem().withName(R.string.subscribers_counter).withIcon(R.drawable.ic_action_ads),
                        new PrimaryDrawerItem().withName(R.string.video_notification).withIcon(R.drawable.ic_action_ads),
                        new PrimaryDrawerItem().withName(R.string.video_monitor).withIcon(R.drawable.ic_action_ads),
                        new PrimaryDrawerItem().withName(R.string.tags_youtubers).withIcon(R.drawable.ic_action_ads),
                        new DividerDrawerItem(), new PrimaryDrawerItem()
                                .withName(getString(R.string.version) + " " + Utils.getVersionName(this))
                                .withSelectable(false)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Returning false leaves the click unconsumed, so the drawer library's own
                        // handling continues after showItem.
                        showItem(position);
                        return false;
                    }
                })
                .withSelectedItemByPosition(0)
                .build();
    }

    private void showItem(int position) {
        // Kept in a field because onBackPressed reads its back stack count, which needs showItem
        // to have run at least once.
        fragmentManager = getSupportFragmentManager();
        // As posições seguem a ordem dos itens do drawer
        switch (position) {
            case 0:
                // replace keeps a single fragment in fragment_container, and with no
                // addToBackStack the back stack count stays zero for these screens.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new ChannelSearchFragmentViews())
                        .commit();
                toolbar.setTitle(R.string.app_name);
                getSupportActionBar().setElevation(10.0F);
                break;
            case 1:
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new SettingsFragment())
                        .commit();
                toolbar.setTitle(R.string.menu_settings);
                getSupportActionBar().setElevation(10.0F);
                break;
            case 2:
                // Share and link items open other screens and leave the current fragment and title
                // as they were.
                Utils.shareText(getString(R.string.app_url), this);
                break;
            case 3:
                Utils.openUrl(getString(R.string.app_url), this);
                break;
            case 4:
                Utils.openUrl(getString(R.string.app_pro_url), this);
                break;
            case 6:
                Utils.openUrl(getString(R.string.app_url_subscribers), this);
                break;
            case 7:
                Utils.openUrl(getString(R.string.app_url_video_notification), this);
                break;
            case 8:
                Utils.openUrl(getString(R.string.app_url_video_monitor), this);
                break;
            case 9:
                Utils.openUrl(getString(R.string.app_url_tags), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Press back twice to exit. With a zero count, the first press shows the toast and sets
        // exitPending for 2000 ms. For example, presses at 0 s and 1.5 s leave through super,
        // while presses at 0 s and 2.5 s show the toast twice. When fragmentManager.getBackStackEntryCount() is not
        // zero, super runs at once.
        if (!exitPending && fragmentManager.getBackStackEntryCount() == 0) {
            // Sem pilha de fragments: marcar para saida, mostrar mensagem e resetar depois
            // Senao chamar o super
            exitPending = true;
            Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset also runs there and
            // exitPending is only touched from that thread.
            new Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called only from the consent callback in requestConsent, so the banner gets no request
     * before that callback runs.
     */
    private void loadAds() {
        com.a.a.a_2.c(this);
        AdRequest adRequest = com.a.a.a_2.b(this);
        adView.loadAd(adRequest);
    }

    /**
     * Sets the rating prompt's thresholds and counts this launch with monitor().
     * showRateDialogIfMeetsConditions then shows the prompt only when they hold: with zero install
     * days and three launches, it can appear from the third counted launch on, and after "later"
     * again once three remind days have passed.
     */
    private void showRateDialog() {
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(3)
                .setShowLaterButton(true)
                .setDebug(false)
                .setTitle(R.string.new_rate_dialog_title)
                .setMessage(R.string.new_rate_dialog_message)
                .setTextLater(R.string.new_rate_dialog_cancel)
                .setTextNever(R.string.new_rate_dialog_no)
                .setTextRateNow(R.string.new_rate_dialog_ok)
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * The builder's settings are chained, then a callback is attached whose boolean argument is
     * ignored: whatever value it receives, it calls loadAds.
     */
    private void requestConsent() {
        com.a.a.a_2.a_3 consentBuilder
                = new com.a.a.a_2.a_3(this)
                .c("GDPR")
                // Your privacy policy URL
                .a("https://privacy.example/quantoganhaumyoutuber/privacy_policy.html")
                // Your AdMob pub ID
                .b("YOUR_PUBLISHER_ID");

        consentBuilder.a().a(new com.a.a.a_2.b_2() {
            @Override
            public void a(boolean isEU) {
                loadAds();
            }
        });
    }
}
