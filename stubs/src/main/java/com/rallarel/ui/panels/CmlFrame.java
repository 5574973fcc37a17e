// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The application's window: a header (title and subtitle), an optional menu tool bar, and its content.
 * Closing a window that shows a login panel is leaving it, as its Exit button is.
 */
public class CmlFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The window's header: its title, with an image beside it once one is set. */
	public static class CmlFrameHeaderPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		private final JLabel titleLabel = new JLabel();

		CmlFrameHeaderPanel(String title) {
			super(new BorderLayout());
			titleLabel.setText(title);
			titleLabel.setFont(CmlUiConstants.FONT_TITLE);
			titleLabel.setForeground(CmlUiConstants.COLOR_HEADLINE_FOREGROUND);
			setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
			setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
			add(titleLabel, BorderLayout.WEST);
		}

		/** Shows the image of the name (a misc image) before the title. */
		public void setTitleIcon(String imageName) {
			titleLabel.setIcon(imageName == null ? null : CmlImageManager.getInstance().getMiscImage(imageName));
			revalidate();
			repaint();
		}
	}

	private final CmlFrameHeaderPanel headerPanel;
	private final JPanel menuPanel = new JPanel(new BorderLayout());

	public CmlFrame(String title, String subtitle, JComponent content) {
		this(title, subtitle, content, null, 0, 0, false, false);
	}

	public CmlFrame(String title, String subtitle, JComponent content, Dimension size) {
		this(title, subtitle, content, null, size == null ? 0 : size.width, size == null ? 0 : size.height, false, false);
	}

	/**
	 * A window titled as given with the content and menu; it is at least the minimum size, centred;
	 * maximized opens it maximized; visible shows it at once.
	 */
	public CmlFrame(String title, String subtitle, final JComponent content, CmlBasicMenu menu, int minWidth, int minHeight, boolean maximized,
			boolean visible) {
		super(title);
		JPanel top = new JPanel(new BorderLayout());
		headerPanel = new CmlFrameHeaderPanel(subtitle == null ? title : title + " - " + subtitle);
		top.add(headerPanel, BorderLayout.NORTH);
		top.add(menuPanel, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		if (content != null) {
			getContentPane().add(content, BorderLayout.CENTER);
		}
		setMenu(menu);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		if (content instanceof CmlLoginPanel) {
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					((CmlLoginPanel) content).fireExit();
				}
			});
		}
		if (minWidth > 0 && minHeight > 0) {
			setMinimumSize(new Dimension(minWidth, minHeight));
			setSize(minWidth, minHeight);
		} else {
			pack();
		}
		centerFrame();
		if (maximized) {
			setExtendedState(MAXIMIZED_BOTH);
		}
		if (visible) {
			setVisible(true);
		}
	}

	/** Centres the window on the screen. */
	public void centerFrame() {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension size = getSize();
		setLocation(screen.x + Math.max(0, (screen.width - size.width) / 2), screen.y + Math.max(0, (screen.height - size.height) / 2));
	}

	public CmlFrameHeaderPanel getHeaderPanel() {
		return headerPanel;
	}

	public void setHeaderPanelVisible(boolean visible) {
		headerPanel.setVisible(visible);
	}

	/** Shows the menu as a tool bar under the header. */
	public void setMenu(CmlBasicMenu menu) {
		menuPanel.removeAll();
		if (menu != null) {
			menuPanel.add(menu.createButtonToolBar(), BorderLayout.CENTER);
		}
		menuPanel.revalidate();
	}

	public void setMenuVisible(boolean visible) {
		menuPanel.setVisible(visible);
	}
}
