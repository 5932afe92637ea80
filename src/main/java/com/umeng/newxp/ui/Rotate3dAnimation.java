/*
 * Flips a view around its X or Y axis about a fixed pivot, with a Camera also moving it along
 * depth from 0 to 100; a reverse flip runs depth from 100 to 0 and starts one duration late.
 */
package com.umeng.newxp.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private float pivotX;
	private float pivotY;
	private Camera camera;
	private boolean reverse;
	private boolean rotateAroundX;
	private final float DEPTH=100.0f;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY,boolean reverse,boolean rotateAroundX) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.reverse = reverse;
		this.rotateAroundX = rotateAroundX;

	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		// A reverse flip with duration 300 starts 300 later; with no duration set, nothing is
		// delayed.
		if(reverse&&getDuration()>0){
			setStartOffset(getDuration());
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float angle = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		final float cX = pivotX;
		final float cY = pivotY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();
		// save and restore keep each frame's camera changes from piling onto the next frame.
		camera.save();
		//设置翻转放向及位移距离
		if(reverse){
			camera.translate(0, 0, (1 - interpolatedTime) * DEPTH);
		}else{
			camera.translate(0, 0, interpolatedTime * DEPTH);
		}
		if(rotateAroundX){
			camera.rotateX(angle);
		}else{
			camera.rotateY(angle);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the camera matrix and back after makes the turn
		// happen about (pivotX, pivotY).
		matrix.preTranslate(-cX, -cY);
		matrix.postTranslate(cX, cY);
	}
}
