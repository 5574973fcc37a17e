// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import com.rallarel.ui.util.CmlUiConstants;

/**
 * A panel that shows content with a status line under it: the progress of what runs for the content
 * (a message and a bar) and its error or warning. Dialogs show their panel in one; refreshable panels
 * show their refresh in one.
 */
public class CmlProgressPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	public enum CmlProgressPanelType {
		NORMAL, INDETERMINATE
	}

	private final JPanel statusLine = new JPanel(new BorderLayout(5, 0));
	private final JLabel messageLabel = new JLabel();
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	private final Container owner;
	private boolean wordWrap;
	private JComponent content;

	public CmlProgressPanel() {
		this(null);
	}

	/** A progress panel that attaches itself to the owner when content is first added to it. */
	CmlProgressPanel(Container owner) {
		super(new BorderLayout(), false, false, false);
		this.owner = owner;
		statusLine.add(messageLabel, BorderLayout.CENTER);
		statusLine.add(progressBar, BorderLayout.EAST);
		statusLine.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		progressBar.setPreferredSize(new Dimension(120, 14));
		progressBar.setVisible(false);
		messageLabel.setFont(CmlUiConstants.FONT_MESSAGE);
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		if (owner != null && comp != statusLine && getParent() == null) {
			CmlPanel.addCentered(owner, this);
		}
	}

	/** Shows the component as the content (replacing the previous one). */
	public void setContent(JComponent component) {
		if (content != null) {
			remove(content);
		}
		content = component;
		if (component != null) {
			add(component, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	public JComponent getContent() {
		return content;
	}

	public void setDoWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public void setProgressType(final CmlProgressPanelType type) {
		onEdt(new Runnable() {
			@Override
			public void run() {
				progressBar.setIndeterminate(type == CmlProgressPanelType.INDETERMINATE);
				progressBar.setVisible(type == CmlProgressPanelType.INDETERMINATE);
			}
		});
	}

	public void setMessage(String message) {
		showMessage(message, CmlUiConstants.COLOR_FOREGROUND);
	}

	public void setErrorMessage(String message) {
		showMessage(message, CmlUiConstants.COLOR_ERROR);
	}

	public void setWarningMessage(String message) {
		showMessage(message, CmlUiConstants.COLOR_WARNING);
	}

	/** Clears the message and hides the bar. */
	public void resetMessage() {
		onEdt(new Runnable() {
			@Override
			public void run() {
				messageLabel.setText("");
				progressBar.setVisible(false);
				progressBar.setIndeterminate(false);
				remove(statusLine);
				revalidate();
			}
		});
	}

	/** Shows the message with the bar at current out of total. */
	public void setProgress(final String message, final int current, final long total) {
		setMessage(message);
		onEdt(new Runnable() {
			@Override
			public void run() {
				progressBar.setIndeterminate(false);
				progressBar.setVisible(true);
				progressBar.setValue(total <= 0 ? 0 : (int) Math.min(100, current * 100L / total));
			}
		});
	}

	public String getMessage() {
		return messageLabel.getText();
	}

	private void showMessage(final String message, final java.awt.Color color) {
		onEdt(new Runnable() {
			@Override
			public void run() {
				String text = message == null ? "" : message;
				if (wordWrap && !text.isEmpty()) {
					text = "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>";
				}
				messageLabel.setText(text);
				messageLabel.setForeground(color);
				if (statusLine.getParent() != CmlProgressPanel.this) {
					add(statusLine, BorderLayout.SOUTH);
				}
				revalidate();
				repaint();
			}
		});
	}

	private static void onEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
