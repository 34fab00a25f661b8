/*
 * Shows a list of bookmark entries in a RecyclerView, each row an icon above or beside a label.
 * The constructor stores the given list in a static field, so the row count and every bind read
 * whichever list the most recently built adapter received. Each holder inflates its row once and
 * looks up both views, and onBindViewHolder refills them by position.
 */
package com.garrilio.split.dual.screen.nb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.split.dual.screen.classes.DefaultBookmarkClass;

import java.util.ArrayList;
import java.util.List;

public class DefaultBookmarkAdapter extends  RecyclerView.Adapter<DefaultBookmarkAdapter.ItemViewHolder> {

    /**
     * Static, so it is shared by every instance and replaced whenever another adapter is
     * constructed.
     */
    public static List<DefaultBookmarkClass> mDefaultBookmarkClassList;
    Context context;
    DefaultBookmarkClass defaultBookmarkClass;

    public DefaultBookmarkAdapter(Context context, ArrayList<DefaultBookmarkClass> mDefaultBookmarkClassList) {

        DefaultBookmarkAdapter.mDefaultBookmarkClassList = mDefaultBookmarkClassList;
        this.context = context;
    }



    @Override
    public int getItemCount() {
        return mDefaultBookmarkClassList.size();
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached; the RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_bookmark_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {


        // Position ranges from zero to the list size minus one; browser_img is passed as a
        // drawable resource id, browser_name as the row text.
        defaultBookmarkClass = mDefaultBookmarkClassList.get(position);
        holder.img_browser.setImageResource(defaultBookmarkClass.browser_img);
        holder.txt_browser.setText(defaultBookmarkClass.browser_name);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView img_browser;
        TextView txt_browser;

        public ItemViewHolder(View itemView) {
            super(itemView);

            img_browser = itemView.findViewById(R.id.img_browser);
            txt_browser = itemView.findViewById(R.id.txt_browser);

        }


    }
}
