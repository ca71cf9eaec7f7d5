/*
 * ImageView that shows a server image named by a directory and a name, cached in ImageCache under
 * dir+name+".png". setImageUrl records the pair and shows a cached bitmap at once, or starts an
 * ImageLoadTask. The task fetches base64 image data through a SOAP call to AppConfig.serviceUrl in
 * the background. Back on the UI thread it shows the bitmap only if the view still wants that key,
 * and it stores the bitmap both in memory and on disk.
 */
package com.torvedor.nmsy.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.repackage.ksoap2.SoapEnvelope;
import org.repackage.ksoap2.serialization.SoapObject;
import org.repackage.ksoap2.serialization.SoapSerializationEnvelope;
import org.repackage.ksoap2.transport.HttpTransportSE;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.utils.base64.Base64Decoder;

public class NetImageView extends ImageView{
	private String imageName;
	private String imageDir;

	public NetImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public NetImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public NetImageView(Context context){
		super(context);
	}
	
	/**
	 * 加载图片及缓存处理
	 * @param imageDir
	 * @param imageName
	 */
	private void loadImage(String imageDir,String imageName) {
		// isCached may load the bitmap from disk, which makes the get that follows succeed.
		if (ImageCache.getInstance().isCached(imageDir+imageName+".png")) {
			setImageBitmap(BitmapHelper.process((Bitmap) ImageCache.getInstance().get(imageDir+imageName+".png")));
			setBackgroundDrawable(null);
		}else{
			// Arguments go as name and then dir, matching params[0] and params[1] in
			// doInBackground and arg0 and arg1 in the request.
			new ImageLoadTask().execute(imageName,imageDir);
		}
	}
	
	@Override
	public void destroyDrawingCache(){
		super.destroyDrawingCache();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setImageUrl(String imageDir,String imageName) {
		this.imageDir = imageDir;
		this.imageName = imageName;
		loadImage(imageDir,imageName);
	}

	/**
	 * 图片加载处理,继承android异步处理类
	 */
	private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Set on the worker thread in doInBackground and read later in onPostExecute, so a result
		 * can be matched to the request that produced it.
		 */
		private String taskName;
		private String taskDir;

		/**
		 * 下载图片并转化为Bitmap
		 */
		protected Bitmap fetchBitmap(String... params) {
			String METHOD_NAME="getImageData"; 
			String NAMESPACE="http://service.ws.nmsy.torvedor.com/";
			String SOAP_ACTION=NAMESPACE+METHOD_NAME;
			SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME); 
			request.addProperty("arg0", params[0]);
			request.addProperty("arg1", params[1]);
			SoapSerializationEnvelope serializer=new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			serializer.bodyOut=request;
			
			HttpTransportSE transport=new HttpTransportSE(AppConfig.serviceUrl);
			try { 
				transport.call(SOAP_ACTION, serializer); 
				// A null response, or a failure caught below, yields null, which showBitmap
				// ignores.
				if(serializer.getResponse()!=null){ 
					String responseBase64 = serializer.getResponse().toString();
					byte[] decodeData = new Base64Decoder().decode(responseBase64); //base64解码
					// decodeByteArray returns null for data it cannot decode.
					return BitmapFactory.decodeByteArray(decodeData, 0, decodeData.length);
				} 
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 		
			return null;
		}

		/**
		 * 下载之后
		 */
		protected void showBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				String key = taskDir+taskName+".png";
				// A later setImageUrl on the same view changes imageDir and imageName, so an older
				// result is not shown, though it is still cached.
				if (key.equals(imageDir+imageName+".png")) {
					setImageBitmap(BitmapHelper.process(bitmap));
					setBackgroundDrawable(null);
				}
				
				// 添加到存储
				ImageCache.getInstance().storeBitmap(key, bitmap, true);
			}
			super.onPostExecute(bitmap);
		}

		protected void updateProgress(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			taskName = params[0];
			taskDir = params[1];
			return fetchBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			showBitmap(bitmap);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			updateProgress(values);
		}
	}

}
