/*
 * Adapter for the storage spinner. It keeps two parallel lists: the storage paths from
 * AppComponents and, at the same indexes, the display names shown in rows. Drop-down rows also get
 * a phone or SD card icon on the leading side, tinted to mark the spinner's current selection.
 * That selection is read from the presenter reached through the host.
 */
package app.storage.picker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ScreenUtils;

import app.util.MiscUtils;

import bookmarks.ImportBookmarksListener;

import components.AppComponents;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.core.widget.TextViewCompat;

public class StoragePathAdapter extends BasePathAdapter {

    public interface Host {
    }
    public Host host;
    /**
     * Same order as paths: index i here is the path whose name is at paths index i, which
     * getSelectedPath and getDropDownView rely on.
     */
    public List<String> storagePaths;

    public StoragePathAdapter(Host host) {
        this.host = host;
        storagePaths = AppComponents.getInstance().getStoragePaths();
        paths = new ArrayList<>(storagePaths.size());
        for (String storagePath : storagePaths) {
            paths.add(AppComponents.getStorageName(storagePath));
        }
    }

    @Override
    public String getSelectedPath() {
        // The host must be an ImportBookmarksListener whose target is the StoragePickerPresenter
        // owning the spinner; the selected position maps straight into storagePaths.
        int pos = ((StoragePickerPresenter)((ImportBookmarksListener) host).target).spinner.getSelectedItemPosition();
        return storagePaths.get(pos);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.storage_list_dropdown_item, parent, false);
        } else {
            view = convertView;
        }
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(paths.get(position));

        Context context = view.getContext();
        String path = storagePaths.get(position);
        Drawable drawable = AppCompatResources.getDrawable(context,
                AppComponents.getInstance().isOnSdCard(path) ? R.drawable.ic_spinner_sd_card : R.drawable.ic_spinner_phone);
        // Index into the left, top, right, bottom compound drawables
        int compoundDrawable = !ScreenUtils.isRtl() ? 0 : 2;
        // In left-to-right layouts the icon goes at index 0 (left) and in right-to-left ones at 2
        // (right), so it always leads the text.
        if (drawable != null) {
            Drawable[] d = tv.getCompoundDrawables();
            d[compoundDrawable] = drawable;
            // Only the chosen slot is replaced; the other three compound drawables are passed back
            // unchanged.
            tv.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
        }

        // The row at the spinner's selected position is tinted with colorSecondary and every other
        // row with the usual icon colour; e.g. with position 1 selected, only row 1's icon is
        // highlighted.
        int i = ((StoragePickerPresenter)((ImportBookmarksListener) host).target).spinner.getSelectedItemPosition() == position ?
                R.attr.colorSecondary : R.attr.libCommonIconColorOnSurface;
        TextViewCompat.setCompoundDrawableTintList(tv, ColorStateList.valueOf(MiscUtils.resolveViewAttr(view, i)));

        return view;
    }
}
