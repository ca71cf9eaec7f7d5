/*
 * Builds one row per vote option, showing the option's name, a bar and a percentage number.
 * getView parses the option's per string as a percentage and splits the row between the bar view
 * and the number view by layout weight. Rows are recycled through a ViewHolder kept in each row's
 * tag. Sizes and text are rebuilt on every call, so a reused row always reflects its current
 * option.
 */
package com.torvedor.nmsy.ui.taxfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.OptionEn;

import java.util.ArrayList;

/**
 * 投票结果列表适配器
 */
public class VoteResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list, not a copy, and it is indexed directly by position.
     */
    private ArrayList<OptionEn> options;

    public VoteResultAdapter(Context context, ArrayList<OptionEn> options) {
        this.context = context;
        this.options = options;
    }

    public int getCount() {
        return this.options.size();
    }

    @Override
    public Object getItem(int position) {
        return this.options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This holder is discarded when a recycled row supplies its own through the tag.
        ViewHolder holder = new ViewHolder();
        OptionEn option = options.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.vote_resultlist_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_name_tv);
            // This text view serves as the bar, and its size comes only from the weight given
            // below.
            holder.barView = (TextView) convertView.findViewById(R.id.item_perColor);
            holder.percentText = (TextView) convertView.findViewById(R.id.item_perNumber);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(option.getName());

        // 比率
        float value = Float.valueOf(option.getPer());
        // getPer must hold a decimal number, or Float.valueOf throws. For example, "25" gives
        // value 25.0 and per 0.25, so the bar gets weight 0.75, the number gets weight 0.25, and
        // the text reads "25.0%".
        float per = value / 100;
        // New layout params are built on every call so that a recycled row is resized to this
        // option's share. LinearLayout.LayoutParams assumes these views sit inside a LinearLayout.
        holder.barView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,
                1 - per));
        holder.percentText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, per));
        // 百分比数字
        holder.percentText.setText(value + "%");
        // The same view is returned whether it was inflated or recycled.
        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
        private TextView barView;
        private TextView percentText;
    }
}
