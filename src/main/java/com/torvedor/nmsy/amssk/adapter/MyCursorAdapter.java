/*
 * Binds chat message rows from a Cursor into list items inflated from the message_item layout,
 * showing each row's message text and its time formatted by DateUtil. newView only inflates and
 * bindView fills the text views, so the list can recycle a view and rebind it to another row.
 */
package com.torvedor.nmsy.amssk.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.amssk.util.DateUtil;

public class MyCursorAdapter extends CursorAdapter{
    
    /**
     * Created from the parent's context on the first newView call and reused for later rows.
     */
    private LayoutInflater inflater;
    
    protected MyCursorAdapter() {
        super(null, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView messageView = (TextView) view.findViewById(R.id.textView_message_item_message);
        TextView timeView = (TextView) view.findViewById(R.id.textView_message_item_time);
        String message = cursor.getString(cursor.getColumnIndex("message"));
        messageView.setText(message);
        // The time column is read as text and parsed as epoch milliseconds; a null or non-numeric
        // value makes Long.valueOf throw NumberFormatException.
        String time = cursor.getString(cursor.getColumnIndex("time"));
        timeView.setText(DateUtil.formatTime(Long.valueOf(time)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // attachToRoot is false because the ListView attaches the returned view itself.
        return inflater.inflate(R.layout.message_item, parent, false);
    }

}
