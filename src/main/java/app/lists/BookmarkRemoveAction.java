/*
 * Confirm action created for the bookmark edit dialog; on confirm it reloads the bookmark list and
 * refreshes the panel's bookmark button.
 */
package app.lists;

import app.autocomplete.BookmarkPanel;
import browser.IconEntry;
import storage.Dialogs;

public class BookmarkRemoveAction extends Dialogs.ConfirmAction {

	public final BookmarkAdapter.BookmarkActionListener owner;
	public final IconEntry bookmark;

	public BookmarkRemoveAction(BookmarkAdapter.BookmarkActionListener owner, IconEntry bookmarkCopy, IconEntry bookmark) {
		this.owner = owner;
		this.bookmark = bookmarkCopy;
	}

	@Override
	public void onConfirm() {
		// Reloads first, then updates the button using the URL of the copy taken before the dialog
		// opened.
		this.owner.getAdapter().reload();
		((BookmarkPanel) this.owner.getAdapter().listener).updateBookmarkButton(bookmark.url);
	}
}
