/*
 * Shows a storage center's IP filters in a table, with links to create, modify or delete a filter
 * and to open the access-violations dialog. Its content is built only when the tab is first
 * selected, by refreshUiData, which fetches the filter list from the storage center's service and
 * then rebuilds every component on the Swing event thread. Each create, modify or delete action
 * runs its dialog, flushes the service's filter cache and refreshes the table. The table's own
 * refresh re-reads the list and reselects a just-created filter by matching instance ids through
 * the shared filterInQuestion field.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScIpFilter;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScIpFilterDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScIpFilterViolationsDialog;
import com.rallarel.client.storagecenter.objects.sc.ScIpFilterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class IpFilteringPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener
{
	private static final long serialVersionUID = -3589508386426840811L;
	/**
	 * Resolved once when the class loads and used as the panel's title.
	 */
	private static String EDITCARD_IPFilteringSettings = ClientCatalog.getMessage("SC_IPFilteringSettings");
	
	/**
	 * Defers the first load of filters until the tab is shown, so an unopened tab never queries
	 * the service.
	 */
	private boolean beenSelected = false;
	private final StorageCenter sc;
	private ScIpFilter.ScIpFilterModifyMethod settingsMethod;
	private CmlTablePanel<ScIpFilter, ScIpFilterUi> filterTable;
	/**
	 * Set by the create action to the dialog's result, read by the table refresh to pick the row
	 * to select, then cleared so later refreshes do not reselect it.
	 */
	private ScIpFilter filterInQuestion = null;
	
	public IpFilteringPanel(final StorageCenter sc)
	{
		super(EDITCARD_IPFilteringSettings, null, true);
		this.sc = sc;
	}

	@Override
	public void setTabSelected()
	{
		// Later selections of the tab do not reload, so the list shown stays as built until an
		// action refreshes it.
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	@Override
	public void refreshUiData()
	{
		StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
		// With no service for this serial number the panel keeps whatever it showed before.
		if (service == null) {
			return;
		}

		final Collection<ScIpFilterUi> filterList = service.getScIpFilterList();

		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run()
			{
				// Clears all earlier components so repeated refreshes rebuild the panel instead of
				// appending a second table and link row.
				removeAll();
				
				addSection(ClientCatalog.getMessage("SC_IPFilteringSettings"));

				filterTable = new CmlTablePanel<ScIpFilter, ScIpFilterUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(602, 250),
						true ,false, false, true, false, null,
						ScIpFilterUi.getBasicScColumns()) {
							private static final long serialVersionUID = 5499786424455208634L;

							@Override
							public void refreshUiData()
								{
									// The table reloads through the service's cache, and flushing
									// it first forces a fresh list from the storage center.
									StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
									if (service == null) {
										return;
									}
									else {
										service.flushScIpFilterHash();
										
										Collection<ScIpFilterUi> filterList; 
										filterList = service.getScIpFilterList();
										
										// Reselect the filter that was just created, if any
										ScIpFilterUi selected = null;
										if (filterInQuestion != null)
										{
											// Rows are new ScIpFilterUi wrappers, so the created
											// filter is found by equal instance id rather than by
											// object identity.
											for (ScIpFilterUi filter : filterList)
											{
												if (filter.getApiObject().getInstanceId().equals(filterInQuestion.getInstanceId())) {
													selected = filter;
													break;
												}
											}
										}
										
										if (selected == null) updateTable(filterList);
										else updateTable(filterList, selected);
	
										filterInQuestion = null;
									}
								}
						};
				
				// The first fill uses the list fetched before this runnable was queued, without
				// flushing the cache.
				filterTable.updateTable(filterList);

				addComponent(filterTable);
				
				CmlLabel createFilter = CmlLabel.createMessage(ClientCatalog.getMessage("SC_CreateFilter"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e)
					{
						// The dialog returns the created filter, which the table refresh then
						// selects.
						ScIpFilter.ScIpFilterCreateMethod createMethod = ScIpFilter.getCreateMethod(ConnectionManager.getService(), sc);
						
						filterInQuestion = ScIpFilterDialog.createFilter(createMethod, sc);
						service.flushScIpFilterHash();
						filterTable.refreshUi();
					}
				});
				
				CmlLabel modifyFilter = CmlLabel.createMessage(ClientCatalog.getMessage("SC_ModifyFilter"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e)
					{
						// Modify and delete both need a selected row; without one only an error
						// message is shown.
						if (filterTable.getSelected() != null)
						{
							ScIpFilter selectedFilter = filterTable.getSelected().getApiObject();
							ScIpFilter.ScIpFilterModifyMethod modifyMethod = selectedFilter.getModifyMethod(ConnectionManager.getService());
							ScIpFilterDialog.modifyFilter(modifyMethod, sc, selectedFilter);
							service.flushScIpFilterHash();
							filterTable.refreshUi();
						}
						else CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectModifyFilter"));
					}
				});
				
				CmlLabel deleteFilter = CmlLabel.createMessage(ClientCatalog.getMessage("SC_DeleteFilter"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e)
					{
						if (filterTable.getSelected() != null)
						{
							ScIpFilter selectedFilter = filterTable.getSelected().getApiObject();
							ScIpFilter.ScIpFilterDeleteMethod deleteMethod = selectedFilter.getDeleteMethod(ConnectionManager.getService());
							ScIpFilterDialog.deleteFilter(deleteMethod, sc, selectedFilter);
							service.flushScIpFilterHash();
							filterTable.refreshUi();
							if (selectedFilter.getInstanceId() != null) filterTable.setSelected(new ScIpFilterUi(selectedFilter));
						}
						else CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectDeleteFilter"));
					}
				});

				
				CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
				bottomPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
				bottomPanel.add(createFilter);
				// Two extra-large spacers separate each pair of action links, and trailing glue
				// keeps the links packed to the left.
				bottomPanel.add(CmlUiUtil.getExtraLargeSpacerX());
				bottomPanel.add(CmlUiUtil.getExtraLargeSpacerX());
				bottomPanel.add(modifyFilter);
				bottomPanel.add(CmlUiUtil.getExtraLargeSpacerX());
				bottomPanel.add(CmlUiUtil.getExtraLargeSpacerX());
				bottomPanel.add(deleteFilter);
				bottomPanel.add(Box.createGlue());
				
				addComponent(bottomPanel);
				
				// An untitled section separates the violations link from the filter actions.
				addSection();
				
				CmlLabel showViolations = CmlLabel.createMessage(ClientCatalog.getMessage("SC_ShowAccessViolations"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e)
					{
						ScIpFilterViolationsDialog.showViolations(sc);
					}
				});

				CmlPanel violationPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
				violationPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
				violationPanel.add(showViolations);
				addComponent(violationPanel);
			}
		});
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// An API call is started only when a modify method has been assigned; in either case the
		// dialog answer is okay.
		if (settingsMethod != null) {
			handleAsyncTask(ConnectionManager.getService(), settingsMethod.startMethodAsync(), refreshPanel);
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}
}
