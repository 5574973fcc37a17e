/*
 * Builds a dialog tab for editing a cluster's time settings: the time zone, whether NTP is used,
 * the NTP server list and a manually set clock value. Nothing is loaded until the tab is first
 * selected. At that point refreshUiData fetches the time object and the cluster's current clock,
 * then rebuilds every control on the Swing event thread. runApiMethod sends the modify method when
 * any of its three attributes is set, then sends a separate set-time method only for a user-edited
 * clock while NTP is off, and finally reloads the panel. The NTP checkbox enables the server list
 * and disables the clock picker, and the reverse.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsHosts;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsTime;
import com.rallarel.api.objects.fluidfs.FluidFsTime.FluidFsTimeModifyMethod;
import com.rallarel.api.objects.fluidfs.FluidFsTime.FluidFsTimeSetTimeMethod;
import com.rallarel.client.fluidfs.FluidFsBoundHostArray;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlDateTimePicker;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimePanel extends CmlMethodDialogPanel implements
		CmlTabbedDialogPanelListener {
	private static final long serialVersionUID = -2192429512450295890L;
	
	/**
	 * Guards setTabSelected so the server is queried and the controls are built only on the first
	 * selection.
	 */
	private boolean beenSelected = false;
	
	private FluidFsTime time;
	private final FluidFsTimeModifyMethod method;
	private final FluidFsTimeSetTimeMethod setTimeMethod;
	private CmlDateTimePicker currentTime;
	
	/**
	 * Cluster clock as last read. It stays null if the first read fails, and then the picker
	 * starts at the local machine's clock.
	 */
	private Date fluidfsCurrentTime = null;
	/**
	 * Set only by user edits of the picker and cleared after each rebuild, so only a real edit
	 * causes a set-time call.
	 */
	private boolean timeChanged = false;
	
	private FluidFsBoundHostArray serversBound;
	private FluidFsCluster cluster = null;
	private CmlApiBooleanBoundControl useNtpBound;
	
	public TimePanel(FluidFsCluster cluster, FluidFsTime time, FluidFsTimeModifyMethod method) {
		super(method, ClientCatalog.getMessage("NAS_Time"), null, true);
		this.cluster = cluster;
		this.time = time;
		this.method = method;

		onlySetChanged = true;
		
		// Setting the clock is a separate API call from the modify method. It is obtained once
		// here and reused on every apply.
		setTimeMethod = this.time.getSetTimeMethod(method.getService());
		setMethod(method);
	}
	
	@Override
	public void setTabSelected() {
        // First time selection, setup.
        if (!beenSelected) {
        	beenSelected = true;
            refreshUi();
        }
	}

	@Override
	public void refreshUiData() {
		try {
			// Both calls run on the calling thread. On failure the exception is only printed, and
			// the previous time object and clock value are kept for the rebuild.
			time = cluster.getTime(ConnectionManager.getService());
			fluidfsCurrentTime = time.runGetCurrentTime(ConnectionManager.getService());
		} catch (RallarelApiException e1) {
			e1.printStackTrace();
		} catch (RallarelApiMethodException e1) {
			e1.printStackTrace();
		}
		
		// The rebuild is deferred to the event thread. removeAll discards the earlier controls, so
		// repeated refreshes do not stack duplicate rows.
		SwingUtilities.invokeLater(new Runnable() {	
			@Override
			public void run() {
				removeAll();
				
				addSection(ClientCatalog.getMessage("NAS_Time"));
				addBound(FluidFsTimeModifyMethod.gTimeZone, time.getAvailableTimeZones(), time.getTimeZone());
				
				addSection();					
				
				Calendar initTime = Calendar.getInstance();
				if (fluidfsCurrentTime != null) {
					initTime.setTime(fluidfsCurrentTime);
				}
				currentTime = CmlDateTimePicker.create(initTime, true, true, true, true);
				currentTime.addChangeListener(new ChangeListener() {				
					@Override
					public void stateChanged(ChangeEvent e) {
						// Only changes made by the user mark the clock as edited and the dialog as
						// changed.
						if(currentTime.hasUserChangedPanel()){
							changesMade();
							timeChanged = true;
							beenChanged = true;
						}
					}
				});
				addComponent(new JLabel(FluidFsTimeSetTimeMethod.gTime.getUiString()), currentTime, null, false);
				// The manual clock is editable only while NTP is off.
				currentTime.setEnabled(time.isUseNtpServers() == true ? false : true);
				useNtpBound = CmlApiBoundControl.createBound(FluidFsTimeModifyMethod.gUseNtpServers, true, time.isUseNtpServers());
				addBound(useNtpBound);
				
				serversBound = new FluidFsBoundHostArray(FluidFsTimeModifyMethod.gNtpServers,
						time.getNtpServers(), null, false, true) {					
					@Override
					protected void launchAddAction() {
						try {
							super.launchAddAction();
						}
						catch(RallarelApiException e){
							// An error whose message contains the host-name pattern is replaced by
							// a dialog showing a localized message, built in the current locale
							// plus English. Any other error is rethrown.
							if(e.getMessage().contains(FluidFsHosts.gName.getRegExp())){
								RallarelApiException newE = new RallarelApiException(ClientCatalog.getMessage("NAS_IpHostnameMustMatchRegex", serversBound.getLabel().getText(), FluidFsHosts.gName.getRegExp()),
										ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IpHostnameMustMatchRegex", serversBound.getLabel().getText(), FluidFsHosts.gName.getRegExp()));
								CmlUiUtil.showExceptionDialog(newE);
							}
							else{
								throw e;
							}
						}
					}
				};
				addBound(serversBound);
				serversBound.setEnabled(time.isUseNtpServers());
				
				ActionListener listener = new ActionListener() {					
					@Override
					public void actionPerformed(ActionEvent e) {
						serversBound.setEnabled(useNtpBound.isSelected());
						currentTime.setEnabled(useNtpBound.isSelected() == true ? false : true);
						changesMade();
						beenChanged = true;
					}
				};	
			
				useNtpBound.getCheckBox().addActionListener(listener);
				// Resets the change flags after the controls are built, so the freshly loaded
				// panel starts unchanged.
				beenChanged = false;
				timeChanged = false;
			}			
		});
		
	}
	
	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// Checking NTP with an empty server list returns an error answer before anything is sent
		// to the server.
		if(useNtpBound.isSelected() && serversBound.getAttributeString().isEmpty()){
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvidedWhenChecked", serversBound.getAttribute().getUiString(), useNtpBound.getAttribute().getUiString()));
		}
		
		if((method.isAttributeSet(FluidFsTimeModifyMethod.gUseNtpServers)) 
				|| (method.isAttributeSet(FluidFsTimeModifyMethod.gNtpServers))
				|| method.isAttributeSet(FluidFsTimeModifyMethod.gTimeZone)){
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		}
		
		// A manual clock value is sent only when the user edited it and the modify method does not
		// request NTP.
		if(timeChanged && !method.isUseNtpServers()){
			setTimeMethod.setTime(currentTime.getDate());
			handleAsyncTask(ConnectionManager.getService(), setTimeMethod.startMethodAsync(), refreshPanel);
		}
		
        // Reloads from the server so the panel shows the values as applied, including a fresh
        // clock reading.
        refreshUiData();
		
		return CmlDialogAnswer.okay();
	}
}
