/*
 * Lets a tab that has only a saved HistoryEntry and Bundle answer the BrowserTab interface. Title,
 * URL, private flag and saved state come from those two objects, most actions do nothing, and
 * queries return false, null, zero or an empty list. Constructing one starts a disk-pool task that
 * loads the stored thumbnail into the entry when the entry has no icon. getThumbnail returns that
 * icon while its recorded index equals ScreenUtils.getOrientation(), and otherwise paints a
 * blank-tab card sized by the ViewSnapshotter.
 */
package app.browser.tab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import app.util.ScreenUtils;

import app.browser.BrowserTab;
import app.download2.DownloadItem;
import app.model.tabs.ThumbnailStorage;

import colors.ColorBlender;
import app.startpage.StartPageListener;
import executors.ThreadPools;
import browser.HistoryEntry;
import androidx.appcompat.content.res.AppCompatResources;
import app.theme.ThemeUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;

/**
 * Stand-in for a browser tab that has not been created yet. It only exposes the saved tab state
 * and a thumbnail until it is replaced with an actual tab.
 */
public class PlaceholderTab implements BrowserTab {
   /**
    * Returned by saveState and handed to the real tab when SearchableTab.syncCurrentTab swaps it
    * in.
    */
   public Bundle savedState;
   /**
    * Source of title, URL and private flag; ThumbnailLoadTask writes its icon and index.
    */
   public HistoryEntry tabState;

   /**
    * Supplies the placeholder thumbnail's size, its canvas and the context for resources.
    */
   public ViewSnapshotter thumbnailSource;

   public PlaceholderTab(HistoryEntry tabState, Bundle savedState, ViewSnapshotter thumbnailSource) {
      this.tabState = tabState;
      this.savedState = savedState;
      this.thumbnailSource = thumbnailSource;

      // An entry that already has an icon skips the disk read; the task runs on ThreadPools.diskIo
      // instead of AsyncTask's default executor.
      if (!tabState.hasIcon())
         new ThumbnailLoadTask(tabState).executeOnExecutor(ThreadPools.diskIo);
   }

   /**
    * Like the other void overrides here, this does nothing because there is no page or view yet to
    * act on.
    */
   @Override
   public void addToHistory(String s) {

   }

   @Override
   public void cleanup() {

   }

   @Override
   public void onPause() {

   }

   @Override
   public void onResume() {

   }

   @Override
   public void destroy() {

   }

   @Override
   public void checkTabView() {

   }

   @Override
   public void loadHomePage() {

   }

   @Override
   public boolean isPrivate() {
      // The incognito flag serves as the private flag. SearchableTab.syncCurrentTab passes the same
      // field as isPrivate when it creates the real tab, so both views of the tab agree.
      return tabState.incognito;
   }

   @Override
   public String getTitle() {
      return tabState.title;
   }

   @Override
   public String getUrl() {
      return tabState.url;
   }

   @Override
   public Bundle saveState() {
      return savedState;
   }

   @Override
   public void reloadIfNeeded() {

   }

   @Override
   public void goForward() {

   }

   @Override
   public void setUrl(String url) {
      // Not applicable.
   }

   /**
    * No view, WebView, snapshot or history exists before the swap, so these getters return null,
    * false or zero.
    */
   @Override
   public StartPageListener getTabView() {
      return null;
   }

   @Override
   public WebView getWebView() {
      return null;
   }

   @Override
   public boolean isWebView(WebView _webView) {
      return false;
   }

   @Override
   public boolean canGoForward() {
      return false;
   }

   @Override
   public boolean isLoading() {
      return false;
   }

   @Override
   public void setUserAgent(String userAgent) {

   }

   @Override
   public void reloadIfUrl(String url) {

   }

   @Override
   public void requestFocus() {

   }

   @Override
   public void goBack() {

   }

   @Override
   public void loadUrl(String url) {

   }

   @Override
   public boolean canGoBack() {
      return false;
   }

   @Override
   public void queueRequest(HttpRequest request) {

   }

   @Override
   public Bitmap getSnapshot() {
      return null;
   }

   @Override
   public void fetchResource(HttpRequest req) {

   }

   @Override
   public void setHidden(boolean hidden) {

   }

   @Override
   public void findAll(String str) {

   }

   @Override
   public void findNext() {

   }

   @Override
   public void cancelAll() {

   }

   @Override
   public void clearData() {

   }

   @Override
   public List<DownloadItem> getDownloads() {
      // A new empty list on each call, so a caller that changes it affects nothing else.
      return new ArrayList<>();
   }

   @Override
   public boolean isResumed() {
      return false;
   }

   @Override
   public void clearMatches() {

   }

   @Override
   public void findPrevious() {

   }

   @Override
   public int getHistorySize(){
      return 0;
   }

   @Override
   public boolean hasHistory() {
      return false;
   }

   @Override
   public boolean isHidden() {
      return false;
   }

   @Override
   public void setThumbnail(Bitmap thumbnail) {

   }

   @Override
   public void updateHistoryTitle(String title) {

   }

   @Override
   public boolean isEmptyPage(String url) {
      return false;
   }

   @Override
   public Bitmap getThumbnail() {
      // A loaded icon is reused only while it is fresh; otherwise a generic card is drawn again on
      // each call.
      if (hasFreshThumbnail())
         return tabState.icon;

      Bitmap placeholder = null;
      // When computeSize returns null no bitmap is made and the method returns null.
      ViewSnapshotter.CaptureSize thumbnailSize = thumbnailSource.computeSize();

      if (thumbnailSize != null) {
         placeholder = Bitmap.createBitmap(thumbnailSize.width, thumbnailSize.height, ViewSnapshotter.SNAPSHOT_CONFIG);
         Canvas thumbnailCanvas = thumbnailSource.createCanvas(placeholder);

         // The icon is a centred square with the longer side, so it overflows the shorter side:
         // for 200x100 the length is 200 and the bounds are left 0, top -50, right 200, bottom
         // 150.
         int iconOverlayLength = Math.max(thumbnailSize.width, thumbnailSize.height);
         int iconOverlayLeft = (thumbnailSize.width - iconOverlayLength) / 2;
         int iconOverlayRight = iconOverlayLength + iconOverlayLeft;
         int iconOverlayTop = (thumbnailSize.height - iconOverlayLength) / 2;
         int iconOverlayBottom = iconOverlayTop + iconOverlayLength;

         Drawable tabIconOverlay = AppCompatResources.getDrawable(thumbnailSource.context, R.drawable.ic_browser_tab_blank_icon);

         tabIconOverlay.setBounds(iconOverlayLeft, iconOverlayTop, iconOverlayRight, iconOverlayBottom);

         int iconColor = AppCompatResources.getColorStateList(
                 thumbnailSource.context, R.color.on_background_tertiary_icon).getDefaultColor();

         int backgroundColor = ThemeUtils.resolveOrThrow(
                 thumbnailSource.context, android.R.attr.colorBackground, "f");

         // The fill is the tertiary icon color blended with the theme background, and it is drawn
         // before the icon so the icon sits on top.
         thumbnailCanvas.drawColor(ColorBlender.blend(iconColor, backgroundColor));
         tabIconOverlay.draw(thumbnailCanvas);
      }
      return placeholder;
   }

   /**
    * Fresh only when an icon exists and the index recorded by ThumbnailLoadTask equals ScreenUtils.getOrientation().
    */
   public final boolean hasFreshThumbnail() {
      return tabState.hasIcon() && tabState.index == ScreenUtils.getOrientation();
   }

   @Override
   public boolean needsThumbnail() {
      // The inverse of hasFreshThumbnail, so a thumbnail is requested until a loaded icon's index
      // matches.
      return !hasFreshThumbnail();
   }

   /**
    * Loads the saved thumbnail from ThumbnailStorage off the main thread and stores the bitmap and
    * the chosen file version in the shared HistoryEntry.
    */
   public static class ThumbnailLoadTask extends AsyncTask<Void, Void, Void> {
      public HistoryEntry tabState;

      public ThumbnailLoadTask(HistoryEntry tabState) {
         this.tabState = tabState;
      }

      @Override
      public Void doInBackground(Void... voids) {
         ThumbnailStorage storage = new ThumbnailStorage();
         int id = tabState.id;
         Bitmap icon;
         // The version 1 thumbnail file is preferred when it exists.
         try (FileInputStream stream = new FileInputStream(
                 storage.getFile(id, storage.getFile(id, 1).exists() ? 1 : 2))) {
            icon = BitmapFactory.decodeStream(stream);
         } catch (FileNotFoundException e) {
            // A missing file or any read failure leaves icon null; decodeStream also yields null
            // for data it cannot decode.
            icon = null;
         } catch (Exception e) {
            icon = null;
         }
         tabState.icon = icon;
         // Records the version that was chosen, 1 or 2, for hasFreshThumbnail to compare; when a
         // version 1 file is found, the thumbnail is fresh only while ScreenUtils.getOrientation()
         // returns 1.
         tabState.index = storage.getFile(tabState.id, 1).exists() ? 1 : 2;

         return null;
      }
   }
}
