/*
 * Shows the remote CHAP initiators of one fault domain and stages changes to them without applying
 * them. The constructor builds a table and Add, Edit and Remove labels, then calls refreshUi.
 * refreshUiData loads the current initiators from the storage center's service into
 * remoteChapInitiatorList and shows them. Each click handler changes that list in place and
 * records the row in createList, modifyList or deleteList. A caller reads these pending sets
 * through the three getters after the user is done.
 */
package com.rallarel.client.storagecenter.dialogs.port;

import com.rallarel.api.objects.storagecenter.ScRemoteChapInitiator;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScRemoteChapInitiatorUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class RemoteChapInitiatorPanel extends CmlPanel {
	private static final long serialVersionUID = -4639254415249124051L;

	StorageCenter storageCenter;
	ScFaultDomainUi faultDomain;

	CmlTablePanel<ScRemoteChapInitiator, ScRemoteChapInitiatorUi> remoteChapInitiatorTable;
	/**
	 * Rows shown in the table and passed to the dialog helpers. refreshUiData replaces it, and the
	 * Add and Remove handlers change it in place before redrawing the table.
	 */
	List<ScRemoteChapInitiatorUi> remoteChapInitiatorList;

	/**
	 * These stay null until the first change of their kind, so each getter can return null when
	 * nothing of that kind was staged.
	 */
	List<ScRemoteChapInitiatorUi> createList;
	List<ScRemoteChapInitiatorUi> modifyList;
	List<ScRemoteChapInitiatorUi> deleteList;

	public RemoteChapInitiatorPanel(ScFaultDomainUi faultDomain, StorageCenter sc) {
		super(new BoxLayout(null, BoxLayout.Y_AXIS), false, true, false);
		this.storageCenter = sc;
		this.faultDomain = faultDomain;

		this.remoteChapInitiatorTable = new CmlTablePanel<ScRemoteChapInitiator, ScRemoteChapInitiatorUi>(
				CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 175), true, false, false, false, false, null,
				ScRemoteChapInitiatorUi.getBasicScColumns());

		CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
		bottomPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);

		CmlLabel addButton = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Add"), new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent e) {
				// The helper receives the current rows; a null result means nothing was created,
				// and the panel is left unchanged.
				ScRemoteChapInitiator obj = ScFaultDomainDialog.createRemoteChapInitiator(remoteChapInitiatorList, faultDomain,
						storageCenter);
				if (obj != null) {
					if (createList == null) {
						createList = new ArrayList<>();
					}
					// The same wrapper goes into both lists, so a later Edit or Remove of this row
					// finds it in createList through contains.
					ScRemoteChapInitiatorUi objUi = new ScRemoteChapInitiatorUi(obj);
					createList.add(objUi);

					// The list is still null here if refreshUiData never loaded it, for example
					// when the fault domain, the storage center or its service was missing.
					if (remoteChapInitiatorList == null) {
						remoteChapInitiatorList = new ArrayList<>();
					}
					remoteChapInitiatorList.add(objUi);
					remoteChapInitiatorTable.updateTable(remoteChapInitiatorList);
				}
			}
		});

		CmlLabel editButton = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Edit"), new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent e) {
				ScRemoteChapInitiatorUi selected = remoteChapInitiatorTable.getSelected();
				if (selected == null) {
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("GENERAL_MustSelectItemToEdit"));
				} else {
					// Only a non-null result from the edit dialog marks the row as modified.
					ScRemoteChapInitiator obj = ScFaultDomainDialog.editRemoteChapInitiator(selected, remoteChapInitiatorList,
							faultDomain, storageCenter);
					if (obj != null) {
						if (modifyList == null) {
							modifyList = new ArrayList<>();
						}
						// Newly created entries are sent as creates, so they are not tracked as modified
						if (createList == null || !createList.contains(selected)) {
							// The contains check stops repeated edits of one row from queuing it
							// twice.
							if (!modifyList.contains(selected)) {
								modifyList.add(selected);
							}
						}

						remoteChapInitiatorTable.updateTable(remoteChapInitiatorList);
					}
				}
			}
		});

		CmlLabel removeButton = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Remove"), new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent e) {
				ScRemoteChapInitiatorUi selected = remoteChapInitiatorTable.getSelected();
				if (selected == null) {
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("GENERAL_MustSelectItemToRemove"));
				} else {
					// A row added in this panel and not yet sent is simply dropped from
					// createList; any other row is queued for deletion. For example, Add A then
					// Remove A leaves createList empty and deleteList unchanged. A pending
					// modification is dropped in both cases, because the row will no longer exist.
					boolean inCreateList = false;
					if (createList != null && createList.contains(selected)) {
						inCreateList = true;
						createList.remove(selected);
					}

					if (modifyList != null && modifyList.contains(selected)) {
						modifyList.remove(selected);
					}

					if (!inCreateList) {
						if (deleteList == null) {
							deleteList = new ArrayList<>();
						}
						deleteList.add(selected);
					}

					// The row also leaves the display list, so the redrawn table no longer shows
					// it.
					remoteChapInitiatorList.remove(selected);
					remoteChapInitiatorTable.updateTable(remoteChapInitiatorList);
				}
			}
		});

		bottomPanel.add(addButton);
		bottomPanel.add(CmlUiUtil.getSpacerX());
		bottomPanel.add(editButton);
		bottomPanel.add(CmlUiUtil.getSpacerX());
		bottomPanel.add(removeButton);
		bottomPanel.add(Box.createGlue());

		this.add(remoteChapInitiatorTable);
		this.add(bottomPanel);

		refreshUi();
	}

	@Override
	public void refreshUiData() {
		if (faultDomain != null && storageCenter != null) {
			// The service is looked up by the storage center's serial number; if none is found,
			// the list and the table keep their previous contents.
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
			if (service != null) {
				// The rows are copied into a new ArrayList, so the click handlers add and remove
				// on this copy rather than on the collection the service returned.
				remoteChapInitiatorList = new ArrayList<>(
						service.getScRemoteChapInitiatorListForFaultDomain(faultDomain.getApiObject().getInstanceId()));
				remoteChapInitiatorTable.updateTable(remoteChapInitiatorList);
			}
		}
	}

	/**
	 * These getters return the live pending lists, or null if nothing of that kind was staged.
	 */
	public Collection<ScRemoteChapInitiatorUi> getObjectsToCreate() {
		return this.createList;
	}

	public Collection<ScRemoteChapInitiatorUi> getObjectsToModify() {
		return this.modifyList;
	}

	public Collection<ScRemoteChapInitiatorUi> getObjectsToDelete() {
		return this.deleteList;
	}
}
