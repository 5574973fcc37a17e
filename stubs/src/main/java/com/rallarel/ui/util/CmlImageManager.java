// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Images by name, read from images/small, images/large, images/misc and images/svg on the class path.
 * A name with no image there gives a blank (transparent) placeholder of the asked size. Overlays are
 * small images drawn over the lower right of the base image.
 */
public class CmlImageManager {

	public static final int SMALL_SIZE = 16;
	public static final int LARGE_SIZE = 32;

	private static CmlImageManager instance;

	private final Map<String, ImageIcon> cache = new ConcurrentHashMap<String, ImageIcon>();

	public static synchronized CmlImageManager getInstance() {
		if (instance == null) {
			instance = new CmlImageManager();
		}
		return instance;
	}

	/** Creates the manager ahead of first use. */
	public static void initialize() {
		getInstance();
	}

	public ImageIcon getSmallImage(String name) {
		return getImage("small", name, SMALL_SIZE);
	}

	/** The small image with each overlay drawn over it. */
	public ImageIcon getSmallImage(String name, String... overlays) {
		if (overlays == null || overlays.length == 0) {
			return getSmallImage(name);
		}
		return overlay("small", getSmallImage(name), name, overlays);
	}

	private ImageIcon overlay(String kind, ImageIcon base, String name, String[] overlays) {
		String key = kind + "/" + name + "+" + String.join("+", overlays);
		ImageIcon icon = cache.get(key);
		if (icon == null) {
			BufferedImage image = new BufferedImage(SMALL_SIZE, SMALL_SIZE, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.drawImage(base.getImage(), 0, 0, SMALL_SIZE, SMALL_SIZE, null);
			for (String overlay : overlays) {
				if (overlay != null) {
					Image o = getImage("small", overlay, SMALL_SIZE).getImage();
					g.drawImage(o, SMALL_SIZE / 2, SMALL_SIZE / 2, SMALL_SIZE / 2, SMALL_SIZE / 2, null);
				}
			}
			g.dispose();
			icon = new ImageIcon(image, name);
			cache.put(key, icon);
		}
		return icon;
	}

	public ImageIcon getSmallImage(String name, java.util.Collection<String> overlays) {
		return getSmallImage(name, overlays == null ? new String[0] : overlays.toArray(new String[0]));
	}

	public ImageIcon getLargeImage(String name) {
		return getImage("large", name, LARGE_SIZE);
	}

	public ImageIcon getMiscImage(String name) {
		return getImage("misc", name, SMALL_SIZE);
	}

	/** The misc image with each overlay drawn over its lower right. */
	public ImageIcon getMiscImage(String name, String... overlays) {
		if (overlays == null || overlays.length == 0) {
			return getMiscImage(name);
		}
		return overlay("misc", getMiscImage(name), name, overlays);
	}

	/** The SVG document of the name in the folder (images/svg/folder/name). */
	public InputStream getImageXMLInputStream(String name, String folder) {
		InputStream in = CmlImageManager.class.getClassLoader().getResourceAsStream("images/svg/" + folder + "/" + name);
		return in != null ? in : getImageXMLInputStream(name);
	}

	/** The SVG document of the name; an empty SVG of the small size when there is none. */
	public InputStream getImageXMLInputStream(String name) {
		InputStream in = CmlImageManager.class.getClassLoader().getResourceAsStream("images/svg/" + name + ".svg");
		if (in != null) {
			return in;
		}
		String empty = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + SMALL_SIZE + "\" height=\"" + SMALL_SIZE + "\"/>";
		return new ByteArrayInputStream(empty.getBytes(StandardCharsets.UTF_8));
	}

	private ImageIcon getImage(String kind, String name, int size) {
		String key = kind + "/" + name;
		ImageIcon icon = cache.get(key);
		if (icon == null) {
			icon = load(kind, name);
			if (icon == null) {
				icon = new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), name);
			}
			cache.put(key, icon);
		}
		return icon;
	}

	private static ImageIcon load(String kind, String name) {
		if (name == null) {
			return null;
		}
		for (String ext : new String[] { ".png", ".gif", ".jpg" }) {
			URL url = CmlImageManager.class.getClassLoader().getResource("images/" + kind + "/" + name + ext);
			if (url != null) {
				return new ImageIcon(url, name);
			}
		}
		return null;
	}
}
