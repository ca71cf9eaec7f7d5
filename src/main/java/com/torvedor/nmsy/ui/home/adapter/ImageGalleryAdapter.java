/*
 * Supplies gallery cells that show network images from a URL array, each sized twice as wide as it
 * is tall. getCount decides the mode: with a null or empty array it reports one cell and clears
 * showImage, and getView then leaves that cell's image unloaded. Rows are recycled through the
 * holder stored as the view's tag.
 */
package com.torvedor.nmsy.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.utils.cache.ImageLoader;
import com.torvedor.nmsy.utils.image.NetImageView;

public class ImageGalleryAdapter extends BaseAdapter {
    private Context context;
    private String[] urls;      //网络图片路径容量

    private ImageLoader imageLoader;

    private int imageSize;
    private String imageType;

    private boolean showImage = true;

    public ImageGalleryAdapter(Context context, String[] urls, String type, int imageSize) {
        this.context = context;
        this.urls = urls;
        this.imageType = type;
        this.imageLoader = new ImageLoader(context);
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        if (urls == null) {
            // showImage is only ever cleared, never set back, and getView relies on getCount
            // having run first to see it.
            showImage = false;
            return 1;
        } else if (urls.length == 0) {
            showImage = false;
            return 1;
        } else {
            return urls.length;
        }
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryHolder holder = new GalleryHolder();
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder.imageView = (NetImageView) convertView.findViewById(R.id.detail_image);
            convertView.setTag(holder);
        } else {
            holder = (GalleryHolder) convertView.getTag();
        }
        if (showImage) {
            String url = urls[position];
            holder.imageView.setTag(url);
            // The URL is set as the tag and is passed as the image key, with the type given to the
            // constructor.
            imageLoader.displayImage(null, url, holder.imageView, false, imageType, null);
        }
        // Layout params are applied on every bind; for example, an imageSize of 120 gives a 240 by
        // 120 image.
        holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize * 2, imageSize));
        return convertView;
    }

    public class GalleryHolder {
        public NetImageView imageView;
    }
}
