/*
 * Mutable state shared by the port configuration wizard panels, grouped into Fibre Channel, iSCSI
 * and back-end settings. Panels read the flags to choose what to show and write back counts and
 * lists as the user moves on. For iSCSI it tracks the discovered ports and the ports already
 * assigned, and derives the unused ports as their difference. Getters return the stored lists
 * themselves, so callers change the shared state directly. Every list except the used iSCSI port
 * list can be replaced through a setter, and each clear method empties whichever list is held at
 * the time of the call.
 */
package com.rallarel.client.storagecenter.dialogs.port.configurepanels;

import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.methodobjects.FibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.IscsiFaultDomainUi;

import java.util.ArrayList;
import java.util.List;

public class PortConfigurationData {
	
	//FC
	private StorageCenterTransportModeEnum fibreChannelMode = StorageCenterTransportModeEnum.VirtualPort;
	/**
	 * Can be replaced by the setter, after which clearFcFaultDomainList empties the caller's list.
	 */
	private List<FibreChannelFaultDomain> fibreChannelFaultDomains = new ArrayList<FibreChannelFaultDomain>();
	private List<ScControllerPortUi> fcPortList  = new ArrayList<ScControllerPortUi>();
	private boolean noFcPortsUp = false;
	private boolean preexistingFcFaultDomains = false;
	
	//iSCSI
	private int numberIscsiNetworks = 1;
	/**
	 * Removal uses equals and drops only the first matching entry.
	 */
	private List<IscsiFaultDomainUi> iscsiFaultDomains = new ArrayList<IscsiFaultDomainUi>();
	/**
	 * Replaced wholesale by IscsiSelectPanel after a transport mode conversion; its size also sets
	 * the upper limit on the network count.
	 */
	private List<ScControllerPortUi> iscsiPortList = new ArrayList<ScControllerPortUi>();
	/**
	 * Final, so a reference taken from getUsedIscsiPortList stays current through later adds,
	 * removes and clears.
	 */
	private final List<ScControllerPortUi> usedIscsiPortList = new ArrayList<ScControllerPortUi>();
	private boolean noIscsiPortsUp = false;
	private boolean preexistingIscsiFaultDomains = false;
	
	//BACKEND
	private boolean noBackendPorts = false;
	private boolean existingBackendPorts = false;
	 
	public StorageCenterTransportModeEnum getFibreChannelMode() {
		return fibreChannelMode;
	}
	public void setFibreChannelMode(StorageCenterTransportModeEnum fibreChannelMode) {
		this.fibreChannelMode = fibreChannelMode;
	}
	public int getNumberIscsiNetworks() {
		return numberIscsiNetworks;
	}
	public void setNumberIscsiNetworks(int numberIscsiNetworks) {
		this.numberIscsiNetworks = numberIscsiNetworks;
	}
	public List<FibreChannelFaultDomain> getFibreChannelFaultDomains() {
		return fibreChannelFaultDomains;
	}
	public void setFibreChannelFaultDomains(
			List<FibreChannelFaultDomain> fibreChannelFaultDomains) {
		this.fibreChannelFaultDomains = fibreChannelFaultDomains;
	}
	
	public void clearFcFaultDomainList(){
		this.fibreChannelFaultDomains.clear();
	}
	public List<IscsiFaultDomainUi> getIscsiFaultDomains() {
		return iscsiFaultDomains;
	}
	public void setIscsiFaultDomains(List<IscsiFaultDomainUi> iscsiFaultDomains) {
		this.iscsiFaultDomains = iscsiFaultDomains;
	}
	public void addIscsiFaultDomain(IscsiFaultDomainUi faultDomain){
		iscsiFaultDomains.add(faultDomain);
	}
	public void removeIscsiFaultDomain(IscsiFaultDomainUi faultDomain){
		iscsiFaultDomains.remove(faultDomain);
	}
	public void clearIscsiFaultDomainList(){
		this.iscsiFaultDomains.clear();
	}
	public boolean isPreexistingFcFaultDomains() {
		return preexistingFcFaultDomains;
	}
	public void setPreexistingFcFaultDomains(boolean preexistingFcFaultDomains) {
		this.preexistingFcFaultDomains = preexistingFcFaultDomains;
	}
	public boolean isPreexistingIscsiFaultDomains() {
		return preexistingIscsiFaultDomains;
	}
	public void setPreexistingIscsiFaultDomains(boolean preexistingIscsiFaultDomains) {
		this.preexistingIscsiFaultDomains = preexistingIscsiFaultDomains;
	}
	public boolean isNoFcPortsUp() {
		return noFcPortsUp;
	}
	public void setNoFcPortsUp(boolean noFcPortsUp) {
		this.noFcPortsUp = noFcPortsUp;
	}
	
	public boolean isNoIscsiPortsUp() {
		return noIscsiPortsUp;
	}
	public void setNoIscsiPortsUp(boolean noIscsiPortsUp) {
		this.noIscsiPortsUp = noIscsiPortsUp;
	}
	public boolean isNoBackendPorts() {
		return noBackendPorts;
	}
	public void setExistingBackendPorts(boolean existingBackendPorts){
		this.existingBackendPorts = existingBackendPorts;
	}
	public boolean isExistingBackendPorts(){
		return this.existingBackendPorts;
	}
	public void setNoBackendPorts(boolean noBackendPorts) {
		this.noBackendPorts = noBackendPorts;
	}
	
	public List<ScControllerPortUi> getIscsiPortList() {
		return iscsiPortList;
	}
	public void setIscsiPortList(List<ScControllerPortUi> iscsiPortList) {
		this.iscsiPortList = iscsiPortList;
	}
	/**
	 * Empties the list in place, so any caller holding the list passed to setIscsiPortList sees it
	 * emptied too.
	 */
	public void clearIscsiPortList(){
		iscsiPortList.clear();
	}
	public void addUsedIscsiPort(ScControllerPortUi port){
		// Does not check for duplicates, so the same port can be added twice; the object overload
		// of removeUsedIscsiPort then removes only one copy, while the id-based overloads remove
		// all of them.
		usedIscsiPortList.add(port);
	}
	public void removeUsedIscsiPort(ScControllerPortUi port){
		usedIscsiPortList.remove(port);
	}
	/**
	 * Matches by instance id rather than by object identity, so it removes every wrapper for that
	 * port; matches are collected first and removed afterwards, because removing while iterating
	 * would throw ConcurrentModificationException.
	 */
	public void removeUsedIscsiPort(ScControllerPort port){
		if(port == null){
			return;
		}
		List<ScControllerPortUi> toRemove = new ArrayList<ScControllerPortUi>();
		for(ScControllerPortUi portUi : usedIscsiPortList){
			if(portUi.getApiObject().getInstanceId().equals(port.getInstanceId())){
				toRemove.add(portUi);
			}
		}
		usedIscsiPortList.removeAll(toRemove);
	}
	/**
	 * Works like the ScControllerPort overload but takes the id directly, and it has no null
	 * guard.
	 */
	public void removeUsedIscsiPort(String portInstanceId){
		List<ScControllerPortUi> toRemove = new ArrayList<ScControllerPortUi>();
		for(ScControllerPortUi portUi : usedIscsiPortList){
			if(portUi.getApiObject().getInstanceId().equals(portInstanceId)){
				toRemove.add(portUi);
			}
		}
		usedIscsiPortList.removeAll(toRemove);
	}
	
	public List<ScControllerPortUi> getUsedIscsiPortList() {
		return usedIscsiPortList;
	}
	public void clearUsedIscsiPortList(){
		usedIscsiPortList.clear();
	}
	/**
	 * Builds a new list each call, so changing the result leaves the stored lists untouched.
	 * Example: ports [A, B, C] with used [B] give [A, C], and removeAll drops every copy of an
	 * equal entry.
	 */
	public List<ScControllerPortUi> getUnusedIscsiPortList(){
		List<ScControllerPortUi> unusedIscsiPortList = new ArrayList<ScControllerPortUi>();
		unusedIscsiPortList.addAll(iscsiPortList);
		unusedIscsiPortList.removeAll(usedIscsiPortList);
		return unusedIscsiPortList;
	}
	public List<ScControllerPortUi> getFcPortList() {
		return fcPortList;
	}
	public void setFcPortList(List<ScControllerPortUi> fcPortList) {
		this.fcPortList = fcPortList;
	}
	public void clearFcPortList(){
		fcPortList.clear();
	}
}
