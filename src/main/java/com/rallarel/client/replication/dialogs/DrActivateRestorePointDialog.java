/*
 * Drives disaster-recovery activation, test activation and pre-definition of replication restore
 * points from a Swing dialog. With no restore point, the dialog becomes a multi-card wizard: pick
 * a source/destination storage-center pair, acknowledge a warning (real activation only), pick
 * restore points (skipped for Preconfigure), then review and edit the settings for each point.
 * With a restore point, it shows a single settings form. That form either runs the operation
 * itself or, when opened from the wizard's edit menu, only stores the edited settings back on that
 * point. Both paths share the outer dialog's fields: the source and destination services, the
 * destination root folder, folder list and replay list.
 */
package com.rallarel.client.replication.dialogs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ReplicationRestorePointStateEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.DrActivateSettings;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationControl;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.replication.objects.DrScReplicationControlUi;
import com.rallarel.client.replication.objects.DrScReplicationRestorePointUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlAbstractWizardPanel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiFileFilter;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressWarnings("unused") public class DrActivateRestorePointDialog extends CmlDialog
{
	private static final long serialVersionUID = -6811113844835573258L;
	/**
	 * Limits the import and export file choosers to the emrp extension; exportToFile also appends
	 * this extension when the chosen name lacks it.
	 */
	private static final CompFileFilter filter = new CompFileFilter("emrp", "EM Restore Point File (.emrp)");
	/**
	 * Restore point edited by the single-point form. A null value makes the constructor build the
	 * wizard instead, and AttributePanel relies on it being non-null.
	 */
	private final DrScReplicationRestorePointUi rsPoint;
	// If rsPoint is NULL we are going to go do a wizard
	private final DrDialogType type;
	
	/**
	 * Services for the source and destination storage centers of the chosen pair. They are set in
	 * SelectControlPanel.goForward or AttributePanel.setupUi, or copied from the parent dialog.
	 * Folder, server, replay and cache calls go through destService.
	 */
	protected StorageCenterService service;
	protected StorageCenterService destService;
	/**
	 * Destination folder with index 0, loaded by setupObjects; it is saved as the target folder
	 * when the original folder is not used and no other folder was picked.
	 */
	protected ScVolumeFolderUi rootFolder;
	/**
	 * Destination folder list from setupObjects; it feeds the folder chooser and is searched by
	 * instance id to find the folder held in stored settings.
	 */
	protected Collection<ScVolumeFolderUi> folders;
	/**
	 * Replays of the destination volume, loaded in the single-point form for every type except
	 * Preconfigure. The replay chooser receives a copy, or an empty list when this is null.
	 */
	protected Collection<ScReplayUi> replays;
	
	/**
	 * Selects the operation. Activate and TestActive call the activate method (test mode only for
	 * TestActive), and Preconfigure stores settings through the predefine method. The type also
	 * picks the title, help id, wizard cards, table columns and which form controls appear.
	 */
	public enum DrDialogType
	{
		Activate,
		TestActive,
		Preconfigure
	}
	
	/**
	 * Set only for an Activate of a live-volume restore point on a destination whose capabilities
	 * support live volume recovery. When it is set, the form builds the preserve-live-volume
	 * checkbox and setupEnables hides or shows the other controls from it.
	 */
	private boolean pruningAvailable = false;
	/**
	 * Replication QoS nodes of a service, filled and refreshed by checkQoS; null after a failed
	 * lookup.
	 */
	protected Collection<ScReplicationQosNodeUi> qosNodeList = null;
	
	/**
	 * Each static entry point builds a dialog and returns true only when it closes with OKAY.
	 * These three pass a null restore point, so the constructor builds the wizard and the user
	 * picks the points.
	 */
	public static boolean preconfigureRestorePoints()
	{
		DrActivateRestorePointDialog dialog = new DrActivateRestorePointDialog(null, null, DrDialogType.Preconfigure);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean activateRestorePoints()
	{
		DrActivateRestorePointDialog dialog = new DrActivateRestorePointDialog(null, null, DrDialogType.Activate);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean testActivateRestorePoints()
	{
		DrActivateRestorePointDialog dialog = new DrActivateRestorePointDialog(null, null, DrDialogType.TestActive);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * These three pass a restore point, so the single-point settings form is shown. With no parent
	 * dialog, saving the form runs the operation on the server at once.
	 */
	public static boolean preconfigureRestorePoint(DrScReplicationRestorePointUi restorePoint)
	{
		DrActivateRestorePointDialog dialog = new DrActivateRestorePointDialog(null, restorePoint, DrDialogType.Preconfigure);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean activateRestorePoint(DrScReplicationRestorePointUi restorePoint)
	{
		DrActivateRestorePointDialog dialog = new DrActivateRestorePointDialog(null, restorePoint, DrDialogType.Activate);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	public static boolean testActivateRestorePoint(DrScReplicationRestorePointUi restorePoint)
	{
		DrActivateRestorePointDialog dialog = new DrActivateRestorePointDialog(null, restorePoint, DrDialogType.TestActive);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Wizard dialog that opened this one through the edit menu, or null. When set, the form
	 * borrows the parent's services and lookups and only stores the settings on the restore point
	 * instead of calling the API.
	 */
	private final DrActivateRestorePointDialog parent;
	private DrActivateRestorePointDialog(DrActivateRestorePointDialog parentDialog, DrScReplicationRestorePointUi restorePoint, DrDialogType type)
	{
		// The wizard gets a wider window (950 by 450 against 800 by 450) and the wizard variant of
		// the help id; both choices come from the same null test on restorePoint.
		super(CmlDialogOption.OKAY_CANCEL, DrActivateRestorePointDialog.getTitle(type), restorePoint == null ? CmlUiUtil.getDimension(950, 450) : CmlUiUtil.getDimension(800, 450), getHelp(type, restorePoint == null));
		this.parent = parentDialog;
		this.rsPoint = restorePoint;
		this.type = type;
		
		// The panel choice is made once here; the null test on rsPoint decides between the wizard
		// and the single-point form for the life of the dialog.
		if(this.rsPoint == null)
		{
			setDialogPanel(new MultiWizard());
		}
		else
		{
			setDialogPanel(new AttributePanel());
		}
	}
	
	/**
	 * Opens the server chooser starting from selectedServer and mirrors the result into
	 * serverLabel, clearing its icon and text when nothing is returned. The third argument is true
	 * for every type except Preconfigure.
	 */
	protected static ScServerUi selectServer(ScServerUi selectedServer, StorageCenter storageCenter, CmlLabel serverLabel, DrDialogType type)
	{
		ScServerUi server = ScServerDialog.selectServer(selectedServer, storageCenter, type != DrDialogType.Preconfigure);
		if(server == null)
		{
			serverLabel.setIcon(null);
			serverLabel.setText("");
		}
		else
		{
			serverLabel.setIcon(server.getSmallImage());
			serverLabel.setText(server.getApiObject().getName());
		}
		
		return server;
	}
	
	/**
	 * Loads the destination root folder and folder list into the shared fields, so destService
	 * must be set first. An unavailable destination gives an error naming that storage center. A
	 * null root folder or folder list gives a bare error, and callers stop on either.
	 */
	private CmlDialogAnswer setupObjects()
	{
		if(!destService.isScAvailable())
		{
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("DestStorageCenterNotUp", destService.getSc().getApiObject().getName()));
		}
		rootFolder = destService.getScVolumeFolder(0);
		if(rootFolder == null) { return CmlDialogAnswer.error(); }
		
		// Get the list of folders
		folders = destService.getScVolumeFolderList();
		if(folders == null) { return CmlDialogAnswer.error(); }
		return CmlDialogAnswer.okay();
	}
	
	/**
	 * Wizard shared by the cards. It holds the chosen control pair, every restore point of that
	 * pair, the subset to act on and the planned-activation flag, and finishWizard sends each
	 * chosen point's stored settings to the server.
	 */
	public class MultiWizard extends CmlWizardDialogPanel
	{
		private static final long serialVersionUID = -4741527571871598529L;
		/**
		 * Control pair picked on the first card; its serial numbers select the services and its
		 * restore points fill the lists below.
		 */
		private DrScReplicationControlUi control;
		/**
		 * Every restore point of the chosen pair, each linked back to this wizard through
		 * setWizard; rebuilt whenever the first card moves forward.
		 */
		private Collection<DrScReplicationRestorePointUi> fullRestorePointList;
		/**
		 * Points the wizard acts on: the checked rows of SelectRestorePointsPanel, or for
		 * Preconfigure every non-live-volume point. ConfigureRestorePointsPanel stores
		 * DrActivateSettings on each, and finishWizard sends them.
		 */
		private Collection<DrScReplicationRestorePointUi> restorePointList;
		private final ConfigureRestorePointsPanel configurePanel;
		/**
		 * Copied from the warning card's checkbox. During Activate it lets a non-live-volume point
		 * in state value 2 count as available.
		 */
		private boolean allowActivateUp = false;
		
		private MultiWizard()
		{
			// Cards run in this order: control pair, the warning (Activate only), restore-point
			// selection (all types but Preconfigure), then configuration. Because Preconfigure has
			// no selection card, SelectControlPanel.goForward fills restorePointList itself for
			// that type.
			ArrayList <CmlDialogPanel> cards = new ArrayList <CmlDialogPanel> ();
			cards.add(new SelectControlPanel(this));
			if(DrActivateRestorePointDialog.this.type == DrDialogType.Activate) cards.add(new ActivateWarningPanel(this));
			if(DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure) cards.add(new SelectRestorePointsPanel(this));
			this.configurePanel = new ConfigureRestorePointsPanel(this);
			cards.add(this.configurePanel);
			setCards(cards);
		}
		
		/**
		 * Processes the points in list order with the settings stored on each. Preconfigure starts
		 * the asynchronous predefine call. The other types build the activate method, with test
		 * mode only for TestActive, and run it. The first API exception shows a dialog and returns
		 * an error, so points after it are not processed.
		 */
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel)
		{
			try
			{
				for(DrScReplicationRestorePointUi rs : restorePointList)
				{
					
					if(DrActivateRestorePointDialog.this.type == DrDialogType.Preconfigure)
					{
						refreshPanel.setMessage(ClientCatalog.getMessage("PreconfigureDRActivation"));
						rs.getApiObject().runPredefineDrActivateAsync(ConnectionManager.getService(), rs.getDrActivateSettings());
					}
					else
					{
						refreshPanel.setMessage(ClientCatalog.getMessage("StartingDRActivation"));
						DrScReplicationRestorePoint.DrScReplicationRestorePointActivateDrMethod activateMethod = rs.getApiObject().getActivateDrMethod(ConnectionManager.getService(), DrActivateRestorePointDialog.this.type == DrDialogType.TestActive);
						activateMethod.setDrActivateSettings(rs.getDrActivateSettings());
						activateMethod.runMethod();
					}
					
				}
			}
			catch (RallarelApiException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			finally
			{
				// Runs whether the loop finished or failed: it flushes the destination's volume
				// and folder caches and usage caches and refreshes the storage view, so points
				// that ran before a failure still show up.
				if(DrActivateRestorePointDialog.this.destService != null)
				{
					DrActivateRestorePointDialog.this.destService.flushScVolumeHash();
					DrActivateRestorePointDialog.this.destService.flushScVolumeFolderHash();
					DrActivateRestorePointDialog.this.destService.flushVolumeStorageUsageCache();
					DrActivateRestorePointDialog.this.destService.flushVolumeFolderStorageUsageCache();
				}
				Client.getPanel().getStorageViewer().refreshLastSelected();
			}
			
			// For both activation types the wizard waits two seconds and then tells the user to
			// monitor the activation; Preconfigure returns at once.
			if(DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure)
			{
				Util.sleepInSeconds(2);
				CmlUiUtil.showMessage(ClientCatalog.getMessage("MonitorDRActivation"));
			}
			
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Context menu for the configuration table. Edit Settings opens a child single-point
		 * dialog for the first selected row, with this dialog as parent, so the child only stores
		 * the edited settings on the point. The table is then reloaded to show them.
		 */
		public CmlMenu <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> getRestorePointMenu(DrScReplicationRestorePointUi rsPoint)
		{
			CmlMenu <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> menu = new CmlMenu <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> (true);
			
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("replication", "properties"), true, new CmlMenuItemListener <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> ()
			{
				public void menuItemSelected(List <DrScReplicationRestorePointUi> objectList)
				{
					DrActivateRestorePointDialog dialog = new DrActivateRestorePointDialog(DrActivateRestorePointDialog.this, objectList.get(0), DrActivateRestorePointDialog.this.type);
					dialog.showDialog();
					MultiWizard.this.configurePanel.refreshTable();
				}
			}, Client.getIsVolumeManagerMenuValidator());
			
			return menu;
		}
		
		@SuppressWarnings("unused") @Override public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			
			
			if(DrActivateRestorePointDialog.this.type == DrDialogType.Activate)
			{
				
			}
			return super.setupUi(refreshPanel);
		}
	}
	
	/**
	 * First wizard card: lists the replication control pairs and records the one the user picks.
	 */
	private class SelectControlPanel extends CmlAbstractWizardPanel
	{
		private static final long serialVersionUID = 5562316608731601015L;
		protected MultiWizard wizard;
		private CmlTablePanel <DrScReplicationControl, DrScReplicationControlUi> table;
		
		private SelectControlPanel(MultiWizard multiWizard)
		{
			super(new BorderLayout(), "SelectControl");
			this.wizard = multiWizard;
		}
		
		@Override public CmlDialogAnswer setSelected()
		{
			// The table is built on the first visit only; later visits just reload its rows. A
			// double-click acts like pressing OK.
			if(this.table == null)
			{
				this.table = new CmlTablePanel <DrScReplicationControl, DrScReplicationControlUi> (CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, DrScReplicationControlUi.getColumns());
				this.table.setOnlyShowPopupsMenus(false);
				add(this.table, BorderLayout.CENTER);
				add(CmlLabel.createHeadline(ClientCatalog.getMessage("SelectStorageCenterPairMsg")), BorderLayout.NORTH);
				this.table.setDoubleClickListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						DrActivateRestorePointDialog.this.fireOkaySelected();
					}
				});
			}
			
			try
			{
				// Lists every control pair but keeps only those whose source and destination
				// serial numbers both resolve to a storage center known to StorageCentersManager.
				// For example, a pair whose destination is not loaded in the client is left out of
				// the table.
				DrScReplicationControl[] controlerList = DrScReplicationControl.getList(ConnectionManager.getService(), null);
				
				ArrayList <DrScReplicationControlUi> uiList = new ArrayList <DrScReplicationControlUi> ();
				for(DrScReplicationControl controller : controlerList)
				{
					StorageCenterUi source = StorageCentersManager.get().getScUi(controller.getSourceScSerialNumber());
					StorageCenterUi dest = StorageCentersManager.get().getScUi(controller.getDestinationScSerialNumber());
					
					if(source != null && dest != null)
					{
						uiList.add(new DrScReplicationControlUi(controller));
					}
				}
				
				this.table.updateTable(uiList);
			}
			catch(RallarelApiException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Requires a selected pair, then resolves the source and destination services by serial
		 * number, loads destination folders through setupObjects and fetches the pair's restore
		 * points. Any error answer keeps the wizard on this card.
		 */
		@Override public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			this.wizard.control = this.table.getSelected();
			if(this.wizard.control == null)
			{
				return CmlDialogAnswer.errorId("SelectStorageCenterPairError", ClientCatalog.getCatalog());
			}
			
			DrActivateRestorePointDialog.this.service = StorageCentersManager.get().getScService(this.wizard.control.getApiObject().getSourceScSerialNumber());
			DrActivateRestorePointDialog.this.destService = StorageCentersManager.get().getScService(this.wizard.control.getApiObject().getDestinationScSerialNumber());
			
			CmlDialogAnswer ret = setupObjects();
			if(ret.isHasError()) { return ret; }
			
			try
			{
				DrScReplicationRestorePoint[] list = this.wizard.control.getApiObject().getRestorePointList(ConnectionManager.getService());
				this.wizard.fullRestorePointList = CmlApiObject.<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> createList(DrScReplicationRestorePointUi.class, list);
				for(DrScReplicationRestorePointUi rp : this.wizard.fullRestorePointList)
				{
					rp.setWizard(this.wizard);
				}
			}
			catch (RallarelApiException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			
			// Preconfigure has no selection card, so the acted-on list is built here from every
			// point that is not a live volume; for the other types
			// SelectRestorePointsPanel.goForward fills it.
			if(DrActivateRestorePointDialog.this.type == DrDialogType.Preconfigure)
			{
				this.wizard.restorePointList = new ArrayList <DrScReplicationRestorePointUi> (this.wizard.fullRestorePointList.size());
				for(DrScReplicationRestorePointUi restorePointUi : this.wizard.fullRestorePointList)
				{
					if(!restorePointUi.getApiObject().isLiveVolume())
					{
						// Live volumes cannot be pre-defined.
						this.wizard.restorePointList.add(restorePointUi);
					}
				}
			}
			
			return CmlDialogAnswer.okay();
		}
		
		@Override public String getForwardButtonLabel()
		{
			return null;
		}
	}
	
	/**
	 * Activate-only card that shows the disaster-recovery warnings and a checkbox for allowing
	 * planned activations.
	 */
	private class ActivateWarningPanel extends CmlAbstractWizardPanel
	{
		private static final long serialVersionUID = 5353462363465l;
		protected MultiWizard wizard;
		private final CmlCheckBox allowPlannedMigrations = CmlCheckBox.create(ClientCatalog.getMessage("AllowPlannedDrActication"), false);
		
		private ActivateWarningPanel(MultiWizard multiWizard)
		{
			super("ActivateWarning");
			this.wizard = multiWizard;
			
			// yVal is the grid row. It advances after each placement except where two components
			// share a row: the first spacer and separator, and the last spacer and warning.
			int yVal = 0;
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("DRWARNING")), 0, yVal++, 3, 1);
			addComponent(CmlUiUtil.getSpacerX(), 0, yVal, 1, 1);
			addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 2, 1);
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("DRWARNING1"), 650), 1, yVal++, 2, 1);
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("DRWARNING2"), 650), 1, yVal++, 2, 1);
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("DRWARNING3"), 650), 1, yVal++, 2, 1);
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 2, 1);
			addComponent(this.allowPlannedMigrations, 1, yVal++, 2, 1);
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 2, 1);
			addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
			addComponent(CmlLabel.createWarningMessage(ClientCatalog.getMessage("DRWARNING4")), 2, yVal, 1, 1);
		}
		
		@Override public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			// Read on every forward step, so going back, changing the checkbox and moving forward
			// again changes how the next card sorts points.
			this.wizard.allowActivateUp = this.allowPlannedMigrations.isSelected();
			
			return CmlDialogAnswer.okay();
		}
		
		@Override public String getForwardButtonLabel()
		{
			return null;
		}
	}
	
	/**
	 * Splits the pair's restore points into a checkbox table of available points and a plain table
	 * of unavailable ones, then passes the checked ones on.
	 */
	private class SelectRestorePointsPanel extends CmlAbstractWizardPanel
	{
		private static final long serialVersionUID = 3115680423868301399L;
		protected MultiWizard wizard;
		private CmlTablePanel <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> availableTable;
		private CmlTablePanel <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> notAvailableTable;
		
		private SelectRestorePointsPanel(MultiWizard multiWizard)
		{
			super(new BorderLayout(), "SelectRestorePoints");
			this.wizard = multiWizard;
		}
		
		@Override public CmlDialogAnswer setSelected()
		{
			// Both tables are built on the first visit only, with the unavailable table placed
			// above the available one.
			if(this.availableTable == null)
			{
				this.availableTable = new CmlTablePanel <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> (CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, false, false, DrScReplicationRestorePointUi.getBasicScColumns());
				this.notAvailableTable = new CmlTablePanel <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> (CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, DrScReplicationRestorePointUi.getBasicScColumns());
				
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
				panel.add(new CmlHeaderPanel(this.notAvailableTable, ClientCatalog.getMessage("NoAvailableRestorePoints")));
				panel.add(new CmlHeaderPanel(this.availableTable, ClientCatalog.getMessage("AvailableRestorePoints")));
				add(panel, BorderLayout.CENTER);
			}
			
			// Rows are sorted again on each visit. A changed planned-activation choice on the
			// warning card therefore moves state-2 points between the tables.
			ArrayList <DrScReplicationRestorePointUi> goodList = new ArrayList <DrScReplicationRestorePointUi> ();
			ArrayList <DrScReplicationRestorePointUi> badList = new ArrayList <DrScReplicationRestorePointUi> ();
			for(DrScReplicationRestorePointUi ui : this.wizard.fullRestorePointList)
			{
				if(DrActivateRestorePointDialog.this.type == DrDialogType.Preconfigure)
				{
					if(ui.getApiObject().isLiveVolume())
					{
						// Live volumes cannot be pre-defined.
						badList.add(ui);
						continue;
					}
				}
				
				// Points that are already activated, or whose destination is unavailable, go to
				// the unavailable table before their state is examined.
				if(ui.getApiObject().isDrActivated())
				{
					badList.add(ui);
					continue;
				}
				
				if(!ui.getApiObject().isDestinationAvailable())
				{
					badList.add(ui);
					continue;
				}
				
				// Sorts by the numeric state value. The listed values are unavailable, 2 has its
				// own rules, and any other value is available.
				switch(ui.getApiObject().getState().getValue())
				{
					// States that cannot be activated
					case 3:
					case 4:
					case 8:
					case 11:
					case 13:
					case 14:
					case 15:
						badList.add(ui);
						break;
					
					// State 2 is available only for a non-live-volume point, and then only for
					// TestActive or when planned activation was allowed. For example, Activate
					// with the warning checkbox clear puts such a point in the unavailable table.
					case 2:
						if(ui.getApiObject().isLiveVolume())
						{
							badList.add(ui);
						}
						else if((DrActivateRestorePointDialog.this.type != DrDialogType.TestActive) && !this.wizard.allowActivateUp)
						{
							badList.add(ui);
						}
						else
						{
							goodList.add(ui);
						}
						break;
					
					default:
						goodList.add(ui);
						
				}
			}
			
			this.availableTable.updateTable(goodList);
			this.notAvailableTable.updateTable(badList);
			
			return CmlDialogAnswer.okay();
		}
		
		@Override public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			// Copies the checked rows into restorePointList; an empty selection keeps the wizard
			// here with an error.
			this.wizard.restorePointList = new ArrayList <DrScReplicationRestorePointUi> (this.availableTable.getCheckedList());
			if(this.wizard.restorePointList.size() == 0) { return CmlDialogAnswer.errorId("SelectAtLeastOneRestorePoint", ClientCatalog.getCatalog()); }
			
			return CmlDialogAnswer.okay();
		}
		
		@Override public String getForwardButtonLabel()
		{
			return null;
		}
	}
	
	/**
	 * Final card. It loads and adjusts activation settings for each point to act on and shows them
	 * in a table whose menu can edit them. For Preconfigure it also offers import from and export
	 * to an XML file.
	 */
	private class ConfigureRestorePointsPanel extends CmlAbstractWizardPanel
	{
		private static final long serialVersionUID = 9089887368189348115L;
		protected MultiWizard wizard;
		private CmlTablePanel <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> table;
		/**
		 * When checked, goForward writes the current settings to a user-chosen file before the
		 * wizard finishes.
		 */
		private final CmlCheckBox exportCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_ExportDefinitions"), false);
		
		private ConfigureRestorePointsPanel(MultiWizard multiWizard)
		{
			super(new BorderLayout(), "ConfigureRestorePoints");
			this.wizard = multiWizard;
		}
		
		/**
		 * Reloads the rows from restorePointList; called after a child edit dialog closes.
		 */
		private void refreshTable()
		{
			this.table.updateTable(this.wizard.restorePointList);
		}
		
		@Override public CmlDialogAnswer setSelected()
		{
			// Built on the first visit only. The columns depend on type, and only Preconfigure
			// gets the export checkbox and the import link.
			if(this.table == null)
			{
				this.table = new CmlTablePanel <DrScReplicationRestorePoint, DrScReplicationRestorePointUi> (CmlTablePanel.CmlTableType.NORMAL, true, false, (DrActivateRestorePointDialog.this.type == DrDialogType.Preconfigure) ? DrScReplicationRestorePointUi.getPreDefineColumns() : DrScReplicationRestorePointUi.getActivateColumns());
				this.table.showMenu();
				add(this.table, BorderLayout.CENTER);
				
				if(DrActivateRestorePointDialog.this.type == DrDialogType.Preconfigure)
				{
					CmlBasicToolBar toolBar = new CmlBasicToolBar();
					toolBar.add(this.exportCheckBox);
					toolBar.add(CmlUiUtil.getLargeSpacerX());
					
					CmlButton importBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("REPL_ImportDefinitions"), new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							importDefinitions();
						}
					});
					toolBar.add(importBtn);
					
					add(toolBar, BorderLayout.SOUTH);
				}
			}
			
			try
			{
				Collection <ScServerUi> destServerList = null;
				
				// On each visit, settings are fetched from the server for every point and replace
				// those stored on the point. Any API error stops the visit with an exception
				// dialog.
				for(DrScReplicationRestorePointUi rs : this.wizard.restorePointList)
				{
					
					DrActivateSettings settings = rs.getApiObject().getDrActivateSetting(ConnectionManager.getService());
					
					// An empty name gets a default from the catalog: the TestDrOf message for
					// TestActive, otherwise DrOf, filled with the source volume's instance name.
					// It is then cut to the maximum volume-name length; with a maximum of 64, a
					// 70-character result keeps its first 64 characters.
					if(settings.getName().length() == 0)
					{
						String name = ClientCatalog.getMessage(DrActivateRestorePointDialog.this.type == DrDialogType.TestActive ? "TestDrOf" : "DrOf", rs.getApiObject().getSourceVolume().getInstanceName());
						
						name = name.length() > ScVolumeCreateAttributes.gName.getMax() ? name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax()) : name;
						
						settings.setName(name);
					}
					
					if(rs.getApiObject().isRecommendSyncDataCurrent() && (DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure))
					{
						// Use the Active Replay by default
						settings.setUseActiveReplay(true);
					}
					
					RallarelApiObjectInstance <ScServer>[] serverInstList = settings.getServerList();
					
					// Only the first entry is checked: when its instance name is the literal text
					// Name (ignoring case), the whole list is remapped.
					if((serverInstList != null) && (serverInstList.length > 0) && serverInstList[0].getInstanceName().equalsIgnoreCase("Name"))
					{
						// The destination server list is fetched at most once per visit and reused
						// for later points; it stays null when there is no destination service.
						if((destServerList == null) && (DrActivateRestorePointDialog.this.destService != null))
						{
							destServerList = DrActivateRestorePointDialog.this.destService.getScServerList();
						}
						
						// The API could not map the Server
						// Try to match by instance id
						if(destServerList != null)
						{
							// Each entry is replaced by the destination server with the same
							// instance id (ignoring case), or kept unchanged when none matches, so
							// order and length are preserved.
							RallarelApiObjectInstance <ScServer>[] newInst = new RallarelApiObjectInstance [serverInstList.length];
							
							int i = 0;
							for(RallarelApiObjectInstance <ScServer> serverInst : serverInstList)
							{
								ScServer obj = null;
								for(ScServerUi ui : destServerList)
								{
									if(ui.getApiObject().getInstanceId().equalsIgnoreCase(serverInst.getInstanceId()))
									{
										obj = ui.getApiObject();
										break;
									}
								}
								
								newInst[i++] = (obj != null) ? new RallarelApiObjectInstance <ScServer> (obj) : serverInst;
							}
							
							settings.setServerList(newInst);
						}
					}
					
					// For an Activate of a live-volume point on a destination that supports live
					// volume recovery, the dialog's pruningAvailable flag is set and
					// preserve-live-volume is turned on by default. Nothing in this loop clears
					// the flag again.
					if((DrActivateRestorePointDialog.this.type == DrDialogType.Activate) && DrActivateRestorePointDialog.this.destService.getCapabilities().isLiveVolumeRecoverySupported() && rs.getApiObject().isLiveVolume())
					{
						DrActivateRestorePointDialog.this.pruningAvailable = true;
						// Preserve the Live Volume by default
						settings.setPreserveLiveVolume(true);
					}
					
					rs.setDrActivateSettings(settings);
				}
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			
			this.table.updateTable(this.wizard.restorePointList);
			
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * After a confirmation and a file choice, parses the file on a new thread named Import...
		 * and copies matching imported settings onto the points in restorePointList. Any
		 * exception, including parse errors and the wrong-count error below, ends in an exception
		 * dialog.
		 */
		@SuppressWarnings("rawtypes") private void importDefinitions()
		{
			if(!CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_ImportDefinitionsQuestion"))) { return; }
			
			final JFileChooser fc = CmlUiFileFilter.getFileChooser(filter, ClientCatalog.getMessage("SC_SelectFileToImport"), true);
			if(fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) { return; }
			
			// Import on a background thread
			new Thread(new Runnable()
			{
				@Override public void run()
				{
					try
					{
						File file = fc.getSelectedFile();
						
						String importStr = Util.fileToString(file.getAbsolutePath());
						
						ClientLoggingUtil.logMessage("Import Restore Points from File [File: " + file.getAbsolutePath() + "]");
						
						// A null or empty file is reported as an error message and nothing is
						// changed.
						if((importStr == null) || (importStr.length() == 0))
						{
							CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_XMLReturnedToParseNotSet"));
							return;
						}
						
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// This parser feature makes any document that contains a DOCTYPE
						// declaration fail to parse.
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						DocumentBuilder docBuilder = dbf.newDocumentBuilder();
						
						Document xmlDoc = docBuilder.parse(new InputSource(new StringReader(importStr)));
						
						// Get Start Node List
						// Find the Whole list
						NodeList nodeLst = xmlDoc.getElementsByTagName("RestorePoints");
						// Exactly one RestorePoints element is required; zero or several raise a
						// CmlException that carries the count found.
						if(nodeLst.getLength() != 1) { throw new CmlException(new MessageDescriptor("ClientCatalog", "REPL_RestorePointsNodeListLengthNotOne", null, nodeLst.getLength()), 5); }
						NodeList objNodeList = nodeLst.item(0).getChildNodes();
						
						ArrayList list = new ArrayList <DrScReplicationRestorePoint> ();
						
						// Each child node of RestorePoints becomes one restore point object parsed
						// from that child's own children. This matches the layout exportToFile
						// writes.
						for(int i = 0; i < objNodeList.getLength(); i++)
						{
							NodeList attrValueNodeLst = objNodeList.item(i).getChildNodes();
							DrScReplicationRestorePoint apiObj = new DrScReplicationRestorePoint();
							apiObj.parseAttributesXml(attrValueNodeLst);
							list.add(apiObj);
						}
						
						ClientLoggingUtil.logMessage("Found Restore Points from File [Count: " + list.size() + "]\r\n" + RallarelApiObject.toShowList(list), 19);
						
						// For each point being configured, the first imported entry is taken that
						// has the same source and destination serial numbers and an equal source
						// volume index, CMM index or index. So a pair match with the same source
						// volume index is accepted even when the index differs. Points without a
						// match keep their settings.
						for(DrScReplicationRestorePointUi rs : ConfigureRestorePointsPanel.this.wizard.restorePointList)
						{
							
							ClientLoggingUtil.logMessage("\tCheck Restore Point [SourceSc: " + rs.getApiObject().getSourceScSerialNumber() + "] [DsetSc: " + rs.getApiObject().getDestinationScSerialNumber() + "] [CMM: " + rs.getApiObject().getCmmIndex() + "] [Source Volume: " + rs.getApiObject().getSourceVolumeIndex() + "] [Index: " + rs.getApiObject().getIndex() + "]", 19);
							
							for(DrScReplicationRestorePoint dr : (ArrayList <DrScReplicationRestorePoint>)list)
							{
								ClientLoggingUtil.logMessage("\t\tAgainst Restore Point [SourceSc: " + dr.getSourceScSerialNumber() + "] [DsetSc: " + dr.getDestinationScSerialNumber() + "] [Source Volume: " + dr.getSourceVolumeIndex() + "] [CMM: " + dr.getCmmIndex() + "] [Index: " + dr.getIndex() + "]", 19);
								
								if(	(dr.getSourceScSerialNumber() == rs.getApiObject().getSourceScSerialNumber())
									&& (dr.getDestinationScSerialNumber() == rs.getApiObject().getDestinationScSerialNumber())
									&& ((dr.getSourceVolumeIndex() == rs.getApiObject().getSourceVolumeIndex()) 
										|| (dr.getCmmIndex() == rs.getApiObject().getCmmIndex())
										|| (dr.getIndex() == rs.getApiObject().getIndex())))
								{
									ClientLoggingUtil.logMessage("\t\t\tFound Restore Point", 19);
									
									// We found the right volume by Index. Replace the settings
									rs.setDrActivateSettings(dr.getActivateSettings());
									rs.getApiObject().setActivateSettings(dr.getActivateSettings());
									break;
								}
							}
						}
						
						// Revalidates and repaints the table so the imported settings appear
						// without reloading its rows.
						ConfigureRestorePointsPanel.this.table.revalidate();
						ConfigureRestorePointsPanel.this.table.repaint();
					}
					catch(Exception ex)
					{
						CmlUiUtil.showExceptionDialog(ex);
					}
					
				}
			}, "Import...").start();
		}
		
		/**
		 * Builds a RestorePoints element with one XML block per point, after copying each point's
		 * current settings into its API object so toXmlString includes them. The emrp extension is
		 * added when missing, so plan becomes plan.emrp. Returns false only when the user cancels
		 * the chooser.
		 */
		@SuppressWarnings("rawtypes") private boolean exportToFile()
		{
			JFileChooser fc = CmlUiFileFilter.getFileChooser(filter, ClientCatalog.getMessage("SC_SelectFileToExport"));
			if(fc.showSaveDialog(Client.getFrame()) != JFileChooser.APPROVE_OPTION) return false;
			
			File file = fc.getSelectedFile();
			String fileStr = file.getAbsolutePath();
			if(!fileStr.endsWith("." + filter.getExtenstionStr()))
			{
				fileStr = fileStr + "." + filter.getExtenstionStr();
			}
			
			StringBuilder xmlReturn = new StringBuilder();
			xmlReturn.append("<RestorePoints>\r\n");
			for(DrScReplicationRestorePointUi rs : this.wizard.restorePointList)
			{
				rs.getApiObject().setActivateSettings(rs.getDrActivateSettings());
				xmlReturn.append(rs.getApiObject().toXmlString()).append("\r\n");
			}
			
			xmlReturn.append("</RestorePoints>");
			
			Util.stringToFile(xmlReturn.toString(), fileStr);
			
			return true;
		}
		
		/**
		 * For both activation types, each point must either preserve its live volume or name at
		 * least one server; the first point that fails blocks the wizard. The export runs after
		 * this check, and its result does not change the answer.
		 */
		@Override public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			if(DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure)
			{
				for(DrScReplicationRestorePointUi rs : this.wizard.restorePointList)
				{
					if(rs.getDrActivateSettings().isPreserveLiveVolume())
					{
						continue;
					}
					
					if((rs.getDrActivateSettings().getServerList() == null) || (rs.getDrActivateSettings().getServerList().length == 0))
					{
						return CmlDialogAnswer.errorId("ServerPerDRActivation", ClientCatalog.getCatalog());
					}
				}
			}
			
			if(this.exportCheckBox.isSelected())
			{
				exportToFile();
			}
			
			return CmlDialogAnswer.okay();
		}
		
		@Override public String getForwardButtonLabel()
		{
			return null;
		}
	}
	
	/**
	 * Single-point settings form built on a fresh DrActivateSettings object. setupUi builds the
	 * controls from the point's stored settings, setupEnables keeps visibility consistent, and
	 * runApiMethod copies the choices into the settings and then either runs the operation or
	 * stores them on the point.
	 */
	private class AttributePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -5489449736127174989L;
		/**
		 * Method object created in the constructor. runApiMethod fills it and then sends it to the
		 * server or stores it on the restore point.
		 */
		private final DrActivateSettings settings;
		/**
		 * Settings already on the restore point, fetched in setupUi when missing; they seed every
		 * control's starting value.
		 */
		private DrActivateSettings orignalSettings = null;
		
		/**
		 * Created only when pruningAvailable is true; otherwise it stays null, so every use first
		 * tests for null or checks the flag.
		 */
		private CmlCheckBox preserveLiveVolumeChBox = null;
		private final CmlLabel preserveLiveVolumeWarningLabel = CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("SC_PreserveLiveVolumeWarning"), 550);

		// Volume Creation Parameters
		private CmlApiStringBoundControl volumeNameBound = null;
		
		// Mapping Parameters
		private final ArrayList <ScServerUi> serverList = new ArrayList <ScServerUi> ();
		/**
		 * First server before the latest pick. The advanced mapping dialog receives it together
		 * with the current first server, and a pick that differs from it clears advancedMapping.
		 */
		private ScServerUi lastServer = null;
		/**
		 * Restored from stored settings only when they list servers, cleared when the server
		 * choice changes, and written into the settings on save.
		 */
		private ScAdvancedMapping advancedMapping = null;
		/**
		 * Replay profiles for the activated volume, seeded from stored settings and replaced by
		 * the profile chooser.
		 */
		private List <ScReplayProfileUi> replayProfiles = new ArrayList <ScReplayProfileUi> ();
		
		private final CmlLabel advancedMappingButton;
		private final CmlLabel serverLabel = CmlLabel.createMessage("");
		/**
		 * Row holding the server label and change link, hidden by setupEnables while the live
		 * volume is preserved.
		 */
		private CmlApiBoundControl serverControl = null;
		
		// Volume Placement Parameters
		private CmlApiBooleanBoundControl useOriginalFolderBound;
		private final CmlLabel foldersChange;
		/**
		 * Chosen destination folder. A null value means the root folder is saved when the original
		 * folder is not used.
		 */
		private ScVolumeFolderUi volFolderToUse;
		private final CmlLabel folderNameLabel = CmlLabel.createLabel("");
		private final CmlLabel folderLabel = CmlLabel.createLabel(DrActivateSettings.gVolumeFolder.getUiString());
		
		// Replay Parameters
		private CmlApiBooleanBoundControl syncBeforeActivateBound;
		private CmlApiBooleanBoundControl useActiveReplay;
		/**
		 * Chosen destination replay; on save it is ignored while the active replay checkbox is
		 * selected.
		 */
		private ScReplayUi replayToUse;
		private CmlLabel replayChange;
		private final CmlLabel replayNameLabel = CmlLabel.createLabel("");
		private final CmlLabel replayLabel = CmlLabel.createLabel(DrActivateSettings.gReplay.getUiString());
		private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");
		
		private CmlLabel serverButton = null;
		private CmlLabel replayProfileButton = null;
		private CmlApiBoundControl replayProfileControl = null;
		
		private AttributePanel()
		{
			// The base panel receives a new DrActivateSettings as its method object and Save as
			// its action label; settings keeps a typed reference to that same object.
			super(null, new DrActivateSettings(), "Save", null);
			this.settings = (DrActivateSettings) this.apiMethodObject;
			// Advanced Mapping Setup 
			
			this.advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter()
				{
					@Override public void mouseReleased(MouseEvent e)
					{
						// Uses the first entry of serverList. setServerLabels shows this link only
						// when exactly one server is chosen, so the list is not empty when it is
						// clicked.
						AttributePanel.this.advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(AttributePanel.this.advancedMapping, null, AttributePanel.this.serverList.get(0), AttributePanel.this.lastServer, false, false, DrActivateRestorePointDialog.this.destService);
					}
				});
			
			alwaysChanged = true;
			
			this.foldersChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
			{
				@Override public void mouseReleased(MouseEvent e)
				{
					
					// The folder chooser starts from the current choice, or from the root folder
					// when there is none, and its result is stored as is.
					List <ScVolumeFolderUi> folderList = new ArrayList <ScVolumeFolderUi> (DrActivateRestorePointDialog.this.folders);
					ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(folderList, DrActivateRestorePointDialog.this.destService.getSc().getApiObject(), AttributePanel.this.volFolderToUse == null ? DrActivateRestorePointDialog.this.rootFolder : AttributePanel.this.volFolderToUse);
					AttributePanel.this.volFolderToUse = selectedFolder;
					setupEnables();
				}
			});
			
			// The replay change link is created only outside Preconfigure, and the layout and
			// setupEnables use it only under the same condition.
			if(DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure)
			{
				this.replayChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
				{
					@Override public void mouseReleased(MouseEvent e)
					{
						// Passes a copy of the loaded replays, or an empty list when none were
						// loaded, and keeps whatever the chooser returns.
						AttributePanel.this.replayToUse = ScReplayDialog.selectReplay((DrActivateRestorePointDialog.this.replays == null) ? new ArrayList <ScReplayUi> () : new ArrayList <ScReplayUi> (DrActivateRestorePointDialog.this.replays), DrActivateRestorePointDialog.this.destService.getSc().getApiObject(), AttributePanel.this.replayToUse, false);
						setupEnables();
					}
				});
			}
		}
		
		/**
		 * Recomputes visibility and enablement from the checkboxes and choices. It runs at the end
		 * of setupUi and after each checkbox change or chooser pick. Folder controls show only
		 * while the original folder is not used. Sync-before-activate is enabled only with the
		 * active replay, and it is cleared when the active replay is turned off.
		 */
		private void setupEnables()
		{
			this.folderLabel.setVisible(!this.useOriginalFolderBound.getCheckBox().isSelected());
			this.folderNameLabel.setVisible(!this.useOriginalFolderBound.getCheckBox().isSelected());
			this.foldersChange.setVisible(!this.useOriginalFolderBound.getCheckBox().isSelected());
			this.folderNameLabel.setText(this.volFolderToUse == null ? "" : this.volFolderToUse.getApiObject().getName());
			this.folderNameLabel.setIcon(this.volFolderToUse == null ? null : this.volFolderToUse.getSmallImage());
			
			if(this.syncBeforeActivateBound != null)
			{
				this.syncBeforeActivateBound.setEnabled(this.useActiveReplay.getCheckBox().isSelected());
				if(!this.useActiveReplay.getCheckBox().isSelected())
				{
					this.syncBeforeActivateBound.getCheckBox().setSelected(false);
				}
			}
			
			// Replay controls show while the active replay is unchecked. The label is blank with
			// no replay, shows the catalog's active text for an active replay, or otherwise shows
			// the replay's freeze time.
			if(DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure)
			{
				this.replayLabel.setVisible(!this.useActiveReplay.getCheckBox().isSelected());
				this.replayNameLabel.setVisible(!this.useActiveReplay.getCheckBox().isSelected());
				this.replayChange.setVisible(!this.useActiveReplay.getCheckBox().isSelected());
				
				if(this.replayToUse == null)
				{
					this.replayNameLabel.setText("");
				}
				else if(this.replayToUse.getApiObject().isActive())
				{
					this.replayNameLabel.setText(ClientCatalog.getMessage("STORE_Active"));
				}
				else
				{
					Date time = this.replayToUse.getApiObject().getFreezeTime();
					this.replayNameLabel.setText(DateTimeApiAttribute.dateToDisplayStr(time));
				}
				this.replayNameLabel.setIcon(this.replayToUse == null ? null : this.replayToUse.getSmallImage());
			}
			
			// With pruning possible, checking preserve-live-volume sets show to false. That shows
			// the warning and hides the folder, server, mapping, sync, replay and replay-profile
			// controls, leaving the name field enabled.
			if(DrActivateRestorePointDialog.this.pruningAvailable)
			{
				boolean show = !this.preserveLiveVolumeChBox.isSelected();
				this.preserveLiveVolumeWarningLabel.setVisible(!show);
				this.useOriginalFolderBound.setVisible(show);
				if(!show)
				{
					this.foldersChange.setVisible(false);
					this.folderLabel.setVisible(false);
					this.folderNameLabel.setVisible(false);
				}
				this.volumeNameBound.setEnabled(true);
				this.advancedMappingButton.setVisible(show && this.serverList.size() == 1);
				this.serverControl.setVisible(show);
				if(this.syncBeforeActivateBound != null) this.syncBeforeActivateBound.setVisible(show);
				this.replayLabel.setVisible(show && !this.useActiveReplay.getCheckBox().isSelected());
				this.replayNameLabel.setVisible(show && !this.useActiveReplay.getCheckBox().isSelected());
				this.replayChange.setVisible(show && !this.useActiveReplay.getCheckBox().isSelected());
				this.replayProfileControl.setVisible(show);
				this.serverButton.setVisible(show);
			}
		}
		
		/**
		 * Builds the form. It fetches the point's settings when none are stored and resolves the
		 * services and lookups. For activations it loads destination replays and the pruning flag.
		 * It then seeds servers, folder, profiles and replay from the stored settings and adds
		 * rows in display order. Checkbox defaults are true when there are no stored settings.
		 */
		@SuppressWarnings("unused") @Override public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			if(DrActivateRestorePointDialog.this.rsPoint.getDrActivateSettings() == null)
			{
				try
				{
					DrActivateRestorePointDialog.this.rsPoint.setDrActivateSettings(DrActivateRestorePointDialog.this.rsPoint.getApiObject().getDrActivateSetting(ConnectionManager.getService()));
				}
				catch (RallarelApiMethodException e)
				{
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}
			
			this.orignalSettings = DrActivateRestorePointDialog.this.rsPoint.getDrActivateSettings();
			
			this.useOriginalFolderBound = new CmlApiBooleanBoundControl(DrActivateSettings.gUseOriginalVolumesFolder, true, this.orignalSettings == null ? true : this.orignalSettings.isUseOriginalVolumesFolder());
			this.useOriginalFolderBound.getCheckBox().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setupEnables();
				}
			});
			
			this.useActiveReplay = new CmlApiBooleanBoundControl(DrActivateSettings.gUseActiveReplay, true, this.orignalSettings == null ? true : this.orignalSettings.isUseActiveReplay());
			this.useActiveReplay.getCheckBox().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setupEnables();
				}
			});
			
			// Share the services of the parent dialog or look them up
			if(DrActivateRestorePointDialog.this.parent != null)
			{
				DrActivateRestorePointDialog.this.service = DrActivateRestorePointDialog.this.parent.service;
				DrActivateRestorePointDialog.this.destService = DrActivateRestorePointDialog.this.parent.destService;
				DrActivateRestorePointDialog.this.rootFolder = DrActivateRestorePointDialog.this.parent.rootFolder;
				DrActivateRestorePointDialog.this.folders = DrActivateRestorePointDialog.this.parent.folders;
				DrActivateRestorePointDialog.this.replays = DrActivateRestorePointDialog.this.parent.replays;
			}
			else
			{
				// Without a parent, the services come from the point's serial numbers, and
				// setupObjects loads the folders; its error answer, such as for an unavailable
				// destination, ends setup.
				DrActivateRestorePointDialog.this.service = StorageCentersManager.get().getScService(DrActivateRestorePointDialog.this.rsPoint.getApiObject().getSourceScSerialNumber());
				DrActivateRestorePointDialog.this.destService = StorageCentersManager.get().getScService(DrActivateRestorePointDialog.this.rsPoint.getApiObject().getDestinationScSerialNumber());
				
				CmlDialogAnswer ret = setupObjects();
				if(ret.isHasError()) { return ret; }
			}
			
			if(DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure)
			{
				try
				{
					// Load the replays of the destination volume
					
					DrScReplicationRestorePoint apiRsPoint = DrActivateRestorePointDialog.this.rsPoint.getApiObject();
					
					if(apiRsPoint != null)
					{
						
						RallarelApiObjectInstance <ScVolume> volumeInstance = apiRsPoint.getDestinationVolume();
						
						if(volumeInstance != null)
						{
							// Replays are those of the destination volume, each wrapped with
							// destService. When the volume or its replay list is missing, replays
							// keeps its earlier value, which in a child dialog is the parent's.
							ScVolume volume = DrActivateRestorePointDialog.this.rsPoint.getApiObject().getDestinationVolume().getApiObject(ConnectionManager.getService());
							
							if((volume != null) && (DrActivateRestorePointDialog.this.destService != null))
							{
								ScReplay[] volumeReplayList = volume.getReplayList(ConnectionManager.getService());
								if(volumeReplayList != null)
								{
									DrActivateRestorePointDialog.this.replays = CmlApiScUiObject.<ScReplay, ScReplayUi, Object> createAttributeList(ScReplayUi.class, volumeReplayList, DrActivateRestorePointDialog.this.destService);
								}
							}
						}
						
						// Only on Activate do we care if we are doing a pruning.
						DrActivateRestorePointDialog.this.pruningAvailable = (DrActivateRestorePointDialog.this.type == DrDialogType.Activate) && DrActivateRestorePointDialog.this.destService.getCapabilities().isLiveVolumeRecoverySupported() && apiRsPoint.isLiveVolume();
						
						// No pruning in these restore point states
						ReplicationRestorePointStateEnum rpState = DrActivateRestorePointDialog.this.rsPoint.getApiObject().getState();
						// State values 7 and 9 turn pruning off even when the other conditions
						// hold; every other value keeps the computed flag.
						switch(rpState.getValue())
						{
							case 7:
							case 9:
								DrActivateRestorePointDialog.this.pruningAvailable = false;
								break;
						}
					}
				}
				catch(RallarelApiException e)
				{
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
				catch(RallarelApiMethodException e)
				{
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}
			
			if(this.orignalSettings != null)
			{
				// Each stored server id is split on dots, and only ids with exactly two parts are
				// used; the second part must be numeric and is looked up as a destination server.
				// For example, 123.45 looks up server 45. Ids with another part count, or that
				// match no server, are skipped.
				RallarelApiObjectInstance <ScServer>[] serverInstArray = this.orignalSettings.getServerList();
				if((serverInstArray != null) && (serverInstArray.length > 0))
				{
					this.serverList.clear();
					for(RallarelApiObjectInstance <ScServer> serverInst : serverInstArray)
					{
						String[] parse = serverInst.getInstanceId().split("\\.");
						if(parse.length == 2)
						{
							ScServerUi server = DrActivateRestorePointDialog.this.destService.getScServer(Long.parseLong(parse[1]));
							if(server != null)
							{
								this.serverList.add(server);
							}
						}
					}
					// The advanced mapping is restored only when the stored settings list at least
					// one server.
					this.advancedMapping = this.orignalSettings.getAdvancedMapping();
				}
				
				// The stored folder is matched by instance id among the destination folders;
				// without a match, volFolderToUse stays null and the root folder is used on save.
				RallarelApiObjectInstance <ScVolumeFolder> folder = this.orignalSettings.getVolumeFolder();
				if((folder != null) && (DrActivateRestorePointDialog.this.folders != null))
				{
					for(ScVolumeFolderUi fol : DrActivateRestorePointDialog.this.folders)
					{
						if(fol != null && fol.getApiObject().getInstanceId().equals(folder.getInstanceId()))
						{
							this.volFolderToUse = fol;
							break;
						}
					}
				}
				
				// Replay profiles are resolved like servers, by the numeric part after the single
				// dot; unmatched ids are skipped.
				RallarelApiObjectInstance <ScReplayProfile>[] replayInstArray = this.orignalSettings.getReplayProfileList();
				if((replayInstArray != null) && (replayInstArray.length > 0))
				{
					this.replayProfiles.clear();
					for(RallarelApiObjectInstance <ScReplayProfile> replayInst : replayInstArray)
					{
						String[] parse = replayInst.getInstanceId().split("\\.");
						if(parse.length == 2)
						{
							ScReplayProfileUi profile = DrActivateRestorePointDialog.this.destService.getScReplayProfile(Long.parseLong(parse[1]));
							if(profile != null)
							{
								this.replayProfiles.add(profile);
							}
						}
					}
				}
				
				if(DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure)
				{
					// The stored replay is matched by instance id among the loaded replays, and
					// only outside Preconfigure, since replays are loaded only there.
					RallarelApiObjectInstance <ScReplay> replay = this.orignalSettings.getReplay();
					if((replay != null) && (DrActivateRestorePointDialog.this.replays != null))
					{
						for(ScReplayUi rep : DrActivateRestorePointDialog.this.replays)
						{
							if(rep.getApiObject().getInstanceId().equals(replay.getInstanceId()))
							{
								this.replayToUse = rep;
								break;
							}
						}
					}
				}
			}
			
			// The server chooser starts from the first current server. Picking nothing, or a
			// different server, drops the advanced mapping. The list is then replaced by at most
			// one server, even when stored settings held several.
			this.serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
				{
					@Override public void mouseReleased(MouseEvent e)
					{
						AttributePanel.this.lastServer = (AttributePanel.this.serverList.size() >= 1) ? AttributePanel.this.serverList.get(0) : null;
						ScServerUi server = selectServer(AttributePanel.this.lastServer, DrActivateRestorePointDialog.this.destService.getSc().getApiObject(), AttributePanel.this.serverLabel, DrActivateRestorePointDialog.this.type);
						if((server == null) || (server != AttributePanel.this.lastServer))
						{
							AttributePanel.this.advancedMapping = null;
						}
						AttributePanel.this.serverList.clear();
						if(server != null) AttributePanel.this.serverList.add(server);
						AttributePanel.this.lastServer = server;
						setServerLabels();
					}
				});
			
			// The profile chooser gets the current profiles and its result replaces the list
			// before the label is rebuilt.
			this.replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
			{
				@Override public void mouseReleased(MouseEvent e)
				{
					AttributePanel.this.replayProfiles = ScReplayProfileDialog.selectReplayProfiles(AttributePanel.this.replayProfiles, DrActivateRestorePointDialog.this.destService.getSc().getApiObject());
					updateReplayProfiles();
				}
			});
			
			// Read-only rows for state, last validation and sync mode. For synchronous replication
			// outside Preconfigure they also show sync status and last sync time, which reads
			// Never when the time is 0 ms.
			if(DrActivateRestorePointDialog.this.rsPoint != null)
			{
				addComponentAsBound(DrScReplicationRestorePoint.gState.getUiString(), CmlLabel.createMessage(DrActivateRestorePointDialog.this.rsPoint.getApiObject(), DrScReplicationRestorePoint.gState));
				addComponentAsBound(DrScReplicationRestorePoint.gLastValidateTime.getUiString(), CmlLabel.createMessage(DrActivateRestorePointDialog.this.rsPoint.getApiObject(), DrScReplicationRestorePoint.gLastValidateTime));
				addComponentAsBound(DrScReplicationRestorePoint.gSyncMode.getUiString(), CmlLabel.createMessage(DrActivateRestorePointDialog.this.rsPoint.getApiObject(), DrScReplicationRestorePoint.gSyncMode));
				
				if(DrActivateRestorePointDialog.this.rsPoint.getApiObject().getSyncMode() != SyncReplicationModeEnum.None && (DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure))
				{
					addComponentAsBound(DrScReplicationRestorePoint.gSyncDataStatus.getUiString(), CmlLabel.createMessage(DrActivateRestorePointDialog.this.rsPoint.getApiObject(), DrScReplicationRestorePoint.gSyncDataStatus));
					addComponentAsBound(DrScReplicationRestorePoint.gLastSyncTime.getUiString(), DrActivateRestorePointDialog.this.rsPoint.getApiObject().getLastSyncTime().getTime() == 0l ? CmlLabel.createMessage(ClientCatalog.getMessage("NAS_Never")) : CmlLabel.createMessage(DrActivateRestorePointDialog.this.rsPoint.getApiObject(), DrScReplicationRestorePoint.gLastSyncTime));
					
					if(DrActivateRestorePointDialog.this.rsPoint.getApiObject().isRecommendSyncDataCurrent())
					{
						addComponent(CmlLabel.createOkMessage(ClientCatalog.getMessage("SC_DataInSyncMessage")));
						
						// A standalone dialog, or one with no stored settings, selects the active
						// replay when the data is recommended as current; a child dialog with
						// stored settings keeps the stored choice.
						boolean singleActivate = (DrActivateRestorePointDialog.this.parent == null);
						if(singleActivate || (this.orignalSettings == null))
						{
							this.useActiveReplay.getCheckBox().setSelected(true);
						}
					}
					else
					{
						addComponent(CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_DataNotInSyncMessage")));
					}
					
				}
			}
			
			addSection(ClientCatalog.getMessage("SA_VolumeSettings"));
			
			if(DrActivateRestorePointDialog.this.pruningAvailable)
			{
				// The preserve checkbox starts checked and exists only when pruning is possible;
				// its changes re-run setupEnables.
				this.preserveLiveVolumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_PreserveLiveVolume"), true);
				this.preserveLiveVolumeChBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						setupEnables();
					}
				});
				addComponent(this.preserveLiveVolumeChBox);
				addComponent(this.preserveLiveVolumeWarningLabel);
				addSection();
			}
			
			if(DrActivateRestorePointDialog.this.rsPoint != null)
			{
				String name = null;
				// A non-empty stored name is kept. Otherwise the default name is built and cut to
				// the volume-name maximum, as in the wizard card. Characters that are illegal in
				// volume names are blocked in the field.
				if((this.orignalSettings != null) && (this.orignalSettings.getStringDirect(DrActivateSettings.gName.getName()).length() > 0))
				{
					name = this.orignalSettings.getName();
				}
				else
				{
					name = ClientCatalog.getMessage(DrActivateRestorePointDialog.this.type == DrDialogType.TestActive ? "TestDrOf" : "DrOf", DrActivateRestorePointDialog.this.rsPoint.getApiObject().getSourceVolume().getInstanceName());
					
					name = name.length() > ScVolumeCreateAttributes.gName.getMax() ? name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax()) : name;
				}
				this.volumeNameBound = addBound(DrActivateSettings.gName, name);
				this.volumeNameBound.getTextField().addNonAllowed(ScVolume.gName.getIllegalChars());
				
				// The stored preserve choice replaces the checked default only when that attribute
				// was explicitly set.
				if(DrActivateRestorePointDialog.this.pruningAvailable && (this.orignalSettings != null) && this.orignalSettings.isAttributeSet(DrActivateSettings.gPreserveLiveVolume))
				{
					this.preserveLiveVolumeChBox.setSelected(this.orignalSettings.isPreserveLiveVolume());
				}
			}
			
			this.serverControl = addComponentAsBound(ClientCatalog.getMessage("SC_Server"), this.serverLabel, this.serverButton);
			
			// The advanced mapping row is added only when the destination's user preferences allow
			// advanced mapping.
			if((DrActivateRestorePointDialog.this.destService.getScUserPreferences() != null) && DrActivateRestorePointDialog.this.destService.getScUserPreferences().isAllowAdvancedMapping())
			{
				addComponentAsBound("", CmlLabel.createMessage(""), this.advancedMappingButton);
			}
			addBound(this.useOriginalFolderBound);
			addComponent(this.folderLabel, this.folderNameLabel, this.foldersChange, true);
			addBound(this.useActiveReplay);
			
			if(DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure)
			{
				addComponent(this.replayLabel, this.replayNameLabel, this.replayChange, true);
			}
			
			// The replay profile row is added for every type except TestActive;
			// replayProfileControl stays null for TestActive.
			if(DrActivateRestorePointDialog.this.type != DrDialogType.TestActive)
			{
				this.replayProfileControl = addComponentAsBound(DrActivateSettings.gReplayProfileList.getUiString(), this.replayProfileLabel, this.replayProfileButton);
			}

			if(DrActivateRestorePointDialog.this.rsPoint != null)
			{
				ReplicationRestorePointStateEnum state = DrActivateRestorePointDialog.this.rsPoint.getApiObject().getState();
				// Sync-before-activate is offered outside TestActive when the point is RunningGood
				// or NotValidated and the source storage center is reachable. Otherwise
				// syncBeforeActivateBound stays null, and setupEnables skips it.
				if((DrActivateRestorePointDialog.this.type != DrDialogType.TestActive) && ((state == ReplicationRestorePointStateEnum.RunningGood) || (state == ReplicationRestorePointStateEnum.NotValidated)))
				{
					StorageCenterService source = StorageCentersManager.get().getScService(DrActivateRestorePointDialog.this.rsPoint.getApiObject().getSourceScSerialNumber());
					if((source != null) && source.isScAvailable())
					{
						this.addSection();
						// Add the sync to activate check box
						// the objective is to allow the user to make the decision of syncing before activation otherwise the replay won't be completed
						this.syncBeforeActivateBound = new CmlApiBooleanBoundControl(DrActivateSettings.gSyncReplicationBeforeActivate, true, this.orignalSettings == null ? true : this.orignalSettings.isSyncReplicationBeforeActivate());
						this.addBound(this.syncBeforeActivateBound);
					}
				}
			}
			// These run last because setupEnables touches every control created above.
			setServerLabels();
			updateReplayProfiles();
			setupEnables();

			return CmlDialogAnswer.okay();
		}
		
		
		
		/**
		 * Shows the first server's icon and a comma-separated list of names, such as srvA, srvB;
		 * the advanced mapping link is visible only with exactly one server.
		 */
		private void setServerLabels()
		{
			this.advancedMappingButton.setVisible(this.serverList.size() == 1);
			if(serverList.size() > 0)
			{
				this.serverLabel.setIcon(this.serverList.get(0).getSmallImage());
				
				StringBuilder message = new StringBuilder();
				for(ScServerUi server : this.serverList)
				{
					if(message.length() != 0)
					{
						message.append(", ");
					}
					message.append(server.getApiObject().getName());
				}
				
				this.serverLabel.setText(message.toString());
			}
			else
			{
				this.serverLabel.setIcon(null);
				this.serverLabel.setText("");
			}
		}
		
		/**
		 * Shows a comma-separated list of profile names with the first profile's icon, or clears
		 * the label when the list is null or empty.
		 */
		private void updateReplayProfiles()
		{
			if((this.replayProfiles != null) && (this.replayProfiles.size() > 0))
			{
				StringBuilder replayProfileString = new StringBuilder();
				ScReplayProfileUi[] uiArray = new ScReplayProfileUi[this.replayProfiles.size()];
				this.replayProfiles.toArray(uiArray);
				ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];
				for(int i = 0; i < uiArray.length; i++)
				{
					profileArray[i] = uiArray[i].getApiObject();
					if(i > 0)
					{
						replayProfileString.append(", ");
					}
					replayProfileString.append(profileArray[i].getName());
				}
				this.replayProfileLabel.setText(replayProfileString.toString());
				this.replayProfileLabel.setIcon(this.replayProfiles.iterator().next().getSmallImage());
			}
			else
			{
				this.replayProfileLabel.setText("");
				this.replayProfileLabel.setIcon(null);
			}
		}
		
		/**
		 * Validates the name and then requires a server choice, a Preconfigure run, or a preserved
		 * live volume; otherwise it fails with REPL_MustSelectServer. Unless preserving, it copies
		 * servers, folder, replay, profiles and mapping into settings. Without a parent it runs
		 * the operation; with a parent it only stores the settings on the point.
		 */
		@SuppressWarnings("unused") @Override protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			if((this.volumeNameBound != null) && (this.volumeNameBound.getTextField().getText().trim().length() == 0)) { return CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog()); }
			// For example, Activate with no server and no pruning fails, while Preconfigure with
			// no server passes and saves an empty server list.
			if(((DrActivateRestorePointDialog.this.pruningAvailable && this.preserveLiveVolumeChBox.isSelected()) || (DrActivateRestorePointDialog.this.type == DrDialogType.Preconfigure)) || this.serverList.size() != 0)
			{
				if((this.preserveLiveVolumeChBox == null) || !this.preserveLiveVolumeChBox.isSelected())
				{
					if(this.serverList.size() == 0)
					{
						this.settings.setServerList(new ScServer[] {});
					}
					else
					{
						for(ScServerUi server : this.serverList)
						{
							this.settings.addServerList(server.getApiObject());
						}
					}
					
					if(!this.useOriginalFolderBound.getCheckBox().isSelected())
					{
						// With the original folder unchecked, the chosen folder is saved, or the
						// root folder when none was picked.
						this.settings.setVolumeFolder(this.volFolderToUse == null ? DrActivateRestorePointDialog.this.rootFolder.getApiObject() : this.volFolderToUse.getApiObject());
					}
					
					if(DrActivateRestorePointDialog.this.type != DrDialogType.Preconfigure)
					{
						// The replay is saved as null when the active replay is used or none was
						// chosen.
						this.settings.setReplay(this.useActiveReplay.getCheckBox().isSelected() || (this.replayToUse == null) ? null : this.replayToUse.getApiObject());
					}
					if((this.replayProfiles != null) && (this.replayProfiles.size() > 0))
					{
						for(ScReplayProfileUi replay : this.replayProfiles)
						{
							this.settings.addReplayProfileList(replay.getApiObject());
						}
					}
					else
					{
						// With no profiles, an empty profile list is set explicitly on the
						// settings.
						this.settings.setReplayProfileList(new ScReplayProfile[] {});
					}
					this.settings.setAdvancedMapping(this.advancedMapping);
				}
				
				if(this.preserveLiveVolumeChBox != null)
				{
					this.settings.setPreserveLiveVolume(this.preserveLiveVolumeChBox.isSelected());
					if(this.preserveLiveVolumeChBox.isSelected())
					{
						// While preserving, the server list comes from the point's current
						// server-side settings instead of the form.
						DrActivateSettings dcSettings = DrActivateRestorePointDialog.this.rsPoint.getApiObject().getDrActivateSetting(ConnectionManager.getService());
						this.settings.setServerList(dcSettings.getServerList());
					}
				}
				
				if(DrActivateRestorePointDialog.this.parent == null)
				{
					if(DrActivateRestorePointDialog.this.type == DrDialogType.Preconfigure)
					{
						// Preconfigure starts the predefine method asynchronously. The activation
						// types run the activate method, with test mode only for TestActive, and
						// wrap its result. In every case handleAsyncTask follows the task on the
						// progress panel.
						DrScReplicationRestorePoint.DrScReplicationRestorePointPredefineDrActivateMethod activateMethod = DrActivateRestorePointDialog.this.rsPoint.getApiObject().getPredefineDrActivateMethod(ConnectionManager.getService(), this.settings);
						ApiAsyncControl asyncTask = activateMethod.startMethodAsync();
						handleAsyncTask(ConnectionManager.getService(), asyncTask, refreshPanel);
					}
					else if(DrActivateRestorePointDialog.this.type == DrDialogType.TestActive)
					{
						DrScReplicationRestorePoint.DrScReplicationRestorePointActivateDrMethod activateMethod = DrActivateRestorePointDialog.this.rsPoint.getApiObject().getActivateDrMethod(ConnectionManager.getService(), true);
						activateMethod.setDrActivateSettings(this.settings);
						handleAsyncTask(ConnectionManager.getService(), new ApiAsyncControl(activateMethod.runMethod()), refreshPanel);
					}
					else if(DrActivateRestorePointDialog.this.type == DrDialogType.Activate)
					{
						DrScReplicationRestorePoint.DrScReplicationRestorePointActivateDrMethod activateMethod = DrActivateRestorePointDialog.this.rsPoint.getApiObject().getActivateDrMethod(ConnectionManager.getService(), false);
						activateMethod.setDrActivateSettings(this.settings);
						handleAsyncTask(ConnectionManager.getService(), new ApiAsyncControl(activateMethod.runMethod()), refreshPanel);
					}
				}
				else
				{
					// A child dialog only records the settings on the point; the wizard's
					// finishWizard sends them later.
					DrActivateRestorePointDialog.this.rsPoint.setDrActivateSettings(this.settings);
				}
			}
			else { return CmlDialogAnswer.errorId("REPL_MustSelectServer", ClientCatalog.getCatalog()); }
			
			// Flushes the destination caches and refreshes the storage view after a successful
			// save, including when the settings were only stored.
			if(DrActivateRestorePointDialog.this.destService != null)
			{
				DrActivateRestorePointDialog.this.destService.flushScVolumeHash();
				DrActivateRestorePointDialog.this.destService.flushScVolumeFolderHash();
				DrActivateRestorePointDialog.this.destService.flushVolumeStorageUsageCache();
				DrActivateRestorePointDialog.this.destService.flushVolumeFolderStorageUsageCache();
			}
			Client.getPanel().getStorageViewer().refreshLastSelected();
			
			return CmlDialogAnswer.okay();
		}
		
	}
	
	private static String getTitle(DrDialogType type)
	{
		// Maps the type to the catalog title; the default label falls through to the Activate
		// title.
		switch(type)
		{
			case TestActive:
				return ClientCatalog.getMessage("TestDisasterRecovery");
			
			case Preconfigure:
				return ClientCatalog.getMessage("PredefineDisasterRecoverySite");
			
			default:
			case Activate:
				return ClientCatalog.getMessage("ActivateDisasterRecoverySite");
		}
	}
	
	private static String getHelp(DrDialogType type, boolean wizard)
	{
		// Each type has separate help ids for the wizard and the single-point dialog; the default
		// label falls through to the Activate ids.
		switch(type)
		{
			case TestActive:
				return wizard ? "Test_Activate_Disaster_Recovery_wizard" : "Test_Activate_Disaster_Recovery_dialog";
			
			case Preconfigure:
				return wizard ? "Predefine_Disaster_Recovery_wizard" : "Predefine_Disaster_Recovery_dialog";
			
			default:
			case Activate:
				return wizard ? "Activate_Disaster_Recovery_wizard" : "Activate_Disaster_Recovery_dialog";
		}
	}
	
	/**
	 * Loads the service's replication QoS nodes into qosNodeList. When there are none, it asks
	 * whether to create one, opens the creation dialog, edits the new node's schedule if it is
	 * bandwidth limited, and reloads the list. Declining, cancelling or a null list gives an error
	 * answer.
	 */
	protected CmlDialogAnswer checkQoS(StorageCenterService service)
	{
		this.qosNodeList = service.getScReplicationQosNodeList();
		if(this.qosNodeList == null) { return CmlDialogAnswer.error(); }
		
		if(this.qosNodeList.size() == 0)
		{
			if(!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_NoQoSNodesQuestion", service.getSc().getApiObject().getName()))) { return CmlDialogAnswer.error(); }
			
			ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(service.getSc());
			
			if(qos == null) { return CmlDialogAnswer.error(); }
			
			if(qos.isBandwidthLimited())
			{
				ScReplicationQosDialog.editQosNodeSchedule(qos);
			}
			
			this.qosNodeList = service.getScReplicationQosNodeList();
			if(this.qosNodeList == null) { return CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog()); }
		}
		
		return CmlDialogAnswer.okay();
	}
}
