/*
 * Handles long presses on a WebView by reading its hit-test result and opening an action dialog
 * for it. Phone, email and image hits build their dialog at once from the hit's extra value. Link
 * and image-link hits instead ask the WebView for the focused node's href, which arrives later as
 * a Message to a MessageHandler subclass that builds the dialog. Returning true consumes the long
 * press; false leaves it to default handling.
 */
package app.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.MailTo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.browser.BrowserTabManager;
import app.dialog.AltLinkMenuListener;
import app.dialog.LinkActionListener;
import app.dialog.LinkMenuListener;
import app.dialog.MailtoActionListener;
import app.dialog.PhoneActionListener;
import app.media2.FileUtils;
import app.tutorial.UrlFileNames;
import app.util.AppUtils;
import app.util.StringFormat;
import valnonix.apps.vd.R;
import promo.PromoHelper;
import storage.DialogBuilder;
import app.url.UrlUtils;

public class LongPressHandler implements View.OnLongClickListener {

	public static final String TAG = LongPressHandler.class.getSimpleName();

	public Activity activity;
	public BrowserTabManager host;

	public LongPressHandler(Activity activity, BrowserTabManager host) {
		this.activity = activity;
		this.host = host;
	}

	@Override
	public boolean onLongClick(View view) {
		// The listener must be registered on a WebView, or this cast throws.
		final WebView webView = (WebView) view;
		final HitTestResult result = webView.getHitTestResult();
		// With no hit result the press is not consumed, so default handling proceeds.
		if (result == null) {
			return false;
		}
		switch (result.getType()) {
		case HitTestResult.PHONE_TYPE: {
			String phoneNumber = result.getExtra();
			// The converted value serves as both the dialog title and the value handed to the
			// listener.
			final String tel = AppUtils.toTelUri(phoneNumber);
			final DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(tel);
			CharSequence[] menuItems = {
				activity.getString(R.string.browserViewContainerHandlePhoneDialogCall),
				activity.getString(R.string.browserViewContainerHandlePhoneDialogSendMessage),
				activity.getString(R.string.browserViewContainerHandlePhoneDialogAddToContacts),
				activity.getString(R.string.browserViewContainerHandlePhoneDialogCopyNumber)
			};
			DialogInterface.OnClickListener listener = new PhoneActionListener(activity, tel);
			builder.setItems(menuItems, listener);
			builder.create().show();
			return true;
		}
		case HitTestResult.EMAIL_TYPE: {
			String emailAddress = result.getExtra();
			// An extra already in mailto: form is kept; a bare address gets the mailto: prefix
			// added.
			final String mailTo = MailTo.isMailTo(emailAddress) ? emailAddress :
			StringFormat.concat("mailto:", emailAddress);
			final DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(mailTo);
			CharSequence[] menuItems = {
				activity.getString(R.string.browserViewContainerHandleEmailDialogSendMessage),
				activity.getString(R.string.browserViewContainerHandleEmailDialogAddToContacts),
				activity.getString(R.string.browserViewContainerHandleEmailDialogCopyAddress)
			};
			DialogInterface.OnClickListener listener = new MailtoActionListener(activity, mailTo);
			builder.setItems(menuItems, listener);
			builder.create().show();
			return true;
		}
		case HitTestResult.SRC_ANCHOR_TYPE: {
			result.getExtra();
			// The hit extra is not used here; requestFocusNodeHref fills the message data with
			// url, title and src and sends it to this handler.
			Message message = (new LinkHandler(activity, host)).obtainMessage();
			webView.requestFocusNodeHref(message);
			return true;
		}
		case HitTestResult.IMAGE_TYPE: {
			String url = result.getExtra();

			// The title falls back in order: file name of the normalized URL, then the page title,
			// then the raw URL, each taken only when the previous one is null or empty.
			final String normalizedUrl = UrlUtils.normalizeUrl(url);
			String imgTitle = FileUtils.getFileName(normalizedUrl);
			if (imgTitle == null || imgTitle.isEmpty()) {
				imgTitle = webView.getTitle();
			}

			if (imgTitle == null || imgTitle.isEmpty()) {
				imgTitle = url;
			}

			final DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(imgTitle);
			CharSequence[] menuItems = {
				activity.getString(R.string.browserViewContainerHandleImageDialogShowImageInNewTab),
				activity.getString(R.string.browserViewContainerHandleImageDialogShowImageInCurrentTab),
				activity.getString(R.string.browserViewContainerHandleImageDialogCopyImageAddress),
				activity.getString(R.string.browserViewContainerHandleImageDialogDownloadImage),
				activity.getString(R.string.browserViewContainerHandleImageDialogShareLink)
			};
			// The listener gets the raw URL, not the normalized one.
			DialogInterface.OnClickListener listener = new LinkActionListener(activity, host, url);
			builder.setItems(menuItems, listener);
			builder.create().show();
			return true;
		}
		case HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
			result.getExtra();
			// Same asynchronous path as a plain link, but ImageLinkHandler also reads the image
			// src.
			Message message = (new ImageLinkHandler(activity, host)).obtainMessage();
			webView.requestFocusNodeHref(message);
			return true;
		}
		// Unknown and any other hit types return false, so the WebView's default long-press
		// behavior applies.
		case HitTestResult.UNKNOWN_TYPE:
		default:
			result.getType();
			return false;
		}
	}

	/**
	 * Messages are handled on the looper from PromoHelper.ensureLooper. Holding the activity and
	 * host weakly keeps a pending message from keeping them alive.
	 */
	public abstract static class MessageHandler extends Handler {

		public WeakReference<Activity> activityRef;
		public WeakReference<BrowserTabManager> hostRef;

		public MessageHandler(Activity activity, BrowserTabManager host) {
			super(PromoHelper.ensureLooper());
			this.activityRef = new WeakReference<Activity>(activity);
			this.hostRef = new WeakReference<BrowserTabManager>(host);
		}

		@Override
		public void handleMessage(Message msg) {
			// A collected activity means the message is dropped without showing anything.
			if (activityRef.get() != null) {
				onMessageReceived(msg);
			}
		}

		public abstract void onMessageReceived(Message msg);
	}

	public static class ImageLinkHandler extends MessageHandler {

		public ImageLinkHandler(Activity activity, BrowserTabManager host) {
			super(activity, host);
		}

		@Override
		public void onMessageReceived(Message msg) {
			String url = msg.getData().getString("url", "");
			String src = msg.getData().getString("src", "");
			// A missing url key defaults to the empty string, so no dialog is shown.
			if (!url.isEmpty()) {
				Activity activity = activityRef.get();
				BrowserTabManager host = hostRef.get();
				final DialogBuilder builder = new DialogBuilder(activity);
				builder.setTitle(url);
				// A list is used because the watch entry is appended last, and only for video
				// URLs, giving eight or nine items.
				List<String> menuItemList = new ArrayList<String>(16);
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleImageLinkDialogOpenInNewTab));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleImageLinkDialogShowImageInNewTab));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleImageLinkDialogShowImageInCurrentTab));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleImageLinkDialogCopyLinkAddress));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleImageLinkDialogCopyImageAddress));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleImageLinkDialogDownloadLink));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleImageLinkDialogDownloadImage));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleImageLinkDialogShareLink));
				if (UrlFileNames.isVideoUrl(url)) {
					menuItemList.add(activity.getString(R.string.browserViewContainerHandleImageLinkDialogWatchLink));
				}
				CharSequence[] menuItems = new CharSequence[menuItemList.size()];
				menuItemList.toArray(menuItems);
				// The listener receives both the image src and the link URL, so it can act on
				// either.
				DialogInterface.OnClickListener listener = new LinkMenuListener(activity, host, src, url);
				builder.setItems(menuItems, listener);
				builder.create().show();
			}
		}
	}

	public static class LinkHandler extends MessageHandler {

		public LinkHandler(Activity activity, BrowserTabManager host) {
			super(activity, host);
		}

		@Override
		public void onMessageReceived(Message msg) {
			// The link's title is read for AltLinkMenuListener; the menu has five items, or six
			// when the URL is a video URL.
			String title = msg.getData().getString("title", "");
			String url = msg.getData().getString("url", "");
			if (!url.isEmpty()) {
				Activity activity = activityRef.get();
				BrowserTabManager host = hostRef.get();
				final DialogBuilder builder = new DialogBuilder(activity);
				builder.setTitle(url);
				List<String> menuItemList = new ArrayList<String>(16);
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleLinkDialogOpenInNewTab));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleLinkDialogCopyLinkAddress));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleLinkDialogCopyLinkText));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleLinkDialogDownloadLink));
				menuItemList.add(activity.getString(R.string.browserViewContainerHandleLinkDialogShareLink));
				if (UrlFileNames.isVideoUrl(url)) {
					menuItemList.add(activity.getString(R.string.browserViewContainerHandleLinkDialogWatchLink));
				}
				CharSequence[] menuItems = new CharSequence[menuItemList.size()];
				menuItemList.toArray(menuItems);
				DialogInterface.OnClickListener listener = new AltLinkMenuListener(activity, host, title, url);
				builder.setItems(menuItems, listener);
				builder.create().show();
			}
		}
	}
}
