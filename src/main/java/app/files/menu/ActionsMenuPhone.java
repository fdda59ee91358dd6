/*
 * Phone form of the file view's extra-actions popup: it hands the MenuPopup base a toolbar and
 * click listener, and answers the base's queries for item ids and layout.
 */
package app.files.menu;

import androidx.appcompat.widget.Toolbar;

import valnonix.apps.vd.R;

import ui.popup.MenuPopup;
import ui.popup.AnchoredPopup;

public class ActionsMenuPhone extends MenuPopup {
    public ActionsMenuPhone(Toolbar toolBar, AnchoredPopup.MenuItemClickListener menuItemClickListener) {
        super(toolBar, menuItemClickListener);
    }

    @Override
    public int[] getItemIds() {
        // Eleven ids; createFolder, rename and delete appear here but not in the tablet list.
        return new int[]{
            R.id.createFolder,
            R.id.sort,
            R.id.copy,
            R.id.cut,
            R.id.paste,
            R.id.covertToAudio,
            R.id.mergePlayList,
            R.id.rename,
            R.id.delete,
            R.id.checkAll,
            R.id.unCheckAll,
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.file_vc_more_actions_menu_phone;
    }
}
