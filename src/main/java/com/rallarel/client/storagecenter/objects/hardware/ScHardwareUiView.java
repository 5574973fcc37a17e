/*
 * Turns controller hardware data into string-keyed maps for a controller device drawing, and
 * places port overlay images on that drawing from XML layout files. The fill methods write status,
 * tooltip, transport wrap name, popup menu and card model entries into maps the caller owns. They
 * key these entries by tags such as CNT_PSU1, CNT_CARDSLOT1, CNT_SLOTPORT12 and Slot1.
 * parseControllerXML reads a SLOTPORT tag map and a Slot map of the same shapes, then walks
 * device.xml, a slot file and a card file to add the slot and port offsets and place one overlay
 * per matched port. All methods are static and keep no state of their own.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortSasConfiguration;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.util.CmlImageManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScHardwareUiView {

    /**
     * Takes the power supply list and the controller port list from the hardware tab and keeps
     * only the ScControllerPowerSupplyUi and ScControllerPortUi entries, so objects of any other
     * type are skipped without notice. It then hands both lists to the list-based overload.
     */
    static public void fillControllerHashMapsForDeviceDOM(StorageCenterHardwareTab tab, HashMap<String, StatusEnum> controllerStatus, HashMap<String, String> controllerTips, HashMap<String, String> transportTypes, 
            HashMap<String, String> slotModels, HashMap<String, CmlPopupMenu> portPopups, long cntIdx) {
        
        List<ScControllerPowerSupplyUi> powerSupplyUiList = new ArrayList<>();
        for (final CmlApiScUiObject<? extends RallarelEmApiObject> listObj : tab.getControllersPowerSupplyList()) {
            if (listObj instanceof ScControllerPowerSupplyUi) {
                 powerSupplyUiList.add((ScControllerPowerSupplyUi) listObj);
            }
        }

        List<ScControllerPortUi> controllerPortUiList = new ArrayList<>();
        for (final CmlApiScUiObject<? extends RallarelEmApiObject> listObj : tab.getControllerPortsList()) {
            if (listObj instanceof ScControllerPortUi) {
                controllerPortUiList.add((ScControllerPortUi) listObj);
            }
        }
        
        fillControllerHashMapsForDeviceDOM(powerSupplyUiList, controllerPortUiList, controllerStatus, controllerTips, transportTypes, slotModels, portPopups, cntIdx);
    }


    /**
     * Fills the five caller-supplied maps in place, and an entry already stored under the same tag
     * is replaced. Power supplies come from the whole list, while ports are limited to the
     * controller whose index equals cntIdx. Empty lists leave every map unchanged.
     */
    static public void fillControllerHashMapsForDeviceDOM(
            List<ScControllerPowerSupplyUi> powerSupplyUiList,
            List<ScControllerPortUi> controllerPortUiList, 
            HashMap<String, StatusEnum> controllerStatus, HashMap<String, String> controllerTips, 
            HashMap<String, String> transportTypes, 
            HashMap<String, String> slotModels, HashMap<String, CmlPopupMenu> portPopups, long cntIdx) {
        
        
        for (ScControllerPowerSupplyUi psObj : powerSupplyUiList) {
            Long psIdx = psObj.getApiObjectIndex();
            // The tag appends the API object index, so a supply with index 2 is stored under
            // CNT_PSU2 in both controllerStatus and controllerTips.
            String psuTag = String.format("CNT_PSU%d", psIdx);
            StatusEnum psuStatus = psObj.getApiObject().getStatus();
            controllerStatus.put(psuTag, psuStatus);
            String tip = ClientCatalog.getMessage("STORE_PowerSupplyToolTip", psObj.getApiObject().getName(), psIdx, psuStatus);
            // The text is passed as an argument, so a percent sign in a name is kept as it is.
            tip = String.format("%s", tip);
            controllerTips.put(psuTag, tip);
        }


        
        // Ports are gathered first so the tooltip loop below handles only ports of controller
        // cntIdx that have a configuration. A port without a configuration has no slot or slot
        // port to build its tags from, so it is left out.
        ArrayList<ScControllerPortUi> controllerPortUi = new ArrayList<>();
        Long controllerIdx = cntIdx;
        for (ScControllerPortUi portUi : controllerPortUiList) {
            boolean objectidmatch = (controllerIdx.longValue() == portUi.getApiObject().getControllerIndex());
            if (objectidmatch) {
                boolean configexists = (portUi.getConfiguration() != null);
                if (configexists) {
                    controllerPortUi.add(portUi);
                }
            }
        }
        // Adding host port tooltips 
        for (ScControllerPortUi portui : controllerPortUi) {
            ScControllerPortConfiguration config = portui.getConfiguration();
            ScControllerPort scPort = portui.getApiObject();
            Long slot = config.getSlot();
            Long slotPort = config.getSlotPort();

            // The card slot tooltip is keyed only by slot, so when several ports share a slot, the
            // description of the last such port in the list is the one kept.
            String cardslotTag = String.format("CNT_CARDSLOT%d", slot);
            controllerTips.put(cardslotTag, config.getDescription());
            // Slot and slot port are joined with no separator, so slot 1 port 2 gives
            // CNT_SLOTPORT12. parseControllerXML reads the slot back as the single digit after
            // SLOTPORT and the port as the rest.
            String portTag = String.format("CNT_SLOTPORT%d%d", slot, slotPort);

            StatusEnum portStatus = scPort.getStatus();
            controllerStatus.put(portTag, portStatus);
            // The tip stays empty for a transport type other than the three handled below. That
            // empty tip is still stored for the port, and no transport wrap name is added for it.
            String tip = "";
            CmlMenu<ScControllerPort, ScControllerPortUi> menu = portui.getMenu();
            // A popup is built and stored only when the port UI supplies a menu; otherwise
            // portPopups gets no entry for this tag.
            if (menu != null) {
                CmlPopupMenu popup = menu.createPopupMenu(portui);
                portPopups.put(portTag, popup);

            }

            TransportTypeEnum ttype = scPort.getTransportType();
            // Card models are stored lower case under Slot plus the slot number, e.g. Slot1.
            // parseControllerXML compares them with the names in a slot file, ignoring case.
            String slotTag = String.format("Slot%d", slot);
            String cardmodel = config.getCardModel().toString().toLowerCase();
            ClientLoggingUtil.logMessage("Slot Tag " + slotTag + " with cardmodel " + cardmodel);
            slotModels.put(slotTag, cardmodel);
            // Each handled transport maps the port tag to a wrap name and picks a catalog tooltip
            // with the fields for that transport, and the iSCSI tip adds the port's IP address.
            // parseControllerXML looks for the same kind of wrap name as child text beside a
            // slot's name element in device.xml.
            if (ttype.equals(TransportTypeEnum.FibreChannel)) {
                tip = ClientCatalog.getMessage("STORE_FibrePortToolTip", scPort.getName(), slot, slotPort, portStatus);
                transportTypes.put(portTag, "FCLPortWrap");
            } else if (ttype.equals(TransportTypeEnum.Iscsi)) {
                tip = ClientCatalog.getMessage("STORE_ISCSIPortToolTip", scPort.getName(), scPort.getIscsiIpAddress(), slot, slotPort, portStatus);
                transportTypes.put(portTag, "ISCSILPortWrap");
            } else if (ttype.equals(TransportTypeEnum.Sas)) {
                // For SAS the configuration object is used as a SAS configuration, so the tooltip
                // shows the phy lane status in place of the port status.
                ScControllerPortSasConfiguration sasConfig = (ScControllerPortSasConfiguration) (Object) config;
                tip = ClientCatalog.getMessage("STORE_SASPortToolTip", scPort.getName(), slot, slotPort, sasConfig.getPhyLaneStatus());
                transportTypes.put(portTag, "SASLPortWrap");
            }

            tip = String.format("%s", tip);
            controllerTips.put(portTag, tip);
        }
    }

    /**
     * Loads device.xml for the given controller model from the controller SVG location and adds
     * one overlay image to deviceDOM for each port tag key, placed at the slot's offset plus the
     * port's offset. portTags maps tags containing SLOTPORT to the wrap name that picks the slot
     * entry, slotMap maps Slot tags to card model names, and inverted selects the inv coordinate
     * elements. Keys without SLOTPORT are skipped. Any exception is logged and ends the whole
     * pass, so labels after the failing one get no overlay.
     */
    static public void parseControllerXML(CmlDeviceDOM deviceDOM, HashMap<String, String> portTags, HashMap<String, String> slotMap, String model, boolean inverted) {

        String svgLocation = CmlDeviceDOMFactory.getSVGLocation(CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER);
        InputStream devstream = CmlImageManager.getInstance().getImageXMLInputStream("device.xml", svgLocation + "/" + model);
        if (devstream != null) {
            try {
                ClientLoggingUtil.logMessage("Loading SVG [svgLocation: " + svgLocation + "] [model: " + model + "]");
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities in the device description files
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(devstream);
                if (doc != null) {
                    // Only the first xml element of device.xml is searched, and the name elements
                    // under it are the candidates for slot entries.
                    NodeList nodes = doc.getElementsByTagName("xml");
                    Node node = nodes.item(0);
                    Element xmlTag = (Element) node;
                    NodeList deviceXmlNameTags = xmlTag.getElementsByTagName("name");
                    for (String label : portTags.keySet()) {
                        int slotNum = -1;
                        int portNum = -1;
                        int spPos = label.indexOf("SLOTPORT");
                        if (spPos > -1) {
                            // The slot is the one character after the eight letters of SLOTPORT,
                            // and the port is everything after it. For CNT_SLOTPORT112 that gives
                            // slot 1 and port 12, hence Slot1 and Port12. A non-digit there makes
                            // parseInt throw, which ends the pass.
                            slotNum = Integer.parseInt(label.substring(spPos + 8, spPos + 9));
                            portNum = Integer.parseInt(label.substring(spPos + 9).trim());
                            String slotName = String.format("Slot%d", slotNum);
                            String portName = String.format("Port%d", portNum);
                            String portType = portTags.get(label);
                            Node deviceNode = null;
                            Element devNodeElement = null;
                            // A slot entry is the parent of a name element whose text equals
                            // slotName exactly. It is chosen only if one of its children has text
                            // equal to the port's wrap name, so device.xml can hold one entry per
                            // slot and card kind, and the first match wins.
                            for (int i = 0; i < deviceXmlNameTags.getLength(); i++) {
                                Node nameTag = deviceXmlNameTags.item(i);
                                if (nameTag.getTextContent().equals(slotName)) {
                                    Node parent = nameTag.getParentNode();
                                    NodeList children = parent.getChildNodes();
                                    for (int j = 0; j < children.getLength(); j++) {
                                        Node childTag = children.item(j);
                                        if (childTag.getTextContent().equals(portType)) {
                                            deviceNode = parent;
                                            break;
                                        }
                                    }
                                    if (deviceNode != null) {
                                        break;
                                    }
                                }
                            }
                            if (deviceNode != null) {
                                String leftVal = "";
                                String topVal = "";
                                String importVal = "";

                                devNodeElement = (Element) deviceNode;
                                // The slot offsets come from the first leftinv and topinv elements
                                // when inverted, otherwise from left and top. The import element
                                // names the next file to read.
                                if (inverted) {
                                    leftVal = devNodeElement.getElementsByTagName("leftinv").item(0).getTextContent();
                                    topVal = devNodeElement.getElementsByTagName("topinv").item(0).getTextContent();
                                } else {
                                    leftVal = devNodeElement.getElementsByTagName("left").item(0).getTextContent();
                                    topVal = devNodeElement.getElementsByTagName("top").item(0).getTextContent();
                                }
                                importVal = devNodeElement.getElementsByTagName("import").item(0).getTextContent();

                                //parse the svg for the right slot in the device.xml
                                String cardport = importVal;
                                // The mirageslot1 test comes first because such an import also
                                // contains slot; both branches do the same lookup and differ only
                                // in their log text. In the slot file, the entry whose name
                                // matches this slot's card model, ignoring case, gives the card
                                // file in its cimport element.
                                if (importVal.contains("mirageslot1")) {
                                    // Get from Mirage specific slot location area
                                    InputStream slotstream = CmlImageManager.getInstance().getImageXMLInputStream(importVal, svgLocation + "/" + model);

                                    Document slotDoc = db.parse(slotstream);
                                    NodeList slotnodes = slotDoc.getElementsByTagName("xml");
                                    Element xmlEle = (Element) slotnodes.item(0);
                                    NodeList slotDeviceNameTags = xmlEle.getElementsByTagName("name");
                                    // If slotMap has no entry for this slot, cardModelName is
                                    // null, equalsIgnoreCase is false for every name, and only the
                                    // not-found line is logged. In that case cardport keeps the
                                    // import value.
                                    String cardModelName = slotMap.get(slotName);
                                    boolean found=false;
                                    for (int ii = 0; ii < slotDeviceNameTags.getLength(); ii++) {
                                        Node nameTag = slotDeviceNameTags.item(ii);
                                        if (nameTag.getTextContent().equalsIgnoreCase(cardModelName)) {
                                            Node parent = nameTag.getParentNode();
                                            Element parentEle = (Element) parent;
                                            NodeList cardNodes = parentEle.getElementsByTagName("cimport");
                                            Node cardNode = cardNodes.item(0);
                                            cardport = cardNode.getTextContent().trim();
                                            found=true;
                                            break;
                                        }
                                    }
                                    if (! found){
                                        ClientLoggingUtil.logMessage("Unable to find card model for slot [Mirage] [SlotName: " + slotName + "] [CardModelName: " + cardModelName + "]");
                                    }
                                } else if (importVal.contains("slot")) {
                                    // We have a valid import for a slot of some kind,  determine slot characteristics
                                    InputStream slotstream = CmlImageManager.getInstance().getImageXMLInputStream(importVal, svgLocation + "/" + model);
                                    Document slotDoc = db.parse(slotstream);
                                    NodeList slotnodes = slotDoc.getElementsByTagName("xml");
                                    Element xmlEle = (Element) slotnodes.item(0);
                                    NodeList slotDeviceNameTags = xmlEle.getElementsByTagName("name");

                                    String cardModelName = slotMap.get(slotName);
                                    boolean found=false;
                                    for (int ii = 0; ii < slotDeviceNameTags.getLength(); ii++) {
                                        Node nameTag = slotDeviceNameTags.item(ii);
                                        if (nameTag.getTextContent().equalsIgnoreCase(cardModelName)) {
                                            // Found Slot 
                                            Node parent = nameTag.getParentNode();
                                            Element parentEle = (Element) parent;
                                            NodeList cardNodes = parentEle.getElementsByTagName("cimport");
                                            Node cardNode = cardNodes.item(0);
                                            cardport = cardNode.getTextContent().trim();
                                            found=true;
                                            break;
                                        }
                                    }
                                    if (! found){
                                        ClientLoggingUtil.logMessage("Unable to find card model for slot [SlotName: " + slotName + "] [CardModelName: " + cardModelName + "]");
                                    }
                                }
                                // The card file is read from the same model folder as device.xml.
                                InputStream cardstream = CmlImageManager.getInstance().getImageXMLInputStream(cardport, svgLocation + "/" + model);

                                Document carddoc = db.parse(cardstream);
                                
                                NodeList cardModelNodes = carddoc.getElementsByTagName("xml");
                                Element xEle = (Element) cardModelNodes.item(0);
                                NodeList nameNodes = xEle.getElementsByTagName("name");
                                // A card file without name elements is treated as a pointer: the
                                // file named by its first import element is parsed instead. This
                                // is followed one level only.
                                if (nameNodes.getLength() == 0) {
                                    NodeList importNodes = xEle.getElementsByTagName("import");

                                    Node impNode = importNodes.item(0);
                                    String imp = impNode.getTextContent();
                                    cardstream = CmlImageManager.getInstance().getImageXMLInputStream(imp, svgLocation + "/" + model);
                                    carddoc = db.parse(cardstream);
                                    
                                    cardModelNodes = carddoc.getElementsByTagName("xml");
                                    xEle = (Element) cardModelNodes.item(0);
                                    nameNodes = xEle.getElementsByTagName("name");
                                }
                                if (nameNodes != null) {
                                    // The port entry is the parent of the first name element equal
                                    // to portName, ignoring case. If none matches, no overlay is
                                    // added for this label and nothing is logged.
                                    for (int j = 0; j < nameNodes.getLength(); j++) {
                                        Node nameNode = nameNodes.item(j);
                                        if (nameNode.getTextContent().equalsIgnoreCase(portName)) {
                                            //Found Port
                                            Element parentNode = (Element) nameNode.getParentNode();
                                            NodeList dataNodes = parentNode.getElementsByTagName("imgid");
                                            NodeList leftNodes = parentNode.getElementsByTagName("xleft");
                                            NodeList topNodes = parentNode.getElementsByTagName("xtop");
                                            if (inverted) {
                                                leftNodes = parentNode.getElementsByTagName("xleftinv");
                                                topNodes = parentNode.getElementsByTagName("xtopinv");
                                            }
                                            NodeList wdNodes = parentNode.getElementsByTagName("width");
                                            NodeList htNodes = parentNode.getElementsByTagName("height");
                                            // Overlay coordinates are the slot offset plus the
                                            // port offset, so left 100 in device.xml and xleft 12
                                            // in the card file give x 112. Width, height and image
                                            // id come unchanged from the port entry, and the label
                                            // becomes the overlay's key.
                                            int left = Integer.parseInt(leftVal) + Integer.parseInt(leftNodes.item(0).getTextContent());
                                            String xVal = Integer.toString(left);
                                            
                                            int top = Integer.parseInt(topVal) + Integer.parseInt(topNodes.item(0).getTextContent());
                                            String yVal = Integer.toString(top);
                                            String width = wdNodes.item(0).getTextContent();
                                            String height = htNodes.item(0).getTextContent();
                                            String id = dataNodes.item(0).getTextContent();
                                            deviceDOM.addOverlayImage(label, xVal, yVal, width, height, id);
                                            break;
                                        }
                                    }

                                }
                            } else {
                                ClientLoggingUtil.logMessage("no devicenode found for label: " + label);
                            }
                        }
                    }
                } else {
                    ClientLoggingUtil.logMessage("Device.xml does not exist");
                }
            } catch (Exception e) {
                ClientLoggingUtil.logMessage(e.toString());
                e.printStackTrace();
            }
        } else {
            ClientLoggingUtil.logMessage("Device.xml not found");
        }


    }
}
