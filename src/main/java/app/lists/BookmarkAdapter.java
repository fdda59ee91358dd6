/*
 * Shows the stored bookmarks in a RecyclerView list and switches the list between three modes that
 * decide what a tap does. The adapter loads every bookmark from the bookmark DAO and binds icon
 * and title into BookmarkViewHolder. It tags each row and action button with its IconEntry, so the
 * click listeners read the bookmark straight from the clicked view. A row tap opens the bookmark
 * only in mode 1, while the action button opens an edit dialog in mode 2 or deletes the bookmark
 * in mode 3. setMode and reload both clear holdersById and rebind every row.
 */
package app.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.DownloadInterfaceType;
import app.adblock.DialogCancelListener;
import app.adblock.InputDialogShowListener;
import app.autocomplete.BookmarkPanel;
import app.browser.BrowserTabManager;
import app.db.DaoProvider;
import app.dialog.DismissListener;
import app.drawable.InputErrorClearer;
import browser.IconEntry;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import storage.DialogBuilder;
import storage.Dialogs;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public MasterActivity activity;
	public BrowserTabManager manager;
	// BookmarkPanel reaches the manager under this name.
	public BrowserTabManager model;
	public BookmarkListener listener;
	public List<IconEntry> bookmarks;

	/**
	 * Holds the last bound holder for each bookmark rowId. It is emptied whenever the whole list
	 * is rebound, so it only holds holders bound since the last reload or mode change.
	 */
	public Map<Long, BookmarkViewHolder> holdersById = new HashMap<>();

	// 1 opens a bookmark on click, 2 edits it, 3 removes it
	public int mode = 1;

	/**
	 * Reads the full bookmark list once from the DAO, so later changes appear only after reload().
	 * The same manager object is stored under both manager and model.
	 */
	public BookmarkAdapter(MasterActivity activity, BrowserTabManager manager, BookmarkListener listener) {
		this.bookmarks = DaoProvider.getBookmarkDao().getAll();
		this.activity = activity;
		this.manager = manager;
		this.model = manager;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false because RecyclerView attaches the row itself.
		ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_vc_bookmarks_list_item, parent, false);
		return new BookmarkViewHolder(root);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder0, int i) {
		// Every holder comes from onCreateViewHolder, which only builds BookmarkViewHolder, so
		// this cast holds.
		BookmarkViewHolder holder = (BookmarkViewHolder) holder0;
		holder.bookmark = bookmarks.get(i);
		holder.icon.setImageBitmap(holder.bookmark.icon);
		holder.title.setText(holder.bookmark.title);
		// The cases compare the code returned by DownloadInterfaceType.fromCode, not the raw mode
		// values 1 to 3.
		switch (DownloadInterfaceType.fromCode(mode)) {
			case 1:
				holder.actionButton.setVisibility(View.VISIBLE);
				// The action button's first child must be the ImageView whose drawable shows the
				// current mode's action.
				ImageView icon = (ImageView) holder.actionButton.getChildAt(0);
				icon.setImageResource(R.drawable.ic_menu_edit);
				break;
			case 2:
				holder.actionButton.setVisibility(View.VISIBLE);
				icon = (ImageView) holder.actionButton.getChildAt(0);
				icon.setImageResource(R.drawable.ic_menu_delete);
				break;
			// Any other code hides the button and clears its drawable, so a recycled row keeps no
			// stale icon.
			default:
				holder.actionButton.setVisibility(View.GONE);
				icon = (ImageView) holder.actionButton.getChildAt(0);
				icon.setImageDrawable(null);
		}
		// Both views carry the bound bookmark as their tag. The click listeners are created once
		// per holder and read the bookmark from there instead of from a position.
		holder.actionButton.setTag(holder.bookmark);
		holder.root.setTag(holder.bookmark);
		holdersById.put(holder.bookmark.rowId, holder);
	}

	@Override
	public int getItemCount() {
		return bookmarks.size();
	}

	/**
	 * Re-reads every bookmark from the DAO and forces a full rebind. The cleared map is refilled
	 * as rows bind again.
	 */
	public void reload() {
		this.bookmarks = DaoProvider.getBookmarkDao().getAll();
		holdersById.clear();
		notifyDataSetChanged();
	}

	/**
	 * Does nothing when the mode is unchanged. Otherwise the listener must be a BookmarkPanel or
	 * the cast throws ClassCastException. Its edit button is tinted for mode 2 and its remove
	 * button for mode 3, so mode 1 leaves both untinted, and all rows rebind to show the new
	 * action button.
	 */
	public final void setMode(int mode) {
		if (this.mode != mode) {
			this.mode = mode;

			BookmarkPanel listener = (BookmarkPanel) this.listener;
			listener.tintIcon(listener.editModeButton, mode == 2);
			listener.tintIcon(listener.removeModeButton, mode == 3);

			holdersById.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Marker type with no methods; the adapter casts it to BookmarkPanel wherever it needs the
	 * panel.
	 */
	public interface BookmarkListener {}

	public class BookmarkOpenListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Row taps do nothing outside mode 1.
			if (mode != 1) {
				return;
			}
			IconEntry bookmark = (IconEntry) v.getTag();
			// Loads the tagged bookmark's URL into the current tab, refreshes that tab, then
			// closes the end drawer with animation.
			manager.loadUrlInCurrent(bookmark.url);
			manager.refreshCurrentTab();
			activity.drawerLayout.closeDrawer(activity.endDrawer, true);
		}
	}

	public class BookmarkActionListener implements View.OnClickListener {

		/**
		 * Lets BookmarkRemoveAction reach the enclosing adapter through this listener.
		 */
		BookmarkAdapter getAdapter() {
			return BookmarkAdapter.this;
		}

		@Override
		public void onClick(View v) {
			IconEntry bookmark = (IconEntry) v.getTag();
			switch (mode) {
				case 2:
					// The copy is taken before the dialog opens and is handed to
					// BookmarkRemoveAction, which keeps it. The original bookmark goes to the show
					// listener.
					final IconEntry bookmarkCopy = bookmark.copy();
					final BookmarkRemoveAction removeBookmarkAction = new BookmarkRemoveAction(this, bookmarkCopy, bookmark);
					final MasterActivity activity = BookmarkAdapter.this.activity;

					DialogBuilder dialogBuilder = new DialogBuilder(activity);

					LayoutInflater inflater = LayoutInflater.from(activity);
					// Inflated with a null parent because the dialog, not a list, hosts this view.
					View dialogView = inflater.inflate(R.layout.browser_vc_dialog_bookmark_edit, null);

					TextInputLayout nameInputLayout = (TextInputLayout) dialogView.findViewById(R.id.nameInputLayout);
					EditText nameInput = (EditText) nameInputLayout.findViewById(R.id.name);

					TextInputLayout urlInputLayout = (TextInputLayout) dialogView.findViewById(R.id.urlInputLayout);
					EditText urlInput = (EditText) urlInputLayout.findViewById(R.id.url);

					// Both fields start with the bookmark's current title and URL, and each
					// InputErrorClearer is tied to its own TextInputLayout.
					nameInput.setText(bookmark.title);
					nameInput.addTextChangedListener(new InputErrorClearer(nameInputLayout));
					urlInput.setText(bookmark.url);
					urlInput.addTextChangedListener(new InputErrorClearer(urlInputLayout));

					dialogBuilder.setTitle(R.string.browserViewContainerBookmarkEditDialogTitle);
					dialogBuilder.cancelable = true;
					dialogBuilder.setView(dialogView);
					// Dismissing the dialog and pressing its negative button both route to the
					// same BookmarkRemoveAction. The negative button's listener also receives the
					// value 1.
					dialogBuilder.dismissListener = new DismissListener(removeBookmarkAction);
					dialogBuilder.setPositiveButton(R.string.browserViewContainerBookmarkEditDialogPositiveButton, new Dialogs.DialogButton());
					dialogBuilder.setNegativeButton(R.string.browserViewContainerBookmarkEditDialogNegativeButton, new DialogCancelListener(removeBookmarkAction, 1));

					final AlertDialog dialog = dialogBuilder.create();
					// The show listener is set before show() so it is in place when the dialog
					// appears. It receives both inputs, their layouts, the original bookmark and
					// the action.
					dialog.setOnShowListener(new InputDialogShowListener(dialog, activity, nameInput, nameInputLayout, urlInput, urlInputLayout, bookmark, removeBookmarkAction));
					dialog.show();
					break;
				case 3:
					// Deletes first, then updates the panel's bookmark button for this URL and
					// reloads, so the rebuilt list no longer holds the entry.
					DaoProvider.getBookmarkDao().removeBookmark(bookmark);
					((BookmarkPanel) listener).updateBookmarkButton(bookmark.url);
					BookmarkAdapter.this.reload();
					break;
				// Mode 1 and any other value do nothing here.
				default:
					break;
			}
		}
	}

	public class BookmarkViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup root;
		public ImageView icon;
		public ImageView iconView;
		public TextView title;
		public ViewGroup actionButton;
		public IconEntry bookmark;

		/**
		 * Listeners are attached once per holder and read the bookmark from view tags set at bind
		 * time, so RecyclerView can reuse the holder without rewiring. iconView is the same
		 * ImageView as icon.
		 */
		public BookmarkViewHolder(ViewGroup root) {
			super(root);
			this.root = root;
			root.setOnClickListener(new BookmarkOpenListener());
			this.icon = (ImageView) root.findViewById(R.id.bookmarkIcon);
			this.iconView = this.icon;
			this.title = (TextView) root.findViewById(R.id.bookmarkText);
			this.actionButton = (ViewGroup) root.findViewById(R.id.bookmarkActionButton);
			this.actionButton.setOnClickListener(new BookmarkActionListener());
		}
	}
}
