// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The page a CmlDialog shows. The dialog calls setupUi when it opens and onOkay when OK is pressed
 * (both off the event thread); a wizard calls setSelected, goForward, goBackward and skip. The panel
 * lays out a form: rows of a label and its component (addComponent, addComponentAsBound, ...), with
 * sections and messages between them.
 */
public class CmlDialogPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	/** The buttons a panel wants the dialog to show. */
	public enum DialogButtons {
		DEFAULT, OKAY_ONLY, OKAY_CANCEL, NONE,
		/** As OKAY_CANCEL, the forward button of a wizard saying Continue. */
		CONTINUE_CANCEL
	}

	/** Work a panel runs off the event thread (runMethod), showing its progress. */
	public interface CmlDialogMethodListener {
		CmlDialogAnswer run(CmlProgressPanel refreshPanel);
	}

	protected CmlDialog dialog;
	/** The next free row of the form. */
	protected int yVal;
	/** OK may be pressed whether or not anything changed. */
	protected boolean alwaysChanged;
	/** Something on the panel changed. */
	protected boolean anyChanged;
	protected boolean beenChanged;
	protected boolean onlySetChanged;

	/** The scroll pane a dialog shows the panel in. */
	protected final JScrollPane scrollPanel = new JScrollPane();

	private final String name;
	private String webHelpLocation;
	private JPanel form;
	private int columnCount = 2;
	private DialogButtons dialogButtons = DialogButtons.DEFAULT;
	private boolean bordered;
	private CmlProgressPanel.CmlProgressPanelType refreshPanelType = CmlProgressPanel.CmlProgressPanelType.INDETERMINATE;
	private String refreshMessage;

	public CmlDialogPanel(String name) {
		this(null, name, null, false, false);
	}

	public CmlDialogPanel(LayoutManager layout, String name) {
		this(layout, name, null, false, false);
	}

	public CmlDialogPanel(LayoutManager layout, String name, String webHelpLocation) {
		this(layout, name, webHelpLocation, false, false);
	}

	public CmlDialogPanel(LayoutManager layout, String name, String webHelpLocation, boolean bordered) {
		this(layout, name, webHelpLocation, bordered, false);
	}

	public CmlDialogPanel(LayoutManager layout, String name, String webHelpLocation, boolean bordered, boolean scrollable) {
		super(layout == null ? new GridBagLayout() : layout, scrollable, false, false);
		this.name = name;
		this.webHelpLocation = webHelpLocation;
		this.bordered = bordered;
		if (bordered) {
			setBorder(CmlUiConstants.BORDER_WRAPPER);
		}
		setName(name);
	}

	// ---- the dialog

	public void setDialog(CmlDialog dialog) {
		this.dialog = dialog;
	}

	public CmlDialog getDialog() {
		return dialog;
	}

	/** Sets the progress panel the dialog shows this panel in. */
	public void setRefreshPanel(CmlProgressPanel panel) {
		this.refreshPanel = panel;
	}

	/** The card name of the panel in a wizard (and its title). */
	public String getPanelName() {
		return name;
	}

	public String getWebHelpLocation() {
		return webHelpLocation;
	}

	public void setWebHelpLocation(String webHelpLocation) {
		this.webHelpLocation = webHelpLocation;
	}

	public boolean isBordered() {
		return bordered;
	}

	public void setDialogButtons(DialogButtons buttons) {
		this.dialogButtons = buttons;
	}

	public DialogButtons getDialogButtons() {
		return dialogButtons;
	}

	/** Marks the panel changed and lets the dialog enable OK. */
	public void setChanged() {
		anyChanged = true;
		beenChanged = true;
		if (dialog != null) {
			dialog.refreshButtonValues();
		}
	}

	/** The panel's values changed: OK may be pressed. */
	public void changesMade() {
		setChanged();
	}

	/** Marks the panel changed (OK enabled) or, with false, unchanged again. */
	public void changesMade(boolean changed) {
		if (changed) {
			setChanged();
		} else {
			resetApplyChanges();
		}
	}

	/** A value of the panel's own controls changed: OK may be pressed. */
	public void fireValueChanged() {
		setChanged();
	}

	/** Closes the dialog the panel is shown in, as cancelled. */
	public void dispose() {
		if (dialog != null) {
			dialog.fireCancelSelected();
		}
	}

	public boolean isBeenChanged() {
		return beenChanged;
	}

	/** Forgets the changes (after they were applied): OK waits for the next change. */
	public void resetApplyChanges() {
		anyChanged = false;
		if (dialog != null) {
			dialog.refreshButtonValues();
		}
	}

	/** How the dialog shows the progress of this panel's steps. */
	public void setRefreshPanelType(CmlProgressPanel.CmlProgressPanelType type) {
		this.refreshPanelType = type;
	}

	public CmlProgressPanel.CmlProgressPanelType getRefreshPanelType() {
		return refreshPanelType;
	}

	/** The message the dialog shows while this panel's step runs. */
	public void setRefreshMessage(String message) {
		this.refreshMessage = message;
	}

	public String getRefreshMessage() {
		return refreshMessage;
	}

	/** Whether OK may be pressed now. */
	public boolean isOkayAllowed() {
		return true;
	}

	// ---- the steps the dialog runs

	/** Builds the panel's contents; runs off the event thread when the dialog opens. */
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	/** Does the panel's work when OK is pressed; runs off the event thread. */
	protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	/** Called after Apply did the panel's work without an error. */
	protected void afterApply() {
	}

	/** Called when a wizard shows the panel. */
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	/** Called when a tabbed dialog shows the panel's tab. */
	public void setTabSelected() {
	}

	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public boolean supportBackButton() {
		return false;
	}

	public boolean supportForwardButton() {
		return false;
	}

	public boolean supportSkipButton() {
		return false;
	}

	/** The label of the wizard's forward button; null for the default. */
	public String getForwardButtonLabel() {
		if (dialogButtons == DialogButtons.CONTINUE_CANCEL) {
			return CmlUiMessageCatalog.getMessage("Continue");
		}
		return null;
	}

	/** Runs the work off the event thread and shows its error, if any, on the panel's message line. */
	public void runMethod(final CmlDialogMethodListener listener) {
		final CmlProgressPanel panel = refreshPanel != null ? refreshPanel : new CmlProgressPanel();
		if (dialog != null) {
			dialog.setButtonsEnabled(false);
		}
		new SwingWorker<CmlDialogAnswer, Void>() {
			@Override
			protected CmlDialogAnswer doInBackground() {
				try {
					return listener.run(panel);
				} catch (Exception e) {
					return CmlDialogAnswer.exception(e);
				}
			}

			@Override
			protected void done() {
				CmlDialogAnswer answer;
				try {
					answer = get();
				} catch (Exception e) {
					answer = CmlDialogAnswer.exception(e);
				}
				panel.resetMessage();
				if (answer != null && answer.isHasError() && answer.getErrorMessage() != null) {
					panel.setErrorMessage(answer.getErrorMessage());
				}
				if (dialog != null) {
					dialog.setButtonsEnabled(true);
				}
			}
		}.execute();
	}

	/** Rebuilds the shown data; runs on the event thread. */
	@Override
	public void refreshUi() {
		if (SwingUtilities.isEventDispatchThread()) {
			refreshUiData();
			revalidate();
			repaint();
		} else {
			super.refreshUi();
		}
	}

	// ---- the form

	/** The container the form rows go into: this panel for a grid-bag layout, else a form panel in it. */
	protected JPanel getForm() {
		if (getLayout() instanceof GridBagLayout) {
			return this;
		}
		if (form == null || form.getParent() != this) {
			form = new JPanel(new GridBagLayout());
			form.setOpaque(false);
			if (getLayout() instanceof BorderLayout) {
				add(form, BorderLayout.NORTH);
			} else {
				add(form);
			}
		}
		return form;
	}

	@Override
	public void removeAll() {
		super.removeAll();
		form = null;
		yVal = 0;
		columnRows.clear();
		headerEnd = 0;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = Math.max(1, columnCount);
	}

	private void addRow(JComponent label, JComponent component, int indent, boolean fill, boolean separated) {
		addRow(1, label, component, indent, fill, separated);
	}

	private final java.util.Map<Integer, Integer> columnRows = new java.util.HashMap<Integer, Integer>();
	/** The first row under the header rows (rows across all columns). */
	private int headerEnd;

	/** A row in the form's column (numbered from 1; each column has a label and a component cell). */
	private void addRow(int column, JComponent label, JComponent component, int indent, boolean fill, boolean separated) {
		int col = Math.max(1, column);
		Integer next = columnRows.get(col);
		int row = col == 1 ? Math.max(yVal, headerEnd) : (next == null ? headerEnd : Math.max(next, headerEnd));
		int saved = yVal;
		yVal = row;
		addRowAt((col - 1) * 2, label, component, indent, fill, separated);
		columnRows.put(col, row + 1);
		yVal = col == 1 ? row + 1 : saved;
	}

	private void addRowAt(int x0, JComponent label, JComponent component, int indent, boolean fill, boolean separated) {
		JPanel f = getForm();
		if (label != null) {
			GridBagConstraints c = constraints(x0, 1, indent);
			f.add(label, c);
		}
		if (component != null) {
			GridBagConstraints c = constraints(x0 + (label == null ? 0 : 1), x0 > 0 ? (label == null ? 2 : 1)
					: (label == null ? columnCount : columnCount - 1), label == null ? indent : 0);
			c.weightx = 1;
			c.fill = fill ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
			if (!separated) {
				c.insets = new Insets(0, c.insets.left, 0, 2);
			}
			f.add(component, c);
		}
	}

	private GridBagConstraints constraints(int x, int width, int indent) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = yVal;
		c.gridwidth = width;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(2, 2 + indent * 20, 2, 2);
		return c;
	}

	/** A row across all the form's columns, under every row added so far; the columns go on under it. */
	public void addComponentToHeader(JComponent component) {
		int row = Math.max(yVal, headerEnd);
		for (Integer next : columnRows.values()) {
			row = Math.max(row, next);
		}
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(2, 2, 2, 2);
		getForm().add(component, c);
		headerEnd = row + 1;
		yVal = headerEnd;
	}

	/** A headline across all the form's columns. */
	public CmlLabel addSectionToHeader(String title) {
		CmlLabel label = CmlLabel.createHeadline(title);
		addComponentToHeader(CmlUiUtil.getSeparatorY());
		addComponentToHeader(label);
		return label;
	}

	/** A gap between groups of rows. */
	public void addSection() {
		addRow(null, CmlUiUtil.getSeparatorY(), 0, false, true);
	}

	/** A headline over the next rows. */
	public CmlLabel addSection(String title) {
		CmlLabel label = CmlLabel.createHeadline(title);
		addSection(label);
		return label;
	}

	public CmlLabel addSection(int column, String title) {
		CmlLabel label = CmlLabel.createHeadline(title);
		addRow(column, null, CmlUiUtil.getSeparatorY(), 0, false, true);
		addRow(column, null, label, 0, false, true);
		return label;
	}

	public void addSection(JLabel title) {
		addSection();
		addRow(null, title, 0, false, true);
	}

	public void addSubSection() {
		addRow(null, CmlUiUtil.getSmallSeparatorY(), 0, false, true);
	}

	public CmlLabel addSubSection(String title) {
		return addSubSection(1, title);
	}

	public CmlLabel addSubSection(int column, String title) {
		CmlLabel label = CmlLabel.createLabel(title);
		label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
		addRow(column, null, CmlUiUtil.getSmallSeparatorY(), 0, false, true);
		addRow(column, null, label, 0, false, true);
		return label;
	}

	/** Starts a section whose headline (empty until set) is returned. */
	public CmlLabel createSection() {
		CmlLabel label = CmlLabel.createHeadline("");
		addSection(label);
		return label;
	}

	public CmlLabel addMessage(String message) {
		CmlLabel l = CmlLabel.createMessage(message);
		addRow(null, l, 0, false, true);
		return l;
	}

	public CmlLabel addMessageIndented(String message) {
		CmlLabel l = CmlLabel.createMessage(message);
		addRow(null, l, 1, false, true);
		return l;
	}

	/** A message in the component column, under the last component. */
	public CmlLabel addMessageUnderComponent(String message) {
		CmlLabel l = CmlLabel.createMessage(message);
		addRow(new JLabel(), l, 0, false, false);
		return l;
	}

	/** A wrapped message of at most the given width in pixels. */
	public CmlLabel addMessageMultiLine(String message, int width) {
		CmlLabel l = multiLine(message, width, null);
		addRow(null, l, 0, false, true);
		return l;
	}

	/** A wrapped message with an icon. */
	public CmlLabel addMessageMultiLine(String message, int width, javax.swing.Icon icon) {
		CmlLabel l = CmlLabel.createMultiLineLabel(message == null ? "" : message, width, icon);
		addRow(null, l, 0, false, true);
		return l;
	}

	public CmlLabel addMessageMultiLineIndented(String message, int width) {
		CmlLabel l = multiLine(message, width, null);
		addRow(null, l, 1, false, true);
		return l;
	}

	public CmlLabel addWarningMessageMultiLine(String message, int width) {
		CmlLabel l = multiLine(message, width, CmlUiConstants.COLOR_WARNING);
		addRow(null, l, 0, false, true);
		return l;
	}

	public CmlLabel addMessageMultiLineUnderComponent(String message, int width) {
		CmlLabel l = multiLine(message, width, null);
		addRow(new JLabel(), l, 0, false, false);
		return l;
	}

	private static CmlLabel multiLine(String message, int width, java.awt.Color color) {
		CmlLabel l = CmlLabel.createMultiLineLabel(message == null ? "" : message, width);
		if (color != null) {
			l.setForeground(color);
		}
		return l;
	}

	/** How many containers up from a component added alone the panel is (the client's climbs from its tables count so). */
	private static final int COMPONENT_DEPTH = 7;

	/** A component across the form. */
	public void addComponent(JComponent component) {
		addRow(null, nested(component, COMPONENT_DEPTH - 1), 0, true, true);
	}

	/** A component in the form's column. */
	public void addComponent(int column, JComponent component) {
		addRow(column, null, component, 0, true, true);
	}

	/** A label and component (and an optional one beside it) in the form's column. */
	public void addComponent(int column, JComponent label, java.awt.Component component, JComponent optional, boolean fill) {
		JComponent c = component instanceof JComponent || component == null ? (JComponent) component : wrap(component);
		addRow(column, label, pair(c, optional), 0, fill, true);
	}

	private static JComponent wrap(java.awt.Component component) {
		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		p.add(component, BorderLayout.CENTER);
		return p;
	}

	/** A label, its component and an optional component; fill, indent, no separation, no label column. */
	public void addComponent(JComponent label, JComponent component, JComponent optional, boolean fill, boolean indent,
			boolean noSeparation, boolean noLabel) {
		JComponent row = pair(component, optional);
		if (noLabel && label == null) {
			addRow(null, row, indent ? 1 : 0, fill, !noSeparation);
		} else {
			addRow(label == null ? new JLabel() : label, row, indent ? 1 : 0, fill, !noSeparation);
		}
	}

	public void addComponent(JComponent label, JComponent component) {
		addRow(label, component, 0, true, true);
	}

	/** A label, its component and an optional component beside it; fill lets the component grow. */
	public void addComponent(JComponent label, JComponent component, JComponent optional, boolean fill) {
		addComponent(label, component, optional, fill, false);
	}

	public void addComponent(JComponent label, JComponent component, JComponent optional, boolean fill, boolean indent) {
		addRow(label, pair(component, optional), indent ? 1 : 0, fill, true);
	}

	public void addComponentIndented(JComponent component) {
		addRow(null, component, 1, true, true);
	}

	/** An indented label and component (and an optional one). */
	public void addComponentIndented(JComponent label, JComponent component, JComponent optional, boolean fill, boolean noSeparation) {
		addRow(label == null ? new JLabel() : label, pair(component, optional), 1, fill, !noSeparation);
	}

	public void addComponentNoFill(JComponent component) {
		addRow(null, nested(component, COMPONENT_DEPTH - 1), 0, false, true);
	}

	/** At the cell of the form's grid, not filled. */
	public void addComponentNoFill(JComponent component, int x, int y, int width, int height) {
		getForm();
		addComponent(component, x, y, width, height);
	}

	public void addComponentNoSeparation(JComponent component) {
		addRow(null, component, 0, true, false);
	}

	/** A component in the component column with no label; optional goes beside it. */
	public void addComponentWithoutLabel(JComponent component, boolean indent) {
		addComponentWithoutLabel(component, null, indent, false);
	}

	public void addComponentWithoutLabel(JComponent component, JComponent optional, boolean indent) {
		addComponentWithoutLabel(component, optional, indent, false);
	}

	public void addComponentWithoutLabel(JComponent component, JComponent optional, boolean indent, boolean fill) {
		addRow(new JLabel(), pair(component, optional), indent ? 1 : 0, fill, true);
	}

	/** A labelled row: the label text and the components side by side; a bound over them is returned. */
	public com.rallarel.ui.dialog.bound.CmlApiBoundControl addComponentAsBound(String label, JComponent... components) {
		JComponent row = components.length == 1 ? components[0] : pair(components);
		com.rallarel.ui.dialog.bound.CmlApiBoundControl bound = com.rallarel.ui.dialog.bound.CmlApiBoundControl.createBasicBound(
				label == null ? "" : label, row);
		addRow(bound.getLabel(), row, 0, false, true);
		watchEdits(row);
		return bound;
	}

	/**
	 * A component added as a bound counts as one: an edit of its fields, buttons, lists or shown labels marks the panel
	 * changed, as does a click on its links (the replay profile's rule list is edited through its Add, Edit and Remove
	 * Rule links).
	 */
	private void watchEdits(Component c) {
		if (c instanceof JTextComponent) {
			((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					setChanged();
				}

				public void removeUpdate(DocumentEvent e) {
					setChanged();
				}

				public void changedUpdate(DocumentEvent e) {
					setChanged();
				}
			});
		} else if (c instanceof AbstractButton || c instanceof JComboBox) {
			((ItemSelectable) c).addItemListener(e -> setChanged());
		} else if (c instanceof JLabel) {
			// a label showing the bound's value (the groups a Change link chose) is edited when its text changes
			c.addPropertyChangeListener("text", e -> setChanged());
			if (c.isCursorSet() && c.getCursor().getType() == Cursor.HAND_CURSOR) {
				c.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						setChanged();
					}
				});
			}
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			watchEdits(child);
		}
	}

	/** A labelled row of the component; the label is returned. */
	public CmlLabel addBound(String label, JComponent component) {
		CmlLabel l = CmlLabel.createLabel(label == null ? "" : label);
		addRow(l, component, 0, false, true);
		return l;
	}

	public void addBound(JLabel label, JComponent component) {
		addRow(label, component, 0, false, true);
	}

	/** A component shown under the form's rows. */
	public void addSecondary(JComponent component) {
		addRow(null, component, 1, false, true);
	}

	static JComponent pair(JComponent... components) {
		int count = 0;
		JComponent single = null;
		for (JComponent c : components) {
			if (c != null) {
				count++;
				single = c;
			}
		}
		if (count <= 1) {
			return single;
		}
		JPanel row = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));
		row.setOpaque(false);
		for (JComponent c : components) {
			if (c != null) {
				row.add(c);
			}
		}
		return row;
	}

	static Container topContainer(JComponent c) {
		return c.getTopLevelAncestor();
	}
}
