/*
 * Wraps one automated report for the report viewer. It supplies the table columns used by the
 * report list nodes, a shared menu for deleting reports, and a tabbed panel with one PDF tab per
 * typed sub-report. Showing a tab first prepares a local cache folder and asks the server once per
 * report to generate PDFs. It then downloads the chosen sub-report as base64 into a new file and
 * opens it. The storage center passed in only feeds the Storage Center column and getSc.
 */
package com.rallarel.client.report.objects;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.AutomatedSubReport;
import com.rallarel.api.objects.enterprisemanager.EmAutomatedReport;
import com.rallarel.client.Client;
import com.rallarel.client.report.ReportViewer;
import com.rallarel.client.report.tabs.ReportViewerTab;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.CmlPdfViewerPanel;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class EmAutomatedReportUi extends CmlApiUiObject<EmAutomatedReport> implements ReportsBaseUi {
	/**
	 * Both column lists are built lazily once and shared by every table that asks for them.
	 * cbColumns is the set without the Storage Center column.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private static ArrayList<CmlApiUiColumn> cbColumns;
	private final StorageCenterUi sc;
	public static final String reportingFolder = Client.USER_HOME_DIR + "reportcache";
	/**
	 * Set after the first setupCacheDir call whether or not the folder could be created, so later
	 * calls skip the wipe.
	 */
	private static boolean init = false;
	
	public EmAutomatedReportUi(EmAutomatedReport obj, StorageCenterUi s) {
		super(obj);
		sc = s;
	}

	/**
	 * Deletes and recreates the cache folder once per run, discarding any PDFs cached earlier.
	 * Each failure waits one second and retries, and after the tenth failure it logs and stops.
	 * For example, a folder that fails three times succeeds on the fourth attempt after about
	 * three seconds of waiting.
	 */
	public static void setupCacheDir(){
		if(!init){
			int count = 0;
			while(true){				
				try {
					Util.deleteDirectory(reportingFolder);
					Util.createDir(reportingFolder);
					break;
				}catch(Exception ex){
					count++;
					Util.sleepInSeconds(1);
					if(count >= 10){
						ClientLoggingUtil.logMessage("Error Creating Directory: " + reportingFolder);
						break;
					}
				}
			}
			init = true;
		}
	}
	
	public static synchronized ArrayList<CmlApiUiColumn> getNonScColumns() {
		if (cbColumns == null) {
			cbColumns = new ArrayList<CmlApiUiColumn>();
			cbColumns.add(new CmlApiUiColumn(EmAutomatedReport.gTime, 150, true));
			cbColumns.add(new CmlApiUiColumn(EmAutomatedReport.gType, 150));
			cbColumns.add(new CmlApiUiColumn(EmAutomatedReport.gName, 75));
			// Joins the display names of sub-reports that have a type with ", " and skips untyped
			// ones, so types A, null, B yield "A, B". Sorting uses that same text.
			cbColumns.add(new CmlApiUiColumn(EmAutomatedReport.gSubReports, 350) {
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					StringBuilder build = new StringBuilder();
					EmAutomatedReport report = ((EmAutomatedReportUi) object).getApiObject();
					for (AutomatedSubReport sub : report.getSubReports()) {
						if (sub.getType() != null) {
							if (build.length() > 0) {
								build.append(", ");
							}
							build.append(sub.getType().getUiString());
						}
					}
					return build.toString();
				}
			});
		}
		return cbColumns;
	}

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(EmAutomatedReport.gTime, 150, true));
			columns.add(new CmlApiUiColumn(EmAutomatedReport.gType, 150));
			columns.add(new CmlApiUiColumn(EmAutomatedReport.gName, 75));
			// Shows the storage center's name and icon, or blank text and no icon when the report
			// has none. Sorting compares the name text.
			columns.add(new CmlApiUiColumn(EmAutomatedReport.gScSerialNumber, 200, ClientCatalog.getMessage("REP_StorageCenter")) {
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					StorageCenterUi scUi = ((EmAutomatedReportUi) object).sc;
					return scUi == null ? "" : scUi.getApiObject().getName();
				}
				
				@Override
				protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
					StorageCenterUi scUi = ((EmAutomatedReportUi) object).sc;
					return scUi == null ? null : CmlImageManager.getInstance().getSmallImage("storage_center");
				}

				public int getAlignment(CmlApiUiObject<?> object) {
					return JLabel.LEFT;
				}
			});
			// Produces the same sub-report text as in getNonScColumns, repeated here for the full
			// column set.
			columns.add(new CmlApiUiColumn(EmAutomatedReport.gSubReports, 350) {
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					StringBuilder build = new StringBuilder();
					EmAutomatedReport report = ((EmAutomatedReportUi) object).getApiObject();
					for (AutomatedSubReport sub : report.getSubReports()) {
						if (sub.getType() != null) {
							if (build.length() > 0) {
								build.append(", ");
							}
							build.append(sub.getType().getUiString());
						}
					}
					return build.toString();
				}
			});
		}
		return columns;
	}

	@Override
	public CmlTabbedPanel getPanel(ReportViewer viewer) {
		CmlTabbedPanel tabPanel = new CmlTabbedPanel();
		CmlTab tab = null;
		// Adds one tab per sub-report that has a type and skips untyped ones. The first tab added
		// becomes the selected one. If no sub-report has a type, the panel stays empty and nothing
		// is selected.
		for (AutomatedSubReport sub : getApiObject().getSubReports()) {
			if (sub.getType() != null) {
				AutomatedSubReportTab srTab = new AutomatedSubReportTab(viewer, sub);
				tabPanel.addTab(srTab);
				if (tab == null) {
					tab = srTab;
				}
			}
		}
		if (tab != null) {
			tabPanel.setSelected(tab);
		}
		tabPanel.refreshUi();
		return tabPanel;
	}

	private class AutomatedSubReportTab extends ReportViewerTab {
		private static final long serialVersionUID = -4550335380630940589L;
		private final AutomatedSubReport report;
		private CmlPdfViewerPanel viewer;
		/**
		 * selectLock serializes refreshUiData and beenSelected over viewer and beenRefreshed.
		 */
		private final Object selectLock = new Object();
		private boolean beenRefreshed = false;

		public AutomatedSubReportTab(ReportViewer viewer, AutomatedSubReport report) {
			super(viewer, new BorderLayout(), report.getType().getUiString(), "", null, "Report_tab");
			this.report = report;
		}

		@Override
		protected void refreshUiData() {
			// A null path means the download failed and the error was already shown, so the tab is
			// left unchanged.
			String pdf = getPdfLocation();
			if (pdf == null) {
				return;
			}
			synchronized (selectLock) {
				// The first successful refresh creates the PDF panel and adds it to the tab. Later
				// refreshes only ask the existing panel to update.
				if (viewer == null) {
					viewer = new CmlPdfViewerPanel(pdf);
					super.add(viewer,BorderLayout.CENTER);
				} else {
					viewer.updateCurrent();
				}
				beenRefreshed = true;
			}
		}

		/**
		 * The order matters: the cache folder must exist and the server must have produced PDFs
		 * before this sub-report's PDF, fetched by sub-index as base64, can be written. Each call
		 * writes a new file named by the current time in milliseconds. Any exception is shown in a
		 * dialog and yields null.
		 */
		private String getPdfLocation() {
			try {
				setupCacheDir();
				generatePdf();
				String pdfBase64 = getApiObject().runGetSubReportPdfString(ConnectionManager.getService(), report.getSubIndex());
				String file = reportingFolder + File.separator + System.currentTimeMillis() + ".pdf";
				Util.base64ToFile(pdfBase64, file);
				return file;
			} catch (Exception e) {
				CmlUiUtil.showExceptionDialog(e);
				return null;
			}
		}
		
		/**
		 * Does nothing until a refresh has run, so selecting a tab before its PDF exists never
		 * touches a missing panel.
		 */
		protected void beenSelected() {
			synchronized (selectLock) {
				if (!beenRefreshed) {
					return;
				}
				if (viewer != null) {
					viewer.updateCurrent();
				}
			}
		}
	}

	/**
	 * Locks on the shared report object so tabs of the same report request PDF generation only
	 * once. The flag is set right after the async server call starts, so later calls skip the
	 * request.
	 */
	private void generatePdf() throws RallarelApiException, RallarelApiMethodException {
		synchronized (getApiObject()) {
			if (!this.getApiObject().isPdfFormat()) {
				getApiObject().runGeneratePdfSubReportsAsync(ConnectionManager.getService());
				getApiObject().setPdfFormat(true);
			}
		}
	}

	@Override
	public String getImageString() {
		return "report";
	}
	
	@Override
	public CmlMenu<EmAutomatedReport, EmAutomatedReportUi> getMenu(){
		return getStaticMenu();
	}
	
	/**
	 * One menu is built lazily and shared by all automated reports.
	 */
	private static CmlMenu<EmAutomatedReport, EmAutomatedReportUi> menu = null;
	private static synchronized CmlMenu<EmAutomatedReport, EmAutomatedReportUi> getStaticMenu(){
		if(menu == null){
			menu = new CmlMenu<EmAutomatedReport, EmAutomatedReportUi>(true);
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<EmAutomatedReport, EmAutomatedReportUi>(){
				@Override
				public void menuItemSelected(List<EmAutomatedReportUi> objectList) {
					// Starts an async delete on the server for each selected report, tracked in
					// the progress panel. It then refreshes the report viewer only if the dialog
					// ended with OK.
					CmlApiObjectRunMultipleDialog.deleteObjects(objectList, getColumns(), ClientCatalog.getMessage("DIA_DeleteAutomatedReports"), ClientCatalog.getMessage("REP_DeleteAutomateReportsQuery"), WebHelpUtil.DIALOG_REPORT_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask(){

						@Override
						public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
							for (EmAutomatedReportUi ui : objectList) {
								CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
							}
							return CmlDialog.CmlDialogAnswer.okay();
						}
						
						@Override
						public void onFinishCallback(CmlDialog.CmlDialogReturn retVal){
							if(retVal == CmlDialog.CmlDialogReturn.OKAY){
								Client.getPanel().getReportViewer().refresh();
							}
						}
						
					});
				}
			}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}
	
	public StorageCenterUi getSc() {
		return sc;
	}
}
