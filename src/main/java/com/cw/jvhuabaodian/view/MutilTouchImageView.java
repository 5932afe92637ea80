/*
 * Shows one bitmap through an image matrix, with pinch zoom and one-finger panning. setImage
 * stores the bitmap and its options, and resetMatrix builds the base scale and offset; it runs
 * again from onSizeChanged, so a bitmap set before layout is placed once the view has a size. The
 * scale gesture listener and onTouchEvent both edit the same shared matrix, and zoom stays between
 * baseScale and four times baseScale.
 */
package com.cw.jvhuabaodian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的ImageView：两指缩放，单指拖动
 */
public class MutilTouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	/**
	 * The only transform applied to the image; gestures change it in place and push it with
	 * setImageMatrix.
	 */
	private final Matrix matrix = new Matrix();
	/**
	 * Reused buffer for Matrix.getValues, so no array is allocated on each scale event.
	 */
	private final float[] values = new float[9];
	private Bitmap bitmap;
	private boolean fitScreen;
	private boolean center;
	// 适应屏幕时的缩放比例，缩放限制在它的1到4倍之间
	private float baseScale = 1f;
	private ScaleGestureDetector scaleDetector;
	/**
	 * NaN means there is no start point for a drag yet.
	 */
	private float lastX = Float.NaN;
	private float lastY = Float.NaN;

	public MutilTouchImageView(Context context) {
		this(context, null);
	}

	public MutilTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						matrix.getValues(values);
						// MSCALE_X is the current zoom, because the matrix only ever receives
						// uniform scales and translations.
						float scale = values[Matrix.MSCALE_X];
						// Clamps the new zoom: with baseScale 0.5, current zoom 1.8 and factor
						// 1.5, the result 2.7 is limited to 2.0.
						float target = Math.max(baseScale,
								Math.min(baseScale * MAX_ZOOM, scale * detector.getScaleFactor()));
						// Scales by the ratio target/scale (2.0/1.8 ≈ 1.11 in the example) around
						// the fingers' focus point, so the point under the fingers stays in place.
						matrix.postScale(target / scale, target / scale,
								detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	/**
	 * 显示图片
	 * @param bm 图片
	 * @param fitScreen 是否缩放到整张图片可见
	 * @param center 是否居中
	 */
	public void setImage(Bitmap bm, boolean fitScreen, boolean center) {
		this.bitmap = bm;
		this.fitScreen = fitScreen;
		this.center = center;
		setImageBitmap(bm);
		resetMatrix();
	}

	private void resetMatrix() {
		// With no bitmap or no size yet there is nothing to fit; onSizeChanged calls this again
		// once the view is measured.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The fit scale is the smaller of the two ratios, so the whole image shows: a 2160x1440
		// bitmap in a 1080x1920 view gives min(0.5, 1.33) = 0.5. Without fitScreen the base is 1,
		// the natural size.
		baseScale = fitScreen ? Math.min((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight()) : 1f;
		matrix.reset();
		matrix.postScale(baseScale, baseScale);
		if (center) {
			// Splits the leftover space evenly on both sides: in the example the image is
			// 1080x720, so it moves by (0, 600).
			matrix.postTranslate((getWidth() - bitmap.getWidth() * baseScale) / 2,
					(getHeight() - bitmap.getHeight() * baseScale) / 2);
		}
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so a pinch is tracked even when this method
		// also pans.
		scaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Pans only for a single finger while no pinch is running, so a pinch never drags the
		// image as well.
		if (event.getPointerCount() == 1 && action == MotionEvent.ACTION_MOVE
				&& !scaleDetector.isInProgress()) {
			// The first move after a reset only records the start point, so the image does not
			// jump by the whole distance from an old position.
			if (!Float.isNaN(lastX)) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
		} else if (action == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
		} else {
			// 手指数变化后重新取起点，避免图片跳动
			lastX = Float.NaN;
			lastY = Float.NaN;
		}
		// Returns true so the view receives the whole gesture after ACTION_DOWN.
		return true;
	}
}
