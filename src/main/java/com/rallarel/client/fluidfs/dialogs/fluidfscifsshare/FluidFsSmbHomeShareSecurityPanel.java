/*
 * Edits an SMB home share's access-based enumeration flag and, when enhanced security is on, its
 * AES encryption requirement, each as a bound control tied to a parameter of the modify method.
 * Controls are built once, on the first setTabSelected call, and laid out on the Swing event
 * thread by refreshUiData. disableControls and enableControls do nothing until that first build.
 * Applying the tab starts the shared modify method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare.FluidFsSmbHomeShareModifyMethod;
import com.rallarel.api.objects.fluidfs.FluidFsSmbProtocol;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import javax.swing.SwingUtilities;

public class FluidFsSmbHomeShareSecurityPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener
{
	private static final long serialVersionUID = 700203362705742342L;

	private final FluidFsSmbHomeShare share;
	private boolean beenSelected = false;
	private final FluidFsSmbHomeShareModifyMethod method;
	private final FluidFsSmbProtocol protocol;
	/**
	 * Fixed at construction. It decides whether the AES control is created, and every later method
	 * checks it before touching that control.
	 */
	private final boolean bEnhancedSecurity;

	private CmlApiBooleanBoundControl uiEnableAccessBasedEnumerationBound;
	private CmlApiBooleanBoundControl uiRequireAesBasedEncryptionBound;

	public FluidFsSmbHomeShareSecurityPanel(FluidFsSmbHomeShare smbShare, FluidFsSmbProtocol inProtocol, boolean isEnhancedSecurity, FluidFsSmbHomeShareModifyMethod modifyMethod)
	{
		super(modifyMethod, ClientCatalog.getMessage("NAS_SectionSecurity"), null, true);
		this.share = smbShare;
		this.bEnhancedSecurity = isEnhancedSecurity;
		this.protocol = inProtocol;
		this.method = modifyMethod;
	}

	public void setTabSelected()
	{
		// Controls are built the first time the tab is shown
		if (!beenSelected)
		{
			beenSelected = true;
			// The bound fields stay null until this call fills them, so any layout that adds them
			// needs it to run first.
			createControls();
			refreshUi();
		}
	}

	private void createControls()
	{
		uiEnableAccessBasedEnumerationBound = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gAccessBasedEnumeration, share.isAccessBasedEnumeration());

		if (bEnhancedSecurity)
		{
			uiRequireAesBasedEncryptionBound = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gAesBasedEncryptionRequired, share.isAesBasedEncryptionRequired());

			// When the protocol demands message encryption, the AES checkbox is forced on and
			// locked whatever the share stores. For example, a share stored as false still shows
			// as selected.
			if (protocol.isMessageEncryptionRequired())
			{
				uiRequireAesBasedEncryptionBound.setEnabled(false);
				uiRequireAesBasedEncryptionBound.setSelected(true);
			}
		}

		// A disabled share starts with its controls read-only.
		if (!share.isEnabled())
			disableControls();
	}

	@Override
	public void refreshUiData()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				FluidFsSmbHomeShareSecurityPanel.this.removeAll();

				addBound(uiEnableAccessBasedEnumerationBound);

				if (bEnhancedSecurity)
				{
					addBound(uiRequireAesBasedEncryptionBound);
				}
			}
		});
	}

	public void disableControls()
	{
		// Before the first tab selection every control is null. All of them are created together,
		// so this single check stands for all of them.
		if (uiEnableAccessBasedEnumerationBound != null)
		{
			uiEnableAccessBasedEnumerationBound.setEnabled(false);

			if (bEnhancedSecurity)
			{
				uiRequireAesBasedEncryptionBound.setEnabled(false);
			}
		}
	}

	public void enableControls()
	{
		if (uiEnableAccessBasedEnumerationBound != null)
		{
			uiEnableAccessBasedEnumerationBound.setEnabled(true);

			if (bEnhancedSecurity)
			{
				// Keeps the AES checkbox locked while the protocol requires message encryption,
				// matching the state set in createControls.
				if (!(protocol.isMessageEncryptionRequired()))
				{
					uiRequireAesBasedEncryptionBound.setEnabled(true);
				}
			}
		}
	}

	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// Passes the started asynchronous modify task and the progress panel to the inherited
		// handleAsyncTask, then answers okay.
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

		return CmlDialog.CmlDialogAnswer.okay();
	}

	public String getWebHelpLocation()
	{
		return WebHelpUtil.TAB_FLUIDFS_SMB_SECURITY;
	}
}
