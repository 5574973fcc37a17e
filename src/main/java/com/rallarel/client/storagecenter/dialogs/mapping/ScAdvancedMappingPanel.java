/*
 * Builds a Swing panel for editing an ScAdvancedMapping, the options used to map one or more
 * volumes to a server: LUN choice, controller, virtual/host path choice, port or transport filter,
 * maximum paths, read-only and down-port mapping. The constructor stores its inputs and calls
 * refreshUi. refreshUiData, an override of the base panel's hook, loads the server's HBAs, parent
 * server, controllers, transports and volume sibling counts through StorageCenterService, then
 * queues createAdvancedMappingPanel on the event thread. That method lays out only the sections
 * that apply, loads the controls from the mapping and wires listeners that call updateControls to
 * keep the controls consistent. Callers then use validateLUNValue and setAdvancedMappingValues to
 * write the choices back into the same mapping object, which getScAdvancedMapping returns.
 */
package com.rallarel.client.storagecenter.dialogs.mapping;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.VirtualServerMappingEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScVirtualServer;
import com.rallarel.api.types.RallarelVersion;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlFrontEndTransportComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SwingUtilities;

/**
 * Holds both the server data loaded in refreshUiData and the controls built from it. The layout
 * code reads serverOs, hbaList, availableTransports and controllerList directly, so the loading
 * step must finish before createAdvancedMappingPanel runs.
 */
public class ScAdvancedMappingPanel extends CmlPanel
{
	private static final long serialVersionUID = 8393146501878105465L;

	/**
	 * Spinner entries for path counts 0 and 1. setAdvancedMappingValues turns the selected entry
	 * back into a number by comparing its text with SINGLE_PATH.
	 */
	private static final String UNLIMITED = ClientCatalog.getMessage("SC_Unlimited");
	private static final String SINGLE_PATH = ClientCatalog.getMessage("SC_SinglePath");
	
	/**
	 * The mapping being edited. When null at construction, refreshUiData replaces it with a
	 * default. setAdvancedMappingValues writes into this same object.
	 */
	private ScAdvancedMapping advancedMapping;
	private final ScServerUi server;
	private final List<ScVolumeUi> volumeList;
	private final StorageCenterService service;
	/**
	 * When this differs from server, refreshUiData drops the stored preferred HBAs and LUN,
	 * because they were chosen for another server.
	 */
	private ScServerUi lastServer =null;
	/**
	 * When true, the read-only section is left out of the layout.
	 */
	private boolean formatting = false;
	private ScServerOperatingSystem serverOs = null;
	private Collection<ScServerHbaUi> hbaList = null;
	private ScServer parentServer= null;
	private Collection<ScServerHbaUi> parentHbaList= null;
	private List<FrontEndTransportTypeEnum> availableTransports = null;
	private Collection<ScControllerUi> controllerList=null;
	/**
	 * HBAs checked in the port table when the mapping is not sent to all ports. It is filled from
	 * the mapping's stored HBAs, or with all of the server's HBAs when none are stored.
	 */
	private ArrayList<ScServerHbaUi> preferredHbaList = new ArrayList<ScServerHbaUi>();
	private ScController preferredController = null;
	/**
	 * Path limit worked out in createAdvancedMappingPanel from the OS and server limits. Zero
	 * means unlimited, and the value decides which entries setMaxPaths offers.
	 */
	private int multiPathMax = 0;
	private boolean isVirtual=false;
	private boolean isCluster=false;
	private boolean forLiveVolume = false;
	
	private final CmlCheckBox useNextAvailableChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_IfLunNotAvailable"), false);
	private final CmlNumberField lunField = CmlNumberField.createIntField(1,4, false, 4); 
	private final CmlCheckBox useSameLunAsSource = CmlCheckBox.create(ClientCatalog.getMessage("REPL_UseSameLunAsSource"), false);
	private final CmlCheckBox noPrefLunUseNextLunChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_UseNextAvaibleLUN"), false);
	private final CmlLabel lunLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SelectLunToUse"), 200);
	private final CmlCheckBox mapToAllPortsChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_UseAllServerPortsServer"), false);
	private final CmlCheckBox bootChBoxChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_UseBootVolume"),false); 
	private final CmlCheckBox readOnlyChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_SetReadOnly"), false);
	private final CmlCheckBox mapDownChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_MapToDownPorts"), false);
	private final JSpinner maxPathSpinner = new JSpinner();
	private final CmlLabel pathsLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_MaxNumberOfPaths"), 200);
	private final CmlTablePanel<ScServerHba, ScServerHbaUi> hbaTable = new CmlTablePanel<ScServerHba, ScServerHbaUi>
	(CmlTablePanel.CmlTableType.CHECKBOX,  new Dimension(625, 125), true, false, true, false, ScServerHbaUi.getHbaSummaryColumns());
	private final CmlCheckBox randControllerChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_RandControllerSelectMessage"), false);
	private final CmlLabel controllerNameLabel=  CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ActivateVolumeOnController"), 150);
	private CmlComboBox controllerComboBox = null;
	private final CmlLabel vmMappingLabel= CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_MapServerTo"), 150);;
	private CmlComboBox vmMappingComboBox= null;
	private final CmlCheckBox allTheSameLunChBox= CmlCheckBox.create(ClientCatalog.getMessage("SC_ForceLunTheSame"), false); 
	private final ButtonGroup filterButtonGroup = new ButtonGroup();
	private final CmlRadioButton filterTransportRadioBox = CmlRadioButton.create(ClientCatalog.getMessage("SC_LimitByTransport"), false, filterButtonGroup);
	private final CmlRadioButton filterLocalPortRadioBox = CmlRadioButton.create(ClientCatalog.getMessage("SC_LimitByPort"), false, filterButtonGroup);
	private CmlFrontEndTransportComboBox transportComboBox= null;
	/**
	 * Stays -1 until a volume with two or more siblings is found. Any value of 2 or more hides the
	 * controller options.
	 */
	private long siblingCount = -1;
	/**
	 * When true, the LUN is always the next available one: the checkbox is locked on and the LUN
	 * field is never laid out.
	 */
	private final boolean forMultipleVolumes;
	/**
	 * Set only at the end of createAdvancedMappingPanel. Until then setAdvancedMappingValues
	 * leaves the mapping untouched.
	 */
	private boolean laidOut = false;

	/**
	 * Creating a advanced mapping panel for a single volume
	 * 
	 * @param server ScServerUi
	 * @param volume ScVolumeUi
	 * @param lastServer ScServerUi
	 * @param service StorageCenterService
	 */
	public ScAdvancedMappingPanel(ScAdvancedMapping advancedMapping, ScVolumeUi volume , ScServerUi server , ScServerUi lastServer, StorageCenterService service)
	{
		// Starts from an empty list, so volumeList ends up holding only the given volume.
		// Formatting, live-volume and multi-volume modes are all off, and the size is fixed at
		// 680x400.
		this(advancedMapping, new ArrayList<ScVolumeUi>(), volume, server, lastServer, false, service, new Dimension(680, 400), false, false);
	}

	/**
	 * Creating an advanced mapping panel for a single volume
	 * 
	 * @param server ScServerUi
	 * @param volume ScVolumeUi
	 * @param lastServer ScServerUi
	 * @param formatting boolean
	 * @param service StorageCenterService
	 */
	public ScAdvancedMappingPanel(ScAdvancedMapping advancedMapping, ScVolumeUi volume, ScServerUi server, ScServerUi lastServer, boolean formatting, StorageCenterService service, boolean forLiveVolume, boolean forMultiCreate)
	{
		// Same as the fuller constructor with an empty starting list and a fixed 680x400 size.
		this(advancedMapping, new ArrayList<ScVolumeUi>(), volume, server, lastServer, formatting, service, new Dimension(680, 400), forLiveVolume, forMultiCreate);
	}
	
	/**
	 * Creating an advanced mapping panel for one or more volumes
	 * 
	 * @param server ScServerUi
	 * @param volume ScVolumeUi
	 * @param lastServer ScServerUi
	 * @param formatting boolean
	 * @param service StorageCenterService
	 */
	public ScAdvancedMappingPanel(ScAdvancedMapping advancedMapping, List<ScVolumeUi> volumeList, ScVolumeUi volume, ScServerUi server, ScServerUi lastServer, boolean formatting, StorageCenterService service, Dimension panelSize, boolean forLiveVolume, boolean forMultipleVolumes)
	{
		// The single volume, when given, is appended to the caller's list object itself rather
		// than to a copy.
		super(null,false, true, true);
		this.advancedMapping = advancedMapping;
		if(volumeList==null)
			this.volumeList = new ArrayList<ScVolumeUi>();
		else
		this.volumeList=volumeList;
		if(volume!=null)
			this.volumeList.add(volume);
		this.server = server;
		this.lastServer = lastServer;
		this.formatting = formatting;
		this.service = service;
		this.forLiveVolume = forLiveVolume;
		this.forMultipleVolumes = forMultipleVolumes;
		// Size, preferred size and minimum size are all set to the same value, so the layout
		// cannot shrink the panel below it.
		setSize(panelSize);
		setPreferredSize(panelSize);
		setMinimumSize(panelSize);
		refreshUi();
	}
	
	@Override
	protected void refreshUiData()
	{
		try
		{
			// Default mapping: next available LUN with next-available fallback, unlimited paths
			// (0), writable, no boot, no down ports, and both virtual and host paths.
			if (advancedMapping == null)
			{
				advancedMapping = new ScAdvancedMapping();
				advancedMapping.setBootVolume(false);
				advancedMapping.setMapToDownServerHbas(false);
				advancedMapping.setUseNextAvailable(true);
				advancedMapping.setUseSameLunAsSource(false);
				advancedMapping.setNoPreferredUseNextAvailable(true);
				advancedMapping.setPreferredLun(server.getApiObject().getNextAvailableLun());
				advancedMapping.setMaximumPathCount(0);
				advancedMapping.setReadOnly(false);
				advancedMapping.setVirtualServerMapping(VirtualServerMappingEnum.Both);
			}
			// The HBA list is fetched again on every refresh, by the server's index.
			hbaList = service.getScServerHbaListForServer(server.getApiObject().getIndex());
			// When the server has changed, the old preferred HBAs belong to another server. All of
			// this server's HBAs become preferred and the LUN is reset to its next available one.
			if (lastServer != null && !server.equals(lastServer))
	        {
				if (!server.equals(lastServer))
				{ 
					preferredHbaList = new ArrayList<ScServerHbaUi>();
					preferredHbaList.addAll(hbaList);
					advancedMapping.setPreferredLun(server.getApiObject().getNextAvailableLun()); 
				}
	        }
			else 
			{
				// Same server or first load: the stored preferred HBAs are resolved to UI objects.
				// If none are stored, every HBA counts as preferred, so the table starts fully
				// checked. The LUN is filled in only when the mapping has none set.
				RallarelApiObjectInstance<ScServerHba>[] preferredHbas= advancedMapping.getPreferredServerHbaList();
				for(RallarelApiObjectInstance<ScServerHba> preferredHba : preferredHbas)
				{
					ScServerHba hba = preferredHba.getApiObject(ConnectionManager.getService());
					ScServerHbaUi hbaUi = service.getScServerHba(hba.getHashIndex());
					preferredHbaList.add(hbaUi);
				}
				if(preferredHbaList.size()==0)
					preferredHbaList.addAll(hbaList);
				if(!advancedMapping.isAttributeSet(ScAdvancedMapping.gPreferredLun))
					advancedMapping.setPreferredLun(server.getApiObject().getNextAvailableLun());
			}
			// Recorded so that a later refresh for the same server keeps the user's HBA and LUN
			// choices.
			lastServer = server;
			serverOs = server.getApiObject().getOperatingSystem().getApiObject(ConnectionManager.getService());
			hbaTable.updateTableWithCheckedList(hbaList, preferredHbaList);
			// The port filter is preselected only when a strict subset of HBAs is preferred. For
			// example, 2 of 4 HBAs selects the port filter, while 4 of 4 selects the transport
			// filter.
			if(preferredHbaList.size()!=0&&preferredHbaList.size()!=hbaList.size())
				filterLocalPortRadioBox.setSelected(true);
			else
				filterTransportRadioBox.setSelected(true);
			// The parent server and its HBAs are loaded only when the server has a parent.
			// Otherwise parentHbaList stays null, and later code counts null as no parent ports.
			if (server.getApiObject().getParent() != null)
			{
				long parentIndex = server.getApiObject().getParentIndex();
				parentServer = service.getScServer(parentIndex).getApiObject();
				parentHbaList = service.getScServerHbaListForServer(parentServer.getIndex());
			}
	
			isCluster= server.getApiObject().getType().equals(ServerTypeEnum.Cluster);
			isVirtual = server.getApiObject().getType().equals(ServerTypeEnum.Virtual);
			controllerList = service.getScControllerList();
			ArrayList<ScController> controllerApiList = new ArrayList<ScController>();
			for(ScControllerUi controller : controllerList)
				controllerApiList.add(controller.getApiObject());
			// No stored preferred controller leaves preferredController null, and the combo box is
			// created with that value as its initial choice.
			if(advancedMapping.getPreferredController()!=null)
				preferredController = advancedMapping.getPreferredController().getApiObject(ConnectionManager.getService());
			controllerComboBox = CmlComboBox.create(false, controllerApiList, preferredController);
			vmMappingComboBox = CmlComboBox.create(false, VirtualServerMappingEnum.values(), advancedMapping.getVirtualServerMapping());
			// Distinct port types of the server's own HBAs, in first-seen order. HBAs of type FC,
			// FC and iSCSI give [FC, iSCSI], which is then offered by the transport combo box.
			availableTransports = new ArrayList<FrontEndTransportTypeEnum>();
			for(ScServerHbaUi hba : hbaList)
			{
				if(!availableTransports.contains(hba.getApiObject().getPortType()))
						availableTransports.add(hba.getApiObject().getPortType());
			}
			transportComboBox = CmlFrontEndTransportComboBox.create(advancedMapping.getPreferredTransportTypes(), availableTransports.toArray(new FrontEndTransportTypeEnum[availableTransports.size()]));

			// Only the first volume with at least two siblings is recorded. If no volume has two,
			// siblingCount stays -1.
			for (ScVolumeUi volume : volumeList)
			{
				long tempSiblingCount = volume.getApiObject().getVolumeConfiguration(ConnectionManager.getService()).getCurrentSiblingCount();
				if(tempSiblingCount >= 2)
				{
					siblingCount = tempSiblingCount;
					break;
				}
			}
			
			// The layout is queued on the event dispatch thread and runs after this method
			// returns, using the fields filled above.
			SwingUtilities.invokeLater(new Runnable()
			{
				
				@Override
				public void run()
				{
					createAdvancedMappingPanel();
				}
			});
			

		}
		catch (RallarelApiException e1)
		{
			// After an API error the dialog is shown and no layout is queued, so laidOut stays
			// false.
			CmlUiUtil.showExceptionDialog(e1);
		}
		catch (RallarelApiMethodException e1)
		{
			CmlUiUtil.showExceptionDialog(e1);
		}
	}
	
	/**
	 * Adds each section to the grid in row order, loads the controls from advancedMapping, runs
	 * updateControls once and then attaches the listeners. Creating the combo boxes in
	 * refreshUiData must come first, since this method sizes them and adds listeners to them.
	 */
	private void createAdvancedMappingPanel()
	{
		// Create Buttons
		final ButtonGroup restrictGroup = new ButtonGroup();
		restrictGroup.add(filterTransportRadioBox);
		restrictGroup.add(filterLocalPortRadioBox);

		controllerComboBox.setPreferredSize(new Dimension(350,22));
		vmMappingComboBox.setPreferredSize(new Dimension(350,22));
		transportComboBox.setPreferredSize(new Dimension(350,22));
		
		maxPathSpinner.setPreferredSize(new Dimension(100,22));
		
		
		// yVal is the grid row and advances after each row is filled. The first row of spacers
		// fixes the widths of columns 0 to 3.
		int yVal=0;
		addComponent(CmlUiUtil.getSpacerX(),0,yVal,1,1);
		addComponent(CmlUiUtil.getLargeSpacerX(),1 ,yVal,1,1);
		addComponent(CmlUiUtil.getLargeSpacerX(),2,yVal,1,1);
		addComponent(CmlUiUtil.getLargeSpacerX(),3,yVal++,1,1);
		
		// The LUN section is laid out only when the panel covers zero or one volume.
		if(volumeList==null||volumeList.size()<=1)
		{
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectLun")),0,yVal++,6, 1);
			addComponent(CmlUiUtil.getSeparatorY(),0,yVal++,5, 1);
			if (forLiveVolume)
			{
				useSameLunAsSource.setOpaque(false);
				addComponent(useSameLunAsSource,1,yVal++,5,1);
			}
			noPrefLunUseNextLunChBox.setOpaque(false);
			// With several volumes, next-available is forced on and locked, and the LUN field,
			// fallback and boot options are not laid out.
			if (forMultipleVolumes)
			{
				noPrefLunUseNextLunChBox.setEnabled(false);
				noPrefLunUseNextLunChBox.setSelected(true);
			}
			addComponent(noPrefLunUseNextLunChBox,1,yVal++,5,1);
			if(!forMultipleVolumes)
			{
				addComponent(lunLabel,2,yVal,1,1);
				addComponent(lunField,4,yVal++,1,1);
				useNextAvailableChBox.setOpaque(false);
				addComponent(CmlUiUtil.getSpacerX(),3, yVal++, 1, 1);
				addComponent(useNextAvailableChBox, 2, yVal++, 4,1);
				bootChBoxChBox.setOpaque(false);
				if (!forLiveVolume)
				{
					addComponent(CmlUiUtil.getSpacerX(), 3, yVal++, 1,1);
					addComponent(bootChBoxChBox, 1, yVal++, 5,1);
				}
				// All paths are forced to share one LUN when the server's OS cannot vary the LUN
				// across paths, or for a live volume.
				if(!serverOs.isLunCanVaryAcrossPaths() || forLiveVolume)
					allTheSameLunChBox.setSelected(true);

			}
		}

		boolean serverHasMultipleTransports = false;
		serverHasMultipleTransports = availableTransports.size()>1;
		// Maps to all ports unless the mapping restricts paths. That happens when preferred
		// transports are stored and the server has more than one transport, or when preferred HBAs
		// are stored. For example, stored transport [FC] on a server with only FC HBAs still maps
		// to all ports.
		boolean mapToAll = ((advancedMapping.getPreferredTransportTypes().length > 0 && serverHasMultipleTransports) ||advancedMapping.getPreferredServerHbaList().length!=0 ) ? false : true;
		
		// Servers of type RemoteStorageCenter skip the restriction section completely. For them a
		// random controller is forced and map-to-all is cleared.
		if(!server.getApiObject().getType().equals(ServerTypeEnum.RemoteStorageCenter))
		{
			RallarelVersion version = StorageCentersManager.get().getScUi(server.getApiObject().getScSerialNumber()).getApiObject().getVersion();
			boolean activeVolume = false;
			for(ScVolumeUi volume : volumeList)
			{
				if(volume.getApiObject().isActive())
				{
					activeVolume = true;
					break;
				}
			}
			// Controller choice needs more than one controller and no volume with two or more
			// siblings. It also needs either no volumes, no active volume, or a Storage Center
			// version above 5.2. For example, 5.3 or 6.0 qualify, while 5.2 does not when a volume
			// is active.
			boolean showControllerOptions = (controllerList.size()>1 &&siblingCount < 2 && (volumeList.size()==0 || !activeVolume || (version.getMajor()>5 || (version.getMajor()==5 && version.getMinor()>2))));
			boolean showVirtualOptions = isVirtual;
			// Port options need a non-cluster server whose parent is missing or physical. The
			// server must also have more than one HBA of its own, or, if virtual, more than one
			// HBA counting the parent's. A virtual server with one HBA plus one parent HBA gives
			// 2, so the options are shown.
			boolean showPortOptions = ((!isCluster) && ((parentServer==null) || parentServer.getType().equals(ServerTypeEnum.Physical)) && ((hbaList!=null && hbaList.size()>1) ||(isVirtual && ((parentHbaList==null?0:parentHbaList.size())+ (hbaList==null?0:hbaList.size()))>1)));
			if(showControllerOptions||showVirtualOptions||showPortOptions)
			{
				addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1,1);
				addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_RestrictPaths")), 0, yVal++, 6,1);
				addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1,1);
				// When the controller choice is hidden, random controller is selected, so
				// setAdvancedMappingValues stores no preferred controller.
				if(showControllerOptions)
				{
					randControllerChBox.setOpaque(false);
					addComponent(CmlUiUtil.getSpacerX(),3, yVal++, 1, 1);
					addComponent(randControllerChBox, 1, yVal++, 5,1);
					addComponent(controllerNameLabel, 2, yVal,1,1);
					addComponent(controllerComboBox, 4, yVal++,1,1);
				}
				else
					randControllerChBox.setSelected(true);
				if(showVirtualOptions)
				{
					addComponent(CmlUiUtil.getSpacerX(),3, yVal++, 1, 1);
					addComponent(vmMappingLabel, 1, yVal,2,1);
					addComponent(vmMappingComboBox,4, yVal++,1,1);
				}
				if(showPortOptions)
				{
					mapToAllPortsChBox.setOpaque(false);
					addComponent(CmlUiUtil.getSpacerX(),3, yVal++, 1, 1);
					addComponent(mapToAllPortsChBox, 1, yVal++, 5,1);
					addComponent(filterLocalPortRadioBox, 2, yVal++, 4, 1);
					addComponent(hbaTable, 2, yVal++, 4, 1);
					addComponent(filterTransportRadioBox, 2, yVal, 1, 1);
					addComponent(transportComboBox,  4, yVal++,1,1);
					// The table starts with every HBA checked when mapping to all ports, otherwise
					// with the preferred ones.
					if (mapToAll)
						hbaTable.setChecked(hbaList);
					else
						hbaTable.setChecked(preferredHbaList);
				}
			}
		}
		else
		{
			randControllerChBox.setSelected(true);
			mapToAllPortsChBox.setSelected(false);
		}
		
		
		// Takes the smaller of the two limits, but zero means unlimited. So when the minimum is 0,
		// the non-zero limit wins: OS 0 and server 4 give 4, OS 8 and server 4 give 4, and both 0
		// stay 0.
		int serverMax = server.getApiObject().getMaximumPathCount();
		int osMax = serverOs.getMaximumPathCount();
		multiPathMax = Math.min(osMax, serverMax);
		
		if (multiPathMax == 0)
		{
			if (osMax != 0)
				multiPathMax = osMax;
			else if (serverMax != 0)
				multiPathMax = serverMax;
		}
		
		// The multipath section is shown when paths are unlimited, more than one path is allowed,
		// or the server is a cluster.
		if (multiPathMax == 0 || multiPathMax > 1  || server.getApiObject().getType().equals(ServerTypeEnum.Cluster))
		{
			addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1,1);
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_ConfigureMultipathing")), 0, yVal++, 6,1);
			addComponent(CmlUiUtil.getSeparatorY(), 3, yVal++, 1,1);
			addComponent(pathsLabel, 1, yVal, 2,1);
			addComponent(maxPathSpinner, 4, yVal++,1, 1);
		}
		
		if(!formatting)
		{
			addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1,1);
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_ConfigureVolumeUse")), 0, yVal++, 6,1);
			readOnlyChBox.setOpaque(false);
			addComponent(CmlUiUtil.getSeparatorY(), 3, yVal++, 1,1);
			addComponent(readOnlyChBox, 1, yVal++, 5,1);
		} 
		// The down-port section appears only when at least one of the server's own HBAs reports
		// Down connectivity.
		boolean hasDownPorts = false;
		
		for (ScServerHbaUi hba : hbaList)
		{
			if(hba.getApiObject().getConnectivity().equals(ConnectivityEnum.Down))
			{
				hasDownPorts = true;
				break;
			}
		}
		
		//If the server has any down ports
		if(hasDownPorts)
		{
			addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1,1);
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_DownServerPorts")), 0, yVal++, 6,1);
			mapDownChBox.setOpaque(false);
			addComponent(CmlUiUtil.getSeparatorY(), 3, yVal++, 1,1);
			addComponent(mapDownChBox, 1, yVal++, 5,1);
		}
			

		// Shared listener: any change re-derives the enabled and visible states of the dependent
		// controls.
		ActionListener listener = new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateControls();

			}
			
		};
		
		noPrefLunUseNextLunChBox.setSelected(advancedMapping.isNoPreferredUseNextAvailable());
			
		// The LUN field shows the stored LUN unless it is unset or 0. In that case it falls back
		// to the server's next available LUN.
		if(advancedMapping.isAttributeSet(ScAdvancedMapping.gPreferredLun) && advancedMapping.getPreferredLun() != 0)
			lunField.setValue(advancedMapping.getPreferredLun());
		else
			lunField.setValue(server.getApiObject().getNextAvailableLun());
		useNextAvailableChBox.setSelected(advancedMapping.isUseNextAvailable());
		mapToAllPortsChBox.setSelected(mapToAll);
		bootChBoxChBox.setSelected(advancedMapping.isBootVolume());
		readOnlyChBox.setSelected(advancedMapping.isReadOnly());
		// Same-LUN-as-source is honoured only for live volumes, even if the mapping has it set.
		useSameLunAsSource.setSelected(forLiveVolume && advancedMapping.isUseSameLunAsSource());
		mapDownChBox.setSelected(advancedMapping.isMapToDownServerHbas());
		setMaxPaths();
		setVmConnect();
		setController();
		

		// samelistener and nextlistener make same-as-source and next-available mutually exclusive:
		// checking one clears the other before updateControls runs.
		ActionListener samelistener = new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (useSameLunAsSource.isSelected())
					noPrefLunUseNextLunChBox.setSelected(false);
				updateControls();
			}
		};
		ActionListener nextlistener = new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (noPrefLunUseNextLunChBox.isSelected())
					useSameLunAsSource.setSelected(false);
				updateControls();
			}
		};

		// Run once before any listener is attached, so the initial state is consistent without
		// firing events. laidOut is set only after everything is wired.
		updateControls();

		useSameLunAsSource.addActionListener(samelistener);
		noPrefLunUseNextLunChBox.addActionListener(nextlistener);
		mapToAllPortsChBox.addActionListener(listener);
		readOnlyChBox.addActionListener(listener);
		randControllerChBox.addActionListener(listener);
		bootChBoxChBox.addActionListener(listener);
		allTheSameLunChBox.addActionListener(listener);
		vmMappingComboBox.addActionListener(listener);
		filterLocalPortRadioBox.addActionListener(listener);
		filterTransportRadioBox.addActionListener(listener);
		laidOut = true;
	}
	
	/**
	 * Copies the controls into advancedMapping. Port restriction has three modes. Map-to-all
	 * clears both the HBA and transport lists. The port filter stores the checked HBAs and clears
	 * the transports. Otherwise the chosen transports are stored and the HBAs cleared.
	 */
	public void setAdvancedMappingValues()
	{
		// A panel whose load failed was never laid out, so its controls hold no values: the
		// mapping stays as it was given.
		if (!laidOut)
			return;
		if(mapToAllPortsChBox.isSelected())
		{
			advancedMapping.setPreferredServerHbaList(new ScServerHba[0]);
			advancedMapping.setPreferredTransportTypes(new FrontEndTransportTypeEnum[0]);
		}
		else if (filterLocalPortRadioBox.isSelected())
		{

			Collection<ScServerHbaUi> selectedList = hbaTable.getCheckedList();
			// A null checked list gives an empty array, which means no HBA restriction.
			ScServerHba[] preferredHbaList= new ScServerHba[selectedList==null?0:selectedList.size()];
			int i = 0;
			
			if (selectedList != null)
			{
				for (ScServerHbaUi hba : selectedList)
				{
					preferredHbaList[i] = hba.getApiObject();
					i++;
				}
			}
			
			advancedMapping.setPreferredServerHbaList(preferredHbaList);
			advancedMapping.setPreferredTransportTypes(new FrontEndTransportTypeEnum[0]);
		}
		else
		{
			advancedMapping.setPreferredServerHbaList(new ScServerHba[0]);
			advancedMapping.setPreferredTransportTypes(transportComboBox.getFrontEndTransportTypes());
		}
		
		advancedMapping.setUseSameLunAsSource(useSameLunAsSource.isSelected());
		// Spinner entries are Integers for 2 and above and strings for the rest: SINGLE_PATH
		// becomes 1, and UNLIMITED or any other entry becomes 0.
		int numPath = 0;
		Object maxPathObj = maxPathSpinner.getValue();
		if (maxPathObj instanceof Integer)
			numPath = (Integer) maxPathObj;
		else if (maxPathObj instanceof String && ((String) maxPathObj).equalsIgnoreCase(SINGLE_PATH))
			numPath = 1;
		
		advancedMapping.setBootVolume(bootChBoxChBox.isSelected());
		advancedMapping.setReadOnly(readOnlyChBox.isSelected());
		advancedMapping.setMaximumPathCount(numPath);
		advancedMapping.setNoPreferredUseNextAvailable(noPrefLunUseNextLunChBox.isSelected());
		// With next-available selected, the stored preferred LUN is left as it was and the
		// fallback is forced on. Otherwise the field's LUN and the fallback checkbox are stored.
		if(noPrefLunUseNextLunChBox.isSelected())
			advancedMapping.setUseNextAvailable(true);
		else
		{
			advancedMapping.setPreferredLun(lunField.getValue());
			advancedMapping.setUseNextAvailable(useNextAvailableChBox.isSelected());
		}
		advancedMapping.setVirtualServerMapping((VirtualServerMappingEnum) vmMappingComboBox.getSelectedItem());
		advancedMapping.setMapToDownServerHbas(mapDownChBox.isSelected());
		
		// A random controller is stored as a null preferred controller. Otherwise the combo box's
		// current item is stored.
		if (randControllerChBox.isSelected())
			advancedMapping.setPreferredController((ScController) null);
		else
		{
			ScController controller = (ScController) controllerComboBox.getSelectedItem();
			advancedMapping.setPreferredController(controller);
		}
	}
	
	/**
	 * Derives enabled, selected and visible states from the current choices. Every listener calls
	 * it after its own change, so it must work from any combination of checkbox states.
	 */
	private void updateControls()
	{
		if (!forMultipleVolumes)
		{
			// A boot volume clears next-available LUN, turns on the fallback and clears read-only.
			// The LUN field, next-available, fallback and read-only checkboxes are then disabled
			// for as long as boot stays checked.
			if (bootChBoxChBox.isSelected())
			{
				noPrefLunUseNextLunChBox.setSelected(false);
				useNextAvailableChBox.setSelected(true);
				readOnlyChBox.setSelected(false);
			}
			// When a specific LUN is chosen (neither next-available nor same-as-source), all paths
			// are forced onto the same LUN and that checkbox is locked.
			if (!noPrefLunUseNextLunChBox.isSelected() && !useSameLunAsSource.isSelected())
			{
				allTheSameLunChBox.setSelected(true);
				allTheSameLunChBox.setEnabled(false);
			}
			lunField.setEnabled(!bootChBoxChBox.isSelected());
			noPrefLunUseNextLunChBox.setEnabled(!bootChBoxChBox.isSelected());
		}
		useNextAvailableChBox.setEnabled((!bootChBoxChBox.isSelected()));
		readOnlyChBox.setEnabled(!bootChBoxChBox.isSelected());
		VirtualServerMappingEnum vmMapping = (VirtualServerMappingEnum) vmMappingComboBox.getSelectedItem();

		// For a virtual server, the table lists its own HBAs, the parent's, or both, following the
		// VM mapping choice. With one row or none, the table and map-to-all are hidden and
		// map-to-all is forced on.
		if(isVirtual)
		{	
			ArrayList<ScServerHbaUi>tableList=new ArrayList<ScServerHbaUi>();
			
			if(vmMapping.equals(VirtualServerMappingEnum.VirtualServer)||vmMapping.equals(VirtualServerMappingEnum.Both))
				tableList.addAll(hbaList);
			if(parentHbaList!=null&&(vmMapping.equals(VirtualServerMappingEnum.HostServer)||vmMapping.equals(VirtualServerMappingEnum.Both)))
				tableList.addAll(parentHbaList);
			hbaTable.updateTable(tableList);
			if(tableList.size()>1)
			{
				hbaTable.setVisible(true);
				mapToAllPortsChBox.setVisible(true);
			}
			else
			{
				hbaTable.setVisible(false);
				mapToAllPortsChBox.setVisible(false);
				mapToAllPortsChBox.setSelected(true);
			}
		}
		
		
		// The filter radios appear only when the chosen paths span more than one transport type.
		// Otherwise the port filter is forced, and the table shows only while it is selected.
		if(!mapToAllPortsChBox.isSelected())
		{	
			if(doesServerHaveMulitpleTransports(vmMapping))
			{
				transportComboBox.setVisible(true);
				filterTransportRadioBox.setVisible(true);
				filterLocalPortRadioBox.setVisible(true);
			}
			else
			{
				transportComboBox.setVisible(false);
				filterTransportRadioBox.setVisible(false);
				filterLocalPortRadioBox.setVisible(false);
				filterLocalPortRadioBox.setSelected(true);
			}
			transportComboBox.setEnabled(filterTransportRadioBox.isSelected());
			hbaTable.setVisible(filterLocalPortRadioBox.isSelected());
		}
		else
		{
			filterTransportRadioBox.setVisible(false);
			filterLocalPortRadioBox.setVisible(false);
			transportComboBox.setVisible(false);
			hbaTable.setVisible(false);
		}
		
		// The LUN field, its label and the fallback are shown only while a specific LUN is being
		// chosen.
		lunField.setVisible(!noPrefLunUseNextLunChBox.isSelected() && !useSameLunAsSource.isSelected());
		lunLabel.setVisible(!noPrefLunUseNextLunChBox.isSelected() && !useSameLunAsSource.isSelected());
		useNextAvailableChBox.setVisible(!noPrefLunUseNextLunChBox.isSelected() && !useSameLunAsSource.isSelected());

		//Controller choice is only shown when no random controller is used
		controllerNameLabel.setVisible(!randControllerChBox.isSelected());
		controllerComboBox.setVisible(!randControllerChBox.isSelected());
	}
	
	/**
	 * True when at least two of FC, iSCSI and SAS appear among the server's port types. For a
	 * virtual server with a parent, Both adds the parent's types and HostServer uses only the
	 * parent's. For example, a virtual server with FC only and a parent with iSCSI gives true for
	 * Both and false for VirtualServer.
	 */
	private boolean doesServerHaveMulitpleTransports(VirtualServerMappingEnum vmMapping)
	{
		FrontEndTransportTypeEnum[] transportTypes = server.getApiObject().getPortType();
		boolean hasFC = false;
		boolean hasIscsi = false;
		boolean hasSas = false;
		for (FrontEndTransportTypeEnum transportType : transportTypes)
		{
			if (transportType.equals(FrontEndTransportTypeEnum.FibreChannel))
				hasFC = true;
			else if (transportType.equals(FrontEndTransportTypeEnum.Iscsi))
				hasIscsi = true;
			else if (transportType.equals(FrontEndTransportTypeEnum.Sas))
				hasSas = true;
		}
		
		if(isVirtual)
		{
			FrontEndTransportTypeEnum[] parentTransportTypes = parentServer==null?new FrontEndTransportTypeEnum[0]:parentServer.getPortType();
			boolean parentHasFC = false;
			boolean parentHasIscsi = false;
			boolean parentHasSas = false;
			for (FrontEndTransportTypeEnum transportType : parentTransportTypes)
			{
				if (transportType.equals(FrontEndTransportTypeEnum.FibreChannel))
					parentHasFC = true;
				else if (transportType.equals(FrontEndTransportTypeEnum.Iscsi))
					parentHasIscsi = true;
				else if (transportType.equals(FrontEndTransportTypeEnum.Sas))
					parentHasSas = true;
			}
			
			if(vmMapping.equals(VirtualServerMappingEnum.Both)&&parentServer!=null)
			{
				hasFC |= parentHasFC;
				hasIscsi |= parentHasIscsi;
				hasSas |= parentHasSas;
			}
			else if (vmMapping.equals(VirtualServerMappingEnum.HostServer)&&parentServer!=null)
			{
				hasFC = parentHasFC;
				hasIscsi = parentHasIscsi;
				hasSas = parentHasSas;
			}
		}
		
		return (hasFC && hasIscsi) || (hasSas && hasIscsi) || (hasFC && hasSas);
	}
	
	/**
	 * Builds the spinner's fixed list of path counts and selects the stored count. Unlimited
	 * offers 256 entries: UNLIMITED, SINGLE_PATH, then 2 to 255. A limit of 4 offers [SINGLE_PATH,
	 * 2, 3, 4]. A stored 0 under a limit selects the limit itself, here 4.
	 */
	private void setMaxPaths()
	{
		int currentSelected = (int)advancedMapping.getMaximumPathCount();
		Object selected = null;
		Object[] values=null;
		if(multiPathMax==0)
		{
			values= new Object[256];
			values[0]=UNLIMITED;
			values[1]=SINGLE_PATH;
			if(currentSelected==0)
				selected=UNLIMITED;
			else if (currentSelected == 1)
				selected = SINGLE_PATH;
			
			for(int i=2; i< 256 ; i++)
			{
				values[i]=i;
				if(i == currentSelected)
					selected = values[i];
			}
		}else
		{
			values= new Object[multiPathMax];
			values[0]=SINGLE_PATH;
			// A stored count of 0 is treated as the limit, so the loop below selects the largest
			// entry.
			if(currentSelected==0)
				currentSelected=multiPathMax;
			else if (currentSelected == 1)
				selected = SINGLE_PATH;
			
			for(int i=1; i < multiPathMax ; i++)
			{
				values[i]=i+1;
				if(i+1==currentSelected)
					selected = values[i];
			}
		}
		// When no entry matched the stored count, nothing is selected here and the list model
		// keeps its first entry.
		SpinnerListModel model = new SpinnerListModel(values);
		maxPathSpinner.setModel(model);
		if(selected != null)
			maxPathSpinner.setValue(selected);
		
		//Not Editable
		((JSpinner.DefaultEditor) maxPathSpinner.getEditor()).getTextField().setEditable(false);
		((JSpinner.DefaultEditor) maxPathSpinner.getEditor()).getTextField().setBackground(Color.WHITE);

	}
	
	private void setVmConnect()
	{
		// selectedType ends as the choice to show. The loop only decides which enum value matches,
		// so its result does not depend on the order of the values.
		VirtualServerMappingEnum selectedType=null;
		VirtualServerMappingEnum currentVMSelect = advancedMapping.getVirtualServerMapping();
		for(VirtualServerMappingEnum vmtype : VirtualServerMappingEnum.values())
		{
				// For a virtual server, HostServer is chosen when it has no HBAs of its own, and
				// VirtualServer when the parent has none. Otherwise the stored choice is kept. Any
				// other server always gets Both.
				if (server.getApiObject() instanceof ScVirtualServer)
				{
					if (hbaList != null && hbaList.size() == 0)
					{
						if (vmtype.equals(VirtualServerMappingEnum.HostServer))
							selectedType = vmtype;
					}
					else if (parentHbaList != null && parentHbaList.size() == 0)
					{
						if (vmtype.equals(VirtualServerMappingEnum.VirtualServer))
							selectedType = vmtype;
					}
					else if (currentVMSelect.equals(vmtype))
						selectedType = vmtype;
				}
				else if (vmtype.equals(VirtualServerMappingEnum.Both))
					selectedType = vmtype;
		}
		// The VM mapping choice is locked whenever either HBA list is missing or empty, which
		// includes every server without a parent.
		if (hbaList == null || hbaList.size() == 0 || parentHbaList == null || parentHbaList.size() == 0)
			vmMappingComboBox.setEnabled(false);
		
		if (selectedType != null)
			vmMappingComboBox.setSelectedItem(selectedType);
	}

	/**
	 * Runs after layout, when controllerComboBox has a parent only if the controller section was
	 * added.
	 */
	private void setController()
	{
		// Random controller is checked when no preferred controller was stored or the controller
		// choice is not shown.
		randControllerChBox.setSelected(preferredController==null || controllerComboBox.getParent()==null);
		if(preferredController!=null)
			controllerComboBox.setSelectedItem(preferredController);
	}
	
	/**
	 * Returns the same object given at construction, or the default built in refreshUiData. It
	 * reflects the controls only after setAdvancedMappingValues has run.
	 */
	public ScAdvancedMapping getScAdvancedMapping()
	{
		return advancedMapping;
	}

	/**
	 * Accepts LUNs 1 to 4095 inclusive, or any value while boot is checked. For example, 0 or 4096
	 * return the SC_InvalidLUNValueError answer.
	 */
	public CmlDialog.CmlDialogAnswer validateLUNValue()
	{
		if (!bootChBoxChBox.isSelected() && (lunField.getValue() < 1 || lunField.getValue() > 4095))
			return CmlDialog.CmlDialogAnswer.errorId("SC_InvalidLUNValueError", ClientCatalog.getCatalog(), new Object[0]);
		return CmlDialog.CmlDialogAnswer.okay();
	}
}
