/*
 * Supplies list rows for a collection of ZSKEn entries, and each row shows only the entry's title.
 * The adapter keeps the caller's list rather than a copy, so getCount, getItem and getView always
 * read that list's current contents. getView reuses a recycled row through the ViewHolder stored
 * in its tag, and rewrites the title each time it is called.
 */
package com.torvedor.nmsy.ui.taxfunction.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.ZSKEn;

import java.util.ArrayList;

/**
 * 知识库列表适配器
 */
public class ExchangeZskAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every position passed to getItem and getView indexes this list directly, so positions must
     * stay below its size.
     */
    private ArrayList<ZSKEn> items;

    public ExchangeZskAdapter(Context context, ArrayList<ZSKEn> items) {

        this.context = context;
        this.items = items;

        WindowManager windows = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        windows.getDefaultDisplay().getWidth();
        windows.getDefaultDisplay().getHeight();
    }

    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an entry's id changes when entries before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call, but for a recycled row it is replaced by the one
        // stored in the tag, so only newly inflated rows keep it.
        ViewHolder holder = new ViewHolder();
        ZSKEn item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.exchangelist_zsk_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_name_tv);
            // Titles may wrap onto several lines instead of being cut to one.
            holder.titleText.setSingleLine(false);
            holder.remarkText = (TextView) convertView.findViewById(R.id.item_remark_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_content_tv);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();

        }
        Drawable drawable = context.getResources().getDrawable(R.drawable.ico_newtest);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());

        // The title is set on every call, including for recycled rows, so a reused row never keeps
        // the previous entry's title.
        holder.titleText.setText(item.getTitle());
        // The remark and content views exist in the row layout but are hidden for every row,
        // leaving only the title visible.
        holder.remarkText.setVisibility(View.GONE);
        holder.contentText.setVisibility(View.GONE);
        return convertView;
    }
    private class ViewHolder {
        private TextView titleText;
        private TextView remarkText;
        private TextView contentText;
    }
}
