/*
 * Builds a Swing editor for a list-valued API attribute. It holds a list panel filled from method
 * objects, a text field with add and remove links, and optional up and down links in a separate
 * panel that getOptionalComponent returns. Subclasses map method objects and typed strings to list
 * rows through the getUiItem overloads, and string defaults to method objects through
 * convertDefaults. The add, remove and reorder handlers change the list while holding its monitor,
 * then call checkChangeMade. changed compares the list with the array that init stored, and
 * resetInitialValue rebuilds the list from that same array.
 */
package com.rallarel.client.fluidfs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.MethodUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * M is the row type shown in the list, and A is the method object type stored in the original
 * array and compared by changed.
 */
public class FluidFsBoundListControl<M extends MethodUiObject<T, A>, T extends RallarelEmApiObject, A extends RallarelEmApiBaseMethodObject>
		extends CmlApiBoundControl {

	protected RallarelApiAttribute<?> attr;

	/**
	 * Set by init; changed reads its length and resetInitialValue iterates it, so both throw if it
	 * is null.
	 */
	private A[] original;
	private CmlButton addButton;
	private CmlButton editButton;
	private CmlTextField txtField;
	protected CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, M> list;
	private CmlButton removeButton;
	private final boolean supportsAdd = true, supportsEdit = false, supportsRemove = true;
	/**
	 * Overwritten by init with its allowReorder argument, so the initializer only matters before
	 * init runs.
	 */
	private boolean supportsReorder = true;
	private final boolean supportsTextField = true;
	/**
	 * When false, launchAddAction rejects text that matches an existing row name, either directly
	 * or after resolving the text to an IP address.
	 */
	private boolean supportsDuplicate = false;
	private CmlButton downButton;
	private CmlButton upButton;

	private JPanel reorderPanel;

	protected FluidFsBoundListControl(RallarelApiAttribute<?> attr, A[] defaultValues, boolean allowReorder,
			boolean allowEdit) {
		// Passes null columns, which selects the branch of init that builds the widgets.
		this(attr, defaultValues, null, allowReorder, allowEdit);
	}

	protected FluidFsBoundListControl(RallarelApiAttribute<?> attr, String[] defaultValues,
			ArrayList<CmlApiUiColumn> columns, boolean allowReorder, boolean allowEdit) {
		super(attr);
		this.attr = attr;
		// When columns is null, whatever convertDefaults returns must be non-null, because init
		// iterates it.
		A[] newValues = convertDefaults(defaultValues);
		init(newValues, columns, allowReorder);
	}

	protected FluidFsBoundListControl(RallarelApiAttribute<?> attr, String[] defaultValues,
			ArrayList<CmlApiUiColumn> columns, boolean allowReorder, boolean allowEdit, boolean allowDuplicate) {
		this(attr, defaultValues, columns, allowReorder, allowEdit);
		// Applied after init has already run inside the delegated constructor; init does not read
		// this flag, so the order does not matter.
		setSupportsDuplicate(allowDuplicate);
	}

	protected A[] convertDefaults(String[] defaultValues) {
		return null;
	}

	protected FluidFsBoundListControl(RallarelApiAttribute<?> attr, A[] defaultValues,
			ArrayList<CmlApiUiColumn> columns, boolean allowReorder, boolean allowEdit) {
		super(attr);
		this.attr = attr;
		init(defaultValues, columns, allowReorder);
	}

	@SuppressWarnings("serial")
	public void init(A[] defaultValues, ArrayList<CmlApiUiColumn> columns, boolean allowReorder) {
		this.original = defaultValues;
		this.supportsReorder = allowReorder;
		if (columns == null) {
			list = new CmlListPanel<>(CmlListPanel.CmlListType.NORMAL, !supportsReorder, new Dimension(400, 150));
			ArrayList<M> items = new ArrayList<M>();
			for (A item : defaultValues) {
				items.add(getUiItem(item));
			}
			list.updateObjects(items);

			if (supportsTextField) {
				setTxtField(CmlTextField.create("", 45, false));
			}

			if (supportsAdd) {
				addButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Add"),
						CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						launchAddAction();
					}
				});

			}

			if (supportsReorder) {
				upButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Up"),
						CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						launchUpAction();
					}
				});
				downButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Down"),
						CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						launchDownAction();
					}
				});

			}

			if (supportsRemove) {
				removeButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Remove"),
						CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						launchRemoveAction();
					}
				});
			}

			JPanel txtButtonsPanel = new JPanel(new BorderLayout());
			txtButtonsPanel.add(getTxtField(), BorderLayout.WEST);
			Box addRemovePanel = Box.createHorizontalBox();
			addRemovePanel.add(Box.createHorizontalGlue());
			addRemovePanel.setOpaque(false);
			addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
			addRemovePanel.add(addButton);
			addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
			addRemovePanel.add(removeButton);

			// The reorder panel is never added to tablePanel; callers place it themselves through
			// getOptionalComponent, which returns null when reordering is off.
			if (supportsReorder) {
				reorderPanel = new JPanel();
				reorderPanel.setLayout(new BoxLayout(reorderPanel, BoxLayout.PAGE_AXIS));
				reorderPanel.setOpaque(false);
				reorderPanel.add(upButton);
				reorderPanel.add(downButton);
			}

			txtButtonsPanel.add(addRemovePanel, BorderLayout.EAST);
			txtButtonsPanel.setOpaque(false);
			JPanel tablePanel = new JPanel(new BorderLayout());
			tablePanel.setOpaque(false);
			tablePanel.add(list, BorderLayout.NORTH);
			tablePanel.add(CmlUiUtil.getSeparatorY());
			tablePanel.add(txtButtonsPanel, BorderLayout.SOUTH);
			this.component = tablePanel;
		}
	}

	@Override
	public void setEnabled(boolean value) {
		// The null checks cover buttons that were never created because their support flag was off
		// or init skipped the widget branch.
		list.setEnabled(value);
		if (addButton != null) {
			addButton.setEnabled(value);
		}
		if (removeButton != null) {
			removeButton.setEnabled(value);
		}
		if (getTxtField() != null) {
			getTxtField().setEnabled(value);
		}
		if (upButton != null) {
			upButton.setEnabled(value);
		}
		if (downButton != null) {
			downButton.setEnabled(value);
		}
		if (editButton != null) {
			editButton.setEnabled(value);
		}
		super.setEnabled(value);
	}

	@Override
	public JComponent getOptionalComponent() {
		return reorderPanel;
	}

	protected void launchDownAction() {
		// Every list mutation in this class synchronizes on the list, so handlers and
		// resetInitialValue don't interleave; checkChangeMade runs after the lock is released.
		synchronized (list) {
			list.moveSelectedDown();
		}
		checkChangeMade();
	}

	protected void launchUpAction() {
		synchronized (list) {
			list.moveSelectedUp();
		}
		checkChangeMade();
	}

	protected void launchRemoveAction() {
		synchronized (list) {
			list.removeSelected();
		}
		checkChangeMade();
	}

	protected M getUiItem(A item) {
		return null;
	}

	protected M getUiItem(String string) {
		return null;
	}

	protected void launchEditAction() {
	}

	protected void launchAddAction() {
		// Empty text is ignored without a message; the text is not trimmed, so whitespace alone is
		// still added.
		if (getTxtField().getText().length() > 0) {
			synchronized (list) {
				String text = getTxtField().getText();
				List<M> objectList = list.getObjectList();
				if (!isSupportsDuplicate()) {
					boolean duplicate = false;
					for (M object : objectList) {
						String objectApiName = object.getApiObject().getName();
						if (objectApiName.equals(text)) {
							duplicate = true;
							CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_NoDuplicatesAllowed",
									getLabel().getText(), getTxtField().getText()));
							break;
						} else if (InetAddressHelper.isValidHostnameOrIpAddress(text)) {
							String ipAddr = InetAddressHelper.getIpAddressByName(text);
							if (objectApiName.equals(ipAddr)) {
								duplicate = true;
								CmlUiUtil.showErrorMessage(
										ClientCatalog.getCmlMessage("NAS_NoDuplicatesAllowed", getLabel().getText(),
												ipAddr));
								break;
							}
						}
					}
					// The row is added only when no row matched, so at most one error message is
					// shown per attempt.
					if (duplicate == false) {
						list.addObject(getUiItem(text));
					}
				} else {
					list.addObject(getUiItem(text));
				}
			}
			checkChangeMade();
		}
	}

	@Override
	public CmlDialog.CmlDialogAnswer validate() {
		// Accepts every state; entries are only checked for duplicates when they are added.
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public boolean changed() {
		// A count mismatch means changed. Otherwise rows are compared with original position by
		// position using equals, and a null entry in original also counts as changed. Example:
		// original [a, b] and list [b, a] fail at index 0, so a reorder alone reports a change.
		if (original.length != list.getObjectCount()) {
			return true;
		} else {
			int index = 0;
			for (M object : list.getObjectList()) {
				if (null != original[index]) {
					if (original[index].equals(object.getMethodObject())) {
						index++;
					} else {
						return true;
					}
				} else {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void resetInitialValue() {
		// Rebuilds rows from original through getUiItem under the list lock. checkChangeMade is
		// not called, so listeners learn of the reset only through whatever the caller does next.
		synchronized (list) {
			list.removeAllObjects();
			ArrayList<M> items = new ArrayList<M>();
			for (A item : original) {
				items.add(getUiItem(item));
			}
			list.updateObjects(items);
		}
	}

	@Override
	public String getAttributeString() throws RallarelApiException {
		return null;
	}

	public boolean isSupportsTextField() {
		return supportsTextField;
	}

	public CmlTextField getTxtField() {
		return txtField;
	}

	public void setTxtField(CmlTextField txtField) {
		this.txtField = txtField;
	}

	/**
	 * @return the supportsDuplicate
	 */
	public boolean isSupportsDuplicate() {
		return supportsDuplicate;
	}

	/**
	 * @param supportsDuplicate
	 *            the supportsDuplicate to set
	 */
	public void setSupportsDuplicate(boolean supportsDuplicate) {
		this.supportsDuplicate = supportsDuplicate;
	}
}
