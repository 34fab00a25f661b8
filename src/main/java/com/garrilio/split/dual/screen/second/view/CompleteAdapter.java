/*
 * Filters a fixed list of records for omnibox suggestions. The Filter built in getFilter matches
 * the typed text case-insensitively against each record's title and URL. publishResults swaps the
 * matches into resultList, which getCount, getItem and getView all read. Until the first filtering
 * finishes, the adapter shows nothing.
 */
package com.garrilio.split.dual.screen.second.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garrilio.split.dual.screen.database.Record;
import com.garrilio.split.dual.screen.nb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Omnibox suggestions: the records whose title or URL holds the typed text. */
public class CompleteAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * Held by reference, so records the owner adds to this list are seen by later filterings.
     */
    private final List<Record> originalList;
    private List<Record> resultList = new ArrayList<>();

    public CompleteAdapter(Context context, List<Record> list) {
        this.context = context;
        this.originalList = list;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions serve as ids, so ids change whenever the results change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item, parent, false);
        }
        Record record = resultList.get(position);
        ((TextView) convertView.findViewById(R.id.record_item_title)).setText(record.getTitle());
        ((TextView) convertView.findViewById(R.id.record_item_url)).setText(record.getURL());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Record> found = new ArrayList<>();
                // A null constraint gives no suggestions, while an empty one matches every record,
                // since any text contains the empty string.
                if (constraint != null) {
                    String text = constraint.toString().toLowerCase(Locale.getDefault());
                    for (Record record : originalList) {
                        if (String.valueOf(record.getTitle()).toLowerCase(Locale.getDefault()).contains(text)
                                || String.valueOf(record.getURL()).toLowerCase(Locale.getDefault()).contains(text)) {
                            found.add(record);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultList = (List<Record>) results.values;
                notifyDataSetChanged();
            }

            // A chosen row puts its URL in the omnibox.
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Record) resultValue).getURL();
            }
        };
    }
}
