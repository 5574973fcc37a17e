/*
 * Shows the automated reports from the service as a tree in a side control panel, with the
 * selected entry's detail panel in the main panel. The control panel's data refresh builds the
 * tree once, reloads the report list and then rebuilds the tree nodes on the event thread,
 * restoring the earlier selection. Choosing a tree node swaps the matching panel into the main
 * component. The flags updating and refreshing link the two panels: refresh() does nothing while
 * the control panel is loading, and the main panel's data refresh waits until the tree rebuild
 * clears refreshing.
 */
package com.rallarel.client.report;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.AutomatedReportTypeEnum;
import com.rallarel.api.objects.enterprisemanager.EmAutomatedReport;
import com.rallarel.client.Client;
import com.rallarel.client.ClientTaskViewer;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.enterprisemanager.dialogs.EmDataCollectorDialog;
import com.rallarel.client.report.objects.AutomatedReportsNodeUi;
import com.rallarel.client.report.objects.EmAutomatedReportUi;
import com.rallarel.client.report.objects.ReportsBaseUi;
import com.rallarel.client.report.objects.ScAutomatedReportsNodeUi;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlPanelSelectInTree;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeNode;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ReportViewer extends ClientTaskViewer implements CmlPanelSelectInTree {

	private final CmlPanel controlComponent;
	private final ReportsMainPanel mainComponent = new ReportsMainPanel();

	/**
	 * The root and the two category nodes are kept for the viewer's lifetime and are added to the
	 * tree again on every rebuild.
	 */
	private final AutomatedReportsNodeUi rootFolder = new AutomatedReportsNodeUi(null);
	private final AutomatedReportsNodeUi scAutomatedNode = new AutomatedReportsNodeUi(AutomatedReportTypeEnum.StorageCenterAutomated);
	private final AutomatedReportsNodeUi chargebackNode = new AutomatedReportsNodeUi(AutomatedReportTypeEnum.Chargeback);

	/**
	 * Starts true, so refresh() does nothing until the control panel's first data refresh has
	 * finished.
	 */
	private boolean updating = true;
	/**
	 * Set before a reload and cleared on the event thread only after the tree and its selection
	 * are rebuilt; ReportsMainPanel polls this flag.
	 */
	private boolean refreshing = false;

	private CmlTreePanel treePanel;
	/**
	 * Remembered so that a null tree selection can be turned back into the previous one.
	 */
	private CmlApiUiObject<?> lastSelected;
	/**
	 * Created by initTree and filled with the storage center node during the next rebuild, then
	 * expanded and set to null, so only the first build auto-expands that branch.
	 */
	private ArrayList<CmlTreeNode> expandList;

	private final CmlBasicMenu menu;

	// used to set the selected node after the next refresh...
	private Long nextSelectionKey = -1L;

	/**
	 * Rebuilt on each reload and sorted by time; getAutomatedReportList returns this same list,
	 * not a copy.
	 */
	private final List<EmAutomatedReportUi> automatedReportList = new ArrayList<EmAutomatedReportUi>();

	private final CmlPanel taskPanel = new CmlPanel();
	private final CmlHeaderPanel taskHeader = new CmlHeaderPanel(taskPanel, ClientCatalog.getMessage("Actions"), true, false);
	private final CmlButton runNowBtn;
	private final CmlButton editSettingsBtn;

	public ReportViewer() {
		super("Reports", "report");
		controlComponent = new CmlPanel(new BorderLayout(), false, true, true) {
			private static final long serialVersionUID = -3198720219623484478L;
			@Override
			protected void refreshUiData() {
				// refreshing is raised here as well, so the main panel also waits when the control
				// panel refreshes on its own; updating blocks refresh() until the reload call
				// returns.
				refreshing = true;
				updating = true;
				initTree();
				updateReportTree();
				updating = false;
			}
		};
		if (controlComponent.getRefreshPanel() != null) {
			controlComponent.getRefreshPanel().setDoWordWrap(false);
		}

		menu = new CmlBasicMenu();
		menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh_white"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});

		this.runNowBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GenerateReportsNow"), CmlImageManager.getInstance().getSmallImage("report", new String[] { "start" }), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs on a new thread so report generation does not block the event dispatch
				// thread.
				new Thread() {
					@Override
					public void run() {
						EmDataCollectorDialog.generateReports(EnterpriseManagerService.getInstance().getEmAutomatedReportSettings());
					}
				}.start();
			}
		});

		this.editSettingsBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("EditAutomatedReprotSettings"), CmlImageManager.getInstance().getSmallImage("report", new String[] { "properties" }), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EmDataCollectorDialog.editEmDataCollector(EmDataCollectorDialog.EDITCARD_AutomatedReports);
			}
		});

		int yVal = 0;
		taskPanel.addComponent(editSettingsBtn, 0, yVal++, 1, 1);
		taskPanel.addComponent(runNowBtn, 0, yVal++, 1, 1);

		// If the wider link text plus 60 exceeds the side panel width, a spacer row is added below
		// the links; for example, a text length of 250 with a maximum of 300 gives 310 > 300.
		int maxWidth = runNowBtn.getLengthOfText() > editSettingsBtn.getLengthOfText() ? runNowBtn.getLengthOfText() : editSettingsBtn.getLengthOfText();
		if (maxWidth + 60 > Client.get().getMaxSidePanelWidth()) {
			taskPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, yVal++, 1, 1);
		}
	}

	private void initTree() {
		// Guard so that repeated data refreshes reuse the one tree and its listeners.
		if (treePanel != null) {
			return;
		}

		treePanel = new CmlTreePanel(CmlTreeType.NORMAL, rootFolder, false, null);
		controlComponent.add(treePanel, BorderLayout.CENTER);
		controlComponent.add(taskHeader, BorderLayout.SOUTH);

		expandList = new ArrayList<CmlTreeNode>();

		treePanel.addSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				selectionChanged();
			}
		});
	}

	private void selectionChanged() {
		setSelected(treePanel.getSelected());
	}

	private void setSelected(final CmlApiUiObject<?> selected) {
		// A null selection, for example after the nodes are removed, reselects the previous object
		// and leaves the main panel unchanged.
		if (selected == null && lastSelected != null) {
			treePanel.setSelected(lastSelected);
			return;
		}
		// The panel swap is queued on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mainComponent.removeAll();
				if (selected == null) {
					CmlPanel panel = new CmlPanel(null, false, false, true);
					panel.addComponentFill(CmlLabel.createLabel(ClientCatalog.getMessage("SA_AddServerToView")), 0, 1, 1, 1);
					mainComponent.add(panel, BorderLayout.CENTER);
					lastSelected = null;
				} else {
					// Every selectable tree object must be a ReportsBaseUi, or this cast throws
					// ClassCastException.
					ReportsBaseUi baseUI = (ReportsBaseUi) selected;
					CmlTabbedPanel panel = baseUI.getPanel(ReportViewer.this);
					if (panel != null) {
						mainComponent.add(panel, BorderLayout.CENTER);
					} else {
						CmlPanel panel2 = new CmlPanel(null, false, false, true);
						panel2.addComponentFill(CmlLabel.createLabel(ClientCatalog.getMessage("GENERAL_ViewNotYetAdded")), 0, 1, 1, 1);
						mainComponent.add(panel2, BorderLayout.CENTER);
						lastSelected = null;
					}

					lastSelected = selected;
				}
				mainComponent.revalidate();
				mainComponent.repaint();
			}
		});
	}

	@Override
	public void setSelected() {
		super.setSelected();
	}

	public CmlPanel getControlComponent() {
		return controlComponent;
	}

	public CmlPanel getMainComponent() {
		return mainComponent;
	}

	@Override
	public boolean init() {
		return true;
	}

	private void updateReportTree() {
		// The selection is captured before the reload so it can be restored after the nodes are
		// recreated.
		final CmlApiUiObject<?> selected = treePanel == null ? null : treePanel.getSelected();
		try {
			EmAutomatedReport[] reportList = EmAutomatedReport.getList(ConnectionManager.getService(), null);
			ClientLoggingUtil.logMessage("Automated Reports:\r\n" + RallarelApiObject.toShowList(reportList));
			automatedReportList.clear();

			for (EmAutomatedReport report : reportList) {
				// Chargeback reports have no storage center; other reports are kept only if the
				// manager knows their serial number, so reports for unknown storage centers are
				// dropped.
				if (report.getType() == AutomatedReportTypeEnum.Chargeback) {
					automatedReportList.add(new EmAutomatedReportUi(report, null));
				} else {
					StorageCenterUi ui = StorageCentersManager.get().getScUi(report.getScSerialNumber());
					if (ui != null) {
						automatedReportList.add(new EmAutomatedReportUi(report, ui));
					}
				}
			}

			Collections.sort(automatedReportList, new CmlApiUiObjectComparator(false, false, new RallarelApiAttribute[] { EmAutomatedReport.gTime }));

		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Node removal and re-adding are bracketed by setUpdating, and listeners see the
				// final tree.
				treePanel.setUpdating(true);
				treePanel.removeAllNodes();
				addChildrenToTree();
				treePanel.setUpdating(false);

				if (expandList != null) {
					for (CmlTreeNode node : expandList) {
						treePanel.expandNode(node);
					}
					expandList = null;
				}
				treePanel.revalidate();
				treePanel.repaint();

				// A pending nextSelectionKey wins if its object is found; otherwise the earlier
				// selection is used, or the root is selected if there is none. The key is reset to
				// -1 whether or not it matched.
				CmlApiUiObject<?> selectedObj = selected;
				if (nextSelectionKey != -1) {
					CmlApiUiObject<?> obj = treePanel.getObjectFromKey(nextSelectionKey);
					if (obj != null) {
						selectedObj = obj;
					}
					nextSelectionKey = -1L;
				}
				if (selectedObj == null) {
					treePanel.selectRootNode();
				} else {
					treePanel.setSelected(selectedObj);
				}
				// Cleared last, which releases ReportsMainPanel only once the selection is set.
				refreshing = false;
			}
		});
	}

	private void addChildrenToTree() {
		// Both category nodes are added on every rebuild, even when they have no reports.
		CmlTreeNode scNode = treePanel.addObject(treePanel.getRootNode(), scAutomatedNode);
		CmlTreeNode cbNode = treePanel.addObject(treePanel.getRootNode(), chargebackNode);

		// Maps a serial number to its storage center node, so reports of one storage center share
		// a node created on the first report; three reports with serial 101 give one node with
		// three children.
		HashMap<Long, CmlTreeNode> scTreeNode = new HashMap<Long, CmlTreeNode>();

		if (expandList != null) {
			expandList.add(scNode);
		}

		for (EmAutomatedReportUi report : automatedReportList) {
			if (report.getApiObject().getType() == AutomatedReportTypeEnum.Chargeback) {
				treePanel.addObject(cbNode, report);
			} else {
				// Non-chargeback reports with a serial number of zero or less are not shown. Each
				// storage center node takes its type from the first report seen for that serial.
				if (report.getApiObject().getScSerialNumber() > 0) {
					CmlTreeNode node = scTreeNode.get(report.getApiObject().getScSerialNumber());
					if (node == null) {
						// storage center node...
						node = treePanel.addObject(scNode, new ScAutomatedReportsNodeUi(report.getApiObject().getType(), report.getSc()));
						scTreeNode.put(report.getApiObject().getScSerialNumber(), node);
					}

					if (node != null) {
						// this should not be null in any case...
						treePanel.addObject(node, report);
					}
				}
			}
		}
	}

	@Override
	public void refresh() {
		// Ignored while the control panel's reload is running, so overlapping refreshes are
		// dropped rather than queued.
		if (updating) {
			return;
		}

		// Raised before both refreshUi calls so the main panel's wait cannot finish before the
		// tree rebuild clears the flag.
		refreshing = true;
		controlComponent.refreshUi();
		mainComponent.refreshUi();
	}

	private class ReportsMainPanel extends CmlPanel {
		private static final long serialVersionUID = -4309634029365148036L;

		private ReportsMainPanel() {
			super(new BorderLayout(), false, true, true);
		}

		// waits until the tree refresh has finished
		@Override
		protected void refreshUiData() {
			// Polls every 5 ms and returns only after updateReportTree's event-thread task has
			// finished.
			while (refreshing) {
				Util.sleep(5);
			}
		}
	}

	@Override
	public CmlBasicMenu getTaskMenu() {
		return menu;
	}

	public List<EmAutomatedReportUi> getAutomatedReportList() {
		return automatedReportList;
	}

	/*
	 * Interface methods
	 */
	public void selectObjectInTree(CmlApiUiObject<?> selected) {
		// treePanel exists only after the control panel's first data refresh, so this call relies
		// on that having run.
		treePanel.setSelected(selected);
	}
}
