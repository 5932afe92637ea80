/*
 * Adapter that feeds CoverFlowGallery ImageViews built from a fixed Bitmap array. Each view is the
 * bitmap with a 1 px gray border, scaled to itemWidth by itemHeight, then given a reflection by
 * ReflectionUtil. updateSize recomputes the target size from GalleryLayout; until it runs, the 450
 * by 600 defaults apply. getView builds new bitmaps on every call and ignores convertView.
 */
package com.solravo.sdk.ad_integration.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ReflectionAdapter extends BaseAdapter {

    private Bitmap bitmaps[];				// array of bitmap used in this gallery
    private Context context;
    /**
     * Static, so it is shared by all adapter instances; updateSize on one changes the reflection
     * for all.
     */
    private static int reflectionDivisor = 3;	// reflection is 1/n of the image height
    private int itemWidth = 450;
    private int itemHeight = 600;

    public ReflectionAdapter(Context context, Bitmap[] bitmaps) {
        super();
        this.context = context;
        this.bitmaps = bitmaps;
    }

    /**
     * 更新图片合适的大小
     * @param context
     * @param reflectionDivisor 倒影高度为图片高度的几分之一
     */
    public void updateSize(Context context, int reflectionDivisor) {
        // Delegates to GalleryLayout, so the context must be an Activity.
        itemWidth = GalleryLayout.getItemWidth(context, reflectionDivisor);
        //宽高比率
        itemHeight = itemWidth / 3 * 4;
        ReflectionAdapter.reflectionDivisor = reflectionDivisor;
    }

    public int getCount() {
        return bitmaps.length;
    }

    public Object getItem(int position) {
        // Position doubles as item and id, which is what CoverFlowGallery passes on as the
        // selected position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);

        Bitmap pic = bitmaps[position];

        pic = addBorder(pic);

        Matrix matrix = new Matrix();

        int width = itemWidth;

        int height = itemHeight;

        // Axes scale independently, so aspect ratio is not kept: a 302 by 402 bordered bitmap
        // scaled to 450 by 600 gets about 1.49 on each axis.
        matrix.postScale((float) width / pic.getWidth(), (float) height / pic.getHeight());

        Bitmap newBmp = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(), pic.getHeight(), matrix, true);

        // The reflection is added after scaling, so the final view is taller than itemHeight.
        newBmp = ReflectionUtil.createReflectedImage(newBmp, reflectionDivisor);

        imageView.setImageBitmap(newBmp);

        Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(params);

        return imageView;
    }

    /**
     * Returns a copy 2 px wider and taller: the original is drawn at (1, 1), and the four lines
     * cover the outer 1 px ring in gray.
     */
    public Bitmap addBorder(Bitmap originalImage) {
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        int newWidth = width + 2;
        int newHeight = height + 2;

        Bitmap bitmapWithBorder = Bitmap.createBitmap(newWidth,newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithBorder);

        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        canvas.drawBitmap(originalImage, 1, 1, null);
        //top border
        canvas.drawLine(0, 0, bitmapWithBorder.getWidth(), 0, borderPaint);
        //left border
        canvas.drawLine(0, 0, 0, bitmapWithBorder.getHeight(), borderPaint);
        //right border
        canvas.drawLine(bitmapWithBorder.getWidth()-1, 0, bitmapWithBorder.getWidth()-1, bitmapWithBorder.getHeight()-1, borderPaint);
        //bottom border
        canvas.drawLine(0, bitmapWithBorder.getHeight()-1, bitmapWithBorder.getWidth()-1, bitmapWithBorder.getHeight()-1, borderPaint);

        return bitmapWithBorder;
    }

}
