package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;
import java.util.ArrayList;
import java.util.Collection;
import javax.swing.ImageIcon;

/**
 * This dialog allows create storage center volumes.
 */
public class ScVolumeCreateDialog extends AbstractVolumeDialog
{
	/**
	 * Built once on first use and then shared by every instance of this dialog. Callers get the
	 * same list object, so changes to it reach every table built from it.
	 */
	private static ArrayList<CmlApiUiColumn> multiVolumeColumns = null;
	/**
	 * Synchronized so that two threads calling this first at the same moment cannot both build the
	 * list, with one result overwriting the other.
	 */
	private static synchronized ArrayList<CmlApiUiColumn> getMultiVolumeColumns()
	{
		if (multiVolumeColumns == null)
		{
			multiVolumeColumns = new ArrayList<CmlApiUiColumn>();
			multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gName, 250, true) {
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					return CmlImageManager.getInstance().getSmallImage("volume");
				}
				
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						if (method != null)
							retVal = method.getName();
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gSize, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						if (method != null)
							retVal = method.getSize().toString();
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					// Falls back to an empty string when there is no create method, so the column
					// still returns a non-null comparable.
					Object o = "";
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						if (method != null)
							o = method.getSize();
					}
					return (Comparable<?>)o;
				}
			});
			multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gVolumeFolder, 200) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						// A folder whose instance id ends in ".0" is shown as a blank cell, the
						// same as having no folder.
						if (method != null && method.getVolumeFolder() != null && !method.getVolumeFolder().getInstanceId().endsWith(".0"))
							retVal = method.getVolumeFolder().getInstanceName();
					}
					return retVal;
				}
				
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}

			});
			multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeMapToServerMethod.gServer, 200) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions && (((VolumeOptions)object).server != null))
						retVal = ((ScServer)((VolumeOptions)object).server.getApiObject()).getName();
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gReplayProfileList, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					// Joins the profile names in array order with ", ". For example, profiles
					// named "Daily" and "Hourly" become "Daily, Hourly". An empty array gives an
					// empty cell.
					if (object instanceof VolumeOptions && ((VolumeOptions)object).method.getReplayProfileList() != null)
					{
						StringBuilder builder = new StringBuilder();
						RallarelApiObjectInstance<ScReplayProfile>[] profileList = ((VolumeOptions)object).method.getReplayProfileList(); 
						for (RallarelApiObjectInstance<ScReplayProfile> profile : profileList)
						{
							if (builder.length() > 0)
								builder.append(", ");
							builder.append(profile.getInstanceName());
						}
						retVal = builder.toString();
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageProfile, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions && ((VolumeOptions)object).method.getStorageProfile() != null)
					{
						retVal = ((VolumeOptions)object).method.getStorageProfile().getInstanceName();
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 100, ClientCatalog.getMessage("SC_ReplicateVolume"))
			{
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = ClientCatalog.getMessage("TH_No");
					if (object instanceof VolumeOptions)
					{
						VolumeOptions options = (VolumeOptions)object;
						// A live volume also counts as replicated, so this shows Yes when either
						// replication or live volume options are set.
						if (options.replCreateMethod != null || options.lvCreateOptions != null)
							retVal = ClientCatalog.getMessage("TH_Yes");
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 100, ClientCatalog.getMessage("SC_LiveVolume"))
			{
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = ClientCatalog.getMessage("TH_No");
					if (object instanceof VolumeOptions)
					{
						VolumeOptions options = (VolumeOptions)object;
						// Only live volume options count here. A plain replication shows Yes in
						// the column before this one and No in this one.
						if (options.lvCreateOptions != null)
							retVal = ClientCatalog.getMessage("TH_Yes");
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumns.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gCompressionEnabled, 100, ClientCatalog.getMessage("SC_CompressionEnable")) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = ClientCatalog.getMessage("TH_No");
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						if (method != null && method.isCompressionEnabled())
							retVal = ClientCatalog.getMessage("TH_Yes");
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumns.add(new CmlApiUiColumn(ScReplication.ScReplicationCreateMethod.gDestinationStorageCenter, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					if (object instanceof VolumeOptions)
					{
						VolumeOptions options = (VolumeOptions)object;
						// When both replication and live volume options are set, the replication
						// destination is shown and the live volume secondary is ignored.
						if (options.replCreateMethod != null)
							return options.replCreateMethod.getDestinationStorageCenter().getInstanceName();
						if (options.lvCreateOptions != null)
							return options.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter().getInstanceName();
					}
					return "";
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}

				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) 
				{
					if (object instanceof VolumeOptions)
					{
						VolumeOptions options = (VolumeOptions)object;
						// The icon appears under the same condition the cell text uses, so a row
						// with no destination has neither text nor icon.
						if (options.replCreateMethod != null || options.lvCreateOptions != null)
							return CmlImageManager.getInstance().getSmallImage("storage_center");
					}
					return null;
				}
			});
		}
		return multiVolumeColumns;
	}
	
	private static ArrayList<CmlApiUiColumn> multiVolumeColumnsNoStorageProfile = null;
	/**
	 * Same columns as getMultiVolumeColumns, minus the storage profile column. It is built and
	 * cached separately, under its own lock.
	 */
	private static synchronized ArrayList<CmlApiUiColumn> getMultiVolumeColumnsNoStorageProfile()
	{
		if (multiVolumeColumnsNoStorageProfile == null)
		{
			multiVolumeColumnsNoStorageProfile = new ArrayList<CmlApiUiColumn>();
			multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gName, 250, true) {
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					return CmlImageManager.getInstance().getSmallImage("volume");
				}
				
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						if (method != null)
							retVal = method.getName();
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gSize, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						if (method != null)
							retVal = method.getSize().toString();
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					Object o = "";
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						if (method != null)
							o = method.getSize();
					}
					return (Comparable<?>)o;
				}
			});
			multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gVolumeFolder, 200) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						if (method != null && method.getVolumeFolder() != null && !method.getVolumeFolder().getInstanceId().endsWith(".0"))
							retVal = method.getVolumeFolder().getInstanceName();
					}
					return retVal;
				}
				
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}

			});
			multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeMapToServerMethod.gServer, 200) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions && (((VolumeOptions)object).server != null))
						retVal = ((ScServer)((VolumeOptions)object).server.getApiObject()).getName();
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gReplayProfileList, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = "";
					if (object instanceof VolumeOptions && ((VolumeOptions)object).method.getReplayProfileList() != null)
					{
						StringBuilder builder = new StringBuilder();
						RallarelApiObjectInstance<ScReplayProfile>[] profileList = ((VolumeOptions)object).method.getReplayProfileList(); 
						for (RallarelApiObjectInstance<ScReplayProfile> profile : profileList)
						{
							if (builder.length() > 0)
								builder.append(", ");
							builder.append(profile.getInstanceName());
						}
						retVal = builder.toString();
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 100, ClientCatalog.getMessage("SC_ReplicateVolume"))
			{
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = ClientCatalog.getMessage("TH_No");
					if (object instanceof VolumeOptions)
					{
						VolumeOptions options = (VolumeOptions)object;
						if (options.replCreateMethod != null || options.lvCreateOptions != null)
							retVal = ClientCatalog.getMessage("TH_Yes");
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 100, ClientCatalog.getMessage("SC_LiveVolume"))
			{
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = ClientCatalog.getMessage("TH_No");
					if (object instanceof VolumeOptions)
					{
						VolumeOptions options = (VolumeOptions)object;
						if (options.lvCreateOptions != null)
							retVal = ClientCatalog.getMessage("TH_Yes");
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gCompressionEnabled, 100, ClientCatalog.getMessage("SC_CompressionEnable")) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					String retVal = ClientCatalog.getMessage("TH_No");
					if (object instanceof VolumeOptions)
					{
						ScVolume.ScVolumeCreateMethod method = ((VolumeOptions)object).method;
						if (method != null && method.isCompressionEnabled())
							retVal = ClientCatalog.getMessage("TH_Yes");
					}
					return retVal;
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}
			});
			multiVolumeColumnsNoStorageProfile.add(new CmlApiUiColumn(ScReplication.ScReplicationCreateMethod.gDestinationStorageCenter, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
				{
					if (object instanceof VolumeOptions)
					{
						VolumeOptions options = (VolumeOptions)object;
						if (options.replCreateMethod != null)
							return options.replCreateMethod.getDestinationStorageCenter().getInstanceName();
						if (options.lvCreateOptions != null)
							return options.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter().getInstanceName();
					}
					return "";
				}

				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object)
				{
					return getStringValue(object);
				}

				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) 
				{
					if (object instanceof VolumeOptions)
					{
						VolumeOptions options = (VolumeOptions)object;
						if (options.replCreateMethod != null || options.lvCreateOptions != null)
							return CmlImageManager.getInstance().getSmallImage("storage_center");
					}
					return null;
				}
			});
		}
		return multiVolumeColumnsNoStorageProfile;
	}

	// 
	// State
	// 
	private ScVolume volume = null;

	// Appends an increasing index to the base name until neither an existing volume nor a pending option uses it.
	private static String generateUniqueName(String baseName, Collection<? extends CmlApiScUiObject<?>> volumesList, Collection<VolumeOptions> optionsList, StringApiAttribute attr)
	{
		// With no lists to check, the base name is returned unchanged and untrimmed. In every
		// other case an index is always appended, even when the bare name is free.
		if (volumesList == null && optionsList == null)
			return baseName;

		boolean dup = true;
		String baseNameTrimmed = baseName.trim();
		String retVal = baseNameTrimmed;
		// Indexes start at 1, so the first candidate for "Vol" is "Vol 1".
		int volumeNameIndex = 1;
		// The cap bounds the search. If every index up to it clashes, the last candidate tried is
		// returned even though it is still a duplicate.
		while (dup && volumeNameIndex < 1000000)
		{
			retVal = baseNameTrimmed + " " + volumeNameIndex;
			// Truncates to the attribute's maximum length only when that maximum is positive. For
			// example, with a maximum of 10, "Volume Abc" plus " 1" gives "Volume Abc 1" (12
			// characters), which is cut back to "Volume Abc". Truncation can remove the index.
			if (retVal.length() > attr.getMax() && attr.getMax() > 0)
				retVal = retVal.substring(0, (int)attr.getMax());
			dup = false;
			if (volumesList != null)
			{
				for (CmlApiScUiObject<?> volume : volumesList)
				{
					// Existing volumes are compared on the given attribute, and the comparison is
					// exact and case-sensitive.
					if (volume.getApiObject().getAttributeString(attr).equals(retVal))
					{
						dup = true;
						// On a clash the index moves up and the while loop tries again, checking
						// the new candidate against both collections from the start.
						volumeNameIndex++;
						break;
					}
				}
			}
			// Pending options are checked only if no existing volume clashed. They are compared by
			// the create method's name rather than by the given attribute.
			if (!dup && optionsList != null)
			{
				for (VolumeOptions options : optionsList)
				{
					if (options.method.getName().equals(retVal))
					{
						dup = true;
						volumeNameIndex++;
						break;
					}
				}
			}
		}
		return retVal;
	}
}
