/*
 * Builds a new bitmap consisting of the source image with a vertically flipped copy of its bottom
 * part below it. The reflection fades out from top to bottom.
 */
package com.solravo.sdk.ad_integration.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * 倒影图片
 */
public class ReflectionUtil {

    /**
     * 在图片下方加上渐隐的倒影
     *
     * @param src 原图
     * @param reflectionDivisor 倒影高度为原图高度的几分之一
     */
    public static Bitmap createReflectedImage(Bitmap src, int reflectionDivisor) {
        int width = src.getWidth();
        int height = src.getHeight();
        // For example, a 200×300 source with divisor 3 flips rows 200–299 into a 100-px
        // reflection, giving a 200×400 result. A divisor of 0 throws ArithmeticException. A
        // divisor larger than the height gives a zero height, which Bitmap.createBitmap rejects.
        int reflectionHeight = height / reflectionDivisor;

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(src, 0, height - reflectionHeight, width, reflectionHeight, matrix, false);

        Bitmap result = Bitmap.createBitmap(width, height + reflectionHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height, null);

        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, height, 0, height + reflectionHeight, 0x70ffffff, 0x00ffffff,
                Shader.TileMode.CLAMP));
        // DST_IN keeps the already drawn reflection pixels but scales their alpha by the gradient.
        // The alpha falls from 0x70 at the reflection's top edge to 0 at its bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, height + reflectionHeight, paint);
        return result;
    }
}
