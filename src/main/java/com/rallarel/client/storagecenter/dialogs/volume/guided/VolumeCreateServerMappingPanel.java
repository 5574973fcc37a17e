/*
 * Wizard page that picks the server a new volume will be mapped to, plus an optional advanced
 * mapping, and hands both back through getters. setupUi builds a tree rooted at the storage
 * center's server folder 0 and loads the server nodes. It then hands tree filling and layout to
 * the Swing event thread. When fromServer is set, the page only shows the preset server's name;
 * otherwise it shows the tree, a create-server link and an advanced-mapping link. goForward copies
 * the tree selection into scServer, which getSelectedServer returns afterwards.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScPhysicalServerDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Mapping panel for creating volume to a server. 
 *
 */
public class VolumeCreateServerMappingPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 784078358733636269L;

	/**
	 * Storage center whose service supplies the server tree; its API object is also passed to
	 * server creation.
	 */
	private final StorageCenterUi sc;

	/**
	 * Chosen server: seeded by the constructor, replaced by goForward, and set to null when the
	 * user goes on without a mapping.
	 */
	private ScServerUi scServer = null;

	private final boolean initialized = false;

	/**
	 * When true, the page shows the preset server as a label instead of letting the user pick from
	 * the tree.
	 */
	private boolean fromServer = false;

	/**
	 * Creates a server in the root folder (id 0), then calls refreshUi so the new server shows up
	 * in the tree; does nothing when the storage center has no service.
	 */
	private final CmlButton createServer = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("DIA_CreateServer"), CmlImageManager.getInstance().getSmallImage("server",
			new String[] { "object_add" }), new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			final StorageCenterService service = sc.getService();
			if (service != null) {
				final ScServerFolderUi rootFolder = service.getScServerFolder(0L);
				ScPhysicalServerDialog.createServer(rootFolder, sc.getApiObject());
				refreshUi();
			}
		}
	});

	private CmlTreePanel serverTreePanel;

	private CmlButton advancedMappingButton;

	/**
	 * Starts as the constructor argument and is replaced by whatever the last advanced-mapping
	 * dialog call returned.
	 */
	protected ScAdvancedMapping advancedMapping;

	/**
	 * Passed unchanged to the advanced-mapping dialog.
	 */
	private final boolean fromMultiCreate;

	public VolumeCreateServerMappingPanel(final ScServerUi server, final StorageCenterUi storageCenter, final ScAdvancedMapping advancedMapping,
			final boolean fromServer, final boolean fromMultiCreate) {
		super("Map to Server", null, false);

		this.sc = storageCenter;

		setSelectedServer(server);

		this.fromServer = fromServer;

		this.fromMultiCreate = fromMultiCreate;

		this.advancedMapping = advancedMapping;
	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
		try {
			// The tree is rooted at server folder 0, the same root the create-server link uses.
			this.serverTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, StorageCentersManager.get().getScService(this.sc.getApiObject().getScSerialNumber())
					.getScServerFolder(0L), true, false, new Dimension(500, 300));

			final StorageCenterService service = StorageCentersManager.get().getScService(this.sc.getApiObject().getScSerialNumber());

			// Double-clicking a node accepts the page as if OK were pressed.
			this.serverTreePanel.setDoubleClickListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					VolumeCreateServerMappingPanel.this.dialog.fireOkaySelected();
				}
			});

			this.serverTreePanel.addSelectionListener(new TreeSelectionListener() {

				@Override
				public void valueChanged(final TreeSelectionEvent e) {
					// Only enabled for single server selection, cant use on groups of servers
					VolumeCreateServerMappingPanel.this.advancedMappingButton
							.setVisible(VolumeCreateServerMappingPanel.this.serverTreePanel.getSelected() instanceof ScServerUi);
				}

			});

			this.advancedMappingButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_AdvancedMapping"), new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (VolumeCreateServerMappingPanel.this.serverTreePanel.getSelected() instanceof ScServerUi) {
						// The dialog gets the current mapping, the server clicked in the tree and
						// the preset server; its return value replaces the stored mapping even if
						// nothing changed.
						VolumeCreateServerMappingPanel.this.advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(VolumeCreateServerMappingPanel.this.advancedMapping,
								null,
								(ScServerUi) VolumeCreateServerMappingPanel.this.serverTreePanel.getSelected(),
								VolumeCreateServerMappingPanel.this.scServer,
								false,
								VolumeCreateServerMappingPanel.this.fromMultiCreate,
								service);
					}
				}
			});
			// Sets the starting visibility with the same rule as the selection listener, which
			// only runs when the selection changes.
			this.advancedMappingButton.setVisible(this.serverTreePanel.getSelected() instanceof ScServerUi);

			// The server nodes are loaded here, before invokeLater, so the Runnable only does
			// Swing work on the already loaded list.
			final List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = service.loadServersNode(false, false);

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// In fromServer mode the tree is not refilled, because it is never added to
					// the page.
					if (!VolumeCreateServerMappingPanel.this.fromServer) {
						VolumeCreateServerMappingPanel.this.serverTreePanel.removeAllNodes();

						StorageCenterUtil.fillServerFolderTree(VolumeCreateServerMappingPanel.this.serverTreePanel, serversNodeHashList,
								VolumeCreateServerMappingPanel.this.scServer, true, null);
					}

					// Clears the earlier layout so that calling setupUi again does not add the
					// sections twice.
					removeAll();

					addSection(ClientCatalog.getMessage("SC_MapToServer"));

					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_SelectServerToMap")));

					addSection();

					if (!VolumeCreateServerMappingPanel.this.fromServer) {
						addComponent(VolumeCreateServerMappingPanel.this.serverTreePanel);
						addComponent(VolumeCreateServerMappingPanel.this.createServer);
						addComponent(VolumeCreateServerMappingPanel.this.advancedMappingButton);
					} else {
						// Puts the preset server into the tree selection, which goForward reads.
						VolumeCreateServerMappingPanel.this.serverTreePanel.setSelected(VolumeCreateServerMappingPanel.this.scServer);

						// Shows the preset server's name and small icon, or a "none selected"
						// message when scServer is null.
						addComponentAsBound(ClientCatalog.getMessage("SC_ServerName"),
								VolumeCreateServerMappingPanel.this.scServer != null ? CmlLabel.createLabel(VolumeCreateServerMappingPanel.this.scServer.getApiObjectName(),
										VolumeCreateServerMappingPanel.this.scServer.getSmallImage()) : CmlLabel.createLabel(ClientCatalog.getMessage("SC_NoneSelected")));
					}
				}
			});
		} catch (final RallarelApiException e) {
			// An API failure while building the tree becomes an error answer instead of an
			// exception.
			return CmlDialog.CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
		}

		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	protected void refreshUiData() {
		// Reloads the server nodes and rebuilds the tree the same way setupUi does in tree mode,
		// keeping scServer as the highlighted server.
		final StorageCenterService service = StorageCentersManager.get().getScService(this.sc.getApiObject().getScSerialNumber());

		final List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = service.loadServersNode(false, false);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				VolumeCreateServerMappingPanel.this.serverTreePanel.removeAllNodes();

				StorageCenterUtil.fillServerFolderTree(VolumeCreateServerMappingPanel.this.serverTreePanel, serversNodeHashList, VolumeCreateServerMappingPanel.this.scServer,
						true, null);
			}
		});
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// Nothing is sent to the API from this page; it only collects the choices that the getters
		// expose.
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public boolean supportBackButton() {
		return true;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		return false;
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}

	@Override
	public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer setSelected() {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
		// Only a single server counts as a choice: a null selection or a folder goes to the else
		// branch.
		if (this.serverTreePanel.getSelected() != null && this.serverTreePanel.getSelected() instanceof ScServerUi) {
			setSelectedServer((ScServerUi) this.serverTreePanel.getSelected());

			return CmlDialog.CmlDialogAnswer.okay();
		} else {
			// In tree mode the user is asked to confirm. Yes clears scServer so the volume is
			// created with no mapping; No returns an error and keeps the page open. In fromServer
			// mode the answer is okay and scServer keeps its preset value.
			if (!this.fromServer) {
				final boolean proceed = CmlUiUtil.askQuestion(this, ClientCatalog.getMessage("SC_ProceedWithoutServerMapping"), ClientCatalog.getMessage("SC_NoServerSpecified"));
				if (proceed) {
					this.scServer = null;
					return CmlDialog.CmlDialogAnswer.okay();
				} else {
					return CmlDialog.CmlDialogAnswer.error();
				}
			}

			return CmlDialog.CmlDialogAnswer.okay();
		}
	}

	/**
	 * Read by the wizard after this page, together with getSelectedServer.
	 */
	public ScAdvancedMapping getAdvancedMapping() {
		return this.advancedMapping;
	}

	/**
	 * Null means the volume is created without a server mapping.
	 */
	public ScServerUi getSelectedServer() {
		return this.scServer;
	}

	private void setSelectedServer(final ScServerUi scServer) {
		this.scServer = scServer;
	}
}
