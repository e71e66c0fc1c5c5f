/*
 * Supplies view lookup and threading for ChannelSearchFragment. onCreate assigns the adapter while
 * this fragment's own OnViewChangedNotifier is installed, so the fragment is registered as its
 * listener. onViewCreated then fires that notifier, and onViewChanged finds the list, button and
 * text through contentView_ and calls setUpViews. searchChannels, showResults and showError are
 * overridden so that the base code runs on a background thread or on the UI thread.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.zenviza.quantoganhaumyoutuber.R;
import br.com.zenviza.quantoganhaumyoutuber.ui.adapters.ChannelAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.google.api.services.youtube.model.SearchResult;

import java.util.List;

// Liga as views do layout ao fragment, roda a busca em segundo plano e mostra os resultados na thread de UI.
public final class ChannelSearchFragmentViews extends ChannelSearchFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed; it is put back at the end, so
        // only the registration made in setUpInjection lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // setUpInjection runs before super.onCreate, so adapter is already assigned when the base class
        // is created.
        setUpInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after onDestroyView() clears contentView_.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // When the superclass gives no view, fragment_main is inflated with attachToRoot false,
        // since the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container,
                    false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View fields are nulled after super.onDestroyView(), so no stale views are kept past that point.
        contentView_ = null;
        channelList = null;
        searchButton = null;
        initialText = null;
    }

    private void setUpInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = ChannelAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups go through internalFindViewById, so they depend on contentView_ set in
        // onCreateView.
        channelList = hasViews.internalFindViewById(R.id.rv_channel);
        searchButton = hasViews.internalFindViewById(R.id.fab);
        initialText = hasViews.internalFindViewById(R.id.initial_text);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSearchDialog();
                }
            });
        }
        // setUpViews runs only after the fields above are assigned, since it uses channelList and
        // searchButton.
        setUpViews();
    }

    @Override
     void showError( final String error) {
        // Empty id and zero delay; the base showError dismisses a dialog and shows a toast, which
        // need the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChannelSearchFragmentViews.super.showError(error);
            }
        }, 0);
    }

    @Override
     void showResults( final List<SearchResult> searchResultList) {
        // Same for showResults, which changes the adapter and the visibility of views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChannelSearchFragmentViews.super.showResults(searchResultList);
            }
        }, 0);
    }

    @Override
     void searchChannels() {
        // super.searchChannels runs inside execute(). Anything it throws is passed to the default
        // uncaught handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChannelSearchFragmentViews.super.searchChannels();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
