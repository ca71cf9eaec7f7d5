/*
 * Shows short-lived notice dialogs and a message box, all through static fields shared across
 * calls, so one dialog reference exists at a time. The two notice methods store the context,
 * message and icon, then post runnables on a Handler: one builds and shows a full-width dialog at
 * delay 0, others dismiss it after 2000 ms, and each reads the static fields when it runs. When
 * the message is the server-error text, writeErrorLog records a class name on external storage.
 * showMessageDialog relies on the context and display left by the constructor or an earlier show
 * call.
 */
package com.torvedor.nmsy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvedor.nmsy.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DialogHelper {
	/**
	 * Shared by every show method; a later call replaces it, and pending dismiss runnables act on
	 * whichever dialog is current when they fire.
	 */
	private static Dialog dialog;
	private static Display display; 
	private static Drawable icon;
	private static WindowManager windowManager;
    private static Context context;
    private static String message;
    
    public DialogHelper(){
    	
    }
    public DialogHelper(Context context){
    	this.context = context;
    	// Fills the static context and display that showMessageDialog reads; the cast needs an
    	// Activity context.
    	windowManager = ((Activity) context).getWindowManager();
    	display = windowManager.getDefaultDisplay();
    }
    
	/**
	 * 提示对话框
	 * @param context
	 * @param msg
	 * @param icon_id
	 */
	public static void showSendFailedDialog(Context context, String msg, int icon_id) {
		
		// The context must be an Activity: the casts here and in the runnables throw otherwise.
		DialogHelper.context = context;
		message = msg;
		windowManager = ((Activity) context).getWindowManager();
    	display = windowManager.getDefaultDisplay();
		
		icon = context.getResources().getDrawable(icon_id);
		// setCompoundDrawables uses the drawable's existing bounds, so without this the icon would
		// have no size.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		
        // Each new Handler binds to the calling thread's Looper, so this method must run on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                	try {
                		if(dialog != null && dialog.isShowing())
                		{
                			dialog.dismiss();
                		}
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
                    }

            }, 2000);
        
        // Posted with delay 0, this builds and shows the dialog on the next pass of the message
        // loop; the two 2000 ms runnables then close it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            	try {
            		
    				dialog = new Dialog(DialogHelper.context,R.style.MyDialog);
        			dialog.setContentView(R.layout.send_faile);
        			dialogText = (TextView) dialog.findViewById(R.id.dadui_context);
        			
        			// Only this exact server-error text writes a log entry, named after the
        			// Activity's class.
        			if (message.equals("服务器异常--")) {
        				
        				writeErrorLog(((Activity)DialogHelper.context).getClass().getName() );
					}
        			
        			dialogText.setText(message);
        			dialogText.setCompoundDrawables(icon, null, null, null);
        		    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes(); 
        		    layoutParams.width = display.getWidth();   
        		    dialog.getWindow().setAttributes(layoutParams);
    				dialog.show();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                }

        }, 0);
        
        new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                	try {
                		// Leaves the dialog alone once the Activity is finishing; clearing the
                		// field lets the next call start fresh.
                		if (!((Activity)DialogHelper.context).isFinishing() && dialog != null && dialog.isShowing()) 
            			{
                			dialog.dismiss();
                			dialog = null;
            			}
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
                    }

            }, 2000);
	}
 	private static Button confirmButton, cancelButton;
	private static TextView messageText, titleText;
	private static TextView dialogText;
	/**
	 * Needs the static context and display already set; with display null the width line throws.
	 */
	public static void showMessageDialog(String message, String title) {
		
    	dialog = new Dialog(context,R.style.MyDialog);
    	dialog.setContentView(R.layout.msg_dialog);
    	titleText = (TextView) dialog.findViewById(R.id.tv_head);
    	messageText = (TextView) dialog.findViewById(R.id.tv_msg);
    	confirmButton = (Button) dialog.findViewById(R.id.confirm);
    	cancelButton = (Button) dialog.findViewById(R.id.cancle);
    	
    	// Only the confirm button shows, and with cancelable false below the dialog closes only
    	// through it.
    	cancelButton.setVisibility(View.GONE);
    	
    	titleText.setText(title);
    	messageText.setText(message);
    	confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
    	});
    	
	    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes(); 
	    layoutParams.width = display.getWidth();   
	    dialog.getWindow().setAttributes(layoutParams);
	    
	    dialog.setCancelable(false);
    	
    	dialog.show();
    }

	public static void showSystemAlert(Context context, String msg, int icon_id) {
		DialogHelper.context = context;
		message = msg;
		// WINDOW_SERVICE works with any context, and the error-log branch below does not cast the
		// context either.
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		
		icon = context.getResources().getDrawable(icon_id);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		
        // Unlike showSendFailedDialog, any earlier dialog is dismissed at delay 0, before the next
        // runnable, posted after this one, builds the new dialog.
        new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                	try {
                		if(dialog != null && dialog.isShowing()){
                			dialog.dismiss();
	            		}
					} catch (Exception e) {
						e.printStackTrace();
					}
                    
                }

            }, 0);
        
        new Handler().postDelayed(new Runnable() {
        	
            @Override
            public void run() {
            	
            	dialog = new Dialog(DialogHelper.context,R.style.MyDialog);
    			dialog.setContentView(R.layout.send_faile);
    			dialogText = (TextView) dialog.findViewById(R.id.dadui_context);
    			
    			if (message.equals("服务器异常--")) {
    				
    				// Uses the context's own class name, which need not be an Activity.
    				writeErrorLog(DialogHelper.context.getClass().getName());
    				
				}
    			
    			dialogText.setText(message);
    			dialogText.setCompoundDrawables(icon, null, null, null);
    		    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes(); 
    		    layoutParams.width = display.getWidth();   
    		    dialog.getWindow().setAttributes(layoutParams);
    		    // The system alert type lets the dialog show without an Activity window; the
    		    // platform requires the overlay permission for it.
    		    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    		    
				dialog.show();
            }

        }, 0);
        
        new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                	try {
                		if(dialog != null && dialog.isShowing()){
                			dialog.dismiss();
                			dialog = null;
	            		}
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }, 2000);
	}

	/**
	 * Writes under nmsy/servererror on external storage, one file per class name.
	 */
	private static void writeErrorLog(String name) {
		
		try {
			
			 String filenamePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/nmsy/servererror/";
			 
		     File file = new File(filenamePath);
		     
		     if (!file.exists()) {
			     file.mkdirs();
			 }
		     
			 // Opened without append, so each call overwrites the file; it ends up holding a line
			 // break followed by the name and two tabs.
			 FileOutputStream outputStream = new FileOutputStream(filenamePath+name+".txt");
			 
			 OutputStreamWriter writer = new OutputStreamWriter(outputStream);
			
			 BufferedWriter bWriter = new BufferedWriter(writer);
			 
			 bWriter.newLine();
			 bWriter.write(name + "\t\t");
			 
			 bWriter.flush();
			 bWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
	}
}
