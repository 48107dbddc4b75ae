/*
 * Lets a table renderer ask for per-cell foreground and background colors, given the column name,
 * cell value, selection, focus and position.
 */
package com.star.common.swing.table.renderer;

import java.awt.Color;

public abstract interface Colorable2 {
	public abstract Color getForegroundColor(String columnName, Object value,
			boolean isSelected, boolean hasFocus, int row, int column);

	public abstract Color getBackgroundColor(String columnName, Object value,
			boolean isSelected, boolean hasFocus, int row, int column,
			Color color);
}
