/*
 * Static helpers for a notification intent, thread setup, byte writing and the upgrade prompt. The
 * pending intent opens MasterActivity on its download view, ensureLooper gives the calling thread
 * a Looper, and writeLong stores a value in 1, 2, 3, 4 or 8 bytes. showGoProDialog and
 * shouldShowRating share PromptConfig preferences: showing the sheet records LAST_SHOWN_TIME_KEY,
 * and the check uses that time to decide when the prompt may appear again.
 */
package promo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import app.bytes.BoxWriter;
import androidx.core.content.ContextCompat;
import install.InstallInfo;
import prompt.PromptConfig;
import prompt.PromptDialog;
import androidx.core.widget.ImageViewCompat;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

public class PromoHelper {
	public static PendingIntent createDownloadPendingIntent(Context context) {
		Intent intent = new Intent(context, MasterActivity.class);
		intent.putExtra("APP_START_VIEW", "SHOW_DOWNLOAD_VIEW_PARAM");
		// FLAG_UPDATE_CURRENT with request code 0 reuses one pending intent per matching intent
		// and refreshes its extras.
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static synchronized Looper ensureLooper() {
		// do nothing if the Looper is already created (always work with the same Looper object)
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		Looper looper = Looper.myLooper();
		if (looper == null) {
			throw new RuntimeException("Can't create looper for thread " + Thread.currentThread());
		}
		return looper;
	}

	public static void writeLong(long val, ByteBuffer buf, int numBytes) {
		// Example: 0x123456789 written with 4 bytes keeps the low 32 bits, 0x23456789; with 3
		// bytes it is first masked to 0x456789. Higher bits are dropped without notice, and any
		// other size throws.
		switch (numBytes) {
			case 8:
				buf.putLong(val);
				break;
			case 4:
				buf.putInt((int) val);
				break;
			case 3:
				BoxWriter.putUInt24(buf, (int) (val & 0xFFFFFF));
				break;
			case 2:
				BoxWriter.putUInt16BE(buf, (int) (val & 0xFFFF));
				break;
			case 1:
				buf.put((byte) (val & 0xFF));
				break;
			default:
				throw new RuntimeException("I don't know how to read " + numBytes + " bytes");
		}
	}
	public static PromptConfig createConfig() {
		// Built anew on each call, so state between calls survives only through config.prefs.
		return new PromptConfig(3, 30, 30);
	}
	public static void showGoProDialog(Activity activity) {
		PromptConfig config = createConfig();
		PromptDialog dialog = new PromptDialog(activity, config);
		dialog.titleRes = R.string.goProDialogTitle;
		dialog.iconRes = R.drawable.ic_menu_buy_pro_version;
		dialog.iconColor = ContextCompat.getColor(activity, R.color.popup_sheet_dialog_icon);
		if (dialog.titleRes == -1) {
			throw new RuntimeException("Title not set");
		}
		View view = LayoutInflater.from(dialog.context).inflate(R.layout.go_pro_bottom_sheet, null);
		// The icon and its tint are applied only when they are not -1. The positive, later and
		// never buttons each get the dialog's own listener.
		if (dialog.iconRes != -1) {
			((ImageView) view.findViewById(R.id.icon)).setImageResource(dialog.iconRes);
		}
		if (dialog.iconColor != -1) {
			ImageViewCompat.setImageTintList((ImageView) view.findViewById(R.id.icon), ColorStateList.valueOf(dialog.iconColor));
		}
		((TextView) view.findViewById(R.id.title)).setText(dialog.titleRes);
		view.findViewById(R.id.positiveButton).setOnClickListener(dialog.new PositiveClickListener());
		view.findViewById(R.id.laterButton).setOnClickListener(dialog.new LaterClickListener());
		view.findViewById(R.id.neverButton).setOnClickListener(dialog.new NeverClickListener());
		dialog.sheet = new BottomSheetDialog(dialog.context);
		dialog.sheet.setContentView(view);
		dialog.sheet.show();
		// Stamps the show time after the sheet appears; shouldShowRating measures its 30-day wait
		// from this value.
		dialog.config.prefs.edit().putLong("LAST_SHOWN_TIME_KEY", System.currentTimeMillis()).apply();
	}
	// shown after 3 positive actions, 30 days after install or after the last time it was shown
	public static boolean shouldShowRating() {
		PromptConfig config = createConfig();
		// Example: with the never flag unset, 4 positive actions, no recorded showing and an
		// install 31 days old, the result is true. The same case with a showing 10 days ago gives
		// false.
		if (config.prefs.getBoolean("NEVER_SHOW_KEY", false)) {
			return false;
		}
		if (config.prefs.getInt("POSITIVE_ACTION_COUNT_KEY", 0) < 3) {
			return false;
		}
		boolean installedLongAgo = !config.prefs.contains("LAST_SHOWN_TIME_KEY")
				&& System.currentTimeMillis() - InstallInfo.getInstallTime() >= TimeUnit.DAYS.toMillis(30);
		boolean shownLongAgo = config.prefs.contains("LAST_SHOWN_TIME_KEY")
				&& System.currentTimeMillis() - config.prefs.getLong("LAST_SHOWN_TIME_KEY", 0) >= TimeUnit.DAYS.toMillis(30);
		return installedLongAgo || shownLongAgo;
	}
}
