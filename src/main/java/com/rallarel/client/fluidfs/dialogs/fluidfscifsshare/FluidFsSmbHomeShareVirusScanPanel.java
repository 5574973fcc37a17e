/*
 * Edits an SMB home share's virus-scan settings: the scan switch, the deny-unscanned-large-files
 * option with its size threshold, and two exclusion lists (file extensions and directories), each
 * gated by its own checkbox. Controls are created once, on the first tab selection, and laid out
 * on the Swing event thread. setControlState keeps each exclusion list enabled only while its
 * checkbox is ticked, and it runs again when either checkbox is clicked or the controls are
 * re-enabled. Every control binds to a parameter of one modify method, which runApiMethod starts
 * asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare.FluidFsSmbHomeShareModifyMethod;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class FluidFsSmbHomeShareVirusScanPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener
{
	private static final long serialVersionUID = 700203362705742342L;

	private final FluidFsSmbHomeShare share;
	private boolean beenSelected = false;
	private final FluidFsSmbHomeShareModifyMethod method;

	private CmlApiBooleanBoundControl uiAntiVirusInput = null;

	private CmlApiBooleanBoundControl uiEnableAvExtensionsFiltersInput = null;
	private CmlApiStringArrayBoundControl uiAvExtensionsInput = null;

	private CmlApiBooleanBoundControl uiAvDisallowReadForLargefilesInput = null;
	private CmlApiStorageSizeBound uiAvDisallowReadForLargefilesSizeInput = null;

	private CmlApiBooleanBoundControl uiEnableAvExcludeDirsFiltersInput = null;
	private FluidFsBoundMultiFolderSelect uiAvExcludeDirsInput = null;

	/**
	 * Handed to the directory-exclusion picker together with the share's initial path.
	 */
	private final FluidFsNasVolumeUi nasVolumeUi;

	public FluidFsSmbHomeShareVirusScanPanel(FluidFsSmbHomeShare smbShare, FluidFsSmbHomeShareModifyMethod modifyMethod, FluidFsNasVolumeUi inNasVolumeUi)
	{
		super(modifyMethod, "Virus Scan", null, true);
		this.share = smbShare;
		this.method = modifyMethod;
		this.nasVolumeUi = inNasVolumeUi;
	}

	public void setTabSelected()
	{
		// Controls are built the first time the tab is shown
		if (!beenSelected)
		{
			beenSelected = true;
			createControls();
			refreshUi();
		}
	}

	private void createControls()
	{
		uiAntiVirusInput = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gVirusScan, share.isVirusScan());
		uiEnableAvExtensionsFiltersInput = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gEnableVirusScanExtensionExclusion, true,
				share.isEnableVirusScanExtensionExclusion());
		// Re-evaluating on each click keeps the extension table enabled only while this box is
		// ticked. The directory listener below does the same for the directory list.
		uiEnableAvExtensionsFiltersInput.getCheckBox().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setControlState();
			}
		});

		uiAvExtensionsInput = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gExtensionsExcludedFromScan, share.getExtensionsExcludedFromScan(),
				CmlApiStringArrayBoundControl.ControlType.TABLE);

		uiEnableAvExcludeDirsFiltersInput = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gEnableVirusScanDirectoryExclusion, true,
				share.isEnableVirusScanDirectoryExclusion());
		uiEnableAvExcludeDirsFiltersInput.getCheckBox().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setControlState();
			}
		});

		uiAvDisallowReadForLargefilesInput = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gDenyUnscannedLargeFiles, true,
				share.isDenyUnscannedLargeFiles());
		// The threshold can be entered only in blocks, bytes or KB.
		uiAvDisallowReadForLargefilesSizeInput = CmlApiBoundControl.createBound(FluidFsSmbHomeShareModifyMethod.gVirusScanFileSizeThreshold, share.getVirusScanFileSizeThreshold(),
				new StorageSize.StorageSizeType[] { StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.KB });

		uiAvExcludeDirsInput = new FluidFsBoundMultiFolderSelect(FluidFsSmbHomeShareModifyMethod.gDirectoriesExcludedFromScan, share.getDirectoriesExcludedFromScan(), CmlApiStringArrayBoundControl.ControlType.TABLE,
				nasVolumeUi, share.getInitialPath());

		// Runs only once both checkboxes and both lists exist, since it reads or sets all four. It
		// comes before the share-disabled check, so a disabled share ends with everything off.
		setControlState();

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
				FluidFsSmbHomeShareVirusScanPanel.this.removeAll();

				// Layout order differs from creation order: the scan switch, then the large-file
				// toggle with its size, then each exclusion toggle directly above its list.
				addBound(uiAntiVirusInput);

				addBound(uiAvDisallowReadForLargefilesInput);
				addBound(uiAvDisallowReadForLargefilesSizeInput);

				addBound(uiEnableAvExtensionsFiltersInput);
				addBound(uiAvExtensionsInput);

				addBound(uiEnableAvExcludeDirsFiltersInput);
				addBound(uiAvExcludeDirsInput);
			}
		});
	}

	/**
	 * Maps each checkbox to its list and leaves the checkboxes themselves alone. For example, a
	 * ticked directory box and an unticked extension box give an enabled directory table and a
	 * disabled extension table.
	 */
	private void setControlState()
	{
		if (uiEnableAvExcludeDirsFiltersInput.isSelected())
		{
			uiAvExcludeDirsInput.setEnabled(true);
		}
		else
		{
			uiAvExcludeDirsInput.setEnabled(false);
		}

		if (uiEnableAvExtensionsFiltersInput.isSelected())
		{
			uiAvExtensionsInput.setEnabled(true);
		}
		else
		{
			uiAvExtensionsInput.setEnabled(false);
		}
	}

	public void disableControls()
	{
		// All controls are built together in createControls, so one null check covers them. Before
		// the first selection this method does nothing.
		if (uiAntiVirusInput != null)
		{
			uiAntiVirusInput.setEnabled(false);
			uiAvDisallowReadForLargefilesInput.setEnabled(false);
			uiAvDisallowReadForLargefilesSizeInput.setEnabled(false);
			uiEnableAvExtensionsFiltersInput.setEnabled(false);
			uiAvExtensionsInput.setEnabled(false);
			uiEnableAvExcludeDirsFiltersInput.setEnabled(false);
			uiAvExcludeDirsInput.setEnabled(false);
		}
	}

	public void enableControls()
	{
		if (uiAntiVirusInput != null)
		{
			uiAntiVirusInput.setEnabled(true);
			uiAvDisallowReadForLargefilesInput.setEnabled(true);
			uiAvDisallowReadForLargefilesSizeInput.setEnabled(true);
			uiEnableAvExtensionsFiltersInput.setEnabled(true);
			uiAvExtensionsInput.setEnabled(true);
			uiEnableAvExcludeDirsFiltersInput.setEnabled(true);
			uiAvExcludeDirsInput.setEnabled(true);
			// Everything is enabled first, then this call re-disables any list whose checkbox is
			// unticked. Without it, an unticked filter would leave its table editable.
			setControlState();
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
		return "Virus_Scan_Tab";
	}
}
