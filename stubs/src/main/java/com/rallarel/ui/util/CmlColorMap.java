// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** Named colours (space, status) looked up by name; an unknown name gives gray. */
public class CmlColorMap {

	public static final String COLOR_ERROR = "Error";
	public static final String COLOR_WARNING = "Warning";
	public static final String COLOR_SPACE_FREE = "SpaceFree";
	public static final String COLOR_SPACE_USED = "SpaceUsed";

	private static final Map<String, Color> colors = new HashMap<String, Color>();
	private static final Color[] TIER_COLORS = { new Color(0, 98, 155), new Color(93, 156, 61), new Color(238, 130, 32) };

	static {
		colors.put(COLOR_ERROR, CmlUiConstants.COLOR_ERROR);
		colors.put(COLOR_WARNING, CmlUiConstants.COLOR_WARNING);
		colors.put(COLOR_SPACE_FREE, new Color(190, 220, 150));
		colors.put(COLOR_SPACE_USED, new Color(0, 98, 155));
	}

	public static Color get(String name) {
		Color color = colors.get(name);
		return color == null ? Color.GRAY : color;
	}

	/**
	 * The colour of a storage type class: the tier picks the hue, darker for the higher RAID levels and
	 * lighter for the outer track.
	 */
	public static Color getStorageTypeClassColor(Object raidLevel, Object diskTrack, Object diskTier) {
		int tier = indexOf(diskTier);
		Color color = TIER_COLORS[Math.floorMod(tier, TIER_COLORS.length)];
		int raid = indexOf(raidLevel);
		for (int i = 0; i < Math.floorMod(raid, 3); i++) {
			color = color.darker();
		}
		if (Math.floorMod(indexOf(diskTrack), 2) == 1) {
			color = color.brighter();
		}
		return color;
	}

	private static int indexOf(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).ordinal();
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value.toString().hashCode();
	}
}
