/*
 * Searches YouTube for channels through the YouTube Data API and lists them with endless
 * scrolling. A query confirmed in showSearchDialog resets paging and calls searchChannels.
 * searchChannels builds the request, stores the next page token and hands the items to showResults
 * or a message to showError. Reaching the end of the list calls searchChannels again with that
 * token, so the new page is appended. canLoadMore, loadingMore, nextPageToken and keyIndex are
 * shared between these paths, and setUpViews must run before any search because it builds the
 * youTube client and the interstitial.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenviza.quantoganhaumyoutuber.R;
import br.com.zenviza.quantoganhaumyoutuber.ui.adapters.ChannelAdapter;
import br.com.zenviza.quantoganhaumyoutuber.utils.ApiKeys;
import br.com.zenviza.quantoganhaumyoutuber.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.b.a.a.k;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.melnykov.fab.FloatingActionButton;

import java.io.IOException;
import java.util.List;

public class ChannelSearchFragment extends Fragment {

    private InterstitialAd interstitialAd;
    /**
     * Gate for load-more: cleared when the end of the list starts a request and set again only in
     * showResults, so scrolling starts one page request at a time.
     */
    private boolean canLoadMore = true;
    private boolean loadingMore = false; // Marcar true quando fizer loadmore
    private MaterialDialog loadingDialog;
    /**
     * Index into ApiKeys.KEYS of the key in use; it only moves forward, when a quota error is
     * caught.
     */
    private int keyIndex = 0;
    private YouTube youTube;
    RecyclerView channelList;
    FloatingActionButton searchButton;
    LinearLayoutManager layoutManager;
    TextView initialText;
    int visibleCount;
    int totalCount;
    int firstVisiblePosition;
    String channelQuery;
    /**
     * Null before the first page of a query and after the last page, when the response carries no
     * next token.
     */
    String nextPageToken = null;
    ChannelAdapter adapter;

    void setUpViews() {
        setUpAds();

        layoutManager = new LinearLayoutManager(getActivity());
        channelList.setHasFixedSize(true);
        channelList.setLayoutManager(layoutManager);
        channelList.setAdapter(adapter);
        channelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked.
                if (dy > 0) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();

                    // End-of-list test: with firstVisiblePosition 45, visibleCount 5 and
                    // totalCount 50, 45 + 5 >= 50 holds and a load starts; with 40, 5 and 50 it
                    // does not.
                    if (canLoadMore && (firstVisiblePosition + visibleCount >= totalCount)) {
                        canLoadMore = false;
                        loadingMore = true;
                        // Fim da lista atingido
                        com.b.a.a.a_2.c().a(new k("FinalLista"));

                        // The interstitial is shown each time the end is reached while one is
                        // loaded.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        // The next page exists while nextPageToken is not null.
                        if (nextPageToken != null) {
                            searchChannels();
                        }
                    }
                }
            }
        });

        // Ties the floating search button to the list's scrolling.
        searchButton.attachToRecyclerView(channelList);

        // The root URL can be overridden through the youtube.root.url system property and
        // otherwise is the library default; every request gets the timeouts from
        // createRequestInitializer.
        youTube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), createRequestInitializer())
                .setApplicationName("quanto-ganha-uma-youtuber")
                .setRootUrl(System.getProperty("youtube.root.url", YouTube.DEFAULT_ROOT_URL))
                .build();
    }

    private void setUpAds() {
        AdRequest adRequest = com.a.a.a_2.b(getActivity());
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The input callback is empty; the text is read from the dialog's edit field in the positive
     * button handler instead.
     */
    void showSearchDialog() {
        new MaterialDialog.Builder(getActivity())
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(
                        getString(R.string.input_search_hint),
                        null,
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {}
                        })
                .positiveText(R.string.input_search_positive)
                .negativeText(R.string.input_search_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Without a network connection only a toast is shown, and the query and
                        // paging state are left as they were.
                        if (Utils.isNetworkAvailable(getActivity())) {
                            channelQuery = dialog.getInputEditText().getText().toString();
                            loadingMore = false; // Resetar valores por ser nova Query sem ser o proximo
                            // A null token makes searchChannels fetch the first page of the new
                            // query.
                            nextPageToken = null;
                            searchChannels();
                            loadingDialog = Utils.showLoadingDialog(getActivity());
                            trackSearch(channelQuery);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    void searchChannels() {
        // Retrieve a list of channels matching a search term.
        // Create a request to list search resources.
        try {
            YouTube.Search.List search = youTube.search().list("snippet");
            // Each attempt uses the key at keyIndex, so a retry after rotation picks up the next
            // key.
            search.setKey(ApiKeys.KEYS[keyIndex]);
            // Esta é uma primeira tentativa de verificar se o usuário colou o channelId na barra de pesquisa
            channelQuery = channelQuery.replace("https://www.youtube.com/channel/", "");

            // After both prefixes are stripped, a pasted channel link leaves only the id, while a
            // user link leaves the user name, which then goes on as a text query.
            channelQuery = channelQuery.replace("https://www.youtube.com/user/", "");

            // A 24-character term containing UC is sent as a channel id: a channel link whose id
            // is 24 characters starting with UC becomes setChannelId, while a term such as
            // "cooking" goes to setQ.
            if (channelQuery.contains("UC") && channelQuery.length() == 24) {
                search.setChannelId(channelQuery);
            } else {
                search.setQ(channelQuery);
            }

            // Identificando a chamada ao loadmore
            if (nextPageToken != null) {
                search.setPageToken(nextPageToken);
            }

            // To increase efficiency, only retrieve the fields that the application uses.
            search.setMaxResults(50L);
            // Results are limited to channels, at most 50 per page, ordered by relevance.
            search.setType("channel");
            search.setOrder("relevance");
            // The fields mask cuts the response down to these snippet fields and the two page
            // tokens.
            search.setFields("items/snippet(publishedAt,channelId,title,thumbnails/default),nextPageToken,prevPageToken");

            // Blocking network call; in ChannelSearchFragmentViews this method runs on a
            // background thread.
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();

            // Tokens devem ser usados em cada requisição de busca subsequente para navegar entre páginas de resultados.
            nextPageToken = searchResponse.getNextPageToken();

            // A null or empty item list, on a first search or on a later page, goes to showError
            // with error_empty.
            if (searchResultList != null && searchResultList.size() > 0) {
                showResults(searchResultList);
            } else {
                showError(getString(R.string.error_empty));
            }
        } catch (GoogleJsonResponseException e) {
            com.b.a.a_2.a(e);
            // Only a 403 may mean an exhausted quota; any other status shows the generic list
            // error.
            if (e.getStatusCode() == 403) {
                // Pegar as exceções de cota excedida e girar as chaves
                String reason = e.getDetails().getErrors().get(0).getReason();
                String domain = e.getDetails().getErrors().get(0).getDomain();
                // && binds tighter than ||, so this matches dailyLimitExceeded from usageLimits or
                // quotaExceeded from youtube.quota.
                if (reason.equals("dailyLimitExceeded") && domain.equals("usageLimits") || domain.equals("youtube.quota") && reason.equals("quotaExceeded")) {
                    // Rotation example: with three keys, failures at index 0 and 1 retry with keys
                    // 1 and 2; a failure at 2 makes keyIndex 3, which is past the end, so the
                    // error is shown. The retry recurses inside this same call.
                    ++keyIndex;
                    if (keyIndex < ApiKeys.KEYS.length) { // Verificar se o index satisfaz a quant. de Keys no Array para rotaciona-las
                        searchChannels(); // Rodar denovo com outra Key de API
                    } else {
                        showError(getString(R.string.error_getlistchannels));
                        e.printStackTrace();
                    }
                } else {
                    showError(getString(R.string.error_getlistchannels));
                    e.printStackTrace();
                }
            } else {
                showError(getString(R.string.error_getlistchannels));
                e.printStackTrace();
            }
        } catch (IOException e) {
            com.b.a.a_2.a(e);
            showError(getString(R.string.error_getlistchannels));
            e.printStackTrace();
        } catch (Throwable t) {
            com.b.a.a_2.a(t);
            showError(getString(R.string.error_getlistchannels));
            t.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog before showing the message as a long toast.
     */
    void showError(String error) {
        loadingDialog.dismiss();
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    void showResults(List<SearchResult> searchResultList) {
        // Essa condição serve para saber se devemos anexar ou substituir os resultados pois eh o loadingMore verdadeiro quando esta no loadMore
        if (loadingMore) {
            // No caso de LoadingMore, manter os itens e adicionar ao final
            adapter.addItems(searchResultList);
        } else {
            // No caso de primeira busca/nova busca, resetar os itens e adicionar os novos existentes enquanto o loadingMore eh falso
            adapter.clear();
            adapter.addItems(searchResultList);
        }

        // The first results swap the initial text for the list.
        initialText.setVisibility(View.GONE);
        channelList.setVisibility(View.VISIBLE);

        loadingDialog.dismiss();
        // Habilitar CanLoadMore a cada loadMore retornado
        canLoadMore = true;
    }

    /**
     * Called once for each confirmed search, from the positive button handler.
     */
    private void trackSearch(String query) {
        // 'Busca', 'Termo', query
        com.b.a.a.a_2.c().a(new k("Busca").a("Termo", query));
    }

    /**
     * Applied to every request the youTube client makes: 30000 ms, that is 30 s, for both
     * connecting and reading.
     */
    private HttpRequestInitializer createRequestInitializer() {
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) throws IOException {
                int timeout = 30000;
                request.setConnectTimeout(timeout);
                request.setReadTimeout(timeout);
            }
        };
    }

}
