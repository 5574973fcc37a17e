// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.util.filefilters;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** A file chooser filter for one or more file extensions; folders always pass. */
public class CompFileFilter extends FileFilter {

	public static final CompFileFilter gXMLFilter = new CompFileFilter("xml", "XML Files (*.xml)");

	private final String[] extensions;
	private final String description;

	public CompFileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	private CompFileFilter(String[] extensions, String description) {
		this.extensions = extensions.clone();
		this.description = description;
	}

	public static CompFileFilter createFileFilter(String extension, String description) {
		return new CompFileFilter(extension, description);
	}

	public static CompFileFilter createFileFilter(String[] extensions, String description) {
		return new CompFileFilter(extensions, description);
	}

	/** Extensions are compared ignoring case. */
	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName().toLowerCase(Locale.ENGLISH);
		for (String extension : extensions) {
			if (name.endsWith("." + extension.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/** The first extension, without its dot. */
	public String getExtenstionStr() {
		return extensions[0];
	}

	/** The path with the first extension added when it ends with none of the filter's extensions. */
	public String setExtension(String path) {
		if (path == null || accept(new File(path)) && !new File(path).isDirectory()) {
			return path;
		}
		return path + "." + extensions[0];
	}
}
