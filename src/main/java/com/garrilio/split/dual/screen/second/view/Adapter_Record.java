/*
 * Array adapter that fills record_item rows with a Record's title and URL, reusing a recycled row
 * when the list passes one.
 */
package com.garrilio.split.dual.screen.second.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garrilio.split.dual.screen.database.Record;
import com.garrilio.split.dual.screen.nb.R;

import java.util.List;

/** Bookmark and history rows: title over URL. */
public class Adapter_Record extends ArrayAdapter<Record> {
    public Adapter_Record(Context context, List<Record> list) {
        // The layout id given to super is only used by ArrayAdapter's default getView, which
        // getView here replaces.
        super(context, R.layout.record_item, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflates only when no recycled row is given; a reused row keeps its old text until both
        // fields are set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.record_item, parent, false);
        }
        Record record = getItem(position);
        ((TextView) convertView.findViewById(R.id.record_item_title)).setText(record.getTitle());
        ((TextView) convertView.findViewById(R.id.record_item_url)).setText(record.getURL());
        return convertView;
    }
}
