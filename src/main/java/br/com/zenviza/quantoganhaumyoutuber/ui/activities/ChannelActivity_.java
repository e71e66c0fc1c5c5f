package br.com.zenviza.quantoganhaumyoutuber.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenviza.quantoganhaumyoutuber.R;

import c.a.a.a.d;

import com.google.android.gms.ads.AdView;
import com.google.api.client.util.DateTime;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ChannelActivity_ extends br.com.zenviza.quantoganhaumyoutuber.ui.activities.BaseChannelActivity
    implements c.a.a.b.a_2, c.a.a.b.b_2
{

    private final c.a.a.b.c_2 injectionHelper = new c.a.a.b.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate, so the base class already sees channelId,
        // channelTitle, channelThumb and channelDate when its onCreate runs. The value returned
        // here is passed back after super.onCreate.
        c.a.a.b.c_2 previousViewBinder = c.a.a.b.c_2.a(injectionHelper);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a.a.b.c_2.a(previousViewBinder);
        // The layout is set only after super.onCreate. Each setContentView overload below hands
        // this activity to injectionHelper once the content view exists.
        setContentView(R.layout.activity_channel);
    }

    @Override
    public <T extends View> T b(int id) {
        // The cast is unchecked. A wrong T fails with ClassCastException at the caller's
        // assignment, not here. An id missing from the layout gives null.
        return (T)(findViewById(id));
    }

    private void initInjections(Bundle savedInstanceState) {
        c.a.a.b.c_2.a((c.a.a.b.b_2) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so the new content view is already in place.
        injectionHelper.a((c.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a((c.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((c.a.a.b.a_2) this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void a(c.a.a.b.a_2 finder) {
        // Each lookup gives null if the id is absent from the current layout.
        banner = ((ImageView) finder.b(R.id.channel_banner));
        subscribersText = ((TextView) finder.b(R.id.channel_subscribers));
        viewsText = ((TextView) finder.b(R.id.channel_views));
        videosText = ((TextView) finder.b(R.id.channel_videos));
        estimatedDailyMinText = ((TextView) finder.b(R.id.estimated_daily_min));
        estimatedDailyMaxText = ((TextView) finder.b(R.id.estimated_daily_max));
        estimatedMonthlyMinText = ((TextView) finder.b(R.id.estimated_monthly_min));
        estimatedMonthlyMaxText = ((TextView) finder.b(R.id.estimated_monthly_max));
        estimatedYearlyMinText = ((TextView) finder.b(R.id.estimated_yearly_min));
        estimatedYearlyMaxText = ((TextView) finder.b(R.id.estimated_yearly_max));
        channelCard = ((CardView) finder.b(R.id.card_channel));
        adView = ((AdView) finder.b(R.id.ads));
        profileImage = ((CircleImageView) finder.b(R.id.profile_image));
        // With no profile image in the layout, no click listener is attached.
        if (profileImage!= null) {
            profileImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChannelActivity_.this.openChannelPage();
                }

            }
            );
        }
        // Runs last because it reads toolbar, adView, profileImage and the text fields assigned
        // above.
        setupViews();
    }

    // Copies the launch extras into the channel fields
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // A key that is absent leaves its field unchanged: null on the first call, the previous
        // value after setIntent.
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
                // Throws ClassCastException if "date" holds a Serializable that is not a DateTime.
                channelDate = ((DateTime) extras_.getSerializable("date"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the extras so the channel fields follow the new intent. Keys missing from it
        // keep their old values.
        injectExtras();
    }

    @Override
    void updateStatistics() {
        // The base fetchChannel ends by calling this override, so the view updates go through this
        // Runnable with a zero delay rather than running inline.
        c.a.a.b_2.a("", new Runnable() {

            @Override
            public void run() {
                ChannelActivity_.super.updateStatistics();
            }

            }
        , 0L);
    }

    @Override
    void fetchChannel() {
        c.a.a.a_2.a(new c.a.a.a_2.a_3("", 0L, "") {

            @Override
            public void a() {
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
        extends c.a.a.a.a_2<ChannelActivity_.IntentBuilder>
    {

        private h supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, ChannelActivity_.class);
        }

        // Starts the activity from the support fragment, the fragment or the context, whichever is set
        @Override
        public d a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if ((b instanceof Activity)) {
                        android.support.v4.app.a_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        // A context that is not an Activity cannot return a result, so the request
                        // code is dropped here.
                        b.startActivity(c, a);
                    }
                }
            }
            return new d(b);
        }

    }

}
