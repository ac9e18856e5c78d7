/*
 * Serves a canned JSON feed from a local HttpServer and routes the helper's plain HTTP through it
 * by setting the JVM proxy properties, so requests meant for the feed host reach the local server.
 * Both the uploads loader and the playlist loader are checked against the same feed, along with
 * the query strings they send.
 */
package br.veltaren.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class YouTubeHelperTest {

    /**
     * The first entry has every field the parser reads; the second has only a title, and the
     * helper is expected to drop it, which leaves one video.
     */
    private static final String FEED = "{\"feed\":{\"entry\":[{\"title\":{\"$t\":\"Soja: manejo\"},"
            + "\"published\":{\"$t\":\"2013-05-02T10:00:00.000Z\"},\"media$group\":{"
            + "\"media$player\":[{\"url\":\"http://www.youtube.com/watch?v=abc\"}],"
            + "\"media$content\":[{\"url\":\"rtsp://v1/abc.3gp\"},{\"url\":\"rtsp://v6/abc.3gp\"}],"
            + "\"media$thumbnail\":[{\"url\":\"http://i.ytimg.com/vi/abc/0.jpg\"}],\"yt$duration\":{\"seconds\":\"125\"}},"
            + "\"yt$statistics\":{\"viewCount\":\"42\"}},{\"title\":{\"$t\":\"Sem mídia\"}}]}}";

    /** gdata.youtube.com as it answered: a user's uploads feed and a playlist feed, here through a local proxy. */
    @Test
    public void readsTheVideosOfAUserAndOfAPlaylist() throws Exception {
        Host.boot();
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer gdata = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gdata.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Through a proxy the request line carries the absolute URL, but getPath() and
            // getQuery() still give only its path and query.
            asked.add(ex.getRequestURI().getQuery());
            boolean known = path.equals("/feeds/api/users/lanvevo/uploads") || path.equals("/feeds/api/playlists/PL1");
            byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body is sent, which is used for the 404 answer to unknown
            // paths.
            ex.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            if (known) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        gdata.start();
        // HttpURLConnection reads these properties for http URLs; they apply to the whole JVM, so
        // they are cleared in finally.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(gdata.getAddress().getPort()));
        try {
            List<YouTubeVideoInfoList.YouTubeVideoInfo> videos = YouTubeHelper.loadUploadedVideosList("lanvevo", 5).list;
            assertEquals(1, videos.size());
            YouTubeVideoInfoList.YouTubeVideoInfo video = videos.get(0);
            assertEquals("Soja: manejo", video.title);
            assertEquals("2013-05-02T10:00:00.000Z", video.date);
            assertEquals("http://www.youtube.com/watch?v=abc", video.url);
            // Of the two media$content URLs, the second one is expected.
            assertEquals("rtsp://v6/abc.3gp", video.urlStreamming);
            assertEquals("http://i.ytimg.com/vi/abc/0.jpg", video.thumbUrl);
            // Duration and view count are strings in the feed and are expected back as numbers.
            assertEquals(125, video.durationSeconds);
            assertEquals(42, video.viewCount);

            assertEquals("Soja: manejo", YouTubeHelper.loadPlaylistVideosList("PL1", 5).list.get(0).title);
            // Both loaders must send the same query, so only the path tells a user's uploads from
            // a playlist.
            assertEquals(asked.get(0), asked.get(1));
            // The 5 passed to both loaders is expected to appear as max-results.
            assertTrue(asked.get(1).contains("max-results=5&hd=true&v=2"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            gdata.stop(0);
        }
    }
}
