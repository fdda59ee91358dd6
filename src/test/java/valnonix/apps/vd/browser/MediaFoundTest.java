/*
 * Plays a page's media traffic into the current tab and checks what ends up listed under the
 * download button. A LocalWeb server answers with an HLS master and media playlist, a DASH
 * manifest, a Vimeo player config and small audio and video bodies. The test calls the WebView
 * client's shouldInterceptRequest for six URLs and the script bridge for three more, then waits
 * for the tab's request loader to finish its probe tasks. Each download item is rendered as its
 * source class or a file label plus its URL, sorted and compared as one string. The button must be
 * visible and open the overlay sheet.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.download2.DownloadItem;
import app.webview.ContentScriptBridge;
import valnonix.apps.vd.R;
import valnonix.apps.vd.testing.LocalWeb;

/**
 * B12: media the page requests (HLS, DASH, a Vimeo player config, a plain video) is probed on the
 * server and listed under the download button, and so is audio that the page script reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFoundTest {

    @Test
    public void mediaListedUnderDownloadButton() throws Exception {
        try (LocalWeb web = new LocalWeb()) {
            // Each body is 4096 zero bytes under a video or audio type. These three files are
            // reported through the script bridge below.
            web.serveFile("/clip.mp4", "video/mp4", new byte[4096], true);
            web.serveFile("/media/song.mp3", "audio/mpeg", new byte[4096], true);
            web.serveFile("/media/jingle.m4a", "audio/mp4", new byte[4096], true);
            // The master playlist lists one variant at 800000 bits per second and 640x360. It
            // points at low.m3u8, a finished playlist with a single four-second segment.
            web.serve("/live/master.m3u8", 200, "application/vnd.apple.mpegurl",
                    "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n");
            web.serve("/live/low.m3u8", 200, "application/vnd.apple.mpegurl",
                    "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
            web.serve("/style.css", 200, "text/css", "body{}");
            web.serve("/app.js", 200, "application/javascript", "var a = 1;");
            web.serve("/api/list", 200, "application/json", "{\"items\":[]}");
            // One static eight-second DASH presentation with a single 640x360 video representation
            // and a segment list of an initialization entry and one media segment.
            web.serve("/dash/film.mpd", 200, "application/dash+xml", "<?xml version=\"1.0\"?>\n"
                    + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT8S\">"
                    + "<Period><AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v1\" codecs=\"avc1.4d401f\""
                    + " width=\"640\" height=\"360\" bandwidth=\"800000\"><SegmentList duration=\"4\">"
                    + "<Initialization sourceURL=\"v-init.mp4\"/><SegmentURL media=\"v-1.m4s\"/></SegmentList>"
                    + "</Representation></AdaptationSet></Period></MPD>");
            // the player's config of a Vimeo video: its progressive files lie under request.files
            web.serve("/video/76979871/config", 200, "application/json", "{\"request\":{\"files\":{\"progressive\":["
                    + "{\"url\":\"http://vod.test/360.mp4\",\"width\":640,\"height\":360},"
                    + "{\"url\":\"http://vod.test/720.mp4\",\"width\":1280,\"height\":720}]}},"
                    + "\"video\":{\"title\":\"Mountains\",\"thumbs\":{\"base\":\"http://vod.test/b.jpg\",\"640\":\"http://vod.test/640.jpg\"}}}");
            final BrowserStart s = new BrowserStart();
            s.open("http://media.test/page.html", "Media page");
            final WebView view = s.webView();
            // The requests the WebView makes for the page (a style sheet, a script, JSON, an HLS
            // stream) ...
            for (final String url : new String[]{"http://media.test/style.css", "http://media.test/app.js",
                    "http://media.test/api/list", "http://media.test/live/master.m3u8",
                    "http://media.test/dash/film.mpd", "https://player.vimeo.com/video/76979871/config?h=1"}) {
                // The style sheet, script and JSON requests must not be listed; only three of
                // these six URLs end up in the result.
                shadowOf(view).getWebViewClient().shouldInterceptRequest(view, url);
            }
            // ... and the page script's reports of a video element's source and of audio, whose
            // known extensions the request filter would skip.
            final ContentScriptBridge bridge = (ContentScriptBridge) shadowOf(view).getJavascriptInterface("ContentScriptBridge");
            // Video and audio found by the page script come in through the bridge, and audiosReady
            // takes a JSON array of URLs.
            bridge.videoReady("http://media.test/clip.mp4");
            bridge.audioReady("http://media.test/media/song.mp3");
            bridge.audiosReady("[\"http://media.test/media/jingle.m4a\"]");
            final View button = s.activity.findViewById(R.id.downloadButton);
            // The tab's request loader runs the probes, and its task list is polled below.
            final app.manifest.RequestLoader fetcher = ((app.browser.tab.WebViewTab) s.tab().currentTab).loader.fetcher;
            // Waits up to 250 rounds of 20 ms, about five seconds, until six items are listed and
            // every probe task is done. Running the looper each round lets results posted to the
            // main thread land.
            for (int i = 0; i < 250 && (s.tab().currentTab.getHistorySize() < 6
                    || fetcher.tasks.stream().anyMatch(t -> !fetcher.isTaskDone(t))); i++) {
                Thread.sleep(20);
                BrowserStart.idle();
            }
            final List<String> found = new ArrayList<>();
            for (final DownloadItem item : s.tab().currentTab.getDownloads()) {
                // Items without a source are plain files and show their title. The others show the
                // source's class, so the Vimeo config becomes VimeoVideo.
                found.add((item.source == null ? "file " + item.title : item.source.getClass().getSimpleName()) + " " + item.request.getUrl());
                if (item.source instanceof vimeo.VimeoVideo) {
                    assertEquals("Mountains", item.title);
                    // The config's two progressive files, 360p and 720p, become the Vimeo item's
                    // two sources, and its title comes from video.title.
                    assertEquals(2, ((vimeo.VimeoVideo) item.source).sources.size());
                }
            }
            // The found list is the failure message, so a wrong count shows which items were
            // listed.
            assertEquals(found.toString(), 6, s.tab().currentTab.getHistorySize());
            // String order puts capitals first, so AdaptiveSource, ManifestRequest and VimeoVideo
            // come before the lowercase file entries. Those sort by title: clip, jingle, song.
            java.util.Collections.sort(found);
            assertEquals("[AdaptiveSource http://media.test/live/master.m3u8, ManifestRequest http://media.test/dash/film.mpd, "
                    + "VimeoVideo https://player.vimeo.com/video/76979871/config?h=1, file clip.mp4 http://media.test/clip.mp4, "
                    + "file jingle.m4a http://media.test/media/jingle.m4a, file song.mp3 http://media.test/media/song.mp3]", found.toString());
            // Listed media make the download button visible, and its click opens the overlay's
            // sheet.
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            BrowserStart.idle();
            assertTrue(s.browser.overlayController.sheet.isShowing());
        }
    }
}
