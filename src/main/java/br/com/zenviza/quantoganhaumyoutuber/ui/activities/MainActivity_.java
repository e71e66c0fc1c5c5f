package br.com.zenviza.quantoganhaumyoutuber.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import br.com.zenviza.quantoganhaumyoutuber.R;

import c.a.a.a.d;

import com.google.android.gms.ads.AdView;

public final class MainActivity_ extends br.com.zenviza.quantoganhaumyoutuber.ui.activities.NavigationActivity
    implements c.a.a.b.a_2, c.a.a.b.b_2
{

    private final c.a.a.b.c_2 injectionHelper = new c.a.a.b.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is swapped in around super.onCreate and the earlier value is restored right
        // after.
        c.a.a.b.c_2 previousViewBinder = c.a.a.b.c_2.a(injectionHelper);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a.a.b.c_2.a(previousViewBinder);
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T b(int id) {
        // Unchecked cast: a wrong T fails at the caller's assignment. Unknown ids give null.
        return (T)(findViewById(id));
    }

    private void initInjections(Bundle savedInstanceState) {
        c.a.a.b.c_2.a((c.a.a.b.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so the new content view exists.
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
        toolbar = ((Toolbar) finder.b(R.id.mainToolbar));
        adView = ((AdView) finder.b(R.id.ads));
        // setUp runs only after toolbar and adView are assigned.
        setUp();
    }

    public static class IntentBuilder
        extends c.a.a.a.a_2<MainActivity_.IntentBuilder>
    {

        private h supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, MainActivity_.class);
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
                        // A context that is not an Activity gets a plain start, and the request
                        // code is ignored.
                        b.startActivity(c, a);
                    }
                }
            }
            return new d(b);
        }

    }

}
