package br.com.zenviza.quantoganhaumyoutuber.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.zenviza.quantoganhaumyoutuber.R;

public final class SplashActivity_ extends br.com.zenviza.quantoganhaumyoutuber.ui.activities.LauncherActivity
    implements c.a.a.b.a_2, c.a.a.b.b_2
{

    private final c.a.a.b.c_2 injectionHelper = new c.a.a.b.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c.a.a.b.c_2 previousViewBinder = c.a.a.b.c_2.a(injectionHelper);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a.a.b.c_2.a(previousViewBinder);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public <T extends View> T b(int id) {
        return (T)(findViewById(id));
    }

    private void initInjections(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and before any content view.
        getWindow().setFlags(1024, 1024);
        c.a.a.b.c_2.a((c.a.a.b.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public void a(c.a.a.b.a_2 finder) {
        // launch runs only once the content view has been set.
        launch();
    }

    @Override
    protected void openMain() {
        c.a.a.a_2.a(new c.a.a.a_2.a_3("", 2000L, "") {

            @Override
            public void a() {
                try {
                    SplashActivity_.super.openMain();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

            }
        );
    }

}
