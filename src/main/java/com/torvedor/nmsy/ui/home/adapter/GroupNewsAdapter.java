/*
 * Binds each MyGroupNewsEn to a row built from grouplist_item for a ListView. getView always
 * inflates a new row and ignores the recycled view. It then fills the name, the avatar, a
 * verification mark, and either the item's description or its latest info entry. Images come from
 * one ImageLoader created in the constructor: the avatar by company id with type "2", and the info
 * image by info id with type "4". Item ids are simply positions.
 */
package com.torvedor.nmsy.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.MyGroupNewsEn;
import com.torvedor.nmsy.utils.FlagUtils;
import com.torvedor.nmsy.utils.cache.ImageLoader;
import com.torvedor.nmsy.utils.image.NetImageView;

import java.util.ArrayList;

public class GroupNewsAdapter extends BaseAdapter {
    private ArrayList<MyGroupNewsEn> items;
    private Context context;

    private ImageLoader imageLoader;
    private ListView listView;

    public GroupNewsAdapter(ArrayList<MyGroupNewsEn> items, Context context, ListView listView) {
        this.items = items;
        this.context = context;
        this.imageLoader = new ImageLoader(context);
        this.listView = listView;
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

        GroupNewsHolder holder = new GroupNewsHolder();
        MyGroupNewsEn item = items.get(position);        //提取子项对象item
        LayoutInflater inflater = LayoutInflater.from(context);
        // The passed-in convertView is replaced here, so no row is reused and every call pays for
        // a full inflate and view lookup.
        convertView = inflater.inflate(R.layout.grouplist_item, null);
        holder.infoImage = (ImageView) convertView.findViewById(R.id.item_image2);
        holder.avatar = (NetImageView) convertView.findViewById(R.id.item_imageView);
        holder.passImage = (ImageView) convertView.findViewById(R.id.pass_img);
        holder.certImage = (NetImageView) convertView.findViewById(R.id.item_cert);
        holder.nameText = (TextView) convertView.findViewById(R.id.item_name_tv);
        holder.descText = (TextView) convertView.findViewById(R.id.item_desc_tv);
        holder.dateText = (TextView) convertView.findViewById(R.id.item_time_tv);
        ImageView attentImage = (ImageView) convertView.findViewById(R.id.item_attention_img);
        // The attention icon is hidden on every row.
        attentImage.setVisibility(View.GONE);
        // The verification mark is shown only when FlagUtils reports the auth flag as set, and is
        // hidden otherwise.
        if (FlagUtils.isFlagSet(item.getAuthFlag())) {
            holder.passImage.setVisibility(View.VISIBLE);
        } else {
            holder.passImage.setVisibility(View.GONE);
        }
        holder.avatar.setTag(item.getCompanyId());
        imageLoader.displayImage(null, item.getCompanyId(), holder.avatar, false, "2", null);
        String flag = item.getInfoContent();
        // With no info content (null or empty), the row shows the item description, cut off with
        // an ellipsis at the end; the date and info image keep their layout visibility.
        if (flag == null || flag.equals("")) {
            holder.descText.setEllipsize(TextUtils.TruncateAt.END);
            holder.descText.setText(item.getDesc());
        } else {
            holder.descText.setText(flag);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.infoImage.setVisibility(View.VISIBLE);
            holder.dateText.setText(item.getInfoDate());
            String instructionFlag = item.getInfoImage();
            // Only "1" loads the info image and only "0" hides it; for any other value the image
            // view stays visible and no image is requested.
            if (instructionFlag.equals("1"))
                imageLoader.displayImage(null, item.getInfoID(), holder.infoImage, false, "4", null);
            else if (instructionFlag.equals("0")) {
                holder.infoImage.setVisibility(View.GONE);
            }
        }

        // The name is set last, whichever description branch ran.
        holder.nameText.setText(item.getName());
        return convertView;
    }

    private class GroupNewsHolder {
        //子项控件容器
        private NetImageView avatar;

        private TextView nameText;
        private ImageView passImage;
        private NetImageView certImage;
        private TextView descText;
        private TextView dateText;
        private ImageView infoImage;
    }
}
