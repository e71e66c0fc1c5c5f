/*
 * Runs LauncherActivity full screen on the activity_splash layout and delays its move to the main
 * screen. initInjections sets the fullscreen flag before super.onCreate and registers this
 * activity as the view listener; setting the layout then triggers onViewChanged, which calls
 * launch. openMain is overridden so the base openMain runs on a background thread after a 2000 ms
 * delay.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import br.com.zenviza.quantoganhaumyoutuber.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_ extends br.com.zenviza.quantoganhaumyoutuber.ui.activities.LauncherActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void initInjections(Bundle savedInstanceState) {
        // Applied before super.onCreate and the layout, so the window is full screen from the
        // start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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

    @Override
    public void onViewChanged(HasViews finder) {
        // Binds no views; it only starts launch once the layout is set.
        launch();
    }

    @Override
    protected void openMain() {
        // The base openMain runs on a background thread, not the main thread, 2000 milliseconds
        // after this call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2000L, "") {

            @Override
            public void execute() {
                try {
                    SplashActivity_.super.openMain();
                } catch (Throwable e) {
                    // A throwable from the base openMain goes to the default uncaught exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

            }
        );
    }

}
