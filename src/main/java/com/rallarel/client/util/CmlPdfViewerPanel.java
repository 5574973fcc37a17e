/*
 * Displays a PDF as a vertical stack of page images in a scroll pane. updateCurrent loads and
 * renders every page with PDFBox on the calling thread, then queues a swap of the page panel's
 * contents on the event dispatch thread. The constructor calls it once, and each later call shows
 * the file as it is at that moment.
 */
package com.rallarel.client.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Shows a PDF file: its pages, rendered by PDFBox, one below the other in a scroll pane.
 * updateCurrent renders the file again, so changes written to it since are shown.
 */
public class CmlPdfViewerPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Render resolution: a page 8.5 inches wide becomes 816 pixels wide.
	 */
	private static final float DPI = 96f;
	/**
	 * Used both for the empty border around all pages and for the gap between two pages.
	 */
	private static final int PAGE_GAP = 10;

	private final String pdfFile;
	private final JPanel pagesPanel = new JPanel();

	public CmlPdfViewerPanel(String pdfFile) {
		super(new BorderLayout());
		this.pdfFile = pdfFile;
		pagesPanel.setLayout(new BoxLayout(pagesPanel, BoxLayout.Y_AXIS));
		pagesPanel.setBackground(Color.GRAY);
		pagesPanel.setBorder(BorderFactory.createEmptyBorder(PAGE_GAP, PAGE_GAP, PAGE_GAP, PAGE_GAP));
		JScrollPane scrollPane = new JScrollPane(pagesPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(scrollPane, BorderLayout.CENTER);
		updateCurrent();
	}

	/** Renders the file's pages and shows them; a file that can not be read shows why. */
	public void updateCurrent() {
		final List<Component> pages = new ArrayList<Component>();
		// The document is closed when the block ends; the rendered images stay usable afterwards.
		try (PDDocument document = Loader.loadPDF(new File(pdfFile))) {
			PDFRenderer renderer = new PDFRenderer(document);
			for (int i = 0; i < document.getNumberOfPages(); i++) {
				BufferedImage image = renderer.renderImageWithDPI(i, DPI);
				JLabel page = new JLabel(new ImageIcon(image));
				page.setAlignmentX(Component.CENTER_ALIGNMENT);
				page.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
				pages.add(page);
			}
		} catch (IOException ex) {
			// A failure partway keeps the pages already rendered and adds the error text after
			// them; a file that can not be loaded shows only the error.
			ClientLoggingUtil.logException(ex, 3);
			JLabel error = new JLabel(ClientCatalog.getMessage("PdfViewer_UnableToShow", pdfFile, ex.getLocalizedMessage()));
			error.setForeground(Color.WHITE);
			error.setAlignmentX(Component.CENTER_ALIGNMENT);
			pages.add(error);
		}
		// Queued even when already on the event dispatch thread, so the old pages stay until this
		// task runs.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				pagesPanel.removeAll();
				for (Component page : pages) {
					// A strut goes only between components: three pages give page, gap, page, gap,
					// page. A file with no pages leaves the panel empty.
					if (pagesPanel.getComponentCount() > 0) {
						pagesPanel.add(Box.createVerticalStrut(PAGE_GAP));
					}
					pagesPanel.add(page);
				}
				// revalidate recomputes the layout after the children changed, and repaint clears
				// the old pages from the screen.
				pagesPanel.revalidate();
				pagesPanel.repaint();
			}
		});
	}
}
