/*
 * Bundles one live volume create method with a list of managed replication create methods, and
 * builds independent copies of that bundle. clone makes new method objects through
 * ConnectionManager's service, passes the source's constructor values, then copies each optional
 * attribute only when isAttributeSet reports it set, so unset attributes stay unset in the copy.
 * Nested volume create attributes get their own new object under the same rule, and the static
 * cloneReplicationCreateMethod applies the rule to each managed replication method. The managed
 * list is made lazily, so a null list reads as empty.
 */
package com.rallarel.client.replication.objects;

import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.util.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @see com.rallarel.api.objects.storagecenter.ScLiveVolume
 * @see com.rallarel.api.objects.storagecenter.ScLiveVolume.ScLiveVolumeCreateMethod
 * @see com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationCreateMethod
 */
public class LiveVolumeCreateOptions
{
	/**
	 * Holds the live volume settings; clone dereferences it, so it must be non-null before clone
	 * is called.
	 */
	private ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod = null;
	/**
	 * May be null after the second constructor or the setter; getManagedReplicationCreateMethods
	 * replaces null with an empty list.
	 */
	private List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = null;
	
	public LiveVolumeCreateOptions(StorageCenter sc)
	{
		// Only the Storage Center is given; the nodes, volumes and secondary Storage Center passed
		// as null are left for later setting.
		lvCreateMethod = new ScLiveVolume.ScLiveVolumeCreateMethod(ConnectionManager.getService(), null, null, null, null, sc);
		managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();
	}

	/**
	 * Stores both references as given, with no copying and no null check.
	 */
	public LiveVolumeCreateOptions(ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod,
			List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods)
	{
		this.lvCreateMethod = lvCreateMethod;
		this.managedReplCreateMethods = managedReplCreateMethods;
	}
	
	public void setLiveVolumeCreateMethod(ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod)
	{
		this.lvCreateMethod = lvCreateMethod;
	}
	
	public void setManagedReplicationCreateMethods(List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods)
	{
		this.managedReplCreateMethods = managedReplCreateMethods;
	}
	
	public ScLiveVolume.ScLiveVolumeCreateMethod getLiveVolumeCreateMethod()
	{
		return lvCreateMethod;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so items a caller adds stay in this object; a
	 * null list is replaced and kept.
	 */
	public List<ScReplication.ScReplicationCreateMethod> getManagedReplicationCreateMethods()
	{
		if(managedReplCreateMethods == null)
			managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();
		return managedReplCreateMethods;
	}
	
	/**
	 * Builds the copy by hand rather than through Object.clone; only the optional attributes
	 * guarded below are copied beyond the constructor values.
	 */
	@Override
	public LiveVolumeCreateOptions clone()
	{
		// The five constructor values are read from the source and passed straight through to the
		// new method.
		ScLiveVolume.ScLiveVolumeCreateMethod newCreate = new ScLiveVolume.ScLiveVolumeCreateMethod(ConnectionManager.getService(), 
				lvCreateMethod.getPrimaryQosNode(), lvCreateMethod.getPrimaryVolume(), 
				lvCreateMethod.getSecondaryQosNode(), lvCreateMethod.getSecondaryStorageCenter(), 
				lvCreateMethod.getStorageCenter());
		// Each optional attribute is copied only when set on the source, because reading an unset
		// one through its getter and setting it would mark it set in the copy. If only gSyncMode
		// is set, the copy ends up with only sync mode set.
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gAutomaticallySwapRoles))
			newCreate.setAutomaticallySwapRoles(lvCreateMethod.isAutomaticallySwapRoles());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gDedup))
			newCreate.setDedup(lvCreateMethod.isDedup());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap))
			newCreate.setMinAmountBeforeSwap(lvCreateMethod.getMinAmountBeforeSwap());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap))
			newCreate.setMinSecondaryPercentBeforeSwap(lvCreateMethod.getMinSecondaryPercentBeforeSwap());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap))
			newCreate.setMinTimeAsPrimaryBeforeSwap(lvCreateMethod.getMinTimeAsPrimaryBeforeSwap());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gReplicateActiveReplay))
			newCreate.setReplicateActiveReplay(lvCreateMethod.isReplicateActiveReplay());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gReplicateStorageToLowestTier))
			newCreate.setReplicateStorageToLowestTier(lvCreateMethod.isReplicateStorageToLowestTier());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryAdvancedMapping))
			newCreate.setSecondaryAdvancedMapping(lvCreateMethod.getSecondaryAdvancedMapping());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryServer))
			newCreate.setSecondaryServer(lvCreateMethod.getSecondaryServer());		
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolume))
			newCreate.setSecondaryVolume(lvCreateMethod.getSecondaryVolume());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gSyncMode))
			newCreate.setSyncMode(lvCreateMethod.getSyncMode());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gTransportTypes))
			newCreate.setTransportTypes(lvCreateMethod.getTransportTypes());
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gType))
			newCreate.setType(lvCreateMethod.getType());
		
		// The secondary volume attributes get a new object, so changing them through the copy does
		// not change the source's attributes object.
		if(lvCreateMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolumeAttributes))
		{
			ScVolumeCreateAttributes oldAttr = lvCreateMethod.getSecondaryVolumeAttributes();
			ScVolumeCreateAttributes newVolAttributes = cloneVolumeCreateAttributes(oldAttr);
			newCreate.setSecondaryVolumeAttributes(newVolAttributes);			
		}
		
		List<ScReplication.ScReplicationCreateMethod> managedMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();
		// Going through the getter means a null source list is copied as an empty list rather than
		// failing.
		for(ScReplication.ScReplicationCreateMethod oldMethod : getManagedReplicationCreateMethods())
		{
			ScReplication.ScReplicationCreateMethod newMethod = cloneReplicationCreateMethod(oldMethod);
			managedMethods.add(newMethod);
		}
		
		// The copy is built with the second constructor so it takes the new method and the new
		// list as they are.
		LiveVolumeCreateOptions newOpts = new LiveVolumeCreateOptions(newCreate, managedMethods);
		
		return newOpts;
	}
	
	/**
	 * Copies only the attributes that are set on the given volume create attributes.
	 */
	private static ScVolumeCreateAttributes cloneVolumeCreateAttributes(ScVolumeCreateAttributes oldAttr)
	{
		// Starts from an object with nothing set and mirrors each set flag of oldAttr, which must
		// be non-null because it is dereferenced.
		ScVolumeCreateAttributes newVolAttributes = new ScVolumeCreateAttributes();
		
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gCompression))
			newVolAttributes.setCompression(oldAttr.isCompression());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gController))
			newVolAttributes.setController(oldAttr.getController());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath))
			newVolAttributes.setCreateSourceVolumeFolderPath(oldAttr.isCreateSourceVolumeFolderPath());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gName))
			newVolAttributes.setName(oldAttr.getName());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gNotes))
			newVolAttributes.setNotes(oldAttr.getNotes());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gReadCache))
			newVolAttributes.setReadCache(oldAttr.isReadCache());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gReplayProfileList))
			newVolAttributes.setReplayProfileList(oldAttr.getReplayProfileList());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gStorageProfile))
			newVolAttributes.setStorageProfile(oldAttr.getStorageProfile());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gStorageType))
			newVolAttributes.setStorageType(oldAttr.getStorageType());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gVolumeFolder))
			newVolAttributes.setVolumeFolder(oldAttr.getVolumeFolder());
		if(oldAttr.isAttributeSet(ScVolumeCreateAttributes.gWriteCache))
			newVolAttributes.setWriteCache(oldAttr.isWriteCache());
		return newVolAttributes;
	}
	
	public static ScReplication.ScReplicationCreateMethod cloneReplicationCreateMethod(ScReplication.ScReplicationCreateMethod replCreateMethod)
	{
		// The fourth constructor argument is always null here; the source volume reaches the copy
		// only through the gSourceVolume check below, so the copy has it only when the original
		// has it set.
		ScReplication.ScReplicationCreateMethod newMethod = new ScReplication.ScReplicationCreateMethod(
				ConnectionManager.getService(), replCreateMethod.getDestinationStorageCenter(), 
				replCreateMethod.getQosNode(), null, replCreateMethod.getStorageCenter());
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gDedup))
			newMethod.setDedup(replCreateMethod.isDedup());
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gManagedByLiveVolume))
			newMethod.setManagedByLiveVolume(replCreateMethod.isManagedByLiveVolume());
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gReplicateActiveReplay))
			newMethod.setReplicateActiveReplay(replCreateMethod.isReplicateActiveReplay());
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gReplicateStorageToLowestTier))
			newMethod.setReplicateStorageToLowestTier(replCreateMethod.isReplicateStorageToLowestTier());
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gSecondaryQosNode))
			newMethod.setSecondaryQosNode(replCreateMethod.getSecondaryQosNode());
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gSyncMode))
			newMethod.setSyncMode(replCreateMethod.getSyncMode());
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gType))
			newMethod.setType(replCreateMethod.getType());
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gTransportTypes))
			newMethod.setTransportTypes(replCreateMethod.getTransportTypes());
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gSourceVolume))
			newMethod.setSourceVolume(replCreateMethod.getSourceVolume());
		
		// Destination volume attributes are copied through the same helper, giving the copy its
		// own attributes object.
		if(replCreateMethod.isAttributeSet(ScReplication.ScReplicationCreateMethod.gDestinationVolumeAttributes))
		{
			ScVolumeCreateAttributes oldAttr = replCreateMethod.getDestinationVolumeAttributes();
			ScVolumeCreateAttributes newVolAttributes = cloneVolumeCreateAttributes(oldAttr);
			newMethod.setDestinationVolumeAttributes(newVolAttributes);			
		}
		return newMethod;
	}
}
