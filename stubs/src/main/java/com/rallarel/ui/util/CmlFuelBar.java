// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.types.StorageSize;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A horizontal bar showing how a total size splits into parts (used, free, ...), each part a share of
 * the bar in its own colour, with ranges (thresholds) and areas marked over it. The tool tip names the
 * part under the mouse with its size.
 */
public class CmlFuelBar extends JComponent {

	private static final long serialVersionUID = 1L;

	/** What a part stands for; it picks the part's colour. */
	public enum AttributeRole {
		ALLOCATED_SPACE, USED_SPACE, UNUSED_SPACE, FREE_SPACE, OTHER,
		/** The whole the parts add up to (no part of a bar, so no colour). */
		TOTAL_SPACE
	}

	/** How an area's ends are marked. */
	public enum MarkStyle {
		NONE, LINE, DASHED
	}

	private static final Color[] PART_COLORS = { new Color(0, 98, 155), new Color(190, 220, 150), new Color(238, 130, 32),
			new Color(120, 120, 120), new Color(214, 72, 140) };

	private static class Segment {
		final double from;
		final double to;
		final Color color;
		final MarkStyle style;
		final String text;

		Segment(double from, double to, Color color, MarkStyle style, String text) {
			this.from = from;
			this.to = to;
			this.color = color;
			this.style = style;
			this.text = text;
		}
	}

	private final List<Segment> parts = new ArrayList<Segment>();
	private final List<Segment> ranges = new ArrayList<Segment>();
	private final RallarelApiObject object;
	private final long total;

	public CmlFuelBar(RallarelApiObject object, SizeApiAttribute total, SizeApiAttribute... parts) {
		this(object, null, false, total, parts, null);
	}

	public CmlFuelBar(RallarelApiObject object, boolean showLegend, SizeApiAttribute total, SizeApiAttribute... parts) {
		this(object, null, showLegend, total, parts, null);
	}

	public CmlFuelBar(RallarelApiObject object, boolean[] showLabels, SizeApiAttribute total, SizeApiAttribute... parts) {
		this(object, showLabels, false, total, parts, null);
	}

	public CmlFuelBar(RallarelApiObject object, boolean[] showLabels, boolean showLegend, SizeApiAttribute total,
			SizeApiAttribute... parts) {
		this(object, showLabels, showLegend, total, parts, null);
	}

	/** The parts' sizes are read from the object; roles (or the order) pick their colours. */
	public CmlFuelBar(RallarelApiObject object, boolean[] showLabels, boolean showLegend, SizeApiAttribute total,
			SizeApiAttribute[] parts, AttributeRole[] roles) {
		this.object = object;
		this.total = bytes(object, total);
		double start = 0;
		for (int i = 0; parts != null && i < parts.length; i++) {
			long size = bytes(object, parts[i]);
			double share = this.total <= 0 ? 0 : 100d * size / this.total;
			Color color = roles != null && i < roles.length ? roleColor(roles[i]) : PART_COLORS[i % PART_COLORS.length];
			this.parts.add(new Segment(start, Math.min(100, start + share), color, MarkStyle.NONE,
					parts[i].getUiString() + ": " + new StorageSize(size / StorageSize.BLOCK_BYTES).toString()));
			start += share;
		}
		init();
	}

	/** Two sizes side by side: the first the whole bar, the second its share of it. */
	public CmlFuelBar(boolean showLegend, StorageSize available, String availableText, StorageSize used, String usedText) {
		this.object = null;
		this.total = available == null ? 0 : available.getByteSize();
		long usedBytes = used == null ? 0 : used.getByteSize();
		double share = total <= 0 ? 0 : Math.min(100, 100d * usedBytes / total);
		parts.add(new Segment(0, share, PART_COLORS[0], MarkStyle.NONE, usedText + " " + used));
		parts.add(new Segment(share, 100, PART_COLORS[1], MarkStyle.NONE, availableText + " " + available));
		init();
	}

	private void init() {
		setPreferredSize(new Dimension(200, 18));
		setMinimumSize(new Dimension(50, 14));
		setToolTipText("");
	}

	private static Color roleColor(AttributeRole role) {
		switch (role) {
		case USED_SPACE:
		case ALLOCATED_SPACE:
			return PART_COLORS[0];
		case UNUSED_SPACE:
		case FREE_SPACE:
			return PART_COLORS[1];
		default:
			return PART_COLORS[3];
		}
	}

	private static long bytes(RallarelApiObject object, SizeApiAttribute attr) {
		if (object == null || attr == null) {
			return 0;
		}
		StorageSize size = object.getAttributeValue(attr);
		return size == null ? 0 : size.getByteSize();
	}

	/** Marks the share the attribute's size takes, starting at the given percentage, as a range. */
	public void addRange(SizeApiAttribute attr, int fromPercent) {
		long size = bytes(object, attr);
		if (size <= 0 || total <= 0) {
			return;
		}
		double share = 100d * size / total;
		ranges.add(new Segment(fromPercent, Math.min(100, fromPercent + share), CmlUiConstants.COLOR_ERROR, MarkStyle.LINE,
				attr.getUiString() + ": " + new StorageSize(size / StorageSize.BLOCK_BYTES).toString()));
		repaint();
	}

	public void addRange(double fromPercent, double toPercent, Color color, String text) {
		ranges.add(new Segment(fromPercent, toPercent, color, MarkStyle.LINE, text));
		repaint();
	}

	/** Marks the share the attribute's size takes, from the percentage, as an area (marked at its ends when asked). */
	public void addArea(SizeApiAttribute attr, int fromPercent, boolean marked) {
		long size = bytes(object, attr);
		if (total <= 0) {
			return;
		}
		double share = 100d * size / total;
		addArea(fromPercent, Math.min(100, fromPercent + share), PART_COLORS[parts.size() % PART_COLORS.length],
				marked ? MarkStyle.LINE : MarkStyle.NONE, attr.getUiString() + ": " + new StorageSize(size / StorageSize.BLOCK_BYTES).toString());
	}

	public void addArea(double fromPercent, double toPercent, Color color, MarkStyle style, String text) {
		parts.add(new Segment(fromPercent, toPercent, color, style, text));
		repaint();
	}

	/** Marks the share the attribute's size takes of the total with a tick. */
	public void addTick(SizeApiAttribute attr) {
		long size = bytes(object, attr);
		if (total > 0) {
			addTick((int) Math.round(100d * size / total), attr.getUiString() + ": " + new StorageSize(size / StorageSize.BLOCK_BYTES).toString());
		}
	}

	/** A tick at the percentage, named by the text. */
	public void addTick(int percent, String text) {
		ranges.add(new Segment(percent, percent, java.awt.Color.DARK_GRAY, MarkStyle.LINE, text));
		repaint();
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		double percent = 100d * e.getX() / Math.max(1, getWidth());
		for (Segment s : ranges) {
			if (percent >= s.from && percent <= s.to && s.text != null) {
				return s.text;
			}
		}
		for (Segment s : parts) {
			if (percent >= s.from && percent <= s.to) {
				return s.text;
			}
		}
		return null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, w, h);
		for (Segment s : parts) {
			int x1 = (int) Math.round(w * s.from / 100);
			int x2 = (int) Math.round(w * s.to / 100);
			g2.setColor(s.color);
			g2.fillRect(x1, 0, Math.max(0, x2 - x1), h);
			if (s.style != MarkStyle.NONE) {
				g2.setColor(Color.DARK_GRAY);
				g2.drawLine(x1, 0, x1, h);
				g2.drawLine(x2, 0, x2, h);
			}
		}
		g2.setStroke(new BasicStroke(2f));
		for (Segment s : ranges) {
			int x1 = (int) Math.round(w * s.from / 100);
			int x2 = (int) Math.round(w * s.to / 100);
			g2.setColor(s.color);
			g2.drawLine(x1, h - 1, x2, h - 1);
			g2.drawLine(x1, 0, x1, h);
		}
		g2.setStroke(new BasicStroke(1f));
		g2.setColor(Color.GRAY);
		g2.drawRect(0, 0, w, h);
		g2.dispose();
	}
}
