/*
 * Feeds the sticker grid. The item count comes from the maxNumberOfStickers string, item p is the
 * drawable name rage_(p + 1), and each cell is an image view showing that drawable.
 */
package com.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Valtarel.Template.R;

/**
 * The sticker gallery: position p shows sticker rage_(p + 1), up to maxNumberOfStickers.
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context context;
    private final int count;

    public GalleryAdapter(Context context) {
        this.context = context;
        // Integer.parseInt throws if the string is not a whole number.
        this.count = Integer.parseInt(context.getString(R.string.maxNumberOfStickers));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Position 2 gives rage_3.
        return "rage_" + (position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 72 dp in pixels: 144 at density 2.
        int size = Math.round(72 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(context.getResources().getIdentifier(
                (String) getItem(position), "drawable", context.getPackageName()));
        return imageView;
    }
}
