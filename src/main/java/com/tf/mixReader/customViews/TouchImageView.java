/*
 * Shows a picture that the user can pinch, double-tap and drag. onLayout fits the picture to the
 * view and records its fitted size, and all later changes go through one Matrix, with saveScale
 * tracking the zoom relative to that fit. Each zoom or pan first changes the matrix, then
 * fixTranslation pulls it back into range using the fitted size times saveScale, so the two must
 * stay in step. canScrollHorizontallyFroyo reads the same matrix to tell a containing pager
 * whether a drag belongs to the picture.
 */
package com.tf.mixReader.customViews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view, zooms on pinch and double tap (1x to 3x) and pans
 * when zoomed. The picture never leaves the view: smaller than the view it stays centred.
 */
public class TouchImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix matrix;
	/**
	 * Scratch array for reading matrix values, reused on every call.
	 */
	private float[] m = new float[9];
	// zoom relative to the fitted picture
	private float saveScale = 1f;
	/**
	 * Sizes from the last fit; comparing against them lets fitImageToView skip repeated layouts.
	 */
	private int viewWidth, viewHeight, drawableWidth, drawableHeight;
	// size of the fitted picture
	private float origWidth, origHeight;
	/**
	 * Last touch point, used to turn each move into a pan delta.
	 */
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setClickable(true);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 双击在原始大小和放大之间切换
				float target = saveScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
				// Example: at saveScale 1 the target 2 gives a factor of 2; at 2.4 the target 1
				// gives a factor of 1/2.4, back to the fitted size.
				zoomBy(target / saveScale, e.getX(), e.getY());
				return true;
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitImageToView();
	}

	/**
	 * Fits the picture to the view, centred, when the view or the picture has changed size.
	 */
	private void fitImageToView() {
		Drawable d = getDrawable();
		// There is nothing to fit until a picture with a known size is set and the view has been
		// laid out.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0
				|| getHeight() == 0) {
			return;
		}
		// Layouts with unchanged sizes keep the current zoom and pan instead of refitting.
		if (viewWidth == getWidth() && viewHeight == getHeight() && drawableWidth == d.getIntrinsicWidth()
				&& drawableHeight == d.getIntrinsicHeight()) {
			return;
		}
		viewWidth = getWidth();
		viewHeight = getHeight();
		drawableWidth = d.getIntrinsicWidth();
		drawableHeight = d.getIntrinsicHeight();
		// Example: a 540x540 picture in a 1080x1920 view gives scale min(2, 3.56) = 2, a fitted
		// 1080x1080 picture and a shift of (0, 420), which centres it vertically.
		float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
		origWidth = scale * drawableWidth;
		origHeight = scale * drawableHeight;
		// The matrix is rebuilt from scratch, so the zoom resets with it.
		saveScale = 1f;
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Example: at saveScale 2.5, a pinch factor of 1.5 asks for 3.75, which is clamped to 3,
		// so the factor applied becomes 1.2; this keeps the matrix and saveScale equal.
		float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * factor));
		factor = newScale / saveScale;
		saveScale = newScale;
		matrix.postScale(factor, factor, focusX, focusY);
		// Scaling about the focus point can open a gap at an edge, so the translation is corrected
		// before the matrix is set.
		fixTranslation();
		setImageMatrix(matrix);
	}

	private void fixTranslation() {
		matrix.getValues(m);
		// The content size comes from the fitted size and saveScale, not from the matrix itself.
		float dx = fixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
		float dy = fixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
		matrix.postTranslate(dx, dy);
	}

	/**
	 * The shift that brings trans back into range: centred when the content is smaller than the
	 * view, otherwise no gap at either edge.
	 */
	private float fixTrans(float trans, float viewSize, float contentSize) {
		float min, max;
		if (contentSize <= viewSize) {
			// Example: a 540-wide picture in a 1080-wide view must sit at 270.
			min = max = (viewSize - contentSize) / 2;
		} else {
			// Example: content 2160 wide in a 1080-wide view allows translations from -1080 to 0,
			// so a translation of 100 gets a shift of -100.
			min = viewSize - contentSize;
			max = 0;
		}
		if (trans < min) {
			return min - trans;
		}
		if (trans > max) {
			return max - trans;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Both detectors see every event before the pan logic, so pinch and double tap work
		// alongside panning.
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only with one finger and no pinch under way; last is updated either way, so the
			// first move after a pinch does not jump.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTranslation();
				setImageMatrix(matrix);
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// go on from the finger that stays down
			int index = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(index), event.getY(index));
			break;
		}
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Whether the zoomed picture can still pan: direction < 0 towards its left edge, > 0 towards
	 * its right edge.
	 */
	public boolean canScrollHorizontallyFroyo(int direction) {
		matrix.getValues(m);
		float x = m[Matrix.MTRANS_X];
		float contentWidth = origWidth * saveScale;
		// A picture no wider than the view never pans; this includes the time before the first
		// fit, when both widths are 0.
		if (contentWidth <= viewWidth) {
			return false;
		}
		if (direction < 0) {
			// The 1-pixel margin absorbs float rounding. Example: with a 1080-wide view, 2160-wide
			// content and x = -1080, the left check x < -1 is true. The right check fails because
			// -1080 + 2160 = 1080 is not above 1081, so the picture sits at its right edge.
			return x < -1;
		}
		return x + contentWidth > viewWidth + 1;
	}
}
