/*
 * Small replacement of Universal Image Loader's RoundedBitmapDisplayer. The app calls a
 * (int cornerRadius, boolean) constructor that no published UIL version has (1.9.5 has (int) and
 * (int, int)), so this class of the same package and name, compiled into the app's classes ahead
 * of the UIL jar, takes its place and keeps the two published constructors. What the boolean
 * meant is not known from the code (every call passes false): it is accepted and ignored.
 *
 * It shows the loaded bitmap with its corners rounded by cornerRadius pixels, inset by margin
 * pixels on every side.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {

	protected final int cornerRadius;
	protected final int margin;

	public RoundedBitmapDisplayer(int cornerRadiusPixels) {
		this(cornerRadiusPixels, 0);
	}

	public RoundedBitmapDisplayer(int cornerRadiusPixels, int marginPixels) {
		this.cornerRadius = cornerRadiusPixels;
		this.margin = marginPixels;
	}

	/** The boolean is accepted and ignored (see the top of this file). */
	public RoundedBitmapDisplayer(int cornerRadiusPixels, boolean unused) {
		this(cornerRadiusPixels, 0);
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// UIL's RoundedBitmapDisplayer throws IllegalArgumentException unless imageAware is an
		// ImageViewAware; this stub puts the drawable on any ImageAware.
		imageAware.setImageDrawable(new RoundCornerDrawable(bitmap, cornerRadius, margin));
	}

	/** Draws the bitmap, scaled to the bounds less the margin, through a rounded rectangle. */
	static class RoundCornerDrawable extends Drawable {

		private final float radius;
		private final int margin;
		private final int width;
		private final int height;
		private final BitmapShader shader;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF bitmapRect;
		private final RectF drawRect = new RectF();

		RoundCornerDrawable(Bitmap bitmap, int radius, int margin) {
			this.radius = radius;
			this.margin = margin;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			bitmapRect = new RectF(0, 0, width, height);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			drawRect.set(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
			Matrix matrix = new Matrix();
			matrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(matrix);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRoundRect(drawRect, radius, radius, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return width;
		}

		@Override
		public int getIntrinsicHeight() {
			return height;
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}
	}
}
