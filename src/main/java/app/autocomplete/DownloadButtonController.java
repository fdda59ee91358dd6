/*
 * Shows, hides and colours the browser's floating download button, and handles taps on it.
 * updateVisibility animates the button in or out only when the model's download availability
 * differs from the last recorded value, then refreshes the tint. A tap sets the current tab's
 * hidden flag, then opens either the options for its single download or a shared bottom sheet
 * listing downloads. That sheet is built lazily inside the PlayerSheet.
 */
package app.autocomplete;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AttrRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserTabManager;
import decoration.DividerDecoration;
import app.download2.DownloadItem;
import app.download2.DownloadMenuController;
import app.drawable.DividerFactory;
import app.browser.tab.SearchableTab;
import app.ui.DividerDrawableBuilder;
import app.util.MiscUtils;
import browser.adapters.DownloadListAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

public class DownloadButtonController {

    public MasterActivity activity;
    public BrowserTabManager model;
    public PlayerSheet bookmarkPanel;

    public FloatingActionButton downloadButton;
    public Animation showAnimation;
    public Animation hideAnimation;

    /**
     * Holds the availability seen by the last updateVisibility call. It starts false, so if
     * downloads are already available at the first update, the button is shown with its appear
     * animation.
     */
    public boolean wasEnabled;

    // The browser view reaches the manager, the button and its show animation under these names.
    public BrowserTabManager tabManager;
    public FloatingActionButton button;
    public Animation appearAnimation;


    public DownloadButtonController(
            MasterActivity activity,
            View root,
            BrowserTabManager model,
            PlayerSheet bookmarkPanel
    ) {
        this.activity = activity;
        this.model = model;
        this.bookmarkPanel = bookmarkPanel;

        wasEnabled = false;

        downloadButton = root.findViewById(R.id.downloadButton);
        downloadButton.setOnClickListener(new DownloadClickListener());

        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_fab_from_bottom_appear);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_fab_to_bottom_disappear);

        tabManager = model;
        button = downloadButton;
        appearAnimation = showAnimation;
    }


    public final void updateVisibility() {
        boolean isEnabled = model.isDownloadAvailable();

        // The animation runs only on a change. Repeated calls with the same availability just
        // refresh the tint.
        if (isEnabled != wasEnabled)
            if (model.isDownloadAvailable()) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.startAnimation(showAnimation);
            } else {
                downloadButton.setVisibility(View.GONE);
                downloadButton.startAnimation(hideAnimation);
            }

        updateTint();
        wasEnabled = isEnabled;
    }


    public final void updateTint() {
        SearchableTab currentTab = model.getCurrentTab();
        // The button gets the disabled colour while the current tab's hidden flag is set or no
        // download is available. With no current tab, only availability decides.
        boolean isRunning = currentTab != null && currentTab.currentTab.isHidden();

        @AttrRes int colorAttrId = isRunning || !model.isDownloadAvailable()
                ? R.attr.appDisabledFabColor : R.attr.appColorRedFloating;

        downloadButton.setBackgroundTintList(
                ColorStateList.valueOf(MiscUtils.resolveViewAttr(downloadButton, colorAttrId))
        );
    }


    public class DownloadClickListener implements View.OnClickListener {

        public void onClick(View v) {
            SearchableTab currentTab = model.getCurrentTab();
            // The flag is set before updateTint runs at the end of the click, so whenever a
            // current tab exists the button ends up in the disabled colour.
            if (currentTab != null)
                currentTab.currentTab.setHidden(true);

            SearchableTab countedTab = model.getCurrentTab();
            int numOfSelections = (countedTab != null)
                    ? countedTab.currentTab.getHistorySize()
                    : 0;

            // With exactly one entry, its first download is shown directly in a
            // DownloadMenuController. With 0 entries, including when there is no current tab, or
            // with 2 or more, the list sheet opens instead.
            if (numOfSelections == 1) {
                DownloadMenuController controller = new DownloadMenuController(activity);
                SearchableTab selectedTab = model.getCurrentTab();
                controller.showDownloadOptions((DownloadItem) (selectedTab != null
                        ? selectedTab.currentTab.getDownloads()
                        : new ArrayList<>()).get(0));
            } else {
                PlayerSheet sheet = bookmarkPanel;
                // The downloads sheet is built on first use
                if (sheet.sheet == null) {
                    // The sheet and its adapter are kept on the PlayerSheet, so later taps reuse
                    // the same dialog and list rather than inflating them again.
                    View sheetView = LayoutInflater.from(sheet.activity).inflate(R.layout.browser_vc_downloads, null);
                    sheet.controller = new DownloadListAdapter(sheet.activity, sheet.media,
                            sheet.new DefaultSheetListener());
                    RecyclerView downloadList = sheetView.findViewById(R.id.downloadList);
                    downloadList.setAdapter(sheet.controller);
                    downloadList.setLayoutManager(new LinearLayoutManager(sheet.activity));
                    downloadList.addItemDecoration(new DividerDecoration(DividerFactory.create(
                            new DividerDrawableBuilder(sheet.activity),
                            R.dimen.browserDownloadListDividerStart,
                            R.dimen.browserDownloadListDividerEnd)));
                    sheet.sheet = new BottomSheetDialog(sheet.activity);
                    sheet.sheet.setContentView(sheetView);
                }
                sheet.sheet.show();
            }

            updateTint();
        }
    }
}
