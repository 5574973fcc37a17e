/*
 * Builds status overlays and tooltips for the rear and front graphics of a storage appliance. Each
 * build method asks CmlDeviceDOMFactory for a device DOM and returns null if none comes back. It
 * then walks the appliance's components, giving each an element id from a helper and a StatusEnum
 * from one of the two static maps. It also formats a localized tooltip for each component. Both
 * values go into maps keyed by that id, and the filled maps are handed to the DOM as its overlay
 * and tooltips.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.enums.FluidFsComponentStatusEnum;
import com.rallarel.api.enums.FluidFsNicStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.methodobjects.FluidFsComponentStatus;
import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.methodobjects.FluidFsSanNetworkFibreChannelPorts;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FluidFsHardwareUiView {
    /**
     * Translates component health into the shared status scale: Critical to Down, NotOptimal to
     * Degraded, Optimal to Up. Any value not put here makes get return null.
     */
    private final static Map<FluidFsComponentStatusEnum, StatusEnum> COMPONENT_STATUS_MAP;
    /**
     * Translates link state for NICs and Fibre Channel ports: Off to Down, On to Up. Any other
     * state maps to null.
     */
    private final static Map<FluidFsNicStateEnum, StatusEnum> NIC_STATUS_MAP;

    static {
        COMPONENT_STATUS_MAP = new HashMap<>();
        COMPONENT_STATUS_MAP.put(FluidFsComponentStatusEnum.Critical, StatusEnum.Down);
        COMPONENT_STATUS_MAP.put(FluidFsComponentStatusEnum.NotOptimal, StatusEnum.Degraded);
        COMPONENT_STATUS_MAP.put(FluidFsComponentStatusEnum.Optimal, StatusEnum.Up);
        NIC_STATUS_MAP = new HashMap<>();
        NIC_STATUS_MAP.put(FluidFsNicStateEnum.Off, StatusEnum.Down);
        NIC_STATUS_MAP.put(FluidFsNicStateEnum.On, StatusEnum.Up);
    }

    /**
     * Rear view: the graphic is picked by the appliance model's string form. Power supplies,
     * controllers, their NICs and their Fibre Channel ports all land in the same two maps.
     */
    public static CmlDeviceDOM buildDeviceDomBack(FluidFsApplianceStatusUi applianceUi) {
        final FluidFsApplianceStatus appliance = applianceUi.getApiObject();
        final String model = appliance.getModel().toString();
        final CmlDeviceDOM dom = CmlDeviceDOMFactory.buildDeviceDOM(model, CmlDeviceDOMFactory.DeviceDOMType.APPLIANCE);
        // With no graphic for the model there is nothing to annotate, so no maps are built.
        if (dom == null) {
            return null;
        }
        final HashMap<String, StatusEnum> statuses = new HashMap<>();
        final HashMap<String, String> tooltips = new HashMap<>();
        for (final FluidFsPowerSupply psu : appliance.getPowerSupply()) {
            final String name = psu.getName();
            final FluidFsComponentStatusEnum status = psu.getStatus();
            final String tooltip = String.format(ClientCatalog.getMessage("NAS_PowerSupplyTooltip", name, status));
            final String id = getPsuElementId(psu);
            statuses.put(id, getPsuStatus(psu));
            tooltips.put(id, tooltip);
        }
        for (final FluidFsControllerStatusUi controllerUi : applianceUi.getControllerList()) {
            final FluidFsControllerStatus controller = controllerUi.getApiObject();
            final Long controllerId = controller.getControllerId();
            // The element ids of the controller and its ports are built from the location value,
            // not from controllerId, which only appears in tooltips. For example, a controller at
            // location 1 yields "CNT 1".
            final Integer location = controller.getLocation().getValue();
            final FluidFsComponentStatusEnum status = controller.getStatus();
            final String state = controller.getState().toString();
            final String tooltip = String.format(ClientCatalog.getMessage("NAS_ControllerTooltip", controllerId, status, state));
            final String id = getControllerElementId(controller);
            statuses.put(id, getControllerStatus(controller));
            tooltips.put(id, tooltip);
            // Client, internal and SAN NICs share one type, so they are joined in that order and
            // handled by one loop. Their ids ignore which list they came from, so a later NIC with
            // the same location, slot and port replaces an earlier map entry.
            final List<FluidFsBackplaneNetworkNics> nics = new ArrayList<>();
            nics.addAll(Arrays.asList(controller.getClientNetworkNics()));
            nics.addAll(Arrays.asList(controller.getInternalNetworkNics()));
            nics.addAll(Arrays.asList(controller.getSanNetworkNics()));
            for (final FluidFsBackplaneNetworkNics nic : nics) {
                final String name = nic.getName();
                final FluidFsNicStateEnum nicStatus = nic.getStatus();
                final String speed = nic.getSpeed().toString();
                final String slot = nic.getSlot();
                final Long port = nic.getPort();
                final String nicTooltip = String.format(ClientCatalog.getMessage("NAS_NicTooltip", name, nicStatus, speed, controllerId, slot, port));
                final String nicId = getNicElementId(nic, location);
                statuses.put(nicId, getNicStatus(nic));
                tooltips.put(nicId, nicTooltip);
            }
            // Fibre Channel ports use the NIC state map, since their status is the same NIC state
            // type.
            for (final FluidFsSanNetworkFibreChannelPorts fc : controller.getSanNetworkFibreChannelPorts()) {
                final String name = fc.getName();
                final FluidFsNicStateEnum fcStatus = fc.getStatus();
                final String speed = fc.getSpeed().toString();
                final String slot = fc.getSlot();
                final Long port = fc.getPort();
                final String fcTooltip = String.format(ClientCatalog.getMessage("NAS_FibreChannelTooltip", name, fcStatus, speed, controllerId, slot, port));
                final String fcId = getFcElementId(fc, location);
                statuses.put(fcId, getFcStatus(fc));
                tooltips.put(fcId, fcTooltip);
            }
        }
        // Both maps are applied only after every component has been added.
        dom.setDeviceStatusOverlay(statuses);
        dom.setElementTooltips(tooltips);
        return dom;
    }

    /**
     * Front view: the fixed graphic name is used whatever the model is, and only fans are
     * annotated.
     */
    public static CmlDeviceDOM buildDeviceDomFront(FluidFsApplianceStatusUi applianceUi) {
        final FluidFsApplianceStatus appliance = applianceUi.getApiObject();
        final CmlDeviceDOM dom = CmlDeviceDOMFactory.buildDeviceDOM("Fs86xx-front", CmlDeviceDOMFactory.DeviceDOMType.APPLIANCE);
        if (dom == null) {
            return null;
        }
        final HashMap<String, StatusEnum> statuses = new HashMap<>();
        final HashMap<String, String> tooltips = new HashMap<>();
        for (final FluidFsComponentStatus fan : appliance.getFan()) {
            final String name = fan.getName();
            final FluidFsComponentStatusEnum status = fan.getStatus();
            final Long rpm = fan.getRpm();
            final String tooltip = String.format(ClientCatalog.getMessage("NAS_FanTooltip", name, status, rpm));
            final String id = getFanElementId(fan);
            statuses.put(id, getFanStatus(fan));
            tooltips.put(id, tooltip);
        }
        dom.setDeviceStatusOverlay(statuses);
        dom.setElementTooltips(tooltips);
        return dom;
    }

    public static String getControllerElementId(final FluidFsControllerStatus controller) {
        // The location value is formatted as a decimal. For example, location 2 gives "CNT 2".
        return String.format("CNT %d", controller.getLocation().getValue());
    }

    public static StatusEnum getControllerStatus(final FluidFsControllerStatus controller) {
        // Returns null when the controller's status is not one of the three mapped values.
        return COMPONENT_STATUS_MAP.get(controller.getStatus());
    }

    public static String getFanElementId(final FluidFsComponentStatus fan) {
        // The reported fan name is used as the id unchanged, so fans with equal names share one
        // entry.
        return fan.getName();
    }

    public static StatusEnum getFanStatus(final FluidFsComponentStatus fan) {
        return COMPONENT_STATUS_MAP.get(fan.getStatus());
    }

    public static String getFcElementId(final FluidFsSanNetworkFibreChannelPorts fc, final Integer location) {
        // Unlike NIC ids, the slot is left out. For example, location 1 and port 3 give "FC 1 3".
        return String.format("FC %d %d", location, fc.getPort());
    }

    public static StatusEnum getFcStatus(final FluidFsSanNetworkFibreChannelPorts fc) {
        return NIC_STATUS_MAP.get(fc.getStatus());
    }

    public static String getPsuElementId(final FluidFsPowerSupply psu) {
        // The power supply's name is the id as reported, so equal names collapse into one entry.
        return psu.getName();
    }

    public static StatusEnum getPsuStatus(final FluidFsPowerSupply psu) {
        return COMPONENT_STATUS_MAP.get(psu.getStatus());
    }

    public static String getNicElementId(final FluidFsBackplaneNetworkNics nic, final Integer location) {
        // Location and port are decimals and the slot is inserted as text. For example, location
        // 1, slot "A" and port 0 give "NIC 1 A 0".
        return String.format("NIC %d %s %d", location, nic.getSlot(), nic.getPort());
    }

    public static StatusEnum getNicStatus(final FluidFsBackplaneNetworkNics nic) {
        // Returns null for any NIC state other than On or Off.
        return NIC_STATUS_MAP.get(nic.getStatus());
    }
}
