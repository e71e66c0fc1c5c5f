/*
 * Binds BaseChannelActivity to the activity_channel layout and moves its work onto the right
 * threads. onCreate registers this activity as the view listener and copies the intent extras into
 * the channel fields; setting the layout then calls onViewChanged, which looks up each view, makes
 * profileImage open the channel page and calls setupViews. fetchChannel runs the base request on a
 * background executor and updateStatistics runs the base update on the UI thread, so the blocking
 * call stays off the main thread and views change only on it. IntentBuilder starts the activity.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import br.com.zenviza.quantoganhaumyoutuber.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.google.api.client.util.DateTime;

public final class ChannelActivity_ extends br.com.zenviza.quantoganhaumyoutuber.ui.activities.BaseChannelActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listener registry for this instance. onCreate makes it the current notifier so the
     * registration in initInjections lands here, then puts the previous one back.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so the channel fields are set by the time the
        // layout triggers setupViews.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate. Each setContentView overload below hands
        // this activity to onViewChangedNotifier_ once the content view exists.
        setContentView(R.layout.activity_channel);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is unchecked. A wrong T fails with ClassCastException at the caller's
        // assignment, not here. An id missing from the layout gives null.
        return findViewById(id);
    }

    /**
     * Must run while onViewChangedNotifier_ is the current notifier, which is why onCreate calls
     * it between the two replaceNotifier calls.
     */
    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Any later call with another layout rebinds the views and runs setupViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup gives null for an id absent from the layout; only profileImage is checked
        // before use.
        banner = finder.internalFindViewById(R.id.channel_banner);
        subscribersText = finder.internalFindViewById(R.id.channel_subscribers);
        viewsText = finder.internalFindViewById(R.id.channel_views);
        videosText = finder.internalFindViewById(R.id.channel_videos);
        estimatedDailyMinText = finder.internalFindViewById(R.id.estimated_daily_min);
        estimatedDailyMaxText = finder.internalFindViewById(R.id.estimated_daily_max);
        estimatedMonthlyMinText = finder.internalFindViewById(R.id.estimated_monthly_min);
        estimatedMonthlyMaxText = finder.internalFindViewById(R.id.estimated_monthly_max);
        estimatedYearlyMinText = finder.internalFindViewById(R.id.estimated_yearly_min);
        estimatedYearlyMaxText = finder.internalFindViewById(R.id.estimated_yearly_max);
        channelCard = finder.internalFindViewById(R.id.card_channel);
        adView = finder.internalFindViewById(R.id.ads);
        profileImage = finder.internalFindViewById(R.id.profile_image);
        if (profileImage!= null) {
            profileImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChannelActivity_.this.openChannelPage();
                }

            }
            );
        }
        // Runs last because it uses the views just bound and, through fetchChannel, the extras
        // read in onCreate.
        setupViews();
    }

    // Copies the launch extras into the channel fields
    private void injectExtras() {
        // Only keys that are present are copied; a missing key leaves its field unchanged. "date"
        // must hold a serialized DateTime, or the cast throws ClassCastException.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("id")) {
                channelId = extras_.getString("id");
            }
            if (extras_.containsKey("title")) {
                channelTitle = extras_.getString("title");
            }
            if (extras_.containsKey("thumb")) {
                channelThumb = extras_.getString("thumb");
            }
            if (extras_.containsKey("date")) {
                channelDate = ((DateTime) extras_.getSerializable("date"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras();
    }

    @Override
    void updateStatistics() {
        // Runs the base update on the main thread with no delay, since fetchChannel calls it from
        // a background thread and it writes to views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChannelActivity_.super.updateStatistics();
            }

            }
        , 0L);
    }

    @Override
    void fetchChannel() {
        // Runs the base fetch on a background thread with an empty id and serial and no delay; any
        // throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChannelActivity_.super.fetchChannel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

            }
        );
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ChannelActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, ChannelActivity_.class);
        }

        // Starts the activity from the support fragment, the fragment or the context, whichever is set
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // An Activity context gets the result back through ActivityCompat; any other
                    // context can only start the activity, so requestCode is dropped.
                    if ((context instanceof Activity)) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a transition after the start.
            return new PostActivityStarter(context);
        }

    }

}
