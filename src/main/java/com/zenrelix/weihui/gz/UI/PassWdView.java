/*
 * Draws a six-cell bordered box with one asterisk per counted character; setNum stores the count
 * and redraws, and onDraw sizes the text to fit a cell.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrelix.weihui.gz.R;

public class PassWdView extends View {

	// ------fields------
	int num = 0;

	// 画笔
	Paint strokePaint;
	Paint textPaint;

	// ------Construct------
	public PassWdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public PassWdView(Context context) {
		super(context);
		initPaints();
	}

	// ------private------
	private void initPaints() {
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		strokePaint.setColor(getResources().getColor(R.color.order_divide));
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setStrokeWidth(2);
		textPaint.setColor(getResources().getColor(R.color.textBlack));
		// This size is replaced in onDraw by the cell-fitted size.
		textPaint.setTextSize(100);
	}

	// ------Event------

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 边框
		canvas.drawRect(0, 0, getWidth(), getHeight(), strokePaint);
		// 分割线
		int cellWidth = getWidth() / 6;
		// 分割线
		for (int i = 1; i < 6; i++) {
			canvas.drawLine(cellWidth * i, 0, cellWidth * i, getHeight(),
					strokePaint);
		}
		// 文字 * num
		int heightdiv;
		// 当总高度小于单格宽度时取总高度
		if (getHeight() < cellWidth) {
			heightdiv = getHeight();
		} else {
			heightdiv = cellWidth;
		}
		textPaint.setTextSize(heightdiv);
		Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();// 获得相关的数据
		// top is negative, so subtracting top and bottom centers the text box vertically.
		int baseline = (getHeight() - fontMetricsInt.bottom - fontMetricsInt.top) / 2;// 计算出中线位置

		for (int i = 0; i < num; i++) {
			// Each star starts a quarter glyph size left of its cell center: cell 100, size 80
			// gives x = 50 - 20 = 30 for the first.
			canvas.drawText("*", (float) (i * cellWidth + 0.5 * cellWidth - heightdiv / 4.0),
					baseline, textPaint);
		}
	}

	public void setNum(int num) {
		this.num = num;
		invalidate();
	}
}
