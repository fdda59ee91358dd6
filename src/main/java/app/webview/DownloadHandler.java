/*
 * Starts downloads for HTTP URLs handed over by the WebView. A file name is taken from the
 * Content-Disposition header when it yields a usable name. Otherwise the name is resolved from the
 * request URL. Either way the request goes to HttpLauncher.
 */
package app.webview;

import android.app.Activity;
import android.webkit.DownloadListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download2.HttpLauncher;
import app.fileview.BrowserViewContainer;
import app.tutorial.UrlFileNames;
import valnonix.apps.libcommon.http.HttpRequest;
import app.url.UrlUtils;

public class DownloadHandler implements DownloadListener {

	public static final String TAG = BrowserViewContainer.class.getSimpleName();
	
	/**
	 * Group 1 captures an optional opening quote and the backreference requires the same closing
	 * quote; the match must end the header. For attachment; filename="report.pdf" group 2 is
	 * report.pdf, and for filename="" it is empty.
	 */
	public static final Pattern CONTENT_DISPOSITION_PATTERN =
	Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
	Pattern.CASE_INSENSITIVE);

	public Activity activity;

	public DownloadHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
	String mimeType, long contentLength) {
		if (!UrlUtils.isHttpUrl(url)) {
			return;
		}
		String filename = null;

		try {
			if (contentDisposition != null && contentDisposition.length() != 0) {
				Matcher match = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);

				if (match.find()) {
					filename = match.group(2);
				}

				if (filename != null) {
					// A name containing a slash or backslash is dropped, so the saved name stays
					// one path component.
					if (filename.contains("/") || filename.contains("\\")) {
						filename = null;
					}
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
			filename = null;
		}

		// An empty match, such as filename="", also falls to the URL-derived name.
		if (filename != null && filename.length() > 0) {
			HttpRequest request = new HttpRequest(url);
			HttpLauncher.launch(activity, filename, request, null);
			return;
		}

		HttpRequest request = new HttpRequest(url);
		String downloadFileName = UrlFileNames.resolveFileName(request.getUrl());
		HttpLauncher.launch(activity, downloadFileName, request, null);
	}
}
