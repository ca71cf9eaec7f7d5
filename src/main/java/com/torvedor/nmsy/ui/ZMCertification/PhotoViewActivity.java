/*
 * Shows one image file full screen: the file path comes from the "selectedImage" extra, is opened
 * as a stream, decoded with BitmapFactory and set on the PhotoView. The close button finishes the
 * activity.
 */
package com.torvedor.nmsy.ui.ZMCertification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.view.PhotoView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {

	private PhotoView photoView;
	private Button closeButton;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The only handled id is the close button registered in onCreate; any other view id falls
		// through to default and does nothing.
		case R.id.btn_colse:
			this.finish();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// This must come after requestWindowFeature, because window features have to be requested
		// before content is set.
		setContentView(R.layout.activity_photoview);

		photoView = (PhotoView) findViewById(R.id.photoView);
		
		Intent intent = getIntent();
		Bundle bundle = null;
		String selectedImage = "";
		// Missing extras make bundle.get throw; the exception is swallowed and selectedImage stays
		// "".
		try {

			bundle = intent.getExtras();
			selectedImage = (String) bundle.get("selectedImage");
		} catch (Exception e) {

		}
		// If the file cannot be opened, is stays null and that value is what decodeStream
		// receives.
		FileInputStream is = null;
		try {
			is = new FileInputStream(selectedImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		photoView.setImageBitmap(bitmap);
		
		closeButton = (Button) findViewById(R.id.btn_colse);
	    closeButton.setOnClickListener(this);
	}
}
