/*
 * Flags page or media URLs from sites the app declines to download from and supplies the message
 * resource to show. checkNotSupported and isNotSupported run the same test: the URL is made
 * absolute if needed, its host is extracted, and the host is matched against domain suffix lists,
 * with one list matched against the whole URL instead. checkNotSupported also reports the chosen
 * message through a NotSupportedCallback. The lists are fixed at class load and backed by
 * Arrays.asList, so they cannot grow or shrink.
 */
package app.tutorial;

import java.util.Arrays;
import java.util.List;

import app.url.UrlUtils;
import valnonix.apps.vd.R;

public class UnsupportedSiteDetector {

    public static final List<String> youtubeDomains;
    public static final List<String> youtubeConsentDomains;
    public static final List<String> youtubeVideoPlaybackHosts;
    public static final List<String> soundcloudDomains;
    public static final List<String> soundcloudHosts;
    public static final List<String> streamingHosts;
    public static final List<String> searchEngineHosts;
    public static final List<String> trackingDomains;

    static {
        youtubeDomains = Arrays.asList(
                "youtube.com",
                "youtu.be"
        );
        youtubeConsentDomains = Arrays.asList(
                "consent.youtube.com"
        );
        // These entries include a path, so they can match only through containsAny on the full
        // URL, never through the host suffix test.
        youtubeVideoPlaybackHosts = Arrays.asList(
                "googlevideo.com/videoplayback"
        );
        soundcloudDomains = Arrays.asList(
                "sndcdn.com",
                "soundcloud.com"
        );
        soundcloudHosts = Arrays.asList(
                "sndcdn.com",
                "soundcloud.com"
        );
        streamingHosts = Arrays.asList(
                "googlevideo.com/videoplayback",
                "onlyfans.com/api"
        );
        searchEngineHosts = Arrays.asList(
                "www.google.",
                "www.bing."
        );
        trackingDomains = Arrays.asList(
                "analytics.google.com",
                "google-analytics.com",
                "googletagmanager.com",
                "fonts.googleapis.com",
                "googlesyndication.com",
                "csi.gstatic.com",
                "fonts.gstatic.com",
                "doubleclick.net",
                "brandmetrics.com",
                "creativecdn.com",
                "pubmatic.com",
                "casalemedia.com",
                "adform.net",
                "ads.linkedin.com",
                "adomik.com",
                "ads.trafficjunky.net",
                "syndication.twitter.com",
                "analytics.twitter.com",
                "scorecardresearch.com",
                "match.adsrvr.org",
                "analytics.yahoo.com",
                "search.yahoo.com",
                "mm.bing.net",
                "amg-ss.ask.com",
                "mc.yandex.ru",
                "mc.admetrica.ru",
                "baidu.com",
                "ss0.bdstatic.com"
        );
    }

    public static boolean checkNotSupported(String url, NotSupportedCallback callback) {
        String mainDomain;
        // A URL that is already absolute, or has no dot at all, is used as it is. Otherwise, as
        // with youtube.com/watch, it is first made absolute so getHost can find the host.
        if (UrlUtils.isAbsoluteUrl(url) || !url.contains(".")) {
            mainDomain = url;
        }
        else {
            mainDomain = UrlUtils.toAbsoluteUrl(url);
        }
        mainDomain = UrlUtils.getHost(mainDomain);

        // Consent hosts are excluded first, since consent.youtube.com also ends with youtube.com.
        // Example: m.youtube.com matches by suffix, and a googlevideo.com/videoplayback URL
        // matches through the full-URL check even though its host is not in youtubeDomains.
        boolean isYouTube =
                  !endsWithAny(mainDomain, youtubeConsentDomains)
                  && (endsWithAny(mainDomain, youtubeDomains)
                  || containsAny(url, youtubeVideoPlaybackHosts));
        int messageId = -1;
        if (isYouTube) {
            messageId = R.string.youtubeNotSupportedDialogSummary;
        }
        else if (endsWithAny(mainDomain, soundcloudDomains)) {
            messageId = R.string.soundcloudNotSupportedDialogSummary;
        }

        // The callback runs at most once, and only when a message was chosen; the return value
        // tells the caller whether it ran.
        if (messageId != -1) {
            callback.showMessage(messageId);
            return true;
        }

        return false;
    }

    public static boolean isNotSupported(String baseUrl, String url) {
        String mainDomain;
        if (UrlUtils.isAbsoluteUrl(url) || !url.contains(".")) {
            mainDomain = url;
        }
        else {
            mainDomain = UrlUtils.toAbsoluteUrl(url);
        }
        mainDomain = UrlUtils.getHost(mainDomain);

        boolean isYouTube =
                  !endsWithAny(mainDomain, youtubeConsentDomains)
                  && (endsWithAny(mainDomain, youtubeDomains)
                  || containsAny(url, youtubeVideoPlaybackHosts));
        int messageId = -1;
        if (isYouTube) {
            messageId = R.string.youtubeNotSupportedDialogSummary;
        }
        else if (endsWithAny(mainDomain, soundcloudDomains)) {
            messageId = R.string.soundcloudNotSupportedDialogSummary;
        }

        return (messageId != -1);
    }

    /**
     * Plain string suffix test with no dot boundary, so any string ending in a listed entry
     * matches; an empty list gives false.
     */
    public static boolean endsWithAny(String url, List<String> suffixes) {
        for (String suffix : suffixes) {
            if (url.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Substring test on the whole string, used for entries that contain a path.
     */
    public static boolean containsAny(String url, List<String> suffixes) {
        for (String suffix : suffixes) {
            if (url.contains(suffix)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Receives the string resource id that checkNotSupported chose.
     */
    @FunctionalInterface
    public static interface NotSupportedCallback {

        void showMessage(int messageId);
    }
}
