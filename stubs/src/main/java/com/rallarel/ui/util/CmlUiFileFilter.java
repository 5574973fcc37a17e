// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import com.rallarel.common.util.filefilters.CompFileFilter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** Wraps a CompFileFilter for a Swing file chooser. */
public class CmlUiFileFilter extends FileFilter {

	private final CompFileFilter filter;

	public CmlUiFileFilter(CompFileFilter filter) {
		this.filter = filter;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || filter.accept(f);
	}

	@Override
	public String getDescription() {
		return filter.getDescription();
	}

	public static JFileChooser getFileChooser(CompFileFilter filter, String title) {
		return getFileChooser(filter, title, false);
	}

	/** A chooser titled as given, for saving or opening, whose approve button reads the text given. */
	public static JFileChooser getFileChooser(CompFileFilter filter, boolean save, String title, String approveText, boolean filterOnly) {
		JFileChooser chooser = getFileChooser(filter, title, filterOnly);
		chooser.setDialogType(save ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
		chooser.setApproveButtonText(approveText);
		return chooser;
	}

	/** A chooser titled as given that shows only the filter's files (and, unless filterOnly, all files too). */
	public static JFileChooser getFileChooser(CompFileFilter filter, String title, boolean filterOnly) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		if (filter != null) {
			CmlUiFileFilter uiFilter = new CmlUiFileFilter(filter);
			chooser.addChoosableFileFilter(uiFilter);
			chooser.setFileFilter(uiFilter);
		}
		chooser.setAcceptAllFileFilterUsed(!filterOnly || filter == null);
		return chooser;
	}
}
