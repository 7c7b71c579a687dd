/*
 * Supplies the navigation drawer's list with one text row per string, each row's id being its
 * position in the list.
 */
package uss.nandhafarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The side drawer's rows, one per entry name.
 */
public class DrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    public DrawerListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is replaced; a new row is inflated
        // without attaching it, because the list attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.drawer_item)).setText(items.get(position));
        return convertView;
    }
}
