/*
 * Gallery that draws each child with a 3D-like tilt: a child's horizontal distance from the
 * gallery center sets a Y rotation, a depth push and an alpha. On API levels above
 * ICE_CREAM_SANDWICH_MR1, drawChild builds the matrix with applyTransform into the shared mMatrix
 * and concatenates it onto the canvas. On older levels, getChildStaticTransformation builds it
 * into the Transformation instead. Both paths read centerX, which only onSizeChanged sets, and
 * both notify the ItemSelectedListener when a child lies within maxCenterDistance pixels of the
 * center. A fling becomes a single D-pad key step.
 */
package com.solravo.sdk.ad_integration.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 *
 * Gallery with cover flow
 */
public class CoverFlowGallery extends Gallery implements
        GestureDetector.OnGestureListener {

    private Camera camera = new Camera();
    /**
     * Pixel tolerance used by notifyListener: a child whose center is 0 to 5 px from centerX
     * counts as selected.
     */
    final int maxCenterDistance = 5;
    /**
     * Reused for every child: applyTransform overwrites it, and drawChild uses it right after, so
     * it holds only the current child's matrix.
     */
    Matrix mMatrix = new Matrix();

    private int maxRotationAngle = 30;
    private int maxZoom = 500;

    /**
     * Set only in onSizeChanged, so it is 0 until the first layout.
     */
    private int centerX;

    private boolean alphaMode = false;
    private boolean circleMode = false;
    private boolean touchEnabled = false;

    ItemSelectedListener listener;

    public CoverFlowGallery(Context context){
        super(context);
        // Needed so the framework calls getChildStaticTransformation, which is the transform path
        // on older API levels.
        this.setStaticTransformationsEnabled(true);
        init(context);
    }

    public CoverFlowGallery(Context context, AttributeSet attrs){
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
        init(context);
    }

    public CoverFlowGallery(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
        init(context);
    }

    public CoverFlowGallery(Context context, ItemSelectedListener listener){
        super(context);
        this.setStaticTransformationsEnabled(true);
        this.listener = listener;
        init(context);
    }

    /**
     * Height comes from GalleryLayout, which casts the context to Activity, so every constructor
     * needs an Activity context.
     */
    private void init(Context context) {
        this.setAnimationDuration(2000);
        Gallery.LayoutParams thisParams = new Gallery.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                GalleryLayout.getGalleryHeight(context));
        setLayoutParams(thisParams);
    }


    /**
     * Set the max rotational angle of each image
     *
     * @param maxRotationAngle
     */
    public void setMaxRotationAngle(int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
    }

    public int getMaxRotationAngle() {
        return maxRotationAngle;
    }

    /**
     *
     * Enable or disable circle mode
     *
     * @param isCircle
     */
    public void setCircleMode(boolean isCircle) {
        this.circleMode = isCircle;
    }

    public boolean getCircleMode(){
        return  this.circleMode;
    }

    /**
     * Enable or disable alpha mode
     *
     * @param isAlpha
     */
    public void setAlphaMode(boolean isAlpha) {
        this.alphaMode = isAlpha;
    }

    public boolean getAlphaMode(){
        return this.alphaMode;
    }

    /**
     * Set max zoom
     *
     * @param maxZoom
     */
    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getMaxZoom(){
        return this.maxZoom;
    }

    /**
     * Convert a dp value to pixels using the screen density
     *
     * @param context
     * @param dpValue
     */
    public static int dpToPx(Context context, float dpValue) {
        // Result is truncated, e.g. 10.5 dp at density 2.0 gives 21 px and 10.3 dp gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Get center of coverflow
     */
    private int getCenterOfCoverflow() {
        // Center of the padded content area, e.g. width 1080 with padding 40 left and 20 right
        // gives 1020 / 2 + 40 = 550.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                + getPaddingLeft();
    }

    /**
     * Get center of view
     * @param view
     */
    private static int getViewCenter(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * Get image offset [-1, 1]
     * @param view
     */
    protected float getNormalizedOffset(View view) {
        int center = getCenterOfCoverflow();
        // E.g. center 550 and child center 825 give 275 / 550 = 0.5. Children past the edges clamp
        // to -1 or 1.
        float offset = (getViewCenter(view) - center) / (center * 1.0f);
        return Math.max(Math.min(offset, 1.0f), -1.0f);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            float offset = getNormalizedOffset(child);
            applyTransform(child, offset);
            // Save and restore keep the matrix scoped to this one child.
            int saveCount = canvas.save();
            canvas.concat(mMatrix);
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(saveCount);
            return more;
        }
        else{
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    private void notifyListener(int length) {
        if(length >= 0 && length <= maxCenterDistance)
            if (listener != null)
                listener.onItemSelected((int)getSelectedItemId());
    }

    /**
     * Children must be ImageViews because of the casts below; ReflectionAdapter supplies them.
     */
    void applyTransform(View child, float offset){
        final int imageCenterX = child.getLeft() + (child.getMeasuredWidth() >> 1);
        final int imageCenterY = child.getMeasuredHeight() >> 1;

        camera.save();
        // Shifts sideways by -offset*50 and pushes away by abs(offset)*150, e.g. offset 0.5 gives
        // x -25 and z 75, so side items look smaller.
        camera.translate(-offset * 50.0f,0.0f, Math.abs(offset) * 150.0f);

        final int imageWidth = child.getWidth();
        // Angle is the distance from centerX in child widths times maxRotationAngle, truncated to
        // an int: centerX 550, child center 325, width 450 gives 225/450*30 = 15. A left child
        // gets alpha 255-60 and a right child gets -15, so alpha 255+4*(-15). Both are 195, and
        // the fade is symmetric. A child exactly at center takes neither branch and keeps its
        // previous alpha.
        float rotationAngle = (int) ((float) (centerX - getViewCenter(child)) / imageWidth * maxRotationAngle);

        if(centerX > getViewCenter(child)){
            camera.rotateY(rotationAngle);
            ((ImageView) child).setAlpha((int) (255 - 4 * rotationAngle));
        } else if(getViewCenter(child) > centerX){
            camera.rotateY(rotationAngle);
            ((ImageView) child).setAlpha((int) (255 + 4 * rotationAngle));
        }

        // Runs for each child drawn near the center on every frame, so the listener can get
        // repeated calls for the same item.
        notifyListener(Math.abs(getViewCenter(child) - centerX));

        // The matrix is read before restore, and restore returns the camera to its base state for
        // the next child.
        camera.getMatrix(mMatrix);
        camera.restore();
        // Pre- and post-translation move the rotation pivot from the origin to (imageCenterX,
        // imageCenterY).
        mMatrix.preTranslate(-imageCenterX, -imageCenterY);
        mMatrix.postTranslate(imageCenterX, imageCenterY);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            // False means no static transform, so drawChild's matrix is the only one applied.
            return false;
        }else {
            t.clear();
            t.setTransformationType(Transformation.TYPE_MATRIX);

            float offset = getNormalizedOffset(child);
            applyCoverflowTransform(child, t, offset);
            return true;
        }
    }

    private void applyCoverflowTransform(View child, Transformation t, float offset){
        // Uses a fresh Camera on each call, unlike the shared camera field used by applyTransform.
        Camera mCamera = new Camera();
        mCamera.save();

        Matrix matrix = t.getMatrix();

        final int imageCenterY = child.getMeasuredHeight() >> 1;
        // The pivot has no getLeft term because this matrix is applied in the child's own
        // coordinates.
        final int imageCenterX = child.getMeasuredWidth() >> 1;

        // Depth only, 100*abs(offset), with no sideways shift.
        mCamera.translate(0.0f, 0.0f, 100.0f * Math.abs(offset));

        final int imageWidth = child.getWidth();
        float rotationAngle = (int) ((float) (centerX - getViewCenter(child)) / (float) imageWidth * maxRotationAngle);

        if(centerX > getViewCenter(child)){
            mCamera.rotateY(rotationAngle);
            ((ImageView) child).setAlpha((int) (255 - 4 * rotationAngle));
        } else if(getViewCenter(child) > centerX){
            mCamera.rotateY(rotationAngle);
            ((ImageView) child).setAlpha((int) (255 + 4 * rotationAngle));
        }

        notifyListener(Math.abs(getViewCenter(child) - centerX));
        
        mCamera.getMatrix(matrix);

        matrix.preTranslate(-imageCenterX, -imageCenterY);
        matrix.postTranslate(imageCenterX, imageCenterY);

        mCamera.restore();

        // Adds a second fade on top of setAlpha: offset 0.5 gives 0.5, and a child at either edge
        // becomes fully transparent.
        t.setAlpha(1.0f - Math.abs(offset));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // getWidth already returns the new width here, so the center matches the new size.
        centerX = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        int kEvent;
        // A rightward swipe sends DPAD_LEFT, moving the selection one item toward the start
        // whatever the velocity. The fling is always reported as consumed.
        if(isFlingRight(e1, e2)){
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(kEvent, null);
        return true;
    }

    private boolean isFlingRight(MotionEvent e1, MotionEvent e2){
        return e2.getX() > e1.getX();
    }

}
