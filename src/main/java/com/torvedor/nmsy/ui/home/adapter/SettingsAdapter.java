/*
 * Binds menu entries to setting rows that carry an icon, a background colour and a pair of add and
 * delete buttons, and records each toggle the user makes. getView picks the icon and colour by
 * exact item name, shows two items under a different label, and uses the item's isShowing value to
 * show either the delete or the add button. Both buttons get an ItemClickListener that knows the
 * row position. A click swaps the buttons on screen and appends a ContentValues with the item's
 * code, status, user id and new isshowing value to changes. Rows are recycled through a holder
 * stored as the view tag.
 */
package com.torvedor.nmsy.ui.home.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ItemEn;

import java.util.ArrayList;

/**
 * 为主页ListView菜单项提供数据适配
 */
public class SettingsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ItemEn> items;
    /**
     * Holds one entry per add or delete click, in click order; clicking the same row repeatedly
     * appends one entry for each click, and nothing here removes them.
     */
    public ArrayList<ContentValues> changes;

    private String accountKey;

    private LocalDataDao accountStore;
    /**
     * Rebuilt as a new object on every add or delete click before it is appended, so earlier
     * entries in changes are not altered by later clicks.
     */
    private ContentValues pending;
    private SharedPreferences prefs;
    private String clientType;

    public SettingsAdapter(Context context, ArrayList<ItemEn> items) {
        this.context = context;
        this.items = items;
        this.accountStore = new LocalDataDao(context);
        // The login id is read once, when the adapter is built.
        this.accountKey = accountStore.getLoginId();
        changes = new ArrayList<>();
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

        SettingHolder holder = new SettingHolder();
        ItemEn item = items.get(position);        //提取子项对象item
        // The clienttype preference, default "0", is read again in private mode (0) on every row
        // bind.
        prefs = context.getSharedPreferences("clienttype", 0);
        clientType = prefs.getString("clienttype", "0");
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);    //获取context的布局加载器
            convertView = inflater.inflate(R.layout.home_item_setting_lvitem, null);//实例化子项布局根节点
            holder.iconView = (ImageView) convertView.findViewById(R.id.hone_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
            holder.deleteButton = (Button) convertView.findViewById(R.id.item_del_btn);
            holder.addButton = (Button) convertView.findViewById(R.id.item_add_button);
            convertView.setTag(holder);
        } else {
            holder = (SettingHolder) convertView.getTag();
        }
        // Recycled rows are made visible again first, since the 移动开票 branch below hides its row
        // and that view may come back for another item.
        convertView.setVisibility(View.VISIBLE);
        // Icon and background are chosen by exact item name; a name matching none of these
        // branches keeps whatever icon and colour the layout or an earlier bind left on the row.
        if ("地税通讯录".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#C5DCFC"));
            holder.iconView.setImageResource(R.drawable.ico_dishuitongxunlu);
        } else if ("学习成长".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#A0C5FB"));
            holder.iconView.setImageResource(R.drawable.ico_xuexichengzhang);
        } else if ("业务支持".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#B3D0FC"));
            holder.iconView.setImageResource(R.drawable.ico_yewuzhichi);
        } else if ("待办事项".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#78ADF9"));
            holder.iconView.setImageResource(R.drawable.ico_daibanshixiang);

        } else if ("头条".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#C5DCFC"));
            holder.iconView.setImageResource(R.drawable.ico_lanmuanniudingzhi_toutiao);
        } else if ("综合资讯".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#A0C5FB"));
            holder.iconView.setImageResource(R.drawable.ico_lanmuanniudingzhi_zonghezixun);
        } else if ("税收宣传".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#B3D0FC"));
            holder.iconView.setImageResource(R.drawable.ico_lanmuanniudingzhi_shuishouxuanchuan);
        } else if ("办税服务".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#78ADF9"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_yhzc);
        } else if ("考试培训".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#A0C5FB"));
            holder.iconView.setImageResource(R.drawable.ico_lanmuanniudingzhi_kaoshipeixun);
        } else if ("纳税咨询".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#C5DCFC"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_bsdt);
        } else if ("投票".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#78ADF9"));
            holder.iconView.setImageResource(R.drawable.ico_lanmuanniudingzhi_toupiao);
        } else if ("法规查询".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#C5DCFC"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_faguichaxun);
        } else if ("发票查询".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#A0C5FB"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_fapiaochaxun);
        } else if ("个税计算".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#B3D0FC"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_geshuijisuan);
        } else if ("社保计算".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#78ADF9"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_shebaojisuan);
        } else if ("购车税计算".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#A0C5FB"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_goucheshuijisuan);
        } else if ("购房税计算".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#C5DCFC"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_goufangshuijisuan);
        } else if ("常用号码".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#78ADF9"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_changyonghaoma);
        } else if ("纳税申报".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#78ADF9"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_changyonghaoma);
        } else if ("移动开票".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#78ADF9"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_changyonghaoma);
            // This row is still counted by getCount but is hidden, so the item is not shown and
            // its buttons cannot be clicked.
            convertView.setVisibility(View.GONE);
        } else if ("移动缴税".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#78ADF9"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_changyonghaoma);
        }  else if ("客服".equals(item.getName())) {
            convertView.setBackgroundColor(Color.parseColor("#B3D0FC"));
            holder.iconView.setImageResource(R.drawable.ico_kuaijiefangshi_changyonghaoma);
        }


        // Only the displayed label changes: 办税服务 shows as 优惠政策 and 纳税咨询 as 办税地图, while the name
        // comparisons above and items keep the original name.
        if ("办税服务".equals(item.getName())) {
            holder.nameView.setText("优惠政策");
        } else if ("纳税咨询".equals(item.getName())) {
            holder.nameView.setText("办税地图");
        } else holder.nameView.setText(item.getName());
        // Tags carry the position; for example, position 3 gives "del3" and "add3", and the
        // listener finds the buttons in the row by these tags. Tags and listeners are reset on
        // each bind, so a recycled row points at its new position.
        holder.deleteButton.setTag("del" + position);
        holder.addButton.setTag("add" + position);
        // Both buttons share one listener class; the position travels as a string and is parsed
        // back with Integer.parseInt on click.
        holder.deleteButton.setOnClickListener(new ItemClickListener(position + "", convertView));
        holder.addButton.setOnClickListener(new ItemClickListener(position + "", convertView));

        // Only "1" shows delete and only "0" shows add, each hiding the other button. For any
        // other value both buttons keep what the layout or an earlier bind set.
        if ("1".equals(item.getIsShowing())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
        } else if ("0".equals(item.getIsShowing())) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class SettingHolder {
        //子项控件容器
        private ImageView iconView;
        private TextView nameView;
        private Button deleteButton;
        private Button addButton;
    }

    public class ItemClickListener implements View.OnClickListener {
        private String position;
        /**
         * The row view that both buttons sit in, used to find them by tag.
         */
        private View row;

        ItemClickListener(String position, View row) {
            this.position = position;
            this.row = row;
        }

        @Override
        public void onClick(View v) {
            // The button id decides the direction; a click from any other view returns before
            // anything is appended to changes.
            switch (v.getId()) {
                case R.id.item_add_button:
                    pending = new ContentValues();
                    // If the tag does not match the expected one, no values are put and an empty
                    // ContentValues is still appended below.
                    if (("add" + position).equals(v.getTag().toString())) {
                        // Only the on-screen buttons change here; the ItemEn keeps its isShowing
                        // value, so a later getView for this position sets the buttons from that
                        // unchanged value.
                        row.findViewWithTag("add" + position).setVisibility(View.GONE);
                        row.findViewWithTag("del" + position).setVisibility(View.VISIBLE);
                        // For a click on add at position 2, the record holds the code, status and
                        // user id of items[2] with isshowing "1"; delete records the same fields
                        // with "0".
                        pending.put("code", items.get(Integer.parseInt(position)).getCode());
                        pending.put("status", items.get(Integer.parseInt(position)).getStatus());
                        pending.put("userid", items.get(Integer.parseInt(position)).getUserId());
                        pending.put("isshowing", "1");
                    }
                    break;
                case R.id.item_del_btn:
                    pending = new ContentValues();
                    if (("del" + position).equals(v.getTag().toString())) {
                        row.findViewWithTag("add" + position).setVisibility(View.VISIBLE);
                        row.findViewWithTag("del" + position).setVisibility(View.GONE);
                        pending.put("code", items.get(Integer.parseInt(position)).getCode());
                        pending.put("status", items.get(Integer.parseInt(position)).getStatus());
                        pending.put("userid", items.get(Integer.parseInt(position)).getUserId());
                        pending.put("isshowing", "0");
                    }
                    break;
                default:
                    return;
            }
            // Reached after either button case, so each add or delete click adds exactly one
            // record.
            changes.add(pending);
        }
    }
}
