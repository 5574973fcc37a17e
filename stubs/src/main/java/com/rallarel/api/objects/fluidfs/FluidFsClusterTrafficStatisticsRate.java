// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;

import java.util.Date;

/**
 * A Fluid FS cluster's cluster traffic statistics rate.
 */
public class FluidFsClusterTrafficStatisticsRate extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final IntApiAttribute gNdmpReadThroughput = new IntApiAttribute("NdmpReadThroughput");
	public static final IntApiAttribute gNdmpWriteThroughput = new IntApiAttribute("NdmpWriteThroughput");
	public static final IntApiAttribute gNetworkOverheadReadThroughput = new IntApiAttribute("NetworkOverheadReadThroughput");
	public static final IntApiAttribute gNetworkOverheadWriteThroughput = new IntApiAttribute("NetworkOverheadWriteThroughput");
	public static final IntApiAttribute gNetworkPacketDropsPerSecond = new IntApiAttribute("NetworkPacketDropsPerSecond");
	public static final IntApiAttribute gNfsIopsOther = new IntApiAttribute("NfsIopsOther");
	public static final IntApiAttribute gNfsIopsRead = new IntApiAttribute("NfsIopsRead");
	public static final IntApiAttribute gNfsIopsWrite = new IntApiAttribute("NfsIopsWrite");
	public static final IntApiAttribute gNfsReadThroughput = new IntApiAttribute("NfsReadThroughput");
	public static final IntApiAttribute gNfsWriteThroughput = new IntApiAttribute("NfsWriteThroughput");
	public static final IntApiAttribute gReplicationReadThroughput = new IntApiAttribute("ReplicationReadThroughput");
	public static final IntApiAttribute gReplicationWriteThroughput = new IntApiAttribute("ReplicationWriteThroughput");
	public static final IntApiAttribute gSmbIopsOther = new IntApiAttribute("SmbIopsOther");
	public static final IntApiAttribute gSmbIopsRead = new IntApiAttribute("SmbIopsRead");
	public static final IntApiAttribute gSmbIopsWrite = new IntApiAttribute("SmbIopsWrite");
	public static final IntApiAttribute gSmbReadThroughput = new IntApiAttribute("SmbReadThroughput");
	public static final IntApiAttribute gSmbWriteThroughput = new IntApiAttribute("SmbWriteThroughput");
	public static final IntApiAttribute gStorageReadThroughput = new IntApiAttribute("StorageReadThroughput");
	public static final IntApiAttribute gStorageWriteThroughput = new IntApiAttribute("StorageWriteThroughput");
	public static final DateTimeApiAttribute gTimestamp = new DateTimeApiAttribute("Timestamp");
	public static final IntApiAttribute gTotalPrimaryThroughput = new IntApiAttribute("TotalPrimaryThroughput");
	public static final IntApiAttribute gTotalSecondaryThroughput = new IntApiAttribute("TotalSecondaryThroughput");

	public FluidFsClusterTrafficStatisticsRate() {
	}

	public int getNdmpReadThroughput() {
		return getInt(gNdmpReadThroughput);
	}

	public void setNdmpReadThroughput(int value) {
		setAttributeValue(gNdmpReadThroughput, Integer.valueOf(value));
	}

	public int getNdmpWriteThroughput() {
		return getInt(gNdmpWriteThroughput);
	}

	public void setNdmpWriteThroughput(int value) {
		setAttributeValue(gNdmpWriteThroughput, Integer.valueOf(value));
	}

	public int getNetworkOverheadReadThroughput() {
		return getInt(gNetworkOverheadReadThroughput);
	}

	public void setNetworkOverheadReadThroughput(int value) {
		setAttributeValue(gNetworkOverheadReadThroughput, Integer.valueOf(value));
	}

	public int getNetworkOverheadWriteThroughput() {
		return getInt(gNetworkOverheadWriteThroughput);
	}

	public void setNetworkOverheadWriteThroughput(int value) {
		setAttributeValue(gNetworkOverheadWriteThroughput, Integer.valueOf(value));
	}

	public int getNetworkPacketDropsPerSecond() {
		return getInt(gNetworkPacketDropsPerSecond);
	}

	public void setNetworkPacketDropsPerSecond(int value) {
		setAttributeValue(gNetworkPacketDropsPerSecond, Integer.valueOf(value));
	}

	public int getNfsIopsOther() {
		return getInt(gNfsIopsOther);
	}

	public void setNfsIopsOther(int value) {
		setAttributeValue(gNfsIopsOther, Integer.valueOf(value));
	}

	public int getNfsIopsRead() {
		return getInt(gNfsIopsRead);
	}

	public void setNfsIopsRead(int value) {
		setAttributeValue(gNfsIopsRead, Integer.valueOf(value));
	}

	public int getNfsIopsWrite() {
		return getInt(gNfsIopsWrite);
	}

	public void setNfsIopsWrite(int value) {
		setAttributeValue(gNfsIopsWrite, Integer.valueOf(value));
	}

	public int getNfsReadThroughput() {
		return getInt(gNfsReadThroughput);
	}

	public void setNfsReadThroughput(int value) {
		setAttributeValue(gNfsReadThroughput, Integer.valueOf(value));
	}

	public int getNfsWriteThroughput() {
		return getInt(gNfsWriteThroughput);
	}

	public void setNfsWriteThroughput(int value) {
		setAttributeValue(gNfsWriteThroughput, Integer.valueOf(value));
	}

	public int getReplicationReadThroughput() {
		return getInt(gReplicationReadThroughput);
	}

	public void setReplicationReadThroughput(int value) {
		setAttributeValue(gReplicationReadThroughput, Integer.valueOf(value));
	}

	public int getReplicationWriteThroughput() {
		return getInt(gReplicationWriteThroughput);
	}

	public void setReplicationWriteThroughput(int value) {
		setAttributeValue(gReplicationWriteThroughput, Integer.valueOf(value));
	}

	public int getSmbIopsOther() {
		return getInt(gSmbIopsOther);
	}

	public void setSmbIopsOther(int value) {
		setAttributeValue(gSmbIopsOther, Integer.valueOf(value));
	}

	public int getSmbIopsRead() {
		return getInt(gSmbIopsRead);
	}

	public void setSmbIopsRead(int value) {
		setAttributeValue(gSmbIopsRead, Integer.valueOf(value));
	}

	public int getSmbIopsWrite() {
		return getInt(gSmbIopsWrite);
	}

	public void setSmbIopsWrite(int value) {
		setAttributeValue(gSmbIopsWrite, Integer.valueOf(value));
	}

	public int getSmbReadThroughput() {
		return getInt(gSmbReadThroughput);
	}

	public void setSmbReadThroughput(int value) {
		setAttributeValue(gSmbReadThroughput, Integer.valueOf(value));
	}

	public int getSmbWriteThroughput() {
		return getInt(gSmbWriteThroughput);
	}

	public void setSmbWriteThroughput(int value) {
		setAttributeValue(gSmbWriteThroughput, Integer.valueOf(value));
	}

	public int getStorageReadThroughput() {
		return getInt(gStorageReadThroughput);
	}

	public void setStorageReadThroughput(int value) {
		setAttributeValue(gStorageReadThroughput, Integer.valueOf(value));
	}

	public int getStorageWriteThroughput() {
		return getInt(gStorageWriteThroughput);
	}

	public void setStorageWriteThroughput(int value) {
		setAttributeValue(gStorageWriteThroughput, Integer.valueOf(value));
	}

	public void setTimestamp(Date value) {
		setAttributeValue(gTimestamp, value);
	}

	public int getTotalPrimaryThroughput() {
		return getInt(gTotalPrimaryThroughput);
	}

	public void setTotalPrimaryThroughput(int value) {
		setAttributeValue(gTotalPrimaryThroughput, Integer.valueOf(value));
	}

	public int getTotalSecondaryThroughput() {
		return getInt(gTotalSecondaryThroughput);
	}

	public void setTotalSecondaryThroughput(int value) {
		setAttributeValue(gTotalSecondaryThroughput, Integer.valueOf(value));
	}

	/** The attributes of this type, for exports of its values. */
	public static RallarelApiAttribute<?>[] getAttributeListStatic() {
		return RallarelApiAttribute.getAttributes(FluidFsClusterTrafficStatisticsRate.class).toArray(new RallarelApiAttribute<?>[0]);
	}
}
