/*
 * Opens a wizard that adds Storage Centers to an existing FluidFS cluster and returns true only
 * when it closes with OKAY. The inner panel holds the state its cards share: the cluster, the
 * chosen Storage Center list, a Long-keyed map of controller port collections, network combos and
 * queued client-network modify methods. The selection card gets the panel itself as its callback,
 * while the zoning card gets the scList instance directly, so that list is refilled in place and
 * never replaced. Through the callbacks, a card can replace the whole card set or insert cards
 * after the current one.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsappliance;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.SelectScV3Panel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.ZoningPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsHbaNetworkCombo;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * allows adding additional SC's to an existing FluidFS cluster,
 * with a Storage Center selection card followed by a zoning card.
 */
public class FluidFsAddStorageCenterWizard extends CmlDialog {
    private static final long serialVersionUID = 1440946932651435438L;

    /**
     * Builds the wizard and returns true only when showDialog reports OKAY, so cancelling or
     * closing the window gives false.
     */
    public static boolean addStorageCenter(FluidFsClusterUi inputFluidFsClusterUi) {
        FluidFsAddStorageCenterWizard dialog = new FluidFsAddStorageCenterWizard(inputFluidFsClusterUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsAddStorageCenterWizard(FluidFsClusterUi inputFluidFsClusterUi) {
        super(CmlDialogType.WIZARD,
                CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("NAS_AddStorageCenter"),
                CmlUiUtil.getDimension(620, 520),
                "Add_Storage_Center_to_FluidFScluster_dialog");


        // The panel needs the cluster UI object, so it is created here and not in the field
        // initializers.
        setDialogPanel(new AddScWizardPanel(inputFluidFsClusterUi));

    }

    public class AddScWizardPanel extends CmlWizardDialogPanel implements ApplianceWizardPanel {
        private static final long serialVersionUID = -5891316115753368500L;
        private final FluidFsClusterUi fieldFluidFsClusterUi;
        /**
         * The API object is read once here and handed to both cards, so they all work on the same
         * cluster object.
         */
        private final FluidFsCluster fieldFluidFsCluster;

        protected StorageCenterUi selectedSc = null;
        private final ArrayList<StorageCenter> scList = new ArrayList<StorageCenter>();
        private final ArrayList<FluidFsHbaNetworkCombo> networkList = new ArrayList<FluidFsHbaNetworkCombo>();
        /**
         * Not final, because setScPortHash swaps in a whole new map; a map fetched earlier through
         * getScPortHash keeps its old contents after a swap.
         */
        private HashMap<Long, Collection<ScControllerPortUi>> scPortHash = new HashMap<Long, Collection<ScControllerPortUi>>();
        /**
         * Only appended to, through addModifyMethod.
         */
        private final ArrayList<FluidFsClientNetwork.FluidFsClientNetworkModifyMethod> modifyMethodList = new ArrayList<FluidFsClientNetwork.FluidFsClientNetworkModifyMethod>();

        public AddScWizardPanel(FluidFsClusterUi inputFluidFsClusterUi) {
            fieldFluidFsClusterUi = inputFluidFsClusterUi;
            fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();

            final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
            // Passing this gives the selection card the ApplianceWizardPanel callbacks, which it
            // uses to fill scList, scPortHash and the card set.
            cards.add(new SelectScV3Panel(fieldFluidFsCluster, this));

            // Created while scList is still empty; it sees later selections only because it holds
            // the same list object.
            cards.add(new ZoningPanel(fieldFluidFsCluster, scList));


            // Card order sets the wizard's steps: Storage Center selection first, then zoning.
            setCards(cards);
        }

        protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
            // Finishing makes no API call of its own here; it just reports success.
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            return super.setupUi(refreshPanel);
        }

        @Override
        public void addModifyMethod(FluidFsClientNetwork.FluidFsClientNetworkModifyMethod method) {
            // No duplicate check: adding the same method twice queues it twice.
            modifyMethodList.add(method);
        }

        @Override
        public void setWizardCards(Collection<? extends CmlDialogPanel> cards) {
            // Replaces the entire card set, unlike insertWizardCards, which keeps the existing
            // cards.
            setCards(cards);
        }

        @Override
        public void setAddMethod(FluidFsCluster.FluidFsClusterAddAppliancesMethod method) {
        }

        @Override
        public boolean hasCard(String cardName) {
            return super.hasCard(cardName);
        }

        @Override
        public ArrayList<StorageCenter> getScList() {
            // Returns the live list, not a copy, so a caller's changes reach the zoning card too.
            return scList;
        }

        @Override
        public void setScList(ArrayList<StorageCenter> scList) {
            // Refills the existing list instead of reassigning it, because ZoningPanel holds
            // this same instance. Entries from earlier calls are replaced.
            if (this.scList != scList) {
                // The identity check above matters: if the argument is the very list that
                // getScList returned, clear() would empty it before addAll copied anything.
                this.scList.clear();
                this.scList.addAll(scList);
            }
        }

        @Override
        public HashMap<Long,Collection<ScControllerPortUi>> getScPortHash() {
            return scPortHash;
        }

        @Override
        public void setScPortHash(HashMap<Long,Collection<ScControllerPortUi>> scPortHash) {
            this.scPortHash = scPortHash;
        }

        @Override
        public ArrayList<FluidFsHbaNetworkCombo> getAvailableNetworks() {
            // The live list is returned, and this class adds nothing to it; its contents come from
            // whoever fills it through this getter.
            return networkList;
        }

        @Override
        public CmlDialogAnswer runMethods(CmlMethodDialogPanel finishPanel, CmlProgressPanel refreshPanel)
                throws RallarelApiMethodException {
            return null;
        }

        @Override
        public void insertWizardCards(Collection<? extends CmlDialogPanel> cards) {
            // Cards go right after the current card, so the steps that follow are extended without
            // rebuilding the earlier ones.
            insertCardsAfterCurrentCard(cards);
        }
    }
}
