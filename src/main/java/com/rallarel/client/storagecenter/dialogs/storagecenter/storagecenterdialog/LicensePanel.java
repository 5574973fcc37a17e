/*
 * Shows a storage center's licensed features and licensed limits, plus a link to submit a license
 * file when the panel was opened by an admin. Like the other tabs, it loads only on first
 * selection: refreshUiData asks the service to update its feature and limit lists, then rebuilds
 * the panel on the Swing event thread from the service's cached arrays. A failing update is logged
 * and the panel is left unchanged.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FeatureEnabledStateEnum;
import com.rallarel.api.objects.storagecenter.ScLicensedFeature;
import com.rallarel.api.objects.storagecenter.ScLicensedLimit;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.common.util.DateUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * This panel is used to display license information for a StorageCenter.
 */
public class LicensePanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
  private static final long serialVersionUID = 1575935414641162169L;
  private static String EDITCARD_License = ClientCatalog.getMessage("SC_License");

  private boolean beenSelected = false;
  private final StorageCenter sc;
  /**
   * Decides whether the submit-license link is added; fixed at construction.
   */
  private boolean admin = true;

  public LicensePanel(final StorageCenter sc, final boolean admin) {
    super(EDITCARD_License, null, true);
    this.sc = sc;
    this.admin = admin;
  }

  @Override
  public void setTabSelected() {
    if (!beenSelected) {
      beenSelected = true;
      refreshUi();
    }
  }

  @Override
  public void refreshUiData() {
    try {
      // Both lists are updated on the calling thread before the UI work is queued, so the runnable
      // reads current cached arrays without another API call.
      StorageCentersManager.get().getScService(sc.getSerialNumber()).updateFeatureList();
      StorageCentersManager.get().getScService(sc.getSerialNumber()).updateLimitList();

      SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            removeAll();

            addSection(ClientCatalog.getMessage("SC_LicenseFeatures"));

            final ScLicensedFeature[] featureList = StorageCentersManager.get().getScService(sc.getSerialNumber()).getFeatureList();
            for (final ScLicensedFeature feature : featureList) {
              final StringBuilder expiration = new StringBuilder();
              // The label starts with the enabled state's UI text; an expiring feature appends its
              // expiry date in parentheses, an unexpiring licensed feature appends the unlimited
              // text, and any other state shows the state alone.
              expiration.append(feature.getEnabled().getUiString());

              if (feature.isExpires()) {
                expiration.append(" (");
                // The date pattern comes from the default locale's medium date style, so the
                // expiry date is formatted the way that locale normally writes dates.
                final SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                expiration.append(ClientCatalog.getMessage("SC_Expires",
                    DateUtil.formatDate(feature.getExpiration(), sdf.toPattern(), Locale.getDefault())));
                expiration.append(")");
              }
              else if (feature.getEnabled() == FeatureEnabledStateEnum.Licensed) {
                expiration.append(" (");
                expiration.append(ClientCatalog.getMessage("SC_Unlimited"));
                expiration.append(")");
              }

              addComponentAsBound(feature.getName(), CmlLabel.createMessage(expiration.toString()));
            }

            final ScLicensedLimit[] limitList = StorageCentersManager.get().getScService(sc.getSerialNumber()).getLimitList();
            // The limits section, with its separator, is added only when the service reports at
            // least one limit; null or empty shows nothing.
            if ((limitList != null) && (limitList.length > 0)) {
              addSection();
              addSection(ClientCatalog.getMessage("SC_LicenseLimits"));

              for (final ScLicensedLimit limit : limitList) {
                addComponentAsBound(limit.getName(), CmlLabel.createMessage(String.valueOf(limit.getLimit())));
              }
            }

            if (admin) {
              addSection();

              addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_SubmitLicenseFile"), new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                  SubmitScLicenseDialog.submitLicense(sc);
                  // Reloads the panel after the submit dialog closes so newly licensed features
                  // and limits appear.
                  refreshUi();
                }
              }));
            }
          }
        });

    } catch (final RallarelApiMethodException e) {
      // Any API failure during the list updates is logged; no UI rebuild is queued.
      ClientLoggingUtil.logException(e, 9);

    }
  }

  @Override
  protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    // The panel only displays data, so there is no API method to run and the answer is always
    // okay.
    return CmlDialog.CmlDialogAnswer.okay();
  }

}
