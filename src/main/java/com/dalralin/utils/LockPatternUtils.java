/*
 * Stores the gesture pattern in the lock_pattern preferences as the MD5.stringToMD5 result of its
 * digit string, and checks each attempt by hashing it the same way.
 */
package com.dalralin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalralin.view.LockPatternView;

import java.util.List;

/**
 * 手势密码的保存与校验：保存的是图案的 MD5
 */
public class LockPatternUtils {
	private final SharedPreferences preferences;

	public LockPatternUtils(Context context) {
		preferences = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
	}

	/** 图案按经过的点依次写成 0-8 的数字 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder res = new StringBuilder(pattern.size());
		for (LockPatternView.Cell cell : pattern) {
			// The cell index is row*3+column on a 3x3 grid, so row 1, column 2 is 5, and an L from
			// the top-left down and then right reads 0367.
			res.append(cell.getRow() * 3 + cell.getColumn());
		}
		return res.toString();
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		preferences.edit().putString("pattern", MD5.stringToMD5(patternToString(pattern))).commit();
	}

	/**
	 * @return 1 与保存的图案相同，0 不同，-1 尚未保存图案
	 */
	public int checkPattern(List<LockPatternView.Cell> pattern) {
		// A null pattern hashes as the empty string, just as it does on save.
		String saved = preferences.getString("pattern", null);
		if (saved == null) {
			return -1;
		}
		return saved.equals(MD5.stringToMD5(patternToString(pattern))) ? 1 : 0;
	}

	public void clearLock() {
		preferences.edit().remove("pattern").commit();
	}
}
