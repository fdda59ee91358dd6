/*
 * Bridges page scripts to the browser through methods the WebView exposes to JavaScript. Media
 * reports are narrowed to one URL and handed to a PendingUrlTask on the main thread. Injection
 * bookkeeping is delegated to the two injectors: page scripts ask whether an injection is done and
 * report when it finishes. Element-hiding selectors come from the filter held by filterHolder,
 * serialized as JSON arrays.
 */
package app.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import app.adblock.AdBlockStats;
import app.adblock.subscription.SubscriptionFilter;
import app.adblock2.AdBlockSelectorInjector;
import app.adblock2.NoopScriptInjector;
import app.browser.BrowserTabManager;
import app.log.LogUtil;
import app.media2.FileExtensions;
import app.tutorial.UrlFileNames;
import promo.MainThread;
import tasks.PendingUrlTask;
import app.url.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class ContentScriptBridge {

	/**
	 * Serialized once as the JSON text of an empty array; the selector getters return it when the
	 * URL is not the injector's current one.
	 */
	public static final String EMPTY_ARRAY_JSON = new JSONArray(new ArrayList<>()).toString();

	public BrowserTabManager host;
	public WebView webView;

	public NoopScriptInjector mediaIntercept;
	public AdBlockSelectorInjector selectorHiding;

	/**
	 * Created fresh in the constructor; its filter is read on every selector request, so state
	 * changes show up on the next call.
	 */
	public AdBlockStats filterHolder;

	public ContentScriptBridge(WebView webView, BrowserTabManager host, 
	NoopScriptInjector mediaIntercept, AdBlockSelectorInjector selectorHiding) {

		this.webView = webView;
		this.host = host;

		this.mediaIntercept = mediaIntercept;
		this.selectorHiding = selectorHiding;

		this.filterHolder = new AdBlockStats();
	}

	/**
	 * Scans in list order and returns the first HTTP URL, or null when none qualifies or the list
	 * is empty.
	 */
	public final String firstValidUrl(List<String> urls) {
		for (String url : urls) {
			if (UrlUtils.isHttpUrl(url)) {
				return url;
			}
		}
		return null;
	}

	/**
	 * JavaScript interface calls arrive off the UI thread, which is why accepted URLs go through
	 * postToMainThread.
	 */
	@JavascriptInterface
	public void audioReady(String url) {
		if (UrlUtils.isHttpUrl(url)) {
			postToMainThread(url);
		}
	}

	@JavascriptInterface
	public void audiosReady(String urlsJson) {
		// Malformed JSON yields an empty list, so nothing is posted.
		List<String> urls = parseJsonArray(urlsJson);

		String candidate = null;

		for (String url : urls) {
			boolean isAudio;
			// A failing extension lookup counts as not audio, so one bad URL does not stop the
			// scan.
			try {
				isAudio = FileExtensions.isAudio(UrlFileNames.getSafeExtensionFromUrl(url));
			} catch (Exception ex) {
				ex.getMessage();
				isAudio = false;
			}
			if (isAudio) {
				candidate = url;
				break;
			}
		}

		// With no audio extension found, the first HTTP URL is used instead; an audio match itself
		// is not checked with isHttpUrl.
		if (candidate == null) {
			candidate = firstValidUrl(urls);
		}

		if (candidate != null) {
			postToMainThread(candidate);
		}
	}

	/**
	 * Lets the page script skip a second injection for a URL already marked by
	 * onMediaInterceptInjectDone.
	 */
	@JavascriptInterface
	public boolean isMediaInterceptInjectAlreadyDone(String url) {
		return mediaIntercept.isDoneFor(url);
	}

	@JavascriptInterface
	public void onMediaInterceptInjectDone(String url) {
		new StringBuilder().append(LogUtil.PREFIX).append("c");
		mediaIntercept.markInjected(url);
	}

	@JavascriptInterface
	public boolean isSelectorHidingInjectAlreadyDone(String url) {
		return selectorHiding.isDoneFor(url);
	}

	@JavascriptInterface
	public void onSelectorHidingInjectDone(String url) {
		new StringBuilder().append(LogUtil.PREFIX).append("c");
		selectorHiding.markInjected(url);
	}

	@JavascriptInterface
	public String getElementHidingSelectors(String url) {
		// Selectors are served only for the injector's current URL, so a late request from a page
		// already left gets an empty array.
		if (selectorHiding.isCurrentUrl(url)) {
			SubscriptionFilter filter = filterHolder.filter;
			// A disabled filter or an allowlisted URL still returns a serialized array, built from
			// EMPTY_SELECTORS.
			return new JSONArray(!filter.state.isDisabled() && !filter.isAllowlisted(url)
				? filter.selectorIndex.findHidingSelectors(url, filter.getDomain(url))
				: SubscriptionFilter.EMPTY_SELECTORS).toString();
		}
		return EMPTY_ARRAY_JSON;
	}

	@JavascriptInterface
	public String getElementHidingExceptionSelectors(String url) {
		if (selectorHiding.isCurrentUrl(url)) {
			SubscriptionFilter filter = filterHolder.filter;
			return new JSONArray(!filter.state.isDisabled() && !filter.isAllowlisted(url)
				? filter.selectorIndex.findExceptionSelectors(url, filter.getDomain(url))
				: SubscriptionFilter.EMPTY_SELECTORS).toString();
		}
		return EMPTY_ARRAY_JSON;
	}

	@JavascriptInterface
	public void videoReady(String url) {
		if (UrlUtils.isHttpUrl(url)) {
			postToMainThread(url);
		}
	}

	/**
	 * Picks by priority: first DASH URL, else first M3U8 URL, else first URL with a video
	 * extension, else first HTTP URL. For example, with a plain page URL listed before an M3U8
	 * URL, the M3U8 URL is posted.
	 */
	@JavascriptInterface
	public void videosReady(String urlsJson) {
		List<String> urls = parseJsonArray(urlsJson);
		String candidate = null;

		for (String url : urls) {
			if (UrlFileNames.isDashUrl(url)) {
				candidate = url;
				break;
			}
		}

		if (candidate == null) {
			for (String url : urls) {
				if (UrlFileNames.isM3u8Url(url)) {
					candidate = url;
					break;
				}
			}
		}

		if (candidate == null) {
			for (String url : urls) {
				boolean isVideo;
				try {
					isVideo = FileExtensions.isVideo(UrlFileNames.getSafeExtensionFromUrl(url));
				} catch (Exception ex) {
					ex.getMessage();
					isVideo = false;
				}
				if (isVideo) {
					candidate = url;
					break;
				}
			}
		}

		if (candidate == null) {
			candidate = firstValidUrl(urls);
		}

		if (candidate != null) {
			postToMainThread(candidate);
		}
	}

	// Runs the task right away on the main thread, otherwise posts it there.
	public final void postToMainThread(String url) {
		// The same task instance runs directly or is posted, so both paths do identical work.
		Runnable task = new PendingUrlTask(this, url);
		if (MainThread.isOnMainThread()) {
			task.run();
		} else {
			MainThread.handler.post(task);
		}
	}

	/**
	 * Elements are added one at a time, so an exception partway keeps the elements read so far;
	 * invalid JSON text gives an empty list.
	 */
	public final List<String> parseJsonArray(String json) {
		List<String> list = new ArrayList<>(16);
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException ex) {
			ex.getMessage();
			new StringBuilder().append(LogUtil.PREFIX).append("c");
		}

		return list;
	}
}
