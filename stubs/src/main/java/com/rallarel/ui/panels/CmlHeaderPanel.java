// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A titled box around a component: the title line (with an icon, a help link and, when collapsible, a
 * toggle that hides and shows the content) over the component.
 */
public class CmlHeaderPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	private final JComponent content;
	private final JLabel titleLabel = new JLabel();
	private final JLabel toggle = new JLabel();
	private final boolean collapsible;
	private boolean expanded;

	public CmlHeaderPanel(JComponent content, String title) {
		this(content, title, null, false, true, -1, -1, null, true, false);
	}

	public CmlHeaderPanel(JComponent content, String title, boolean collapsible, boolean expanded) {
		this(content, title, null, collapsible, expanded, -1, -1, null, true, false);
	}

	public CmlHeaderPanel(JComponent content, String title, boolean collapsible, boolean expanded, boolean bordered) {
		this(content, title, null, collapsible, expanded, -1, -1, null, bordered, false);
	}

	public CmlHeaderPanel(JComponent content, String title, Icon icon, boolean collapsible, boolean expanded, String advisor) {
		this(content, title, icon, collapsible, expanded, -1, -1, advisor, true, false);
	}

	public CmlHeaderPanel(JComponent content, String title, boolean collapsible, boolean expanded, boolean bordered, int height, boolean fill) {
		this(content, title, null, collapsible, expanded, height, -1, null, bordered, fill);
	}

	public CmlHeaderPanel(JComponent content, String title, Icon icon, boolean collapsible, boolean expanded, String advisor,
			boolean bordered) {
		this(content, title, icon, collapsible, expanded, -1, -1, advisor, bordered, false);
	}

	public CmlHeaderPanel(JComponent content, String title, Icon icon, boolean collapsible, boolean expanded, int height, String advisor,
			boolean bordered) {
		this(content, title, icon, collapsible, expanded, height, -1, advisor, bordered, false);
	}

	public CmlHeaderPanel(JComponent content, String title, Icon icon, boolean collapsible, boolean expanded, int height, String advisor,
			boolean bordered, boolean fill) {
		this(content, title, icon, collapsible, expanded, height, -1, advisor, bordered, fill);
	}

	/**
	 * The component under a title line with the icon and (for an advisor page) a help link; a
	 * collapsible box starts expanded or not; a height or width above 0 fixes the content's size.
	 */
	public CmlHeaderPanel(JComponent content, String title, Icon icon, boolean collapsible, boolean expanded, int height, int width,
			final String advisor, boolean bordered, boolean fill) {
		super(new BorderLayout(), false, false, false);
		this.content = content;
		this.collapsible = collapsible;
		this.expanded = expanded || !collapsible;
		JPanel titleLine = new JPanel(new BorderLayout());
		titleLine.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
		titleLine.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		titleLabel.setText(title);
		titleLabel.setIcon(icon);
		titleLabel.setFont(CmlUiConstants.FONT_TITLE);
		titleLabel.setForeground(CmlUiConstants.COLOR_HEADLINE_FOREGROUND);
		JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		left.setOpaque(false);
		if (collapsible) {
			left.add(toggle);
			MouseAdapter click = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					setExpanded(!CmlHeaderPanel.this.expanded);
				}
			};
			toggle.addMouseListener(click);
			titleLabel.addMouseListener(click);
			toggle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		left.add(titleLabel);
		titleLine.add(left, BorderLayout.CENTER);
		if (advisor != null) {
			JButton help = new JButton("?");
			help.setMargin(new java.awt.Insets(0, 4, 0, 4));
			help.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					CmlUiUtil.showAdvisorPage(advisor, null);
				}
			});
			titleLine.add(help, BorderLayout.EAST);
		}
		add(titleLine, BorderLayout.NORTH);
		if (content != null) {
			if (height > 0 || width > 0) {
				Dimension d = content.getPreferredSize();
				content.setPreferredSize(new Dimension(width > 0 ? width : d.width, height > 0 ? height : d.height));
			}
			add(content, BorderLayout.CENTER);
		}
		if (bordered) {
			setBorder(CmlUiConstants.BORDER_OUTER);
		}
		setExpanded(this.expanded);
	}

	public JComponent getContent() {
		return content;
	}

	public void setTitleName(String title) {
		titleLabel.setText(title);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded || !collapsible;
		toggle.setText(this.expanded ? "\u25bc" : "\u25b6");
		if (content != null) {
			content.setVisible(this.expanded);
		}
		revalidate();
		repaint();
	}

	public void collapse() {
		setExpanded(false);
	}

	/** Refreshes the content (when it is a panel). */
	@Override
	public void refreshUi() {
		if (content instanceof CmlPanel) {
			((CmlPanel) content).refreshUi();
		}
		super.refreshUi();
	}
}
