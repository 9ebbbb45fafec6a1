/*
 * Draws a fixed block shape into a bitmap. The constructor sizes and clears a transparent canvas,
 * then paints a light gray square for each 1 in a 3×3 pattern, and getBitmap hands back the
 * result. createCanvas must run before drawContent, because drawing needs the canvas it creates.
 */
package com.fenvidor.flower.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BoxGroupBitmapFactory {
	int totalHeight = 0;
	int maxV = 3;
	int maxH = 3;
	/** 行间距 */
	static final int LINE_HEIGHT_SPACE = 6;
	Bitmap bitmap;
	int fontHeight;
	int bitmapWidth;
	int bitmapHeight;
	Canvas canvas;
	Paint paint;
	int fontSize;
	private int boxWidth = 80;

	private int padding = 10;
	private Context context;

	public BoxGroupBitmapFactory(Context context) {
		this.context = context;
		this.bitmapWidth = 400;
		this.fontSize = 26;
		fontHeight = fontSize + LINE_HEIGHT_SPACE;

		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);

		createCanvas();
		drawContent();
	}

	protected void drawContent() {
		int[][] box = { { 1, 1, 1 }, { 0, 1, 0 }, { 0, 1, 0 },};
		int x = 0, y = 0;
		paint.setColor(Color.rgb(220, 220, 220));
		paint.setStrokeWidth(3);
		for (int i = 0; i < maxV; i++) {
			x = 0;
			for (int j = 0; j < maxH; j++) {
				if (box[i][j] == 1) {
					canvas.drawRect(x, y, x + boxWidth, y + boxWidth, paint);
				}
				// Padding follows every cell, the last one included, so the right and bottom edges
				// keep a 10-px empty margin.
				x = x + boxWidth + padding;
			}
			y = y + boxWidth + padding;
		}
	}

	protected void createCanvas() {
		int height = maxV * (padding + boxWidth);
		// With 3 cells of 80 px plus 10 px of padding each, both sides come to 270 px, replacing
		// the 400 set in the constructor.
		int width = maxH * (padding + boxWidth);
		bitmapWidth = width;
		bitmapHeight = height;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			canvas = new Canvas(bitmap);
			canvas.drawColor(Color.TRANSPARENT); // 透明背景色
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

}
