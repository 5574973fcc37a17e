// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.config.ApiValues;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.types.GetListFilter;

/**
 * An object the Data Collector keeps.
 */
public class SaWindowsVirtualMachine extends SaVirtualMachine {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gGuestServerIndex = new LongApiAttribute("GuestServerIndex");
	public static final StringApiAttribute gServer = new StringApiAttribute("Server");
	public static final InstanceArrayApiAttribute<SaWindowsVolume> gVolumes = new InstanceArrayApiAttribute<SaWindowsVolume>("Volumes", SaWindowsVolume.class);

	public SaWindowsVirtualMachine() {
	}

	public long getGuestServerIndex() {
		return getLong(gGuestServerIndex);
	}

	public String getServer() {
		return getAttributeValue(gServer);
	}

	/** The Storage Center servers this object is. */
	public ScServer[] getScServerList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScServer.class, getAttributeValue(gScServers));
	}

	/** The Storage Center volumes this object uses. */
	public ScVolume[] getScVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, ScVolume.class, getAttributeValue(gScVolumes));
	}

	/** The virtual disks of this virtual machine. */
	public SaWindowsVirtualDisk[] getVirtualDiskList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, SaWindowsVirtualDisk.class, new GetListFilter().addAttributeFilter(SaWindowsVirtualDisk.gVirtualMachineIndex, getIndex()));
	}

	/** The volumes this virtual machine uses. */
	public SaWindowsVolume[] getVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return ApiValues.fetch(service, SaWindowsVolume.class, getAttributeValue(gVolumes));
	}

	/** The SaWindowsVirtualMachine objects the filter selects (all when it is null). */
	public static SaWindowsVirtualMachine[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, SaWindowsVirtualMachine.class, filter);
	}
}
