/*
 * Base spinner/list adapter that shows one storage_list_item row per display string, with the text
 * in the title view. Subclasses fill paths and report which real path is selected.
 */
package app.storage.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import valnonix.apps.vd.R;

public abstract class BasePathAdapter extends BaseAdapter {

    /**
     * A subclass must set this before the adapter is used; getCount, getItem and getView read it
     * directly.
     */
    public List<String> paths;

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused when given, so only its title text is rebound.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.storage_list_item, parent, false);
        } else {
            view = convertView;
        }
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(paths.get(position));
        return view;
    }

    public abstract String getSelectedPath();
}
