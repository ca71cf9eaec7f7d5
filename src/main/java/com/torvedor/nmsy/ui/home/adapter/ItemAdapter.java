/*
 * Adapts a list of ItemEn menu entries to rows of add_item_listitem, each showing the entry's name
 * and an icon chosen by its isShowing value. Rows are recycled: a new row is inflated only when no
 * convertView is passed, and its holder is kept as the view tag for later binds. Item ids are
 * simply positions.
 */
package com.torvedor.nmsy.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.ItemEn;

import java.util.ArrayList;

/**
 * 为主页ListView菜单项提供数据适配
 */
public class ItemAdapter extends BaseAdapter {
    private ArrayList<ItemEn> items;
    private Context context;

    public ItemAdapter(Context context, ArrayList<ItemEn> items) {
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
        //父控件为ListView，item加载的layout为getView方法的返回值view
        ItemHolder holder = new ItemHolder();
        ItemEn item = items.get(position);        //提取子项对象item
        // On reuse, the new holder made above is discarded in favour of the one stored on the row.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);    //获取context的布局加载器
            convertView = inflater.inflate(R.layout.add_item_listitem, null);//实例化子项布局根节点
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_imageView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        String isShowing = item.getIsShowing();
        holder.nameView.setText(item.getName());
        // Exactly "0" selects the dh1 background and any other value selects dh0, so both branches
        // overwrite what a recycled row showed.
        if (isShowing.equals("0")) {
            holder.iconView.setBackgroundResource(R.drawable.dh1);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.dh0);
        }
        return convertView;
    }

    private class ItemHolder {
        //子项控件容器
        private TextView nameView;
        private ImageView iconView;
    }
}
