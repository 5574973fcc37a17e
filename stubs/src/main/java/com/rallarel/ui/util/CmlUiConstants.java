// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/** The colours, fonts and borders the framework and the client share. */
public class CmlUiConstants {

	public static final Color COLOR_RALLAREL_BLUE = new Color(0, 98, 155);
	public static final Color COLOR_RALLAREL_VERY_LIGHT_BLUE = new Color(222, 235, 247);
	public static final Color COLOR_RALLAREL_GREEN = new Color(93, 156, 61);
	public static final Color COLOR_RALLAREL_ORANGE = new Color(238, 130, 32);
	public static final Color COLOR_RALLAREL_PINK = new Color(214, 72, 140);
	public static final Color COLOR_RALLAREL_GRAY = new Color(128, 128, 128);

	public static final Color COLOR_ERROR = new Color(204, 0, 0);
	public static final Color COLOR_WARNING = new Color(204, 140, 0);
	public static final Color COLOR_UP = new Color(0, 140, 0);
	public static final Color COLOR_DISABLED = Color.GRAY;
	public static final Color COLOR_FOREGROUND = Color.BLACK;
	public static final Color COLOR_HEADLINE_FOREGROUND = COLOR_RALLAREL_BLUE;
	public static final Color COLOR_PANEL_OUTER_BACKGROUND = new Color(236, 239, 243);
	public static final Color COLOR_PANEL_INNER_BACKGROUND = Color.WHITE;

	private static final Color DEFAULT_CHART_BACKGROUND = Color.WHITE;
	private static final Color DEFAULT_CHART_GRIDLINE = Color.LIGHT_GRAY;
	private static final Color DEFAULT_CHART_CROSSHAIR = Color.DARK_GRAY;
	public static Color COLOR_CHART_BACKGROUND = DEFAULT_CHART_BACKGROUND;
	public static Color COLOR_CHART_GRIDLINE = DEFAULT_CHART_GRIDLINE;
	public static Color COLOR_CHART_CROSSHAIR = DEFAULT_CHART_CROSSHAIR;

	public static final Font FONT_LABEL = new Font(Font.DIALOG, Font.PLAIN, 12);
	public static final Font FONT_MESSAGE = new Font(Font.DIALOG, Font.PLAIN, 12);
	public static final Font FONT_TITLE = new Font(Font.DIALOG, Font.BOLD, 14);
	public static final Font FONT_LIST_BIG = new Font(Font.DIALOG, Font.PLAIN, 14);

	public static final Border BORDER_WRAPPER = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	public static final Border BORDER_LEFT_WRAPPER = BorderFactory.createEmptyBorder(0, 5, 0, 0);
	public static final Border BORDER_RIGHT_WRAPPER = BorderFactory.createEmptyBorder(0, 0, 0, 5);
	public static final Border BORDER_OUTER = BorderFactory.createLineBorder(new Color(180, 188, 198));
	public static final Border BORDER_TOP = BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(180, 188, 198));
	public static final Border BORDER_BOTTOM = BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(180, 188, 198));
	public static final Border BORDER_NOT_TOP = BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(180, 188, 198));
	public static final Border BORDER_BOTTOM_SEPARATOR_LINE = BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(0, 0, 4, 0), BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
	public static final Border BORDER_ERROR = BorderFactory.createLineBorder(COLOR_ERROR);
	public static final Border BORDER_WARNING = BorderFactory.createLineBorder(COLOR_WARNING);

	/** Sets the colours charts are drawn with (a theme chosen by the user). */
	public static void setChartColors(Color background, Color gridline, Color crosshair) {
		COLOR_CHART_BACKGROUND = background;
		COLOR_CHART_GRIDLINE = gridline;
		COLOR_CHART_CROSSHAIR = crosshair;
	}

	public static void resetChartColors() {
		setChartColors(DEFAULT_CHART_BACKGROUND, DEFAULT_CHART_GRIDLINE, DEFAULT_CHART_CROSSHAIR);
	}
}
