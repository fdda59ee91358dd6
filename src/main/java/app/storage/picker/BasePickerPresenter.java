/*
 * Shows the storage picker by hiding the action bar's title and home and putting the spinner into
 * its custom view area. It hides the picker by removing that custom view again.
 */
package app.storage.picker;

import android.view.ViewGroup;

import app.search.ToolbarHolder;

import androidx.appcompat.app.ActionBar;

public abstract class BasePickerPresenter implements StoragePicker {

    public ActionBar host;
    public ToolbarHolder storageView;

    public BasePickerPresenter(ActionBar host, ToolbarHolder storageList) {
        this.host = host;
        this.storageView = storageList;
    }

    @Override
    public void show() {
        host.setDisplayShowTitleEnabled(false);
        host.setDisplayShowHomeEnabled(false);
        host.setDisplayShowCustomEnabled(true);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Works only on a StoragePickerPresenter instance, since the spinner belongs to that
        // subclass; another subclass makes this cast throw.
        storageView.addCustomView(((StoragePickerPresenter)this).spinner, params);
    }

    @Override
    public void hide() {
        storageView.removeCustomView();
    }
}
