/*
 * Adds or removes port panels for a card and front-end transport type; adding also takes prevCard,
 * port and an enabled flag.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces;

import com.rallarel.api.enums.FrontEndTransportTypeEnum;

public interface TransportTypeListener {
	public void addPortPanels(int card, int prevCard, int port, FrontEndTransportTypeEnum transportType, boolean enabled);
	public void removePortPanels(int card, FrontEndTransportTypeEnum transportType);
}
