/*
 * Asks the user to pick a Storage Center storage type and returns it; pressing OK makes no API
 * call. The static helper shows the dialog. The panel's setupUi loads that Storage Center's
 * storage type list into a combo box and preselects the type stored in the user's preferences. It
 * then rebuilds its layout on the Swing event thread. After OKAY, the helper reads the combo's
 * selection and unwraps it to the API object.
 */
package com.rallarel.client.fluidfs.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import javax.swing.SwingUtilities;

public class FluidFsSelectStorageTypeDialog extends CmlDialog
{
	private static final long serialVersionUID = -2224936905561034702L;
	
	private final CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeCombo;
	private final CmlApiInstanceBoundControl<ScStorageType, ScStorageTypeUi> storageTypeBound;
	private final StorageCenter sc;
	
	public static ScStorageType selectStorageType(StorageCenter sc)
	{
		ScStorageType result = null;
		
		FluidFsSelectStorageTypeDialog dialog = new FluidFsSelectStorageTypeDialog(sc);
		// Yields null when nothing is selected, for example when no service was found for the
		// Storage Center's serial number and the combo was never filled.
		if (dialog.showDialog() == CmlDialogReturn.OKAY && dialog.storageTypeCombo.getSelectedItem() != null)
			result = ((ScStorageTypeUi) dialog.storageTypeCombo.getSelectedItem()).getApiObject();
		
		return result;
	}
	
	protected FluidFsSelectStorageTypeDialog(StorageCenter sc)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("NAS_SelectStorageTypeTitle"),
				CmlUiUtil.getDimension(450, 300), "Add_Storage_Center_to_FluidFScluster_dialog");

		this.sc = sc;
		
		storageTypeCombo = CmlApiObjectComboBox.createComboBox();
		// Binds the combo to the storage-type parameter of the volume create method, so the panel
		// can place it with addBound during setupUi.
		storageTypeBound = CmlApiBoundControl.createBound(ScVolume.ScVolumeCreateMethod.gStorageType, storageTypeCombo, null, false);
		
		setDialogPanel(new SelectScStorageType());
	}
	
	private class SelectScStorageType extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 3071331516235348706L;

		private ScUserPreferences userPrefs = null;

		public SelectScStorageType()
		{
			super("SelectScStorageType", null);
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// OK needs no server call, because selectStorageType reads the chosen value from the
			// combo after the dialog closes.
			return CmlDialogAnswer.okay();
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
			if (service != null)
			{
				userPrefs = service.getScUserPreferences(true);
			
				try
				{
					storageTypeCombo.updateList(service.getScStorageTypeList());
					
					// Preselect the storage type from the user preferences
					ScStorageType selectedType = userPrefs.getStorageType().getApiObject(ConnectionManager.getService());
					ScStorageTypeUi selectedTypeUi = service.getScStorageType(selectedType.getIndex());
					storageTypeCombo.setSelectedItem(selectedTypeUi);
				}
				catch (RallarelApiException e)
				{
					ClientLoggingUtil.logException(e, 20);
				}
				catch (RallarelApiMethodException e)
				{
					ClientLoggingUtil.logException(e, 20);
				}
			}
			
			// The layout changes are queued with invokeLater so they run on the Swing event
			// thread; removeAll clears the panel first so the prompt, the bound combo and the
			// closing section are not added twice.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeAll();
					addSection(ClientCatalog.getMessage("NAS_SelectStorageTypePrompt", sc.getName()));
					addBound(storageTypeBound);
					addSection();
				}
			});

			return CmlDialogAnswer.okay();
		}
	}
}
