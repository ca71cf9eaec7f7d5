/*
 * Lists SBSbxxkzJhVO rows from R.layout.sb_list and adds an edit mode that swaps each row's dot
 * icon for a delete icon. Deletion is soft. After the user confirms in an AlertDialog, the item's
 * isDel flag is set, the adapter redraws, and the host's updateTotal is called. The Context must
 * therefore be a WbsbList. Flagged rows stay in items and in getCount but have their
 * collapse_value layout hidden. Rows whose isEdit is true show the pressed dot and their
 * getBqybtse amount with two decimals.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.wb.WbsbList;
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SbListAdapter extends BaseAdapter implements
        android.view.View.OnClickListener {
    private Context context;
    private ArrayList<SBSbxxkzJhVO> items;
    private ListView listView;
    private boolean flag = true;
    private Boolean editMode = false;
    private int selectedIndex = -1;

    public SbListAdapter(Context context, ArrayList<SBSbxxkzJhVO> items,
                         ListView listView) {
        this.context = context;
        this.items = items;
        this.listView = listView;
    }

    /**
     * Rounds half-up to two decimals through the double's decimal string, so 2.345 gives "2.35"
     * rather than the 2.34 a binary expansion would round to. Zero, including -0.0, returns "0.00"
     * directly. NaN or an infinity reaches BigDecimal as "NaN" or "Infinity" and throws
     * NumberFormatException.
     */
    public String formatAmount(double amount) {
        if (amount != 0) {
            BigDecimal ybtse = new BigDecimal(Double.toString(amount));
            return ybtse.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
        return "0.00";
    }

    /**
     * Refreshing makes every visible row run getView again and switch its icons. A null argument
     * throws NullPointerException when getView unboxes it.
     */
    public void setEditMode(Boolean isEdit) {
        this.editMode = isEdit;
        this.notifyDataSetChanged();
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

    public class ViewHolder {
        public TextView zsxmTitle;
        public TextView zspmTitle;
        public ImageView iconDot;
        public ImageView delIcon;
        public TextView ybtse;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = new ViewHolder();
        SBSbxxkzJhVO vo = items.get(position);
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.sb_list, null);
            holder.zsxmTitle = (TextView) v.findViewById(R.id.zsxm_title);
            holder.zspmTitle = (TextView) v.findViewById(R.id.zspm_title);
            // A null getZspmMc leaves the layout's default text on a new row; the recycled branch
            // clears it instead.
            if (items.get(position).getZspmMc() != null) {
                holder.zspmTitle.setText("(" + items.get(position).getZspmMc()
                        + ")");
            }
            holder.zsxmTitle.setText(items.get(position).getZsxmMc());
            holder.iconDot = (ImageView) v.findViewById(R.id.icon_dot);
            // The layout's original drawable is stored in the tag once, at inflation. Rows that
            // are not in edit state can then get it back after a recycled view has shown the
            // pressed dot.
            holder.iconDot.setTag(holder.iconDot.getDrawable());
            holder.delIcon = (ImageView) v.findViewById(R.id.ic_sb_del);
            // One listener, this adapter, serves the delete icon of every row; the row is
            // identified through the position tag set below.
            holder.delIcon.setOnClickListener(this);
            holder.ybtse = (TextView) v.findViewById(R.id.ybtse);
            // The inflated visibility is saved the same way, so it can be restored after an edit
            // row has forced ybtse to VISIBLE.
            holder.ybtse.setTag(Integer.valueOf(holder.ybtse.getVisibility()));
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
            holder.zsxmTitle.setText(items.get(position).getZsxmMc());
            if (items.get(position).getZspmMc() != null) {
                holder.zspmTitle.setText("(" + items.get(position).getZspmMc()
                        + ")");
            } else {
                holder.zspmTitle.setText("");
            }
        }

        // A null isEdit counts as false and takes the restore branch.
        if (items.get(position).getIsEdit() != null
                && items.get(position).getIsEdit() == true) {
            holder.iconDot.setImageResource(R.drawable.ic_dot_press);
            holder.ybtse.setVisibility(View.VISIBLE);
            holder.ybtse.setText("￥"
                    + formatAmount(items.get(position).getBqybtse()));
        } else {
            holder.iconDot.setImageDrawable((Drawable) holder.iconDot.getTag());
            // Putting back the saved visibility and clearing the text undoes what an edit row did
            // to this recycled view.
            holder.ybtse.setVisibility((Integer) holder.ybtse.getTag());
            holder.ybtse.setText("");
        }

        // the delete icon carries its row position for onClick
        holder.delIcon.setTag(Integer.valueOf(position));
        // Checked on every call, so a single setEditMode call switches all rows as they are
        // redrawn.
        if (this.editMode) {
            holder.delIcon.setVisibility(View.VISIBLE);
            holder.iconDot.setVisibility(View.GONE);
        } else {
            holder.delIcon.setVisibility(View.GONE);
            holder.iconDot.setVisibility(View.VISIBLE);
        }

        // A deleted row is collapsed rather than removed, so positions and the delete tags stay
        // aligned with items.
        if (items.get(position).getIsDel()) {
            LinearLayout ll = (LinearLayout) v
                    .findViewById(R.id.collapse_value);
            ll.setVisibility(View.GONE);
        } else {
            LinearLayout ll = (LinearLayout) v
                    .findViewById(R.id.collapse_value);
            ll.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_sb_del:

                // The position comes from the tag set in getView. It is final so the dialog
                // callback can use it after onClick returns.
                final int position = Integer.valueOf(v.getTag().toString())
                        .intValue();
                new AlertDialog.Builder(this.context).setTitle("系统提示")
                        .setMessage("您确认要删除这条数据吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This only flags the item. The redraw collapses the row, and the
                                // host is then cast to WbsbList to recompute its total, which
                                // throws ClassCastException for any other Context.
                                items.get(position).setIsDel(true);
                                SbListAdapter.this.notifyDataSetChanged();

                                ((WbsbList) context).updateTotal();
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {

                    // Cancelling changes nothing; the dialog simply closes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

                break;
            default:
                break;
        }
    }

}
