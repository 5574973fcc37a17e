/*
 * Wraps one live volume's creation options as a table row and defines the shared columns that
 * display them. Each row keeps a LiveVolumeCreateOptions, and the superclass holds that options'
 * live volume create method; setMethod and the edit menu replace both together so they match. The
 * columns are built once and cast each row back to this class to read the secondary volume, its
 * create attributes, transport types and cache flags. The edit dialog is given the destination
 * volumes chosen by the other rows of the same table, and the table is repainted after any edit.
 */
package com.rallarel.client.storagecenter.objects.replication;

import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiMethodApiUiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

public class ScLiveVolumeCreateMethodUi extends CmlApiMethodApiUiObject {

	/**
	 * Not final because an edit swaps it for the options returned by the dialog. The static
	 * columns read it through each row instance.
	 */
	private LiveVolumeCreateOptions lvCreateOptions;

	private final StorageCenterUi sourceStorageCenter;
	/**
	 * Built lazily and shared by every row. It is only touched inside the synchronized getter.
	 */
	private static ArrayList<CmlApiUiColumn> createMethodColumns;

	/**
	 * Cached destination volume used for the icon. It is filled from the service's volume cache
	 * and reused while its instance id still matches the secondary volume's.
	 */
	private ScVolumeUi destVolume;
	/**
	 * Owning table, which may be null. It is used to list the other rows and to repaint after
	 * edits.
	 */
	private final CmlTablePanel<CmlApiMethodApiObject, ScLiveVolumeCreateMethodUi> table;

	public ScLiveVolumeCreateMethodUi(LiveVolumeCreateOptions lvCreateOptions, StorageCenterUi sc,
			CmlTablePanel<CmlApiMethodApiObject, ScLiveVolumeCreateMethodUi> t) {
		// The superclass holds the create method itself, so null options hand it a null method.
		super((lvCreateOptions != null ? lvCreateOptions.getLiveVolumeCreateMethod() : null), "LiveVolume");
		this.lvCreateOptions = lvCreateOptions;
		this.sourceStorageCenter = sc;
		this.table = t;
	}

	/**
	 * Expects a row of this class; returns the attributes for a new secondary volume, or null when
	 * its options hold no create method.
	 */
	private static ScVolumeCreateAttributes getCreateVolumeAttribues(CmlApiUiObject<?> object) {
		ScLiveVolumeCreateMethodUi ui = (ScLiveVolumeCreateMethodUi) object;
		return ui.lvCreateOptions.getLiveVolumeCreateMethod() == null ? null
				: ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolumeAttributes();
	}

	/**
	 * Builds the column list on the first call and returns the same list afterwards. It is
	 * synchronized so two first callers cannot both build it. Every custom getter casts its row to
	 * this class, so the list fits only tables of these rows.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getCreateMethodColumns() {
		if (createMethodColumns == null) {
			createMethodColumns = new ArrayList<>();

			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gPrimaryVolume, 200, true) {
				@Override
				protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object) {
					return CmlImageManager.getInstance().getSmallImage("volume", new String[] { "live_volume" }); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});

			// Shows the existing secondary volume's name when one is chosen. Otherwise it shows
			// the name from the attributes of the volume to be created.
			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolumeAttributes, 200, ClientCatalog
					.getMessage("REPL_DestinationVolume")) { //$NON-NLS-1$
						@Override
						public javax.swing.ImageIcon getIcon(com.rallarel.ui.object.CmlApiUiObject<?> object) {
							ScLiveVolumeCreateMethodUi ui = (ScLiveVolumeCreateMethodUi) object;
							if (ui.lvCreateOptions.getLiveVolumeCreateMethod() == null
									|| ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume() == null) {
								ui.destVolume = null;
							} else {
								// A lookup runs only when no volume is cached or the cached id
								// differs, ignoring case. The serial number taken from the
								// instance id selects the service, and the index selects the
								// volume through getScVolumeCacheOnly. If no service is found,
								// destVolume is left as it was.
								if (ui.destVolume == null || !ui.destVolume.getApiObject().getInstanceId()
										.equalsIgnoreCase(ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume().getInstanceId())) {
									StorageCenterService service = StorageCentersManager.get().getScService(
											StorageCenterService.snFromInstanceId(ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume().getInstanceId()));
									if (service != null) {
										ui.destVolume = service.getScVolumeCacheOnly(
												StorageCenterService.indexFromInstanceId(ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume().getInstanceId()));
									}
								}
							}
							// Falls back to the generic volume icon when nothing has resolved.
							return (ui.destVolume == null ? CmlImageManager.getInstance().getSmallImage("volume") : ui.destVolume.getSmallImage());
						};

						@Override
						public Comparable<?> getComparable(com.rallarel.ui.object.CmlApiUiObject<?> object) {
							// Sorting uses the displayed text, so rows order by what the user
							// sees.
							return getStringValue(object);
						};

						@Override
						public String getStringValue(com.rallarel.ui.object.CmlApiUiObject<?> object) {
							ScLiveVolumeCreateMethodUi ui = (ScLiveVolumeCreateMethodUi) object;
							if (ui.lvCreateOptions.getLiveVolumeCreateMethod() != null
									&& ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume() != null) {
								return ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume().getInstanceName();
							}
							// Reached only when no existing secondary volume is set. Options
							// without a create method show empty text.
							ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);
							return attr == null ? "" : attr.getName();
						};

					});

			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolumeAttributes, 200, ClientCatalog.getMessage("REPL_VolumeFolder")) { //$NON-NLS-1$
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				};

				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);
					if (attr == null) {
						return "";
					} else if (attr.isCreateSourceVolumeFolderPath()) {
						return "**" + ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath.getUiString() + "**";
					}
					return (attr.getVolumeFolder() == null ? "" : attr.getVolumeFolder().getInstanceName());
				};

			});

			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolumeAttributes, 150, ClientCatalog.getMessage("REPL_StorageType")) { //$NON-NLS-1$
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				};

				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);
					// Empty text covers both missing attributes and an unset storage type.
					return (attr == null || attr.getStorageType() == null ? "" : attr.getStorageType().getInstanceName());
				};

			});

			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolumeAttributes, 120, ClientCatalog.getMessage("REPL_StorageProfile")) { //$NON-NLS-1$
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				};

				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);
					// Empty text covers both missing attributes and an unset storage profile.
					return (attr == null || attr.getStorageProfile() == null ? "" : attr.getStorageProfile().getInstanceName());
				};

			});

			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gReplicateActiveReplay, 120, false));
			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gDedup, 80, false));
			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gTransportTypes, 120, false) {
				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					// Default label. It is also returned when the row has no API object, when the
					// attribute is not a base enum array, or when no known type matches.
					String retVal = CmlUiMessageCatalog.getMessage("BothFcAndIscsi");
					RallarelEmApiObject apiObject = this.getApiObject(object);
					if (apiObject == null) {
						return retVal;
					}

					// apiAttribute is this column's attribute, the create method's transport
					// types.
					Object obj = apiObject.getAttributeObject(apiAttribute);
					if (obj instanceof RallarelApiBaseEnum[]) {
						RallarelApiBaseEnum objArray[] = (RallarelApiBaseEnum[]) obj;
						// Arrays.copyOf with a target class produces a FrontEndTransportTypeEnum[]
						// that the helper checks accept.
						FrontEndTransportTypeEnum[] transportTypes = Arrays.copyOf(objArray, objArray.length, FrontEndTransportTypeEnum[].class);
						// The combined check must come first, or an array holding both types would
						// be labelled by the single-type branches. For example, [FC, iSCSI] gives
						// "BothFcAndIscsi" and [FC] gives "FibreChannelOnly". An empty array
						// matches nothing and falls to the default.
						if (containsBothFcAndIsciTransportTypes(transportTypes)) {
							return CmlUiMessageCatalog.getMessage("BothFcAndIscsi");
						} else if (containsFcTransportType(transportTypes)) {
							return CmlUiMessageCatalog.getMessage("FibreChannelOnly");
						} else if (containsIscsiTransportType(transportTypes)) {
							return CmlUiMessageCatalog.getMessage("IscsiOnly");
						}
					}

					return retVal;
				}
			});
			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gPrimaryQosNode, 100, false));
			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryQosNode, 100, false));

			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolumeAttributes, 80, ClientCatalog.getMessage("REPL_ReadCache")) { //$NON-NLS-1$
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				};

				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);
					// Missing attributes display as false.
					return (attr != null && attr.isReadCache() ? ClientCatalog.getMessage("REPL_True")
							: ClientCatalog.getMessage("REPL_False"));
				};

			});

			createMethodColumns.add(new CmlApiUiColumn(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolumeAttributes, 80, ClientCatalog.getMessage("REPL_WriteCache")) { //$NON-NLS-1$
				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					return getStringValue(object);
				};

				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					ScVolumeCreateAttributes attr = getCreateVolumeAttribues(object);
					return (attr != null && attr.isWriteCache() ? ClientCatalog.getMessage("REPL_True")
							: ClientCatalog.getMessage("REPL_False"));
				};

			});

		}
		return createMethodColumns;
	}

	/**
	 * Returns true only when both kinds appear. A null array counts as both, which matches the
	 * column's default label. Other values are ignored by the switch. For example, [iSCSI] leaves
	 * fcFound false, so the result is false.
	 */
	protected static boolean containsBothFcAndIsciTransportTypes(FrontEndTransportTypeEnum[] transportTypes) {
		boolean fcFound = false;
		boolean iscsiFound = false;

		if (transportTypes != null) {
			for (FrontEndTransportTypeEnum transport : transportTypes) {
				switch (transport.getValue()) {
				case 2: // Fibre Channel
					fcFound = true;
					break;
				case 4: // iSCSI
					iscsiFound = true;
					break;
				}
			}
		} else {
			fcFound = true;
			iscsiFound = true;
		}

		return fcFound && iscsiFound;
	}

	/**
	 * Stops at the first Fibre Channel entry. A null or empty array gives false, unlike the
	 * combined check.
	 */
	protected static boolean containsFcTransportType(FrontEndTransportTypeEnum[] transportTypes) {
		boolean fcFound = false;

		if (transportTypes != null) {
			for (FrontEndTransportTypeEnum transport : transportTypes) {
				if (transport.getValue() == FrontEndTransportTypeEnum.FibreChannel.getValue()) {
					fcFound = true;
					break;
				}
			}
		}

		return fcFound;
	}

	/**
	 * Stops at the first iSCSI entry. A null or empty array gives false.
	 */
	protected static boolean containsIscsiTransportType(FrontEndTransportTypeEnum[] transportTypes) {
		boolean iscsiFound = false;

		if (transportTypes != null) {
			for (FrontEndTransportTypeEnum transport : transportTypes) {
				if (transport.getValue() == FrontEndTransportTypeEnum.Iscsi.getValue()) {
					iscsiFound = true;
					break;
				}
			}
		}

		return iscsiFound;
	};

	// Collects the instance ids of destination volumes already chosen by the other rows of the table.
	public List<String> getVolumesInstancesForUsingExisting() {
		// Stays empty when this row has no chosen secondary volume, so only volumes with an empty
		// id are excluded by it.
		String id = "";
		// Destination volumes of this row's own managed replications. They are kept out of the
		// result.
		Collection<String> managedReplIds = new ArrayList<>();

		if (lvCreateOptions.getLiveVolumeCreateMethod() != null && lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume() != null) {
			id = lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume().getInstanceId();
		}

		List<ScReplication.ScReplicationCreateMethod> managedReplicationsCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();

		if (managedReplicationsCreateMethods != null) {
			for (ScReplication.ScReplicationCreateMethod managedReplCreateMethod : managedReplicationsCreateMethods) {
				if (managedReplCreateMethod.getDestinationVolume() != null) {
					managedReplIds.add(managedReplCreateMethod.getDestinationVolume().getInstanceId());
				}
			}
		}
		ArrayList<String> retList = new ArrayList<>();
		if (this.table != null) {
			Collection<ScLiveVolumeCreateMethodUi> list = this.table.getObjectList();

			// The table's list includes this row too. Its own secondary volume matches id and its
			// managed destinations are in managedReplIds, so neither is added. Duplicates across
			// rows are not removed. Other rows' secondary volumes are added only when this row has
			// a create method, and their managed destinations only when this row has a managed
			// list.
			for (ScLiveVolumeCreateMethodUi ui : list) {
				if (ui.lvCreateOptions.getLiveVolumeCreateMethod() != null && lvCreateOptions.getLiveVolumeCreateMethod() != null
						&& ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume() != null
						&& !ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume().getInstanceId().equalsIgnoreCase(id)) {
					retList.add(ui.lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolume().getInstanceId());
				}

				List<ScReplication.ScReplicationCreateMethod> managedReplicationsCreateMethodsFromUiObject = ui.lvCreateOptions.getManagedReplicationCreateMethods();

				if (managedReplicationsCreateMethodsFromUiObject != null) {
					for (ScReplication.ScReplicationCreateMethod managedReplCreateMethod : managedReplicationsCreateMethodsFromUiObject) {
						if (managedReplicationsCreateMethods != null && managedReplCreateMethod.getDestinationVolume() != null
								&& !managedReplIds.contains(managedReplCreateMethod.getDestinationVolume().getInstanceId())) {
							retList.add(managedReplCreateMethod.getDestinationVolume().getInstanceId());
						}
					}
				}
			}
		}
		return retList;
	}

	/**
	 * A single edit-settings item whose availability is decided by the volume manager validator.
	 */
	public CmlMenu<CmlApiMethodApiObject, ScLiveVolumeCreateMethodUi> getMenu() {
		CmlMenu<CmlApiMethodApiObject, ScLiveVolumeCreateMethodUi> menu = new CmlMenu<>(true);
		menu.addMenuItem(
				ClientCatalog.getMessage("GENERAL_EditSettings"),
				CmlImageManager.getInstance().getSmallImage("replication", new String[] { "properties" }),
				true,
				new CmlMenuItemListener<CmlApiMethodApiObject, ScLiveVolumeCreateMethodUi>() {
					@Override
					public void menuItemSelected(List<ScLiveVolumeCreateMethodUi> objectList) {
						// With one row, the dialog starts from this row's options and receives the
						// volumes other rows use. A null result leaves the row unchanged.
						if (objectList.size() == 1) {

							LiveVolumeCreateOptions newLvCreateOptions = ScLiveVolumeDialog.getCreateOptions(sourceStorageCenter,
									lvCreateOptions, "", getVolumesInstancesForUsingExisting());
							if (newLvCreateOptions != null) {
								lvCreateOptions = newLvCreateOptions;
								// Rewraps the new create method so columns that read the
								// superclass object, such as transport types, match the new
								// options.
								setObject(new CmlApiMethodApiObject(lvCreateOptions.getLiveVolumeCreateMethod()));
							}

						} else if (objectList.size() > 1) {
							// With several rows selected, the rows themselves are handed to the
							// dialog for a combined edit.
							ScLiveVolumeDialog.editCreateMethods(sourceStorageCenter, objectList);
						}

						// Repaints so every column recomputes its text from the changed options.
						if (table != null) {
							table.revalidate();
							table.repaint();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator());
		return menu;
	}

	public LiveVolumeCreateOptions getCreateOptions() {
		return lvCreateOptions;
	}

	/**
	 * Performs the same pair of steps as the single-row edit: it replaces the options, then
	 * rewraps their create method in the superclass.
	 */
	public void setMethod(LiveVolumeCreateOptions lvCreateOptions) {
		this.lvCreateOptions = lvCreateOptions;
		setObject(new CmlApiMethodApiObject(lvCreateOptions.getLiveVolumeCreateMethod()));
	}
}
