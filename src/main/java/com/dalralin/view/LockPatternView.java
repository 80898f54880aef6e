package com.dalralin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：3x3 的点阵，手指依次划过的点组成图案，抬起时交给 OnPatternListener
 */
public class LockPatternView extends View {

	/** 点阵中的一个点 */
	public static final class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] drawn = new boolean[3][3];
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : drawn) {
			java.util.Arrays.fill(row, false);
		}
		displayMode = DisplayMode.Correct;
		invalidate();
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	private float cellSize() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		float size = cellSize();
		return (getWidth() - 3 * size) / 2 + size * column + size / 2;
	}

	private float centerY(int row) {
		float size = cellSize();
		return (getHeight() - 3 * size) / 2 + size * row + size / 2;
	}

	/** 手指所在的点，不在任何点的范围内时为 null */
	private Cell hit(float x, float y) {
		float radius = cellSize() * 0.35f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (Math.abs(x - centerX(j)) <= radius && Math.abs(y - centerY(i)) <= radius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// 跨过中间的点时把它一并加入
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!drawn[middle.row][middle.column]) {
					drawn[middle.row][middle.column] = true;
					pattern.add(middle);
				}
			}
		}
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			if (listener != null) {
				listener.onPatternStart();
			}
			// fall through: the first point may already be on a cell
		case MotionEvent.ACTION_MOVE:
			Cell cell = hit(event.getX(), event.getY());
			if (cell != null && !drawn[cell.row][cell.column]) {
				addCell(cell);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		int selected = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x2a, 0x8a, 0xe8);
		paint.setStrokeWidth(size / 12);
		paint.setColor(selected);
		for (int k = 1; k < pattern.size(); k++) {
			Cell a = pattern.get(k - 1);
			Cell b = pattern.get(k);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				paint.setColor(drawn[i][j] ? selected : Color.LTGRAY);
				canvas.drawCircle(centerX(j), centerY(i), size / 6, paint);
			}
		}
	}
}
