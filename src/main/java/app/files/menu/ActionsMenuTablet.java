/*
 * Tablet form of the same toolbar popup, built like the phone menu but with its own layout and a
 * shorter id list.
 */
package app.files.menu;

import androidx.appcompat.widget.Toolbar;

import valnonix.apps.vd.R;

import ui.popup.MenuPopup;
import ui.popup.AnchoredPopup;

public class ActionsMenuTablet extends MenuPopup {
    public ActionsMenuTablet(Toolbar toolBar, AnchoredPopup.MenuItemClickListener menuItemClickListener) {
        super(toolBar, menuItemClickListener);
    }

    @Override
    public int[] getItemIds() {
        // Eight ids: the phone set minus createFolder, rename and delete.
        return new int[]{
            R.id.sort,
            R.id.copy,
            R.id.cut,
            R.id.paste,
            R.id.covertToAudio,
            R.id.mergePlayList,
            R.id.checkAll,
            R.id.unCheckAll,
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.file_vc_more_actions_menu_tablet;
    }
}
