/*
 * Holds the state that the enclosure-add wizard panels share: the enclosures that existed when the
 * wizard opened, and a slot for the newly added enclosure, which starts as null.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;

public class EnclosurePanelSharedData {
	private ScEnclosureUi newEnclosureUi=null;
	private ScEnclosureUi[]oldEnclosureUiList=null;
	
	public ScEnclosureUi getNewEnclosureUi() {
		return newEnclosureUi;
	}
	
	public void setNewEnclosureUi(ScEnclosureUi newEnclosureUi) {
		this.newEnclosureUi = newEnclosureUi;
	}
	
	public ScEnclosureUi[]  getOldEnclosureUiList() {
		return oldEnclosureUiList;
	}
	
	public void setOldEnclosureUiList(ScEnclosureUi[]  oldEnclosureUiList) {
		this.oldEnclosureUiList = oldEnclosureUiList;
	}
}
