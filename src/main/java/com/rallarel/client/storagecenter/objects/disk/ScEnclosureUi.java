/*
 * Wraps an ScEnclosure API object for the client UI. Static column lists feed tables, and getMenu
 * builds the right-click actions, each gated by validators over the selected objects.
 * getHardwarePanel builds an explorer panel that shows an attribute panel plus, when an SVG
 * drawing exists for the model, an enclosure view tab. That tab gathers power supplies, IO
 * modules, fans, disks and drawers from the hardware tab, keeps those whose enclosure index
 * matches this enclosure, and turns them into tag-keyed maps for a CmlDeviceDOM.
 * getEnclosureViewImagePanel draws a disk-only view from the map stored by setDiskHash, so that
 * map must be set first.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.EnclosureModelEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureCoolingFanSensor;
import com.rallarel.api.objects.storagecenter.ScEnclosureDrawer;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoModule;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoPort;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure.ScEnclosureRemoveDialog;
import com.rallarel.client.storagecenter.dialogs.hardware.replace.enclosure.ScEnclosureReplaceDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureDrawerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureIoModuleUi;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.CmlApiScHardwarePanel;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlSVGTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * This UI object controls rendering of the {@link ScEnclosure} API object.
 *
 */
public class ScEnclosureUi extends CmlApiScUiObject<ScEnclosure> implements ScHardwareObject {
	/**
	 * Built on first use by getBasicScColumns and then shared by every caller.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;

	/**
	 * Eleven columns for ordinary hardware; the Dell list below has the same eleven in the same
	 * order plus asset tag and service tag, thirteen in all.
	 */
	private static final ArrayList<CmlApiUiColumn> enclosureColumns = new ArrayList<CmlApiUiColumn>();
	private static final ArrayList<CmlApiUiColumn> dellEnclosureColumns = new ArrayList<CmlApiUiColumn>();
	static {
		enclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gName, 125, true));
		enclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gShelfId, 50));
		enclosureColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 50));
		enclosureColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatusMessage, 150));
		enclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gIndicatorOn, 50));
		enclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gLogicalId, 125));
		enclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gType, 100));
		enclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gModel, 100));
		enclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gRevision, 75));
		enclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gASideFirmware, 225));
		enclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gBSideFirmware, 225));
	
	
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gName, 125, true));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gShelfId, 50));
		dellEnclosureColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 50));
		dellEnclosureColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatusMessage, 150));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gIndicatorOn, 50));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gLogicalId, 125));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gType, 100));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gModel, 100));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gRevision, 75));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gASideFirmware, 225));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gBSideFirmware, 225));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gAssetTag, 50));
		dellEnclosureColumns.add(new CmlApiUiColumn(ScEnclosure.gServiceTag, 50));
	}
	

	
	
	


	/**
	 * Synchronized so that two first calls cannot both see null and build separate lists. The same
	 * list instance is returned every time, so a caller that changes it changes it for all.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 350, CmlImageManager.getInstance().getSmallImage("storage_center")));
			basicScColumns.add(new CmlApiUiColumn(ScEnclosure.gName, 350, true));
		}
		return basicScColumns;
	}
	
	
	
	/**
	 * Returns the shared static list itself, not a copy; true selects the list with the extra
	 * asset tag and service tag columns.
	 */
	public static ArrayList<CmlApiUiColumn> getEnclosureColumns(boolean isDellHardware) {
		if(isDellHardware){
			return dellEnclosureColumns;
		}else{
			return enclosureColumns;
		}
	}



	/**
	 * See base class definition for details.
	 */
	@Override
	public String getImageString() {
		// Key passed to the image manager for this object's icon.
		return "enclosure";
	}
	
	/**
	 * See base class definition for details.
	 */
	@Override
	public CmlMenu<ScEnclosure, ScEnclosureUi> getMenu() {
		// Builds a new menu on each call; items are added in display order, and each item carries
		// validators that decide for the current selection whether it applies.
		CmlMenu<ScEnclosure, ScEnclosureUi> menu = new CmlMenu<ScEnclosure, ScEnclosureUi>(false);

		/* create validators */
		CmlEnumMenuValidator<StatusEnum, ScEnclosure, ScEnclosureUi> downValidator = new CmlEnumMenuValidator<StatusEnum, ScEnclosure, ScEnclosureUi>(RallarelApiEmScStatusObject.gStatus, true, StatusEnum.Down);
		// Built on gIndicatorOn with false; it is attached to the Indicator On item below, while
		// the true-valued one is attached to Indicator Off.
		CmlBooleanMenuValidator<ScEnclosure, ScEnclosureUi> indicatorOffValidator = new CmlBooleanMenuValidator<ScEnclosure, ScEnclosureUi>(ScEnclosure.gIndicatorOn, false);
		CmlBooleanMenuValidator<ScEnclosure, ScEnclosureUi> indicatorOnValidator = new CmlBooleanMenuValidator<ScEnclosure, ScEnclosureUi>(ScEnclosure.gIndicatorOn, true);
		// Returns false as soon as any selected enclosure belongs to a Storage Center whose
		// capabilities report no guided wizard support; otherwise true, including for an empty
		// selection or one with no ScEnclosureUi objects.
		CmlBasicMenuValidator enclsoureGuidedWizardValidator =  new CmlBasicMenuValidator() {
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
				for (CmlApiUiObject<?> obj : apiObjList) {
					if (obj instanceof ScEnclosureUi) {
						ScEnclosureUi enclosure = (ScEnclosureUi) obj;
						if (enclosure.getScService().getCapabilities().isEnclosureGuidedWizardsSupported() == false) {
							return false;
						}
					}
				}
				return true;
			}
		
		};
		// Exact complement of the validator above: true as soon as any selected enclosure lacks
		// guided wizard support, false otherwise, including for an empty selection. Delete uses
		// this one, Replace and Remove use the other.
		CmlBasicMenuValidator notEnclsoureGuidedWizardValidator =  new CmlBasicMenuValidator() {
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
				for (CmlApiUiObject<?> obj : apiObjList) {
					if (obj instanceof ScEnclosureUi) {
						ScEnclosureUi enclosure = (ScEnclosureUi) obj;
						if (enclosure.getScService().getCapabilities().isEnclosureGuidedWizardsSupported() == false) {
							return true;
						}
					}
				}
				return false;
			}
		
		};
		
		// Returns false if any selected enclosure's model is Sc2000, Sc2020, Sc2080 or Sc4020, and
		// true for every other model or an empty selection.
		CmlBasicMenuValidator notEnclosureAttachedToControllerValidator =  new CmlBasicMenuValidator() {
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {

				for (CmlApiUiObject<?> obj : apiObjList) {
					if (obj instanceof ScEnclosureUi) {
						ScEnclosureUi enclosure = (ScEnclosureUi) obj;
						
						// Each comparison calls getEnclosureModel again; the result is compared by
						// identity, which is correct for enum constants.
						if (enclosure.getApiObject().getEnclosureModel() == EnclosureModelEnum.Sc2000 ||
								enclosure.getApiObject().getEnclosureModel() == EnclosureModelEnum.Sc2020 ||
								enclosure.getApiObject().getEnclosureModel() == EnclosureModelEnum.Sc2080 ||
								enclosure.getApiObject().getEnclosureModel() == EnclosureModelEnum.Sc4020) {
							return false;
						}
						
					}
				}

				return true;
			}
		
		};
		
		// Edit Settings is gated only by the volume manager validator.
		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("enclosure", "properties"), false, new CmlMenuItemListener<ScEnclosure, ScEnclosureUi>() {

			@Override
			public void menuItemSelected(List<ScEnclosureUi> objectList) {
				// Acts only on a single selection; with several objects selected the item does
				// nothing.
				if (objectList.size() == 1) {
					ScEnclosureDialog.editEnclosure(objectList.get(0).getApiObject());
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());
		
		// The separator uses the same validator as the item above it, so both appear or vanish
		// together.
		menu.addSeparator(Client.getIsVolumeManagerMenuValidator());
		
		// Replace needs all three basic validators to pass, plus the status validator built on
		// gStatus with StatusEnum.Down.
		menu.addMenuItem(ClientCatalog.getMessage("PAN_GeneralReplace", ClientCatalog.getMessage("SC_Enclosure")), CmlImageManager.getInstance().getSmallImage("enclosure", "wrench"), false, new CmlMenuItemListener<ScEnclosure, ScEnclosureUi>() {

			@Override
			public void menuItemSelected(List<ScEnclosureUi> objectList) {
				if (objectList.size() == 1) {
					// Passes the UI object itself and the API object of its owning Storage Center.
					ScEnclosureReplaceDialog.replaceEnclosure(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
				}
			}
		}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), enclsoureGuidedWizardValidator, notEnclosureAttachedToControllerValidator },
		downValidator);
		
		
		// Remove uses exactly the same gating as Replace.
		menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveEnclosure"), CmlImageManager.getInstance().getSmallImage("enclosure", "object_remove"), false, new CmlMenuItemListener<ScEnclosure, ScEnclosureUi>() {

			@Override
			public void menuItemSelected(List<ScEnclosureUi> objectList) {
				if (objectList.size() == 1) {
					ScEnclosureRemoveDialog.removeEnclosure(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
				}
			}
		}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), enclsoureGuidedWizardValidator, notEnclosureAttachedToControllerValidator },
		downValidator);
		
		// Delete uses the complementary wizard validator and no model check.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_DeleteEnclosure"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<ScEnclosure, ScEnclosureUi>() {

			@Override
			public void menuItemSelected(List<ScEnclosureUi> objectList) {
				if (objectList.size() == 1) {
					// Argument order here is Storage Center first, then enclosure, unlike Replace
					// and Remove.
					ScEnclosureDialog.deleteEnclosure(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject());
				}
			}
		}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), notEnclsoureGuidedWizardValidator },
		downValidator);
		
		// Calls requestIndicator with true; shown under indicatorOffValidator.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_IndicatorOn"), CmlImageManager.getInstance().getSmallImage("disk", "indicator"), false, new CmlMenuItemListener<ScEnclosure, ScEnclosureUi>() {

			@Override
			public void menuItemSelected(List<ScEnclosureUi> objectList) {
				if (objectList.size() == 1) {
					ScEnclosureDialog.requestIndicator(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject(), true);
				}
			}
		}, Client.getIsVolumeManagerMenuValidator(), indicatorOffValidator);
		
		// Calls requestIndicator with false; shown under indicatorOnValidator.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_IndicatorOff"), CmlImageManager.getInstance().getSmallImage("disk", "indicator_off"), false, new CmlMenuItemListener<ScEnclosure, ScEnclosureUi>() {

			@Override
			public void menuItemSelected(List<ScEnclosureUi> objectList) {
				if (objectList.size() == 1) {
					ScEnclosureDialog.requestIndicator(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject(), false);
				}
			}
		}, Client.getIsVolumeManagerMenuValidator(), indicatorOnValidator);


		return menu;
	}

	@Override
	public Long getApiObjectIndex() {
		// The view tab compares this index with each component's enclosure index to pick out this
		// enclosure's parts.
		return getApiObject().getIndex();
	}


	@Override
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab tab) {
		// Creates a new panel on every call; nothing is cached.
		return new EnclosureExplorerPanel(tab, this);
	}


	/**
	 * Explorer panel for one enclosure: an attribute panel refreshed on the Swing thread and a tab
	 * list that holds the SVG enclosure view when the model has a drawing.
	 */
	private static class EnclosureExplorerPanel extends CmlApiScHardwarePanel<ScEnclosure, ScEnclosureUi> {

		private static final long serialVersionUID = -2158928336655451832L;

		/**
		 * Java runs field initializers after the super constructor returns, so getApiObj() here
		 * already sees the object passed to super.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2, false);
		/**
		 * Kept so EnclosureViewTab can reach the hardware manager and the Storage Center service.
		 */
		private final StorageCenterHardwareTab tab;

		public EnclosureExplorerPanel(StorageCenterHardwareTab panel, ScEnclosureUi obj) {
			super(panel, obj);
			this.tab = panel;
		}


		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			return this.attrPanel;
		}

		@Override
		protected void refreshObjData() {
			// The rebuild is queued on the Swing event thread because it removes and adds
			// components.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateAttributePanel();
				}
			});	
		}


		private void updateAttributePanel() {
			// A deleted object is left as it is rather than redrawn from stale data.
			if (this.getApiUiObj().isDeleted()) {
				return;
			}

			// Clears all rows first; without this each refresh would append a second copy of every
			// attribute.
			this.attrPanel.removeAll();

			this.attrPanel.addAttributes(1, ScEnclosure.gName, ScEnclosure.gIndex);
			
			this.attrPanel.addSection();
			
			// The Dell section appears only for Dell hardware, matching the extra table columns
			// chosen by getEnclosureColumns.
			if (this.getApiObj().isDellHardware()){
			
				this.attrPanel.addAttributes(1, ScEnclosure.gAssetTag, ScEnclosure.gServiceTag);
				
				this.attrPanel.addSection();
				
			}
			
			this.attrPanel.addAttributes(1, ScEnclosure.gShelfId);

			this.attrPanel.addSection();
			
			this.attrPanel.addAttributes(1, RallarelApiEmScStatusObject.gStatus, ScEnclosure.gStatusDescription);
			
			this.attrPanel.addSection();
			
			this.attrPanel.addAttributes(1, ScEnclosure.gIndicatorOn);

			// From here on, attributes go into the second column, split into sections by
			// addSection(2).
			this.attrPanel.addAttributes(2, ScEnclosure.gLogicalId, ScEnclosure.gType, ScEnclosure.gModel);

			this.attrPanel.addSection(2);

			this.attrPanel.addAttributes(2, ScEnclosure.gRevision, ScEnclosure.gASideFirmware, ScEnclosure.gBSideFirmware);

			this.attrPanel.addSection(2);

			this.attrPanel.addAttributes(2, ScEnclosure.gUnrecoverableCondition, ScEnclosure.gCriticalCondition, ScEnclosure.gNonCriticalCondition);


			// Swing needs revalidate to lay out the new children and repaint to draw them.
			this.attrPanel.revalidate();
			this.attrPanel.repaint();
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// A new list on each call; empty when the object is deleted or no drawing exists.
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			if (this.getApiUiObj().isDeleted() == false) {
				// The drawing name is the model string plus "FB"; a model "M" looks for "MFB".
				String imgName = this.getApiObj().getModel() + "FB";
				// The view tab is added only when the factory has an enclosure SVG under that
				// name.
				if (CmlDeviceDOMFactory.hasSVGDocument(imgName, CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE)) {
					tabList.add(new EnclosureViewTab(this));
				}
			}
			
			// The list is handed to the UI object even when empty.
			this.getApiUiObj().setUiObjTabs(tabList);
			
			return tabList;
		}
		
	}
	
	
	/**
	 * Looked up by Long keys; getEnclosureViewImagePanel reads it both by keys 0 to size minus 1
	 * and by enclosure positions. Null until setDiskHash is called.
	 */
	private HashMap<Long, ScDiskUi> diskHash;
	
	/** Used to retrieve list of enclosure disks. */
	public HashMap<Long, ScDiskUi> getDiskHash() {
		return diskHash;
	}

	/** Set list of enclosure disks. */
	public void setDiskHash(HashMap<Long, ScDiskUi> diskHashIn) {
		// A null argument is ignored, so once a map is set it is never cleared.
		if (diskHashIn != null) {
			this.diskHash = diskHashIn;
		}
	}
	
	
	/**
	 * Tab that draws the enclosure SVG with status, tooltip, install, indicator and popup-menu
	 * data for each component.
	 */
	private static class EnclosureViewTab extends CmlSVGTab {

		private static final long serialVersionUID = 7103731503747677697L;

		private final EnclosureExplorerPanel panel;

		private EnclosureViewTab(EnclosureExplorerPanel panelIn) {
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_EnclosureView"), "" , null, true, true, false, "");
			this.panel = panelIn;
		}

		@Override
		protected void refreshUiData() {
			// Asks the hardware manager to load IO module usage and enclosure data before the
			// lists are read. A failure is shown in a dialog tagged with the Storage Center serial
			// number, and the redraw still goes ahead with whatever lists exist.
			try {
				panel.tab.getManager().getIOModuleUsageHash();
				panel.tab.getManager().populateEnclosure();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, panel.tab.getService().getScSerialNumber());
			}
			// The redraw runs on the Swing event thread; removeAll drops the previous drawing
			// before updatePanels sets up a new one.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					updatePanels();
				}
			});
		}

		private void updatePanels() {
			// A deleted enclosure is not redrawn, so the tab stays empty after removeAll.
			if (this.panel.getApiUiObj().isDeleted()) {
				return;
			}
			
			// All six maps are keyed by SVG element tags such as ENC_PSU1 or DSK_DISK3: status,
			// visibility, tooltip, installed flag, indicator style and IO overlay image.
			HashMap<String, StatusEnum> enclosureStatus = new HashMap<String, StatusEnum>();
			HashMap<String, Boolean> viewableStatus = new HashMap<String, Boolean>();
			HashMap<String, String> enclosureTips = new HashMap<String, String>();
			HashMap<String, Boolean> diskInstallList = new HashMap<String, Boolean>();
			HashMap<String, String> diskIndicators = new HashMap<String, String>();
			HashMap<String, String> ioOverlays = new HashMap<String, String>();
			
			// Boxed index used below to keep only components whose enclosure index equals this
			// enclosure's.
			Long uiObjIdx = panel.getApiUiObj().getApiObjectIndex();
			
			// Hides a drawn part only when exactly one controller node exists: CNT2 for the 2000
			// and 2020 models, ENC_IOMODULE2 for the 2080 models. The loop stops at the first
			// controller that sets a value; a null model is only logged and nothing is hidden.
			List<CmlApiScUiObject<? extends RallarelEmApiObject>> sharedList = this.panel.getTab().getControllersNodeList();
			if(sharedList.size() == 1) {
				for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
					if (listObj instanceof ScControllerUi) {
						ScControllerUi uiObj = (ScControllerUi) listObj;
						StorageCenterControllerModelEnum model = null;
						if(uiObj.getApiObject() != null){
							model = uiObj.getApiObject().getModel();
						}
						
						if(model == null) {
							ClientLoggingUtil.logMessage("Unable to determine how to hide the second controller because the controller model is null");
						
						}
						else {
							
							if(model == StorageCenterControllerModelEnum.Scv2000 ||
								model == StorageCenterControllerModelEnum.Scv2020	||
								model == StorageCenterControllerModelEnum.Sc2000 ||
								model == StorageCenterControllerModelEnum.Sc2020) {
								viewableStatus.put("CNT2", new Boolean(false));
								break;
							}
							else if(model == StorageCenterControllerModelEnum.Scv2080 ||
								model == StorageCenterControllerModelEnum.Sc2080) {
								viewableStatus.put("ENC_IOMODULE2", new Boolean(false));
								break;
							}
						}
					}
				}
			}
			
			sharedList = this.panel.getTab().getEnclosuresPowerSupplyList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScEnclosurePowerSupplyUi) {
					ScEnclosurePowerSupplyUi uiObj = (ScEnclosurePowerSupplyUi) listObj;
					// Long.equals compares by value, so the match holds for any index; if uiObjIdx
					// is null no component matches.
					if(Long.valueOf(uiObj.getApiObject().getEnclosureIndex()).equals(uiObjIdx)) {
						Long psuIdx = uiObj.getApiObject().getIndex();
						StatusEnum psuStatus = uiObj.getApiObject().getStatus();
						
						// A power supply with index 1 becomes tag ENC_PSU1.
						String psuTag = String.format("ENC_PSU%d", psuIdx);
						
						enclosureStatus.put(psuTag, psuStatus);
						
						String tip = ClientCatalog.getMessage("STORE_PowerSupplyToolTip", uiObj.getApiObject().getName(), psuIdx, psuStatus);
						tip = String.format("%s", tip);
						enclosureTips.put(psuTag, tip);
						CmlMenu<ScEnclosurePowerSupply, ScEnclosurePowerSupplyUi> menu = uiObj.getMenu();
						// Each matching component gets its own popup built from its own menu and
						// bound to its tag, so right-clicking that element in the drawing opens
						// it.
						CmlPopupMenu popup = menu.createPopupMenu(uiObj);
						addPopupMenuToTag(psuTag, popup);
					}
				}
			}
			
			sharedList = this.panel.getTab().getEnclosuresIoModulesList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScEnclosureIoModuleUi) {
					ScEnclosureIoModuleUi uiObj = (ScEnclosureIoModuleUi) listObj;
					if(Long.valueOf(uiObj.getApiObject().getEnclosureIndex()).equals(uiObjIdx)) {
						Long iomPos = uiObj.getApiObject().getPosition();
						StatusEnum iomStatus = uiObj.getApiObject().getStatus();
						
						// IO modules are tagged by position rather than index, so module position
						// 2 becomes ENC_IOMODULE2.
						String iomTag = String.format("ENC_IOMODULE%d", iomPos);
						
						enclosureStatus.put(iomTag, iomStatus);
						
						String tip = ClientCatalog.getMessage("STORE_EnclosureIOModuleToolTip", uiObj.getApiObject().getName(), iomPos, iomStatus);
						tip = String.format("%s", tip);
						enclosureTips.put(iomTag, tip);
						CmlMenu<ScEnclosureIoModule, ScEnclosureIoModuleUi> menu = uiObj.getMenu();
						CmlPopupMenu popup = menu.createPopupMenu(uiObj);
						addPopupMenuToTag(iomTag, popup);
						
						
						// A null port list means no expander tags are added for this module.
						ScEnclosureIoPort[] ioPortList = uiObj.getIOPortList();
						if (ioPortList != null) {
							for(ScEnclosureIoPort port : ioPortList){
								String iopName = port.getName();
								// Keeps the low three decimal digits of the port index, so 2001
								// gives 1 and, with module position 2, the tag ENC_EXPANDER2A. An
								// index ending in 000 gives 0 and the character '@'.
								long portNum = port.getIndex() % 1000;
								String iopStatus = port.getPhyLaneStatus();
								
								// port letter: 1 -> 'A', 2 -> 'B', ...
								String iopTag = String.format("ENC_EXPANDER%d%s", iomPos, Character.toString((char) (64 + portNum)));
								
								enclosureStatus.put(iopTag, port.getStatus());
								
								String iopTip = ClientCatalog.getMessage("STORE_EnclosureIOPortToolTip", iopName, iopStatus);
								iopTip = String.format("%s", iopTip);
								enclosureTips.put(iopTag, iopTip);
								
								// For Sc2000, Sc2020 and Sc4020, module 1 ports get "rightsas" and
								// other modules "rightsasinv"; Sc2080 always gets "rightsas";
								// other models get no overlay.
								if(this.panel.getApiObj().getEnclosureModel() == EnclosureModelEnum.Sc2000 || this.panel.getApiObj().getEnclosureModel() == EnclosureModelEnum.Sc2020 || this.panel.getApiObj().getEnclosureModel() == EnclosureModelEnum.Sc4020 ) {
									ioOverlays.put(iopTag, ((iomPos == 1) ? "rightsas" : "rightsasinv"));
								}
								else if(this.panel.getApiObj().getEnclosureModel() == EnclosureModelEnum.Sc2080) {
									ioOverlays.put(iopTag, "rightsas");
								}
							}
						}
					}
				}
			}
			
			sharedList = this.panel.getTab().getEnclosuresCoolingFansList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScEnclosureCoolingFanSensorUi) {
					ScEnclosureCoolingFanSensorUi uiObj = (ScEnclosureCoolingFanSensorUi) listObj;
					if(Long.valueOf(uiObj.getApiObject().getEnclosureIndex()).equals(uiObjIdx)) {
						
						ScEnclosureCoolingFanSensor fan = uiObj.getApiObject();
						
						Long fanPos = uiObj.getApiObject().getPosition();
						
						// Fans are tagged by position, e.g. position 3 becomes ENC_FAN3.
						String fanTag = String.format("ENC_FAN%d", fanPos);
						
						enclosureStatus.put(fanTag, fan.getStatus());
						
						String tip = ClientCatalog.getMessage("STORE_EnclosureFanToolTip", fan.getName(), fan.getLocation(), fanPos, fan.getStatus());
						tip = String.format("%s", tip);
						enclosureTips.put(fanTag, tip);
						CmlMenu<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi> menu = uiObj.getMenu();
						CmlPopupMenu popup = menu.createPopupMenu(uiObj);
						addPopupMenuToTag(fanTag, popup);
					}
				}
			}
			
			ScEnclosure enclosure = this.panel.getApiObj();
			// Runs before the disk loop so every slot from 0 to capacity inclusive starts as not
			// installed with a no-disk tooltip; disks found below overwrite their slot. A capacity
			// of 24 gives 25 tags, DSK_DISK0 to DSK_DISK24.
			for(int i = 0; i <= enclosure.getEnclosureCapacity(); i++){
				String diskTag = String.format("DSK_DISK%d", i);

				diskInstallList.put(diskTag, Boolean.FALSE);			

				String tip = String.format(ClientCatalog.getMessage("STORE_EnclosureNoDiskToolTip", i));
				enclosureTips.put(diskTag, tip);
			}
			
			sharedList = this.panel.getTab().getDiskList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScDiskUi) {
					ScDiskUi uiObj = (ScDiskUi) listObj;
					
					if(Long.valueOf(uiObj.getApiObject().getEnclosureIndex()).equals(uiObjIdx)) {
						// The disk's enclosure position picks the slot tag, so a disk at position
						// 5 overwrites DSK_DISK5 and sets DSK_INDICATOR5.
						ScDiskConfiguration config = uiObj.getConfiguration();
						StatusEnum diskStatus = null;
						
						long encPos = config.getEnclosurePosition();
						
						diskStatus = uiObj.getApiObject().getStatus();
						String tip = ClientCatalog.getMessage("STORE_EnclosureDiskToolTip", uiObj.getApiObject().getName(), diskStatus);
						String diskTag = String.format("DSK_DISK%d", encPos);
						String indicatorTag = String.format("DSK_INDICATOR%d", encPos);
						
						tip = String.format("%s", tip);
						
						enclosureTips.put(diskTag, tip);
						
						enclosureStatus.put(diskTag, diskStatus);
						diskInstallList.put(diskTag, Boolean.TRUE);
						
						// The lit indicator is drawn fully opaque in orange with a black outline;
						// the unlit one is drawn with opacity 0, so it is invisible.
						if(uiObj.getConfiguration().isIndicatorOn()) {
							diskIndicators.put(indicatorTag, "opacity:1;fill:orange;stroke:black;fill-opacity:1");
						}
						else {
							diskIndicators.put(indicatorTag, "opacity:0;fill:#ffc200;stroke:none;fill-opacity:1");
						}
						
						CmlMenu<ScDisk, ScDiskUi> menu = uiObj.getMenu();
						CmlPopupMenu popup = menu.createPopupMenu(uiObj);
						addPopupMenuToTag(diskTag, popup);
					}
				}
			}
			
			// Drawers go into the same status, tooltip and install maps under DSK_DRAWER tags,
			// always marked installed; they get no popup menu.
			sharedList = this.panel.getTab().getEnclosuresDrawerList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : sharedList) {
				if (listObj instanceof ScEnclosureDrawerUi) {
					ScEnclosureDrawerUi uiObj = (ScEnclosureDrawerUi) listObj;
					if(Long.valueOf(uiObj.getApiObject().getEnclosureIndex()).equals(uiObjIdx)) {
						
						ScEnclosureDrawer drawer = uiObj.getApiObject();						
						long drawerIdx = drawer.getDrawerIndex();
						StatusEnum drawerStatus = drawer.getStatus();
						String drawerName = drawer.getName();
						String drawerTag = String.format("DSK_DRAWER%d", drawerIdx);
						String tip = ClientCatalog.getMessage("STORE_EnclosureDrawerToolTip", drawerName, drawerStatus);
						tip = String.format("%s", tip);

						enclosureTips.put(drawerTag, tip);
						enclosureStatus.put(drawerTag, drawerStatus);
						diskInstallList.put(drawerTag, Boolean.TRUE);

					}
				}

			}

			// Built fresh on each refresh; when the factory returns null nothing is displayed and
			// the tab stays empty.
			String imgName = this.panel.getApiObj().getModel() + "FB";
			CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(imgName, CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE);
			if (deviceDOM != null) {
				deviceDOM.setElementOverlayImages(ioOverlays, imgName);
				deviceDOM.setDeviceInstallOverlay(diskInstallList, true);
				deviceDOM.setDeviceStatusOverlay(enclosureStatus);
				deviceDOM.setDeviceStatusOverlayStyle(diskIndicators);
				deviceDOM.setElementTooltips(enclosureTips);
				deviceDOM.setDeviceRemovedOverlay(viewableStatus);
				setupSVGImageDisplay(deviceDOM);
			}
		}
	}

	
	/**
	 * Builds a new, more compact attribute panel on each call, with a layout different from the
	 * explorer panel's; the Dell section depends on the wrapped object's Dell flag.
	 */
	public CmlApiAttributePanel getStatusPanel() {
		CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObject(), 2, false, false);

		attrPanel.addAttributes(1, ScEnclosure.gName, ScEnclosure.gIndex);
		
		attrPanel.addSection(1);

		if(this.object.isDellHardware()){
		attrPanel.addAttributes(1, ScEnclosure.gAssetTag, ScEnclosure.gServiceTag);
		attrPanel.addSection(1);
		}
		
		
		attrPanel.addAttributes(1, RallarelApiEmScStatusObject.gStatus, ScEnclosure.gStatusDescription);
		
		attrPanel.addSection(1);

		attrPanel.addAttributes(2, ScEnclosure.gLogicalId, ScEnclosure.gType, ScEnclosure.gModel);
		attrPanel.addSection(2);
		attrPanel.addAttributes(2, ScEnclosure.gIndicatorOn);
		attrPanel.addSection(2);
		attrPanel.addAttributes(2, ScEnclosure.gShelfId);
		return attrPanel;
	}


	/**
	 * Draws the disk slots of one enclosure, or of one drawer when the enclosure has drawers, from
	 * the map set by setDiskHash.
	 */
	public CmlSVGTab getEnclosureViewImagePanel() {
		CmlSVGTab imageTab = new CmlSVGTab(new BorderLayout(), ClientCatalog.getMessage("STORE_EnclosureView"), "", null, true, false, false, "");

		ScEnclosure selectedEnclosure = this.getApiObject();
		
		// Both focus values stay null and are passed as such to setElementFocus.
		final String focusDiskTag = null;
		// The default map for the DISK drawing supplies the slot labels; every label starts as not
		// installed.
		HashMap<String, StatusEnum> diskStatusList = CmlDeviceDOMFactory.getDefaultMap(CmlDeviceDOMFactory.DeviceDOMType.DISK);
		HashMap<String, String> diskTooltipList = new HashMap<String, String>();
		HashMap<String, Boolean> diskInstallList = new HashMap<String, Boolean>();
		HashMap<String, String> diskIndicators = new HashMap<String, String>();
		
		Set<String> labels = diskStatusList.keySet();
		for(String label : labels) {
			diskInstallList.put(label, Boolean.FALSE);
		}
		
		// Must be non-null here: the position loop below reads from it for every position.
		HashMap<Long, ScDiskUi> dHash = this.getDiskHash();
		
		long priorDrawers;
		long drawerEnd;
		long drwIdx = 0;
		// Without drawers, positions run from 0 to the size of the default label map inclusive,
		// and drwCap equals that size.
		long drwCap = diskStatusList.size();
		long firstEnclosurePos = drwIdx;
		long lastEnclosurePos = drwCap;
		// With drawers, each disk found under keys 0 to size minus 1 overwrites the range, so the
		// last one found decides the drawer shown. Drawer capacity 12 and drawer index 2 give
		// positions 13 to 24.
		if (selectedEnclosure.getNumberDrawers() > 0) {
			for (long l = 0; l < dHash.size(); l++) {
				ScDiskUi diskUiObj = dHash.get(l);
				if (diskUiObj != null) {
					drwIdx = diskUiObj.getConfiguration().getDrawerIndex();
					drwCap = selectedEnclosure.getDrawerCapacity();
					priorDrawers = drwIdx - 1;
					drawerEnd = drwCap * drwIdx;

					firstEnclosurePos = (priorDrawers * drwCap) + 1;
					lastEnclosurePos = drawerEnd;
				}
			}
		}
		// A fresh map replaces the default one once its labels have seeded the install map and the
		// capacity, so only disks actually found get a status.
		diskStatusList = new HashMap<String, StatusEnum>();
		StatusEnum focusDiskStatus = null;
		
			// Each position gets a tooltip; empty positions get the no-disk text with the position
			// number.
			for (long l = firstEnclosurePos; l <= lastEnclosurePos  ; l++) {
		
				ScDiskUi diskUiObj = dHash.get(l);
				StatusEnum diskStatus = null;
				String tip = null;
				long encPos = l;
				
				if (diskUiObj != null) {
					ScDiskConfiguration config = diskUiObj.getConfiguration();
					encPos = config.getEnclosurePosition();
					diskStatus = diskUiObj.getApiObject().getStatus();
					tip = ClientCatalog.getMessage("STORE_EnclosureDiskToolTip", diskUiObj.getApiObject().getName(), diskStatus);
				} else {
					tip = ClientCatalog.getMessage("STORE_EnclosureNoDiskToolTip", Long.toString(l));
				}
				
				// convert an enclosure-wide position into a position within the drawer
				if(encPos > drwCap) {
					// With capacity 12 and drawer index 2, position 15 loses an offset of 12 and
					// becomes slot 3, tag DSK_DISK3.
					long previousDrawers = drwIdx - 1;
					long drawerPosOffset = previousDrawers * drwCap;
					encPos =  encPos - drawerPosOffset;
				}
				
				String diskTag = String.format("DSK_DISK%d", encPos);
				String indicatorTag = String.format("DSK_INDICATOR%d", encPos);
				tip = String.format("%s", tip);
				diskTooltipList.put(diskTag, tip);
				
        		// Only present disks get a status, an installed flag and an indicator style; empty
        		// slots keep the not-installed flag set from the default labels.
        		if (diskUiObj != null) {
        			diskStatusList.put(diskTag, diskStatus);
					diskInstallList.put(diskTag, Boolean.TRUE);

					if(diskUiObj.getConfiguration().isIndicatorOn()) {
						diskIndicators.put(indicatorTag, "opacity:1;fill:orange;stroke:black;fill-opacity:1");
					}
					else {
						diskIndicators.put(indicatorTag, "opacity:0;fill:#ffc200;stroke:none;fill-opacity:1");
					}
        		}
			}

		// Uses the plain model name with the DISK drawing type, not the "FB" enclosure drawing
		// used by the view tab.
		CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(selectedEnclosure.getModel(), CmlDeviceDOMFactory.DeviceDOMType.DISK);
		if (deviceDOM != null) {
			deviceDOM.setDeviceInstallOverlay(diskInstallList, true);
			deviceDOM.setDeviceStatusOverlay(diskStatusList);
			deviceDOM.setDeviceStatusOverlayStyle(diskIndicators);
			deviceDOM.setElementTooltips(diskTooltipList);
			deviceDOM.setElementFocus(focusDiskStatus, focusDiskTag);
			imageTab.setupSVGImageDisplay(deviceDOM);
		}
		
		return imageTab;
	}





}
