package br.com.zenviza.quantoganhaumyoutuber.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.zenviza.quantoganhaumyoutuber.R;
import br.com.zenviza.quantoganhaumyoutuber.ui.adapters.ChannelAdapter_;

import com.google.api.services.youtube.model.SearchResult;
import com.melnykov.fab.FloatingActionButton;

import java.util.List;

// Liga as views do layout ao fragment, roda a busca em segundo plano e mostra os resultados na thread de UI.
public final class ChannelSearchFragmentViews extends ChannelSearchFragment implements c.a.a.b.a_2, c.a.a.b.b_2 {

    private View contentView_;

    private final c.a.a.b.c_2 onViewChangedNotifier_ = new c.a.a.b.c_2();

    @Override
    public void a(Bundle savedInstanceState) {
        c.a.a.b.c_2 previousNotifier = c.a.a.b.c_2.a(this.onViewChangedNotifier_);
        // setUpInjection runs before super.a, so adapter is already assigned when the base class
        // is created.
        setUpInjection(savedInstanceState);
        super.a(savedInstanceState);
        c.a.a.b.c_2.a(previousNotifier);
    }

    @Override
    public <T extends View> T b(int id) {
        // Returns null before the view exists and after f() clears contentView_.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_main when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container,
                    false);
        }
        return contentView_;
    }

    @Override
    public void f() {
        super.f();
        // View fields are nulled after super.f(), so no stale views are kept past that point.
        contentView_ = null;
        channelList = null;
        searchButton = null;
        initialText = null;
    }

    private void setUpInjection(Bundle savedInstanceState) {
        c.a.a.b.c_2.a((c.a.a.b.b_2) this);
        adapter = ChannelAdapter_.getInstance_(k());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a((c.a.a.b.a_2) this);
    }

    @Override
    public void a(c.a.a.b.a_2 hasViews) {
        // Any id missing from the layout yields null, and only searchButton is checked. setUpViews
        // runs last because it uses channelList.
        channelList = (RecyclerView) hasViews.b(R.id.rv_channel);
        searchButton = (FloatingActionButton) hasViews.b(R.id.fab);
        initialText = (TextView) hasViews.b(R.id.initial_text);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSearchDialog();
                }
            });
        }
        setUpViews();
    }

    @Override
     void showError( final String error) {
        // The parameter is final so the Runnable can capture it; the base method runs inside
        // run().
        c.a.a.b_2.a("", new Runnable() {
            @Override
            public void run() {
                ChannelSearchFragmentViews.super.showError(error);
            }
        }, 0);
    }

    @Override
     void showResults( final List<SearchResult> searchResultList) {
        // The list is captured by the Runnable, so it must not be changed before run() executes.
        c.a.a.b_2.a("", new Runnable() {
            @Override
            public void run() {
                ChannelSearchFragmentViews.super.showResults(searchResultList);
            }
        }, 0);
    }

    @Override
     void searchChannels() {
        // super.searchChannels runs inside a(). Anything it throws is passed to the default
        // uncaught handler instead of being dropped.
        c.a.a.a_2.a(new c.a.a.a_2.a_3("", 0, "") {
            @Override
            public void a() {
                try {
                    ChannelSearchFragmentViews.super.searchChannels();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
