/*
 * A bound dialog control for editing a list of groups stored as SIDs. Each group is shown as
 * "domain\name", and a map from that text to the SID is the source of the attribute value. Add
 * opens a group picker for the cluster and domain types, Remove drops the selected row with its
 * mapping, and the optional Up/Down links move the selected row. Every edit calls checkChangeMade.
 * changed compares current and original SIDs as sets, and resetInitialValue rebuilds the list and
 * the map from the original arrays.
 */
package com.rallarel.client.fluidfs.dialogs;

import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsGroup;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectGroupDialog;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlStringObjUi;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsBoundGroupSelect extends CmlApiBoundControl {

	private final StringArrayApiAttribute attr;

	/**
	 * The three original arrays are read in parallel by index; they are kept for changed and
	 * resetInitialValue.
	 */
	private final String[] originalSids;

	private final String[] originalDomains;
	
	private final String[] originalNames;

	/**
	 * Keys are display texts, so the same domain\name can map to only one SID at a time.
	 */
	private final HashMap<String,String> mapDisplayToSid = new HashMap<String,String>();
	
	protected CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlStringObjUi> list = null;

	private CmlButton addButton = null;

	private CmlButton removeButton = null;

	private CmlButton upButton;

	private CmlButton downButton;

	private JPanel reorderPanel;

	private final String clusterId;
	
	private FluidFsDomainTypeEnum[] domainTypes = null;

	public FluidFsBoundGroupSelect(StringArrayApiAttribute attr,
			String[] defaultSids, String[] defaultDomains, String[] defaultNames, String clusterId, FluidFsDomainTypeEnum[] domainTypes) {
		// Defaults to three visible rows, allows reordering, and uses the attribute's UI string as
		// the label.
		this(attr, defaultSids, defaultDomains, defaultNames, 3, true, attr.getUiString(), clusterId, domainTypes);
	}

	public FluidFsBoundGroupSelect(StringArrayApiAttribute attr,
			final String[] defaultSids, final String[] defaultDomains, final String[] defaultNames, final int height, boolean allowReorder,
			String label, String clusterId, FluidFsDomainTypeEnum[] domainTypes) {
		
		super(attr, label);
		this.attr = attr;
		this.originalSids = defaultSids;
		this.originalDomains = defaultDomains;
		this.originalNames = defaultNames;
		this.clusterId = clusterId;
		this.domainTypes = domainTypes;
		if (allowReorder) {
			upButton = CmlButton.createHyperLinkButton("Up",
					CmlImageManager.getInstance().getMiscImage("plus"),
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							launchUpAction();
						}
					});

			downButton = CmlButton.createHyperLinkButton("Down",
					CmlImageManager.getInstance().getMiscImage("minus"),
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							launchDownAction();
						}
					});
			reorderPanel = new JPanel();

			reorderPanel.setLayout(new BoxLayout(reorderPanel,
					BoxLayout.PAGE_AXIS));
			reorderPanel.setOpaque(false);

			reorderPanel.add(upButton);
			reorderPanel.add(downButton);
		}

		// Each row gets 20 pixels plus 20 extra; three rows give 80.
		int tableHeight = height * 20 + 20;
		list = new CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlStringObjUi>(CmlListPanel.CmlListType.NORMAL, true, new Dimension(400,tableHeight));
		
		//Convert domain/name/sid triples into list entries
		ArrayList<CmlStringObjUi> stringObjList = new ArrayList<CmlStringObjUi>();
		// A triple is used only when all three arrays have index i, so any extra SIDs are skipped.
		// A repeated display name adds two rows but keeps only the last SID in the map.
		for (int i=0; i<defaultSids.length; i++) {
			if (i < defaultDomains.length && i < defaultNames.length) {
				String displayName = defaultDomains[i] + "\\" + defaultNames[i];
				
				mapDisplayToSid.put(displayName, defaultSids[i]);
				stringObjList.add(new CmlStringObjUi(attr.getUiString(),"",displayName));
			}

		}
		list.updateObjects(stringObjList);

		ActionListener addListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				launchAddAction();
			}
		};
		
		addButton = CmlButton.createHyperLinkButton(
				"Add...", CmlImageManager.getInstance()
				.getMiscImage("plus"), addListener);

		removeButton = CmlButton.createHyperLinkButton(
				"Remove", CmlImageManager.getInstance()
				.getMiscImage("minus"), new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						launchRemoveAction();
					}
				});

		JPanel txtButtonsPanel = new JPanel(new BorderLayout());

		Box addRemovePanel = Box.createHorizontalBox();

		addRemovePanel.add(Box.createHorizontalGlue());
		addRemovePanel.setOpaque(false);
		addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
		addRemovePanel.add(addButton);
		addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
		addRemovePanel.add(removeButton);

		txtButtonsPanel.add(addRemovePanel, BorderLayout.EAST);
		txtButtonsPanel.setOpaque(false);

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setOpaque(false);
		tablePanel.add(list, BorderLayout.NORTH);
		tablePanel.add(CmlUiUtil.getSeparatorY());
		tablePanel.add(txtButtonsPanel, BorderLayout.SOUTH);


		component = tablePanel;
		// Remove, Up and Down are enabled only while a row is selected; the same rule is applied
		// once more below, after the control is built.
		list.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {

				removeButton.setEnabled(list.getSelected() != null);
				if (upButton != null) {
					upButton.setEnabled(list.getSelected() != null);
				}

				if (downButton != null) {
					downButton.setEnabled(list.getSelected() != null);
				}

			}
		});

		System.err.println("Selected: "+list.getSelected());
		removeButton.setEnabled(list.getSelected() != null);
		if (upButton != null) {
			upButton.setEnabled(list.getSelected() != null);
		}
		if (downButton != null) {
			downButton.setEnabled(list.getSelected() != null);
		}

	}

	@Override
	public String getAttributeString() throws RallarelApiException {
		// The attribute value is built from the SIDs returned by getStrings.
		return attr.toString(getStrings());
	}

	protected void launchDownAction() {

		if (list != null) {
			// Moves the selected row down while holding the list's monitor, then reports a
			// possible change.
			synchronized (list) {

				list.moveSelectedDown();

			}
			checkChangeMade();
		}
	}

	protected void launchUpAction() {

		if (list != null) {

			synchronized (list) {
				list.moveSelectedUp();
			}
			checkChangeMade();
		}
	}

	@Override
	public void setEnabled(boolean value) {

		list.setEnabled(value);
		addButton.setEnabled(value);
		// Row actions need both the control enabled and a row selected; Add needs only the control
		// enabled.
		removeButton.setEnabled(value && list.getSelected() != null);

		if (upButton != null) {
			upButton.setEnabled(value && list.getSelected() != null);
		}

		if (downButton != null) {
			downButton.setEnabled(value && list.getSelected() != null);
		}

		super.setEnabled(value);
	}

	protected void launchAddAction() {

		// A null result leaves the control untouched. A group already shown under the same display
		// text is ignored without signalling a change.
		FluidFsGroup foundGroup = FluidFsSelectGroupDialog.selectFluidFsGroup(clusterId, null, domainTypes);
		if (foundGroup != null) {
			String displayName = foundGroup.getDomain() + "\\" + foundGroup.getName();
			if (mapDisplayToSid.containsKey(displayName)) {
				return;
			}
			mapDisplayToSid.put(displayName, foundGroup.getGroupId());
			list.addObject(new CmlStringObjUi(attr.getUiString(),"",displayName));
			
			checkChangeMade();
		}
		
	}

	protected void launchRemoveAction() {
		// Relies on a selected row, which the button-enabling rule above guarantees when triggered
		// from the UI.
		CmlStringObjUi selected = list.getSelected();
		String groupName = selected.getStringValue();
		// Dropping the mapping lets the same group be added again later.
		String sid = mapDisplayToSid.get(groupName);
		if (sid != null) {
			mapDisplayToSid.remove(groupName);
		}
		list.removeSelected();
		
		checkChangeMade();
	}

	public String[] getStrings() {

		// The SIDs come out in the HashMap's iteration order, not in the list's row order, so
		// Up/Down moves do not change this array.
		String[] retList = new String[mapDisplayToSid.keySet().size()];

		int count = 0;

		Iterator<String> keys = mapDisplayToSid.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			retList[count++] = mapDisplayToSid.get(key);
		}
		

		return retList;

	}

	/**
	 * No validation is done; every state is accepted.
	 */
	public CmlDialog.CmlDialogAnswer validate() {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	public boolean changed() {
		
		// For example, originals {A,B} against current {B,A} give false, while {A,C} gives true
		// because A, B and C are compared as sets. A count difference alone is enough to return
		// true.
		Collection<String> sids = mapDisplayToSid.values();
		//If there are different lengths that is a change
		if (sids.size() != originalSids.length) {
			return true;
		}
		//If the list members in the left hand side don't contain every member of the right hand side, that is a change
		for (String sid : originalSids) {
			if (!sids.contains(sid)) {
				return true;
			}
		}
		//If the list members in the left hand side are the exact same as the members in the right hand side, then there is no change
		return false;
	}

	/**
	 * Clears both the rows and the map before rebuilding them, using the same index rule as the
	 * constructor.
	 */
	public void resetInitialValue() {
		
		if (list != null) {
			list.removeAll();
			mapDisplayToSid.clear();
			//Convert domain/name/sid triples into list entries
			ArrayList<CmlStringObjUi> stringObjList = new ArrayList<CmlStringObjUi>();
			for (int i=0; i<originalSids.length; i++) {
				if (i < originalDomains.length && i < originalNames.length) {
					String displayName = originalDomains[i] + "\\" + originalNames[i];
					
					mapDisplayToSid.put(displayName, originalSids[i]);
					stringObjList.add(new CmlStringObjUi(attr.getUiString(),"",displayName));
				}

			}
			list.updateObjects(stringObjList);
			
		}

	}

}
