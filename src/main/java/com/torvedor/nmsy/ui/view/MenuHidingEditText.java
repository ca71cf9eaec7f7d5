/*
 * Keeps a text field from showing its selection action menu, long-press handling, text suggestions
 * and cursor insertion handle. Each constructor stores the context and calls init. Init installs a
 * callback that refuses every action mode, turns off long clicks and adds a touch listener that
 * clears focus. On each press, onTouchEvent first switches off the editor's insertion controller
 * through reflection and only then passes the event to the normal EditText handling.
 */
package com.torvedor.nmsy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class MenuHidingEditText extends EditText
{
	private final Context context;

	public MenuHidingEditText(Context context)
	{
		super(context);
		this.context = context;

		init();
	}

	public MenuHidingEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		init();
	}

	public MenuHidingEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;

		init();
	}

	private void init()
	{
		// Returning false from onCreateActionMode cancels the selection mode, so no copy and paste
		// menu appears.
		setCustomSelectionActionModeCallback(new NoMenuCallback());
		setLongClickable(false);
		// 触摸时清除焦点
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				clearFocus();
				// Returning false leaves the event unconsumed, so it still reaches onTouchEvent
				// after focus is cleared.
				return false;
			}
		});
	}

	private class NoMenuCallback implements ActionMode.Callback
	{
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}

		public void onDestroyActionMode(ActionMode mode)
		{
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			return false;
		}
	}

	private void disableInsertionController()
	{
		// 通过反射关闭 Editor 的光标插入控制器
		try
		{
			// Reads the private editor object of TextView and clears its insertion flag. Any
			// exception, such as a field not present on the running platform, is swallowed and the
			// view keeps its default behaviour.
			Field f = TextView.class.getDeclaredField("mEditor");
			f.setAccessible(true);
			Object editor = f.get(this);

			f = Class.forName("android.widget.Editor").getDeclaredField("mInsertionControllerEnabled");
			f.setAccessible(true);
			f.set(editor, false);
		}
		catch (Exception ignored)
		{ // ignore exception here
		}
	}

	/**
	 * 禁掉联想
	 */
	@Override
	public boolean isSuggestionsEnabled()
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the down event does this, so the controller is already off when the superclass
		// handles the rest of the press.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			disableInsertionController();
		}
		return super.onTouchEvent(event);
	}
}
