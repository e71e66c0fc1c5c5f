/*
 * Attaches the activity_main layout to NavigationActivity and binds its toolbar and ad view.
 * onCreate registers this activity with its own notifier, restores the previous notifier after
 * super.onCreate, then sets the layout. Each setContentView overload then calls onViewChanged,
 * which assigns the two views and calls setUp. IntentBuilder starts the activity.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import br.com.zenviza.quantoganhaumyoutuber.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends br.com.zenviza.quantoganhaumyoutuber.ui.activities.NavigationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listener registry for this instance, made current only during super.onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before initInjections so the registration lands on this notifier, and swapped
        // back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is unchecked: a wrong T fails at the caller's assignment. Unknown ids give null.
        return findViewById(id);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Calling it again with another layout rebinds both views and runs setUp again.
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
        toolbar = finder.internalFindViewById(R.id.mainToolbar);
        adView = finder.internalFindViewById(R.id.ads);
        // Runs after toolbar and adView are assigned; either is null if its id is absent from the
        // layout.
        setUp();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, MainActivity_.class);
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
                    // An Activity context receives the result through ActivityCompat; any other
                    // context can only start the activity, so requestCode is dropped.
                    if ((context instanceof Activity)) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
