package standin;

import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonErrorContainer;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelBrandingSettings;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.ChannelStatistics;
import com.google.api.services.youtube.model.ImageSettings;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.SearchResultSnippet;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Stand-in for the YouTube Data API v3, which can't be reached here with no key: a small HTTP
 * server on the loopback address that serves the two calls that the app makes, search.list and
 * channels.list, over its own channels in channels.tsv. Each known key has a quota of requests;
 * past it the answer is the API's 403 quotaExceeded error, and a key that it doesn't know is
 * refused. It also serves the plain-colour PNGs that its answers name. The tests and StartApp
 * start it and point the app at it with the system property youtube.root.url; it is not part of
 * the app.
 */
public class YouTubeServer {

    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();

    private final HttpServer server;
    private final List<String[]> channels = new ArrayList<>();
    private final Map<String, Integer> quota = new ConcurrentHashMap<>();

    /** Serves on a free loopback port; each key gets requestsPerKey requests. */
    public YouTubeServer(String[] keys, int requestsPerKey) throws IOException {
        for (String key : keys) {
            quota.put(key, requestsPerKey);
        }
        for (String line : Files.readAllLines(Paths.get("stubs/host/standin/channels.tsv"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) {
                channels.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/", this::api);
        server.createContext("/img/", this::image);
        server.start();
    }

    public String rootUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void setQuota(String key, int requests) {
        quota.put(key, requests);
    }

    /** Requests left for the key; below zero once it has been refused for quota. */
    public int quotaLeft(String key) {
        return quota.get(key);
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String key = params.get("key");
        // Every call takes one request from the key's count, whatever the method, whereas the real
        // API charges units by method: 100 for search.list and 1 for channels.list.
        Integer left = key == null ? null : quota.computeIfPresent(key, (k, requests) -> requests - 1);
        if (left == null) {
            error(exchange, 400, "usageLimits", "keyInvalid", "API key not valid. Please pass a valid API key.");
        } else if (left < 0) {
            error(exchange, 403, "youtube.quota", "quotaExceeded",
                    "The request cannot be completed because you have exceeded your quota.");
        } else {
            String path = exchange.getRequestURI().getPath();
            Object body;
            try {
                body = path.endsWith("/search") ? search(params) : path.endsWith("/channels") ? channels(params) : null;
            } catch (RuntimeException e) {
                error(exchange, 400, "global", "badRequest", "Invalid request: " + e);
                return;
            }
            if (body == null) {
                error(exchange, 404, "global", "notFound", "Not Found");
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", JSON.toByteArray(body));
            }
        }
    }

    // search.list: a channel id, or q matched word by word against the titles; pages of maxResults
    private SearchListResponse search(Map<String, String> params) {
        List<String> words = Arrays.asList(params.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+"));
        String channelId = params.get("channelId");
        List<String[]> found = new ArrayList<>();
        for (String[] channel : channels) {
            List<String> title = Arrays.asList(channel[1].toLowerCase(Locale.ROOT).split("\\s+"));
            // Matching needs every lower-cased query word to be a whole word of the title, with no
            // ranking. Only channels are ever returned and any type parameter is ignored, whereas
            // the real API searches by relevance across videos, channels and playlists.
            if (channelId != null ? channel[0].equals(channelId) : title.containsAll(words)) {
                found.add(channel);
            }
        }
        int max = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        // The page token is a plain item offset, whereas the real API's tokens are opaque strings.
        // With maxResults 5 and seven matches, token 0 gives items 0–4 and nextPageToken 5. Token
        // 5 then gives items 5–6, no next token, and prevPageToken 0.
        int start = Integer.parseInt(params.getOrDefault("pageToken", "0"));
        int end = Math.min(start + max, found.size());
        List<SearchResult> items = new ArrayList<>();
        for (String[] channel : found.subList(Math.min(start, end), end)) {
            items.add(new SearchResult()
                    .setKind("youtube#searchResult")
                    .setId(new ResourceId().setKind("youtube#channel").setChannelId(channel[0]))
                    .setSnippet(new SearchResultSnippet()
                            .setChannelId(channel[0])
                            .setTitle(channel[1])
                            .setPublishedAt(DateTime.parseRfc3339(channel[2]))
                            .setThumbnails(new ThumbnailDetails()
                                    .setDefault(new Thumbnail().setUrl(rootUrl() + "img/" + channel[0] + ".png")))));
        }
        return new SearchListResponse()
                .setKind("youtube#searchListResponse")
                .setItems(items)
                .setNextPageToken(end < found.size() ? String.valueOf(end) : null)
                .setPrevPageToken(start > 0 ? String.valueOf(Math.max(0, start - max)) : null);
    }

    // channels.list: the channels of the comma-separated ids, with the parts asked for
    private ChannelListResponse channels(Map<String, String> params) {
        List<String> ids = Arrays.asList(params.get("id").split(","));
        List<String> parts = new ArrayList<>();
        for (String part : params.get("part").split(",")) {
            parts.add(part.trim());
        }
        List<Channel> items = new ArrayList<>();
        for (String[] channel : channels) {
            if (!ids.contains(channel[0])) {
                continue;
            }
            Channel item = new Channel().setKind("youtube#channel").setId(channel[0]);
            if (parts.contains("statistics")) {
                item.setStatistics(new ChannelStatistics()
                        .setViewCount(new BigInteger(channel[3]))
                        .setSubscriberCount(new BigInteger(channel[4]))
                        .setVideoCount(new BigInteger(channel[5])));
            }
            if (parts.contains("brandingSettings")) {
                item.setBrandingSettings(new ChannelBrandingSettings().setImage(new ImageSettings()
                        .setBannerMobileMediumHdImageUrl(rootUrl() + "img/" + channel[0] + "-banner.png")));
            }
            items.add(item);
        }
        return new ChannelListResponse().setKind("youtube#channelListResponse").setItems(items);
    }

    // A PNG of one plain colour, chosen by the file name: 88x88, or 320x88 for a banner
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        BufferedImage image = new BufferedImage(name.endsWith("-banner.png") ? 320 : 88, 88, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private void error(HttpExchange exchange, int code, String domain, String reason, String message) throws IOException {
        GoogleJsonError.ErrorInfo info = new GoogleJsonError.ErrorInfo();
        info.setDomain(domain);
        info.setReason(reason);
        info.setMessage(message);
        GoogleJsonError error = new GoogleJsonError();
        error.setCode(code);
        error.setMessage(message);
        error.setErrors(Collections.singletonList(info));
        GoogleJsonErrorContainer container = new GoogleJsonErrorContainer();
        container.setError(error);
        send(exchange, code, "application/json; charset=UTF-8", JSON.toByteArray(container));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
