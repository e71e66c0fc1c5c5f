/*
 * Tests the search on the main screen against the local server: filling the list, recognising
 * channel URLs and ids, error messages, moving between keys when a quota runs out, and paging.
 * Each search waits until its loading dialog closes. Failures are forced by pointing the app at a
 * root with nothing behind it or by emptying key quotas; finally restores the root.
 */
package br.com.zenviza.quantoganhaumyoutuber;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.zenviza.quantoganhaumyoutuber.ui.activities.MainActivity_;
import br.com.zenviza.quantoganhaumyoutuber.utils.ApiKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppHost {

    private static final String RECIPES_ID = "UC1mbVrNHMx1eOc3g_fp1Z5i";

    @Test
    public void searchFillsTheListAndTracksTheTerm() throws Exception {
        MainActivity_ main = AppHost.launchMain();
        searchAndWait(main, "receitas");
        // "receitas" matches three channels on the server.
        assertEquals(3, list(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list(main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.initial_text).getVisibility());
        // The search is tracked as a log line under the tag "Analytics".
        assertTrue(AppHost.logged("Analytics", "Busca {Termo=receitas}"));
    }

    @Test
    public void channelUrlsAndIdsFindThatChannel() throws Exception {
        MainActivity_ main = AppHost.launchMain();
        // A channel URL and the bare id both resolve to that one channel.
        for (String query : new String[]{"https://www.youtube.com/channel/" + RECIPES_ID, RECIPES_ID}) {
            searchAndWait(main, query);
            assertEquals(query, 1, list(main).getAdapter().getItemCount());
            assertEquals("Receitas com Ana", title(main, 0));
        }
        // A user URL searches the name; 24 characters without "UC" are free text.
        searchAndWait(main, "https://www.youtube.com/user/viagens");
        assertEquals(3, list(main).getAdapter().getItemCount());
        assertEquals("Viagens com Ana", title(main, 0));
        // Without "UC" the same 24 characters are free text and match nothing.
        searchAndWait(main, RECIPES_ID.replace("UC", "XX"));
        assertEquals("Nenhum canal encontrado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorsShowTheirMessageAndCloseTheLoadingDialog() throws Exception {
        MainActivity_ main = AppHost.launchMain();
        searchAndWait(main, "nenhum canal assim");
        assertEquals("Nenhum canal encontrado.", ShadowToast.getTextOfLatestToast());

        int closedPort;
        // Binds a free loopback port and closes it at once, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // No server, then an HTTP error status (404 from a path that the server doesn't serve)
        for (String root : new String[]{"http://127.0.0.1:" + closedPort + "/", AppHost.server.rootUrl() + "nada/"}) {
            System.setProperty("youtube.root.url", root);
            try {
                searchAndWait(AppHost.launchMain(), "receitas");
            } finally {
                System.setProperty("youtube.root.url", AppHost.server.rootUrl());
            }
            assertEquals(root, "Não foi possível buscar os canais. Tente novamente.", ShadowToast.getTextOfLatestToast());
        }

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline is answered before any request, so the toast is there without waiting and the
        // list stays empty.
        AppHost.search(main, "receitas");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sem conexão"));
        assertEquals(0, list(main).getAdapter().getItemCount());
    }

    @Test
    public void quotaErrorsMoveToTheNextKeyUntilNoneIsLeft() throws Exception {
        // Only the third key has quota, so results can only come after moving past the first two.
        AppHost.quota(0, 0, 1000);
        MainActivity_ rotated = AppHost.launchMain();
        searchAndWait(rotated, "receitas");
        assertEquals(3, list(rotated).getAdapter().getItemCount());

        AppHost.quota(0, 0, 0);
        MainActivity_ main = AppHost.launchMain();
        searchAndWait(main, "receitas");
        for (String key : ApiKeys.KEYS) {
            // Each key drops from 0 to -1, so every key was tried once for this search before it
            // gave up.
            assertEquals(-1, AppHost.server.quotaLeft(key));
        }
        assertEquals(0, list(main).getAdapter().getItemCount());
        assertEquals("Não foi possível buscar os canais. Tente novamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndANewSearchReplacesIt() throws Exception {
        MainActivity_ main = AppHost.launchMain();
        searchAndWait(main, "jogos");
        // The first page holds 50 results.
        assertEquals(50, list(main).getAdapter().getItemCount());
        assertEquals("Jogos com Ana 1", title(main, 0));

        // A scroll far past the end reaches the last row, which asks for the next page.
        list(main).scrollBy(0, 100000);
        AppHost.await(() -> list(main).getAdapter().getItemCount() == 60);
        assertTrue(AppHost.logged("Analytics", "FinalLista {}"));
        // Row 0 is unchanged, so the 10 new results were appended, not swapped in.
        assertEquals("Jogos com Ana 1", title(main, 0));

        searchAndWait(main, "receitas");
        // A new search clears the list first, so only its 3 results remain.
        assertEquals(3, list(main).getAdapter().getItemCount());
    }

    private static RecyclerView list(MainActivity_ main) {
        return main.findViewById(R.id.rv_channel);
    }

    private static String title(MainActivity_ main, int position) {
        RecyclerView list = list(main);
        // Scroll and idle so the row exists before its view holder is read.
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.channel_title)).getText().toString();
    }
}
