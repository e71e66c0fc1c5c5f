/*
 * Shows one YouTube channel's subscriber, view and video counts and a range of estimated earnings,
 * written into views that must be assigned before setupViews runs. setupViews builds the YouTube
 * Data API client, starts the banner and interstitial ads, loads the profile image with Picasso
 * and calls fetchChannel. A loaded image triggers applyPaletteColors, which recolours the toolbar,
 * status bar, card and ad view. fetchChannel copies the response's statistics and branding
 * settings into the shared channel field, moving keyIndex through ApiKeys.KEYS on quota errors,
 * then calls updateStatistics to fill the views. channelId, channelTitle, channelThumb and
 * channelDate must be set before setupViews.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.activities;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.graphics.Palette;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenviza.quantoganhaumyoutuber.R;
import br.com.zenviza.quantoganhaumyoutuber.utils.ApiKeys;
import br.com.zenviza.quantoganhaumyoutuber.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelBrandingSettings;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.ChannelStatistics;
import com.google.api.services.youtube.model.ImageSettings;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseChannelActivity
        extends AppCompatActivity {

    ImageView banner;

    TextView subscribersText;

    TextView viewsText;

    TextView videosText;

    TextView estimatedDailyMinText;

    TextView estimatedDailyMaxText;

    TextView estimatedMonthlyMinText;

    TextView estimatedMonthlyMaxText;

    TextView estimatedYearlyMinText;

    TextView estimatedYearlyMaxText;

    CardView channelCard;

    String channelId;

    String channelTitle;

    /**
     * A single space means no thumbnail: setupViews then skips the image load, so
     * applyPaletteColors never runs.
     */
    String channelThumb;

    /**
     * Passed with the view count and a rate to each of the Utils per-day, per-month and per-year
     * estimates.
     */
    DateTime channelDate;

    CircleImageView profileImage;

    AdView adView;

    private Toolbar toolbar;

    private YouTube youTube;
    /**
     * Holds only the statistics and branding settings copied from the last response; setupViews
     * replaces it with an empty Channel each time it runs.
     */
    private Channel channel;
    private InterstitialAd interstitialAd;
    /**
     * Index into ApiKeys.KEYS of the key sent with each request. fetchChannel only ever raises it,
     * so after a quota switch later fetches in this activity keep using the later key.
     */
    private int keyIndex = 0;

    /**
     * Must run once the views are bound and the channel fields are set. Without a network it shows
     * a toast and never calls fetchChannel, so the text views keep their layout values.
     */
    void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setTitle(channelTitle);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Ads are requested before the network check, so they are requested even when offline.
        loadAds();


        // The request initializer adds nothing; the API key is attached per call in fetchChannel.
        // The youtube.root.url system property can redirect the client to another root URL.
        youTube = new YouTube.Builder(new NetHttpTransport(),
                new JacksonFactory(), new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) throws IOException {
            }
        })
                .setApplicationName("quanto-ganha-um-youtuber")
                .setRootUrl(System.getProperty("youtube.root.url", YouTube.DEFAULT_ROOT_URL))
                .build();

        // Starts with null statistics, so updateStatistics shows zeros if no fetch fills it.
        channel = new Channel();

        if (Utils.isNetworkAvailable(this)) {
            if(!channelThumb.equals(" "))
            {
                Picasso.with(this)
                        .load(channelThumb)
                        .into(profileImage, new Callback() {

                            @Override
                            public void onSuccess() {
                                // Runs only after Picasso has put the image into profileImage,
                                // which applyPaletteColors reads back as a bitmap.
                                applyPaletteColors();
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
            fetchChannel();
        } else {
            Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show();
        }
    }

    // Colours the toolbar, status bar and card from the two most common colours of the profile image
    private void applyPaletteColors() {
        // Relies on the drawable Picasso set being a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();

        // With a listener, Palette analyses the bitmap asynchronously and calls onGenerated when
        // done.
        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette palette) {
                // Copied into a new list so it can be sorted.
                List<Palette.Swatch> colors = new ArrayList<>(palette.getSwatches());

                // With fewer than two swatches nothing is recoloured.
                if (colors.size() > 1) {
                    Collections.sort(colors, new Comparator<Palette.Swatch>() {
                        @Override
                        public int compare(Palette.Swatch swatch, Palette.Swatch swatch2) {
                            // Sorts by population, largest first: for populations 500 and 120,
                            // compare returns 120 - 500 = -380, so the 500 swatch comes first.
                            return swatch2.getPopulation() - swatch.getPopulation();
                        }
                    });

                    Palette.Swatch secondSwatch = colors.get(1);
                    Palette.Swatch dominantSwatch = colors.get(0);

                    if(dominantSwatch!=null){
                        toolbar.setBackgroundColor(dominantSwatch.getRgb());
                        toolbar.setTitleTextColor(dominantSwatch.getTitleTextColor());
                        // The back arrow takes the title text colour so it stays readable on the
                        // new toolbar colour.
                        tintBackIcon(dominantSwatch.getTitleTextColor());
                    }

                    if (secondSwatch != null) {
                        // setStatusBarColor exists only from API 21; on older versions only the
                        // card and ad view change.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = getWindow();
                            // The window must draw the system bar backgrounds for the status bar
                            // colour to take effect.
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(secondSwatch.getRgb());
                        }
                        channelCard.setBackgroundColor(secondSwatch.getRgb());
                        adView.setBackgroundColor(secondSwatch.getRgb());
                        Utils.setColorRecursive(channelCard, secondSwatch.getBodyTextColor(), BaseChannelActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Bound to clicks on profileImage; builds the channel URL from channelId.
     */
    void openChannelPage() {
        Utils.openUrl("https://www.youtube.com/channel/"+channelId, this);
    }

    /**
     * Requests the statistics and brandingSettings parts for channelId with the current key.
     * execute() does network I/O synchronously, so this must run off the main thread, as
     * ChannelActivity_ arranges. After a success or a caught API or I/O error it calls
     * updateStatistics, so a failed first fetch shows zeros.
     */
    void fetchChannel() {
        try {
            YouTube.Channels.List list = youTube.channels()
                    .list("statistics, brandingSettings");
            list.setId(channelId);
            // keyIndex must be below ApiKeys.KEYS.length; the retry branch checks this before
            // recursing.
            list.setKey(ApiKeys.KEYS[keyIndex]);

            ChannelListResponse channelListResponse = list.execute();


            // Only the first item is used, since the list is filtered by a single channel id. An id
            // that matches no channel gives no items, and zeros show.
            if (channelListResponse.getItems() != null && !channelListResponse.getItems().isEmpty()
                    && channelListResponse.getItems().get(0) != null) {
                channel.setStatistics(channelListResponse.getItems().get(0).getStatistics());
                channel.setBrandingSettings(channelListResponse.getItems().get(0).getBrandingSettings());
            } else {
                channel.setStatistics(null);
                channel.setBrandingSettings(null);
            }
        } catch (GoogleJsonResponseException e) {
            com.b.a.a_2.a(e);
            // Only a 403 is checked for a quota error; every other status is only logged.
            if (e.getStatusCode() == 403) {
                // The reason and domain come from the first error entry of the response.
                String returnReason = e.getDetails().getErrors().get(0).getReason();

                String returnDomain = e.getDetails().getErrors().get(0).getDomain();
                // Quota used up: retry with the next API key while any are left
                if ((returnReason.equals("dailyLimitExceeded") && returnDomain.equals("usageLimits"))
                        || (returnDomain.equals("youtube.quota") && returnReason.equals("quotaExceeded"))) {
                    // Example: with three keys, a quota error on key 0 retries with key 1, then
                    // key 2; a quota error on key 2 makes keyIndex 3, not below 3, so it logs and
                    // stops. Each nested call runs updateStatistics itself, and this call runs it
                    // again after returning.
                    keyIndex++;
                    if (keyIndex < ApiKeys.KEYS.length) {
                        fetchChannel();
                    } else {
                        e.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }
        } catch (IOException e) {
            com.b.a.a_2.a(e);
            e.printStackTrace();
        }

        updateStatistics();

    }

    /**
     * Writes the channel field into the views, so it must run on the main thread; ChannelActivity_
     * posts it there. A count that is null or zero leaves its view unchanged, while missing
     * statistics set every view to "0".
     */
    void updateStatistics() {

        ChannelBrandingSettings channelBrandingSettings = channel
                .getBrandingSettings();

        if (channelBrandingSettings != null) {
            ImageSettings imageSettings = channelBrandingSettings.getImage();
            if (imageSettings != null) {
                // Loads the mobile medium HD banner only when branding settings with image
                // settings are present; otherwise the banner keeps its current image.
                Picasso.with(this)
                        .load(imageSettings.getBannerMobileMediumHdImageUrl())
                        .into(banner);
            }
        }

        ChannelStatistics channelStatistics = channel
                .getStatistics();

        if (channelStatistics != null) {
            if (channelStatistics.getSubscriberCount() != null && channelStatistics.getSubscriberCount().compareTo(BigInteger.ZERO) > 0) {
                subscribersText.setText(Utils.abbreviate(channel.getStatistics().getSubscriberCount()));
            }
            if (channelStatistics.getVideoCount() != null && channelStatistics.getVideoCount().compareTo(BigInteger.ZERO) > 0) {
                videosText.setText(Utils.abbreviate(channel.getStatistics().getVideoCount()));
            }
            if (channelStatistics.getViewCount() != null && channelStatistics.getViewCount().compareTo(BigInteger.ZERO) > 0) {
                viewsText.setText(Utils.abbreviate(channel.getStatistics().getViewCount()));
            }

            // Per-view rates come from the "min" and "max" preferences, stored as strings and
            // defaulting to 0.25 and 4.0; Double.parseDouble throws NumberFormatException on a
            // stored value that is not a number.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            double min=Double.parseDouble(prefs.getString("min","0.25"));
            double max=Double.parseDouble(prefs.getString("max","4.0"));

            // Each line sends the view count, channelDate and one rate to Utils and wraps the
            // result as "$" + amount + " USD"; the min and max rates give the two ends of each
            // range.
            estimatedDailyMinText.setText("$" + Utils.formatPerDay(channel.getStatistics().getViewCount(), channelDate, min) + " USD");
            estimatedDailyMaxText.setText("$" + Utils.formatPerDay(channel.getStatistics().getViewCount(), channelDate, max) + " USD");
            estimatedMonthlyMinText.setText("$" + Utils.formatPerMonth(channel.getStatistics().getViewCount(), channelDate, min) + " USD");
            estimatedMonthlyMaxText.setText("$"+Utils.formatPerMonth(channel.getStatistics().getViewCount(), channelDate, max)+" USD");
            estimatedYearlyMinText.setText("$" + Utils.formatPerYear(channel.getStatistics().getViewCount(), channelDate, min) + " USD");
            estimatedYearlyMaxText.setText("$" + Utils.formatPerYear(channel.getStatistics().getViewCount(), channelDate, max) + " USD");
        } else {
            subscribersText.setText("0");
            videosText.setText("0");
            viewsText.setText("0");
            estimatedDailyMinText.setText("0");
            estimatedDailyMaxText.setText("0");
            estimatedMonthlyMinText.setText("0");
            estimatedMonthlyMaxText.setText("0");
            estimatedYearlyMinText.setText("0");
            estimatedYearlyMaxText.setText("0");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no item reaches the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it can show the interstitial too.
                onBackPressed();
                break;
            default:
                // do nothing
                break;
        }
        return true;
    }

    /**
     * MULTIPLY scales each colour channel of the arrow by iconColor, so a white arrow becomes
     * exactly iconColor while keeping its shape and alpha.
     */
    private void tintBackIcon(int iconColor){
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        icon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        getSupportActionBar().setHomeAsUpIndicator(icon);
    }

    /**
     * The same request serves the banner and the interstitial.
     */
    private void loadAds() {
        AdRequest adRequest = com.a.a.a_2.b(this);
        adView.loadAd(adRequest);

        loadInterstitialAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // Releases the banner ad before teardown; adView must have been bound by now.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial only if it has finished loading; the activity goes back either
        // way.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }

    /**
     * Creates a new interstitial on each call, replacing the previous one, with the unit id from
     * resources.
     */
    private void loadInterstitialAd(AdRequest adRequest) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);
    }


}
