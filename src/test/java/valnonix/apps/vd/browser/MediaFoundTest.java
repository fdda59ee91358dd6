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

/** B12: media the page requests is found (probed on the server) and listed under the download button. */
@RunWith(RobolectricTestRunner.class)
public class MediaFoundTest {

    @Test
    public void mediaListedUnderDownloadButton() throws Exception {
        try (LocalWeb web = new LocalWeb()) {
            web.serveFile("/clip.mp4", "video/mp4", new byte[4096], true);
            web.serve("/live/master.m3u8", 200, "application/vnd.apple.mpegurl",
                    "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n");
            web.serve("/live/low.m3u8", 200, "application/vnd.apple.mpegurl",
                    "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
            web.serve("/style.css", 200, "text/css", "body{}");
            final BrowserStart s = new BrowserStart();
            s.open("http://media.test/page.html", "Media page");
            final WebView view = s.webView();
            // The requests the WebView makes for the page (a style sheet, an HLS stream) ...
            for (final String url : new String[]{"http://media.test/style.css",
                    "http://media.test/live/master.m3u8"}) {
                shadowOf(view).getWebViewClient().shouldInterceptRequest(view, url);
            }
            // ... and the page script's report of a video element's source.
            final ContentScriptBridge bridge = (ContentScriptBridge) shadowOf(view).getJavascriptInterface("ContentScriptBridge");
            bridge.videoReady("http://media.test/clip.mp4");
            final View button = s.activity.findViewById(R.id.downloadButton);
            for (int i = 0; i < 250 && s.tab().currentTab.getMediaCount() < 2; i++) {
                Thread.sleep(20);
                BrowserStart.idle();
            }
            final List<String> found = new ArrayList<>();
            for (final DownloadItem item : s.tab().currentTab.getMediaList()) {
                found.add(item.title + " " + item.request.getUrl());
            }
            assertEquals(found.toString(), 2, s.tab().currentTab.getMediaCount());
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            BrowserStart.idle();
            assertTrue(s.browser.overlayController.sheet.isShowing());
        }
    }
}
