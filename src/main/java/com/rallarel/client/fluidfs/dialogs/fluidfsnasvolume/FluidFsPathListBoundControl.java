/*
 * Binds a string-array attribute to one of two editors: a multi-line text area with one entry per
 * line, or a list panel with a text field and Add and Remove hyperlink buttons. The constructor
 * builds only one set of widgets, so comp is non-null in text-area mode and list is non-null in
 * table mode. Most methods branch on which of the two is set. Every edit calls checkChangeMade,
 * and changed compares the current entries with the construction-time default by joining both with
 * newlines. Optional Up and Down buttons, returned by getOptionalComponent, move the selected list
 * entry.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlStringObjUi;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsPathListBoundControl extends CmlApiBoundControl {
	private final StringArrayApiAttribute attr;
	/**
	 * Holds the default passed to the constructor and is only assigned there. changed compares
	 * against it and resetInitialValue restores it.
	 */
	private String[] original;
	public enum ControlType {
		TEXT_AREA, TABLE
	}
	
	private JTextArea comp = null;
	private JScrollPane areaScrollPane = null;
	private CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlStringObjUi> list = null;
	private CmlTextField txtField = null;
	private CmlButton addButton = null;
	private CmlButton removeButton = null;
	private CmlButton upButton;
	private CmlButton downButton;
	private JPanel reorderPanel;
	private CmlButton customButton;
	
	public FluidFsPathListBoundControl(StringArrayApiAttribute attr, String[] defaultValue) {
		this(attr, defaultValue, 3, ControlType.TEXT_AREA, false, null, null, null);
	}
	
	public FluidFsPathListBoundControl(StringArrayApiAttribute attr, String[] defaultValue, int height) {
		this(attr, defaultValue, height, ControlType.TEXT_AREA, false,null,null,null);
	}

	public FluidFsPathListBoundControl(StringArrayApiAttribute attr, String[] defaultValue, ControlType type) {
		this(attr, defaultValue, 3, type,false,null,null,null);
	}
	
	public FluidFsPathListBoundControl(StringArrayApiAttribute attr, String[] defaultValue, ControlType type, boolean allowReorder) {
		this(attr, defaultValue, 3, type, allowReorder,null,null,null);
	}
	
	/**
	 * Returns null unless the constructor was called with allowReorder true, because only then is
	 * reorderPanel built.
	 */
	@Override
	public JComponent getOptionalComponent() {
		return reorderPanel;
	}
	
	public FluidFsPathListBoundControl(StringArrayApiAttribute attr, String[] defaultValue, int height, ControlType type) {
		this(attr, defaultValue, height, type, false,null,null,null);
	}
	
	/**
	 * customFunctionLabel, customListener and customImage are only used in TABLE mode. A non-null
	 * label narrows the text field from 45 to 38 columns and adds a third button after Remove.
	 */
	public FluidFsPathListBoundControl(StringArrayApiAttribute attr, String[] defaultValue, int height, ControlType type, boolean allowReorder, final String customFunctionLabel, ActionListener customListener, String customImage) {
		super(attr);
		
		this.attr = attr;
		
		this.original = defaultValue;
		
		// The reorder buttons are built before the switch so that the TABLE branch's selection
		// listener can find them. In TEXT_AREA mode they exist but do nothing, because both launch
		// actions first check that list is non-null.
		if (allowReorder) {
			upButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Up"),
					CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							launchUpAction();
						}
					});
			
			downButton = CmlButton.createHyperLinkButton(
					ClientCatalog.getMessage("NAS_Down"),
					CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							launchDownAction();
						}
					});
			
			reorderPanel = new JPanel();
			reorderPanel.setLayout(new BoxLayout(reorderPanel, BoxLayout.PAGE_AXIS));
			reorderPanel.setOpaque(false);
			
			reorderPanel.add(upButton);
			reorderPanel.add(downButton);
		}
		
		switch (type) {
			case TEXT_AREA:
				// The area starts empty, with height rows and 50 columns.
				this.comp = new JTextArea("", height, 50);
				this.component = this.comp;
				this.comp.setLineWrap(false);
				this.comp.setEditable(true);
				this.comp.setFont(CmlUiConstants.FONT_MESSAGE);
				this.areaScrollPane = new JScrollPane(this.comp);
				this.areaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				// component is replaced by the scroll pane so that the dialog places the scrolled
				// area rather than the bare text area.
				this.component = this.areaScrollPane;
				this.original = defaultValue;
				this.controlOnBottom = false;
				
				this.comp.getDocument().addDocumentListener(new DocumentListener() {
					@Override
					public void removeUpdate(DocumentEvent e) {
						checkChangeMade();
					}
					
					@Override
					public void insertUpdate(DocumentEvent e) {
						checkChangeMade();
					}
					
					// Swing fires changedUpdate only for attribute changes, so plain text edits
					// are all caught by insertUpdate and removeUpdate.
					@Override
					public void changedUpdate(DocumentEvent e) {
						
					}
				});
				break;
			case TABLE:
				// Gives 20 pixels per requested row plus 20 extra; for example, height 3 gives
				// 3*20+20 = 80.
				int tableHeight = (height * 20) + 20;
				this.list = new CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlStringObjUi>(CmlListPanel.CmlListType.NORMAL, true, new Dimension(400, tableHeight));
				ArrayList<CmlStringObjUi> stringObjList = new ArrayList<CmlStringObjUi>();
				
				// In this mode defaultValue must be non-null, because the loop iterates over it
				// directly.
				for(String string : defaultValue) {
					stringObjList.add(new CmlStringObjUi(attr.getUiString(), "", string));
				}
				
				this.list.updateObjects(stringObjList);
				
				int width = 45;
				
				if (customFunctionLabel != null) {
					width = 38;
				}
				
				this.txtField = CmlTextField.create("", width, false);
				
				ActionListener addListener = new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {

						// Blank or whitespace-only input is ignored. Otherwise the trimmed text is
						// appended, the change is reported, and the field is cleared for the next
						// entry.
						if (txtField.getText().trim().length() > 0) {
							list.addObject(new CmlStringObjUi(attr.getUiString(), "", txtField.getText().trim()));
							checkChangeMade();
							txtField.setText("");
						}
					}
				};
				
				addButton = CmlButton.createHyperLinkButton(
						ClientCatalog.getMessage("NAS_Add"),
						CmlImageManager.getInstance().getMiscImage("plus"),
								addListener);
				
				removeButton = CmlButton.createHyperLinkButton(
						ClientCatalog.getMessage("NAS_Remove"),
						CmlImageManager.getInstance().getMiscImage("minus"),
						new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// The change check runs after removal so that the shortened list
								// is the one compared with original.
								list.removeSelected();
								checkChangeMade();
							}
						});
				
				if (customFunctionLabel != null) {
					customButton = CmlButton.createHyperLinkButton(customFunctionLabel,
							CmlImageManager.getInstance().getMiscImage(customImage),
									customListener);
				}
						
				// With WHEN_IN_FOCUSED_WINDOW, Enter runs the same add logic as the Add button
				// whenever the window has focus, not only when the text field does.
				txtField.registerKeyboardAction(addListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
				
				JPanel txtButtonsPanel = new JPanel(new BorderLayout());
				txtButtonsPanel.add(txtField, BorderLayout.WEST);
				
				Box addRemovePanel = Box.createHorizontalBox();
				addRemovePanel.add(Box.createHorizontalGlue());
				addRemovePanel.setOpaque(false);
				
				addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
				addRemovePanel.add(addButton);
				addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
				addRemovePanel.add(removeButton);
				addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
				
				if (customFunctionLabel != null) {
					addRemovePanel.add(customButton);
				}
				
				txtButtonsPanel.add(addRemovePanel, BorderLayout.EAST);
				txtButtonsPanel.setOpaque(false);
				
				JPanel tablePanel = new JPanel(new BorderLayout());
				tablePanel.setOpaque(false);
				tablePanel.add(this.list, BorderLayout.NORTH);
				tablePanel.add(CmlUiUtil.getSeparatorY());
				tablePanel.add(txtButtonsPanel, BorderLayout.SOUTH);
				
				this.component = tablePanel;
				
				// Keeps Remove, Up and Down enabled only while a list entry is selected, since
				// each of them acts on the selection.
				this.list.addListSelectionListener(new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						removeButton.setEnabled(list.getSelected() != null);
						
						if (upButton != null)
							upButton.setEnabled(list.getSelected() != null);
						
						if (downButton != null)
							downButton.setEnabled(list.getSelected() != null);
					}
				});
				
				// Sets the same selection-based state once at construction, because the listener
				// only fires on later selection changes.
				this.removeButton.setEnabled(this.list.getSelected() != null);
				
				if (this.upButton != null)
					this.upButton.setEnabled(this.list.getSelected() != null);
				
				if (this.downButton != null)
					this.downButton.setEnabled(this.list.getSelected() != null);
				
				break;
		}
	}
	
	/**
	 * In text-area mode the area is made read-only rather than disabled. In list mode Remove, Up
	 * and Down need both value true and a current selection.
	 */
	@Override
	public void setEnabled(boolean value) {
		if (this.comp != null) {
			this.comp.setEditable(value);
			this.areaScrollPane.setEnabled(value);
		} else {
			if (this.list != null) {
				this.list.setEnabled(value);
				this.addButton.setEnabled(value);
				this.removeButton.setEnabled(value && this.list.getSelected() != null);
				this.txtField.setEnabled(value);
				
				if (this.upButton != null)
					this.upButton.setEnabled(value && this.list.getSelected() != null);
				
				if (this.downButton != null)
					this.downButton.setEnabled(value && this.list.getSelected() != null);
			}
		}
		
		super.setEnabled(value);
	}
	
	@Override
	public void setVisible(boolean value) {
		if (this.comp != null) {
			this.comp.setVisible(value);
			this.areaScrollPane.setVisible(value);
		} else {
			if (this.list != null) {
				this.list.setVisible(value);
				this.addButton.setVisible(value);
				this.removeButton.setVisible(value);
				this.txtField.setVisible(value);
				
				if (this.upButton != null)
					this.upButton.setVisible(value);
				
				if (this.downButton != null)
					this.downButton.setVisible(value);
			}
		}
		
		super.setVisible(value);
	}
	
	/**
	 * Unlike setEnabled, this leaves the list and the reorder buttons alone, and it sets Remove
	 * from value alone, without checking the selection.
	 */
	public void setEditable(boolean value) {
		if (this.comp != null) {
			this.comp.setEditable(value);
		} else {
			if (this.list != null) {
				this.addButton.setEnabled(value);
				this.removeButton.setEnabled(value);
				this.txtField.setEditable(value);
			}
		}
	}
	
	public void setStringArray(String[] strings) {
		setText(strings);
	}
	
	/**
	 * In text-area mode the trimmed text is split on LF or CRLF, each line is trimmed, and empty
	 * lines are dropped; for example, " a\n\n b \r\n" gives ["a", "b"]. In list mode the values
	 * come back in display order. If neither editor exists, an empty array is returned.
	 */
	public String[] getStrings() throws RallarelApiException {
		if (this.comp != null) {
			String text = this.comp.getText().trim();
			
			ArrayList<String> servers = new ArrayList<String>();
			
			String[] lines = text.split("\\r?\\n");
			
			for (String line : lines) {
				line = line.trim();
				
				if (line.length() == 0) {
					continue;
				}
				
				servers.add(line);
			}
			
			// Copies the collected lines into an array of exactly their count.
			String[] retList = new String[servers.size()];
			int i = 0;
			
			for (String server : servers) {
				retList[i++] = server;
			}
			
			return retList;
		} else if (this.list != null) {
			Collection<CmlStringObjUi> stringObjList = this.list.getObjectList();
			String[] retList = new String[stringObjList.size()];
			int count = 0;
			
			for (CmlStringObjUi stringObj : stringObjList) {
				retList[count] = stringObj.getStringValue();
				
				count++;
			}
			
			return retList;
		}
		
		return new String[0];
	}

	public CmlDialog.CmlDialogAnswer validate() {
		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	/**
	 * Both sides pass through getText, so a null and an empty original compare equal. In text mode
	 * blank lines and surrounding spaces are dropped first; for example, original {"a","b"} and
	 * text "a\n\n b " both give "a\nb", so the result is false.
	 */
	public boolean changed() {
		return !getText(getStrings()).equals(getText(this.original));
	}
	
	public void resetInitialValue() {
		setText(this.original);
	}
	
	/**
	 * Joins the entries with a single "\n" between them and no trailing separator; for example,
	 * {"x","y"} gives "x\ny". A null or empty array gives "".
	 */
	private String getText(String[] strings) {
		if ((strings == null) || (strings.length <= 0)) {
			return "";
		}
		
		StringBuilder strBuild = new StringBuilder();
		
		int i = 0;
		
		for (String dir : strings) {
			if (i > 0) {
				strBuild.append("\n");
			}
			
			i++;
			
			strBuild.append(dir);
		}
		
		return strBuild.toString();
	}
	
	/**
	 * In list mode strings must be non-null. The old entries are removed before the new ones are
	 * loaded, so the list is replaced rather than appended to.
	 */
	private void setText(String[] strings) {
		if (this.comp != null) {
			this.comp.setText(getText(strings));
		} else if (this.list != null) {
			this.list.removeAll();
			
			ArrayList<CmlStringObjUi> stringObjList = new ArrayList<CmlStringObjUi>();
			
			for (String string : strings) {
				stringObjList.add(new CmlStringObjUi(this.attr.getUiString(), "", string));
			}
			
			this.list.updateObjects(stringObjList);
		}
	}

	@Override
	public String getAttributeString() throws RallarelApiException {
		return this.attr.toString(getStrings());
	}
	
	/**
	 * The move runs while holding the list's monitor, and the change check follows because order
	 * counts in changed's joined comparison.
	 */
	protected void launchDownAction() {
		if (this.list != null) {
			synchronized (this.list) {
				this.list.moveSelectedDown();
			}
			
			checkChangeMade();
		}
	}
	
	protected void launchUpAction() {
		if (this.list != null) {
			synchronized (this.list) {
				this.list.moveSelectedUp();
			}

			checkChangeMade();
		}
	}
	
	/**
	 * txtField is only created in TABLE mode, so this call needs that mode.
	 */
	public void setEditFieldText(String contents) {
		txtField.setText(contents);
	}
}
