/*
 * Shows note records as list rows, each with a title, content, a date-and-time text and icons for
 * the clock, ring and vibrate flags, plus edit and delete buttons. Edit starts EditNoteActivity
 * with the record's id, content and title as extras. Delete opens a confirmation dialog whose
 * confirm button calls the hosting activity's deleteClock with the record id. The constructor
 * casts the context to CalendarRecordActivity, so the adapter works only when built from that
 * activity.
 */
package com.torvedor.nmsy.utils.calendar.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ClockEn;
import com.torvedor.nmsy.utils.calendar.CalendarRecordActivity;
import com.torvedor.nmsy.utils.calendar.EditNoteActivity;

import java.util.ArrayList;

/**
 * 闹钟记事本列表适配器
 */
public class NoteListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ClockEn> clocks;
	private Context context;
	private LocalDataDao alarmAdapter;
	private CalendarRecordActivity activity;
	/**
	 * One dialog field is shared by all rows: each delete click builds a new dialog and overwrites
	 * the field, and both buttons dismiss whichever dialog the field holds at that moment.
	 */
	private Dialog dialog;
	private Button confirmButton, cancelButton;

	public NoteListAdapter(Context context, ArrayList<ClockEn> clocklist) {
		this.inflater = LayoutInflater.from(context);
		alarmAdapter = new LocalDataDao(context);
		this.clocks = clocklist;
		this.context = context;
		// A context of any other type makes this cast throw ClassCastException at construction.
		activity = (CalendarRecordActivity) context;
	}

	@Override
	public int getCount() {
		return clocks.size();
	}

	@Override
	public Object getItem(int position) {
		return clocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteItemHolder holder = new NoteItemHolder();

		// A new row is inflated on every call and convertView is ignored, so the holder set as the
		// tag below is never read back.
		View layout = inflater.inflate(R.layout.note_list_item, null);
		holder.titleView = (TextView) layout.findViewById(R.id.note_title);
		holder.contentView = (TextView) layout.findViewById(R.id.context);
		holder.timeView = (TextView) layout.findViewById(R.id.note_createtime);
		holder.editButton = (Button) layout.findViewById(R.id.recoder_btn_edit);
		holder.deleteButton = (Button) layout.findViewById(R.id.recoder_btn_del);
		holder.clockIcon = (ImageView) layout.findViewById(R.id.clock_icon);
		holder.ringIcon = (ImageView) layout.findViewById(R.id.ring_icon);
		holder.vibrateIcon = (ImageView) layout.findViewById(R.id.vabrate_icon);
		holder.linearLayout = (LinearLayout) layout.findViewById(R.id.linear);

		layout.setTag(holder);

		// A null title or content is shown as an empty string.
		holder.titleView.setText(clocks.get(position).getNotetitle() == null ? ""
				: clocks.get(position).getNotetitle());
		holder.contentView.setText(clocks.get(position).getContent() == null ? ""
				: clocks.get(position).getContent());

		// 判断时间是否正常显示
		holder.timeView.setText((clocks.get(position).getDate() == null ? ""
				: clocks.get(position).getDate())
				+ " "
				+ (clocks.get(position).getTime() == null ? "" : clocks.get(
						position).getTime()));
		// The time text is date plus a space plus time, with null parts left empty, so when both
		// are null it is a single space. The length test of more than 1 therefore shows it only
		// when the date or the time has text.
		boolean flag = false; // 标识是否需要显示点指示器

		if (holder.timeView.getText().toString().length() > 1) {
			holder.timeView.setVisibility(View.VISIBLE);
			flag = true;
		}
		// Flags count only when they equal the string "是"; null or any other value leaves the icon
		// as the layout defines it. Visibility is only ever turned on here.
		if ("是".equals(clocks.get(position).getIsopen())) {
			holder.clockIcon.setVisibility(View.VISIBLE);
			flag = true;
		}

		if ("是".equals(clocks.get(position).getRings())) {
			holder.ringIcon.setVisibility(View.VISIBLE);
			flag = true;
		}
		if ("是".equals(clocks.get(position).getIsvabrate())) {
			holder.vibrateIcon.setVisibility(View.VISIBLE);
			flag = true;
		}

		if (flag)
			holder.linearLayout.setVisibility(View.VISIBLE);

		// 编辑和删除控件设置
		holder.editButton.setOnClickListener(new NoteClickListener(position,
				clocks.get(position).get_id(), clocks.get(position).getContent(),
				clocks.get(position).getNotetitle()));
		// The tag holds the row position so that onClick can check the button still belongs to the
		// row this listener was made for.
		holder.editButton.setTag(position);

		holder.deleteButton.setOnClickListener(new NoteClickListener(position,
				clocks.get(position).get_id(), clocks.get(position).getContent(),
				clocks.get(position).getNotetitle()));
		holder.deleteButton.setTag(position);

		return layout;
	}

	/** 编辑，删除控件的监听 */
	private class NoteClickListener implements View.OnClickListener {

		String position;
		String noteId;
		String content;
		String title;

		NoteClickListener(int position, String noteId, String content,
				String title) {
			// The position is kept as a string to compare it with the tag's toString. For example,
			// row 3 stores "3", which matches a tag of Integer 3.
			this.position = position + "";
			this.noteId = noteId;
			this.content = content;
			this.title = title;
		}

		@Override
		public void onClick(View view) {
			Display display;
			WindowManager.LayoutParams aLaypa;
			// One listener class serves both buttons; the view id selects whether to edit or
			// delete.
			switch (view.getId()) {
			// 编辑
			case R.id.recoder_btn_edit:
				if (position.equals(view.getTag().toString())) {
					Intent intent = new Intent();
					intent.setClass(context, EditNoteActivity.class);
					intent.putExtra("id", noteId);
					intent.putExtra("content", content);
					intent.putExtra("title", title);
					context.startActivity(intent);
				}
				break;
			// 删除
			case R.id.recoder_btn_del:
				if (position.equals(view.getTag().toString())) {
					// The dialog is stretched to the full display width before it is shown.
					display = ((Activity) context).getWindowManager()
							.getDefaultDisplay();
					dialog = new Dialog(context, R.style.MyDialog);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setContentView(R.layout.delete_dialog);
					aLaypa = dialog.getWindow().getAttributes();
					aLaypa.width = display.getWidth();
					dialog.getWindow().setAttributes(aLaypa);
					dialog.show();
					confirmButton = (Button) dialog.findViewById(R.id.confirm);
					cancelButton = (Button) dialog.findViewById(R.id.cancle);

					confirmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The activity deletes the record; this adapter's list is not changed
							// here.
							activity.deleteClock(noteId);
							dialog.dismiss();
						}
					});
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				break;
			}
		}
	}

	private class NoteItemHolder {
		private TextView titleView, contentView, timeView;
		private Button editButton, deleteButton;
		private ImageView clockIcon, ringIcon, vibrateIcon;
		private LinearLayout linearLayout;
	}

}
