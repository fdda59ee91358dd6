package valnonix.apps.vd.download;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.service.notification.StatusBarNotification;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Random;

import java.util.function.BooleanSupplier;

import app.db.DaoProvider;
import app.db.DatabaseHelper;
import model.DownloadItem;
import request.DownloadRequest;
import valnonix.apps.libcommon.http.HttpRequest;
import writer.DatabaseWriter;
import valnonix.apps.vd.downloadmanager.DownloadService;

/**
 * Plays the system's part for DownloadService: every intent the app starts the service with is
 * handed to the one service instance, as Android would, while the test waits for a result.
 */
final class ServiceRun {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");
    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<DownloadService> controller;
    final DownloadService service;
    private int startId;

    ServiceRun() {
        freshProcess();
        wifi(true);
        controller = Robolectric.buildService(DownloadService.class);
        service = controller.create().get();
    }

    /**
     * Robolectric gives each test a new application but keeps the classes: the app's process-wide
     * database and stores are dropped so that this test starts on its own empty database, as a
     * new process would.
     */
    static void freshProcess() {
        DatabaseHelper.instance = null;
        DatabaseHelper.writableDatabase = null;
        DatabaseWriter.instance = null;
        DaoProvider.downloadDao = null;
        DaoProvider.m3u8Dao = null;
        DaoProvider.playlistDao = null;
        DaoProvider.fileDao = null;
        DaoProvider.partDao = null;
        DaoProvider.mpegDashDao = null;
        DaoProvider.bookmarkDao = null;
        DaoProvider.historyDao = null;
        DaoProvider.bookmarkListDao = null;
        DaoProvider.tabDao = null;
        DaoProvider.adblockDao = null;
        DaoProvider.adblockWhitelistDao = null;
    }

    /** The device's active network: Wi-Fi, or none. */
    void wifi(final boolean connected) {
        final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * A file that honours byte ranges and logs them. Until the gate opens, each answer
     * sends its first cut bytes at once and the rest slowly.
     */
    static HttpHandler ranged(final byte[] data, final List<String> log, final int cut,
                                      final CountDownLatch gate) {
        return exchange -> {
            final String range = exchange.getRequestHeaders().getFirst("Range");
            final Matcher m = range == null ? null : RANGE.matcher(range);
            final boolean ranged = m != null && m.matches();
            final int from = ranged ? Integer.parseInt(m.group(1)) : 0;
            final int to = ranged ? Math.min(Integer.parseInt(m.group(2)), data.length - 1)
                    : data.length - 1;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (ranged) {
                log.add(range);
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + to + "/" + data.length);
            }
            exchange.sendResponseHeaders(ranged ? 206 : 200, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                int at = from;
                int piece = cut;
                while (at <= to) {
                    final int n = Math.min(piece, to - at + 1);
                    out.write(data, at, n);
                    out.flush();
                    at += n;
                    if (gate.getCount() > 0) {
                        gate.await(50, TimeUnit.MILLISECONDS);
                        piece = 8192;
                    } else {
                        piece = to - at + 1;
                    }
                }
            } catch (final InterruptedException | IOException e) {
                // the app hung up
            }
            exchange.close();
        };
    }

    static byte[] data(final int size, final long seed) {
        final byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /** A file in the app's download folder (with room for the downloads). */
    File file(final String name) {
        final File dir = new File(app.getFilesDir(), "Download");
        dir.mkdirs();
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        return new File(dir, name);
    }

    /** Asks the service to download the URL to the file, as the app's DownloadHelper does. */
    void start(final String url, final File file) {
        final DownloadRequest request = new DownloadRequest();
        request.send(request.withHttpRequest(request.createIntent(file.getAbsolutePath()),
                new HttpRequest(url)));
    }

    /** The posted notification with the id, or null. */
    Notification notification(final int id) {
        final NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (final StatusBarNotification n : shadowOf(nm).getActiveNotifications()) {
            if (n.getId() == id) {
                return n.getNotification();
            }
        }
        return null;
    }

    /** The battery state the system broadcasts (sticky) to whoever listens. */
    static void battery(final Application app, final int percent, final boolean plugged) {
        final Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        app.sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();
    }

    /** Delivers the service intents sent so far; returns how many. */
    int deliver() {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, ++startId);
                count++;
            }
        }
        ShadowLooper.idleMainLooper();
        return count;
    }

    /** Delivers intents until the condition holds, for at most the given time. */
    void until(final BooleanSupplier condition, final long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            deliver();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        final StringBuilder state = new StringBuilder();
        for (final DownloadItem item : service.downloadStore.getAll()) {
            state.append(' ').append(item.name).append(' ').append(item.status).append('/')
                    .append(item.errorCode).append(' ').append(item.downloaded).append('/')
                    .append(item.size);
        }
        fail("no result in " + millis + " ms:" + state);
    }
}
