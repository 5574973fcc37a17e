/*
 * Runs a storage center's directory service setup as a four-card wizard, built either as an
 * automatic-discovery flow or as a manual flow depending on which static entry point is called.
 * Every card except the join card first calls setPanelMethod. That call loads the stored directory
 * service, its discovered settings, a modify method and a join method once, and keeps them in the
 * outer instance, so all cards read and edit one shared modify method. Settings cards bind their
 * controls to that method, and on Forward validateAndSetBounds copies the control values into it.
 * The join card puts admin credentials into the join method. The finish card then starts the
 * modify method and, except for OpenLDAP in the manual flow, the join method, each as an async
 * task.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import static com.rallarel.api.enums.DirectoryServiceTypeEnum.ActiveDirectory;
import static com.rallarel.api.enums.DirectoryServiceTypeEnum.OpenLdap;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DirectoryServiceTypeEnum;
import com.rallarel.api.methodobjects.DiscoveredDirectoryServiceSettings;
import com.rallarel.api.objects.storagecenter.ScDirectoryService;
import com.rallarel.api.objects.storagecenter.ScDirectoryService.ScDirectoryServiceJoinMethod;
import com.rallarel.api.objects.storagecenter.ScDirectoryService.ScDirectoryServiceModifyMethod;
import com.rallarel.api.objects.storagecenter.ScDirectoryService.ScDirectoryServiceTestConnectionMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScDirectoryServiceDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Wizard panel whose inner card classes are non-static, so they all read and write the shared
 * fields below through the enclosing instance. The order in which cards run setupUi is what fills
 * those fields before later cards use them.
 */
public class DirectoryServiceWizard extends CmlWizardDialogPanel {
	private static final long serialVersionUID = -2286439517043647482L;

	/**
	 * Each constant is a card name, passed to that card's super constructor so the wizard can
	 * identify it.
	 */
	private static final String AUTO_DIRECTORY_SERVER_SETTINGS = "AutoDirectoryServerSettings";
	private static final String AUTO_KERBEROS_SETTINGS = "AutoKerberosSettings";
	private static final String AUTO_FINISH = "AutoFinish";

	/**
	 * The manual names are also jump targets: ManualDirectoryServerSettings.goForward moves to
	 * MANUAL_FINISH for OpenLDAP, and ManualFinish.goBackward returns to
	 * MANUAL_DIRECTORY_SERVER_SETTINGS for the same type.
	 */
	private static final String MANUAL_DIRECTORY_SERVER_SETTINGS = "ManualDirectoryServerSettings";
	private static final String MANUAL_KERBEROS_SETTINGS = "ManualKerberosSettings";
	private static final String MANUAL_FINISH = "ManualFinish";

	private static final String JOIN_DOMAIN = "JoinDomain";

	/**
	 * Directory service as read from the storage center. It is null until the first setPanelMethod
	 * call. Its values seed the modify method, and both Test Server links take their
	 * test-connection method from it.
	 */
	private ScDirectoryService ldapSettings;
	/**
	 * Values the server discovered. The auto cards compare them with the stored values to
	 * preselect their auto-discover boxes, and copy them back into a field when its box is ticked
	 * again.
	 */
	private DiscoveredDirectoryServiceSettings discoveredSettings;
	/**
	 * Shared modify method edited by every settings card and started by the finish card. It is
	 * created only once, so values entered on one card are still there after moving Back and then
	 * Forward.
	 */
	private ScDirectoryServiceModifyMethod ldapSettingsMethod;
	/**
	 * Join method created together with the modify method. JoinDomain.goForward fills in the admin
	 * credentials, and a finish card's runApiMethod starts it.
	 */
	private ScDirectoryServiceJoinMethod joinMethod;

	/**
	 * Chooses which set of cards the constructor builds.
	 */
	private enum DialogType {
		AUTO, MANUAL;
	}

	private final String domainAdminUserName = "";
	private final String domainAdminPassword = "";

	/**
	 * Builds the automatic-discovery wizard for the given storage center and shows it. Returns
	 * true only when showDialog reports OKAY; any other result, such as a cancel, gives false.
	 */
	public static boolean configureAutomaticDiscovery(final StorageCenter storageCenter) {
		final DirectoryServiceWizard panel = new DirectoryServiceWizard(storageCenter, DialogType.AUTO);
		final CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_ConfigureDirectoryServiceAutoDiscovery", storageCenter.getName()), panel, CmlUiUtil.getDimension(800, 650), "Configure_Directory_Service_Automatic_Discovery_Wizard");

		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	/**
	 * Same as the automatic entry point but with the manual card set, its own title key and its
	 * own help key.
	 */
	public static boolean configureDirectoryServicesManually(final StorageCenter storageCenter) {
		final DirectoryServiceWizard panel = new DirectoryServiceWizard(storageCenter, DialogType.MANUAL);
		final CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_ConfigureDirectoryServiceManually", storageCenter.getName()), panel, CmlUiUtil.getDimension(800, 650), "Directory_Service_Manual_Configuration_Wizard");

		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	/**
	 * Adds the cards in display order: server settings, Kerberos settings, join domain, summary.
	 * The default branch leaves the list empty, but both enum values are handled above it.
	 */
	private DirectoryServiceWizard(final StorageCenter storageCenter, final DialogType type) {
		final List<CmlDialogPanel> cards = new ArrayList<>();

		switch (type) {
			case AUTO:
				cards.add(new AutoDirectoryServerSettings(storageCenter));
				cards.add(new AutoKerberosSettings(storageCenter));
				cards.add(new JoinDomain());
				cards.add(new AutoFinish(storageCenter));
				break;
			case MANUAL:
				cards.add(new ManualDirectoryServerSettings(storageCenter));
				cards.add(new ManualKerberosSettings(storageCenter));
				cards.add(new JoinDomain());
				cards.add(new ManualFinish(storageCenter));
				break;
			default:
				break;
		}
		super.setCards(cards);
	}

	/**
	 * Returns okay without calling the API. The modify and join methods are started by the finish
	 * cards, whose goForward calls their runApiMethod.
	 */
	@Override
	protected CmlDialogAnswer finishWizard(final CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	/**
	 * Loads the shared state on the first call and binds the given panel to the shared modify
	 * method. The first call makes four service requests: directory service, discovered settings,
	 * modify method and join method. It logs both sets of values and copies every stored value
	 * into the modify method, so bound controls start from the saved configuration. Later calls
	 * only rebind the panel. An API failure propagates to the card's setupUi, which returns it as
	 * an exception answer.
	 */
	private void setPanelMethod(final StorageCenter sc, final CmlMethodDialogPanel panel) throws RallarelApiMethodException {
		// Check that we have not already gotten the LDAP ScDirectoryService
		if (ldapSettings == null || ldapSettingsMethod == null) {
			// ldapSettingsMethod is assigned only after the two reads above succeed. If either
			// read throws, it stays null, and the next call repeats the whole load from the start.
			ldapSettings = sc.getDirectoryService(ConnectionManager.getService());
			discoveredSettings = ldapSettings.getDiscoveredDirectoryServiceSettings(ConnectionManager.getService());

			ldapSettingsMethod = ldapSettings.getModifyMethod(ConnectionManager.getService());
			joinMethod = ldapSettings.getJoinMethod(ConnectionManager.getService(), "", "");

			// Both log lines list the values for diagnosis. The bind password is not among the
			// logged fields.
			ClientLoggingUtil.logMessage("LDAP Settings [AuthBindDn: " + ldapSettings.getAuthenticationBindDn() + "] [BaseDN: " + ldapSettings.getBaseDn() + "] [ConnectionTimeout: " + ldapSettings.getConnectionTimeout() + "] [Domain: " + ldapSettings.getDomain() + "] [KdcHostname: " + ldapSettings.getKdcHostname() + "] [DomainRealm: " + ldapSettings.getKerberosDomainRealm() + "] [RelativeBase: " + ldapSettings.getRelativeBase() + "] [SCHostname: " + ldapSettings.getStorageCenterHostname() + "] [Type: " + ldapSettings.getType().getUiString() + "] [URI: " + ldapSettings.getUri() + "]");

			ClientLoggingUtil.logMessage("Discovered Settings [BaseDN: " + discoveredSettings.getBaseDn() + "] [ConnectionTimeout: " + discoveredSettings.getConnectionTimeout() + "] [Domain: " + discoveredSettings.getDomain() + "] [KdcHostname: " + discoveredSettings.getKdcHostname() + "] [DomainRealm: " + discoveredSettings.getKerberosDomainRealm() + "] [SCHostname: " + discoveredSettings.getStorageCenterHostname() + "] [URI: " + discoveredSettings.getUri() + "]");

			// The service is switched on for any save made through this wizard, whatever enabled
			// state is currently stored.
			ldapSettingsMethod.setEnabled(true);
			ldapSettingsMethod.setKerberosEnabled(ldapSettings.isKerberosEnabled());
			ldapSettingsMethod.setAuthenticationBindDn(ldapSettings.getAuthenticationBindDn());
			ldapSettingsMethod.setBaseDn(ldapSettings.getBaseDn());
			ldapSettingsMethod.setConnectionTimeout(ldapSettings.getConnectionTimeout());
			ldapSettingsMethod.setDomain(ldapSettings.getDomain());
			ldapSettingsMethod.setKdcHostname(ldapSettings.getKdcHostname());
			ldapSettingsMethod.setPasswordRenewalRate(ldapSettings.getPasswordRenewalRate());
			ldapSettingsMethod.setKerberosDomainRealm(ldapSettings.getKerberosDomainRealm());
			ldapSettingsMethod.setRelativeBase(ldapSettings.getRelativeBase());
			ldapSettingsMethod.setStorageCenterHostname(ldapSettings.getStorageCenterHostname());
			ldapSettingsMethod.setUri(ldapSettings.getUri());
			// A null stored type becomes Active Directory. The type label on the auto cards and
			// the type choice on the manual card therefore start from Active Directory when no
			// type is stored.
			ldapSettingsMethod.setType(ldapSettings.getType() == null ? ActiveDirectory : ldapSettings.getType());
		}
		// Runs on every call, so each card, including one shown again after Back, is bound to the
		// same method object.
		panel.setMethod(ldapSettingsMethod);
	}

	/**
	 * First card of the auto flow. It shows URI, connection timeout, base DN, storage center
	 * hostname and domain, each paired with an auto-discover check box. A ticked box locks its
	 * field and refills it with the discovered value. Unticking the box unlocks the field so the
	 * user can type an override.
	 */
	private class AutoDirectoryServerSettings extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 2020369358016221087L;

		/**
		 * Storage center whose directory service is loaded, and whose CA upload dialog the TLS
		 * link opens.
		 */
		private final StorageCenter sc;
		private final CmlLabel autoDiscoverLabel;
		private final CmlLabel testServerLabel;
		private final CmlLabel uploadCaPemLabel;

		/**
		 * These controls are created on the event thread inside setupUi, so they are null until
		 * that layout has run. The check box listeners test for null before touching them.
		 */
		private CmlApiStringBoundControl boundUri;
		private CmlApiIntBoundControl boundConnectionTimeout;
		private CmlApiStringBoundControl boundBaseDn;
		private CmlApiStringBoundControl boundScHostName;
		private CmlApiStringBoundControl boundDomain;

		/**
		 * Starts ticked. The listener disables the URI field while the box is ticked, and when the
		 * box is ticked again it overwrites any typed URI with the discovered one.
		 */
		private final CmlCheckBox autoDiscoveryUri = CmlCheckBox.create("", true, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (boundUri != null) {
					boundUri.getComponent().setEnabled(!autoDiscoveryUri.isSelected());
					if (autoDiscoveryUri.isSelected()) {
						// discoveredSettings is loaded by setPanelMethod before setupUi builds the
						// field, so it is already set whenever boundUri is non-null.
						boundUri.setText(discoveredSettings.getUri());
					}
				}
			}
		});

		/**
		 * Same pattern for the timeout. It uses setValue because this control is an int binding,
		 * not a text binding.
		 */
		private final CmlCheckBox autoDiscoveryConnectionTimeout = CmlCheckBox.create("", true, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (boundConnectionTimeout != null) {
					boundConnectionTimeout.getComponent().setEnabled(!autoDiscoveryConnectionTimeout.isSelected());
					if (autoDiscoveryConnectionTimeout.isSelected()) {
						boundConnectionTimeout.setValue(discoveredSettings.getConnectionTimeout());
					}
				}
			}
		});

		/**
		 * Same pattern for the base DN, which is restored from the discovered base DN.
		 */
		private final CmlCheckBox autoDiscoveryBaseDn = CmlCheckBox.create("", true, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (boundBaseDn != null) {
					boundBaseDn.getComponent().setEnabled(!autoDiscoveryBaseDn.isSelected());
					if (autoDiscoveryBaseDn.isSelected()) {
						boundBaseDn.setText(discoveredSettings.getBaseDn());
					}
				}
			}
		});

		/**
		 * Same pattern for the storage center hostname.
		 */
		private final CmlCheckBox autoDiscoveryScHostName = CmlCheckBox.create("", true, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (boundScHostName != null) {
					boundScHostName.getComponent().setEnabled(!autoDiscoveryScHostName.isSelected());
					if (autoDiscoveryScHostName.isSelected()) {
						boundScHostName.setText(discoveredSettings.getStorageCenterHostname());
					}
				}
			}
		});

		/**
		 * Same pattern for the domain.
		 */
		private final CmlCheckBox autoDiscoveryDomain = CmlCheckBox.create("", true, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (boundDomain != null) {
					boundDomain.getComponent().setEnabled(!autoDiscoveryDomain.isSelected());
					if (autoDiscoveryDomain.isSelected()) {
						boundDomain.setText(discoveredSettings.getDomain());
					}
				}
			}
		});

		/**
		 * Creates the two clickable links once. Their handlers read the shared fields only when
		 * clicked, which is after setupUi has loaded them.
		 */
		public AutoDirectoryServerSettings(final StorageCenter sc) {
			super(AUTO_DIRECTORY_SERVER_SETTINGS, null);
			alwaysChanged = true;
			this.sc = sc;
			autoDiscoverLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_AutoDiscover"));
			autoDiscoverLabel.setFont(CmlUiConstants.FONT_LABEL.deriveFont(4));
			testServerLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_TestServer"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// The URI comes from the field, not from the modify method, so an edit can be
					// tested before Forward copies it. An empty field shows an invalid URI error,
					// and no test is run.
					final ScDirectoryServiceTestConnectionMethod testServers = ldapSettings.getTestConnectionMethod(ConnectionManager.getService());
					if (boundUri.getAttributeString().isEmpty()) {
						CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_InvalidDirectoryURI"));
					}
					else {
						testServers.setUri(boundUri.getAttributeString());
						ScDirectoryServiceDialog.testDirectoryServers(testServers);
					}
				}
			});
			uploadCaPemLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_UploadCaPem"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// Opens the CA certificate upload dialog for this storage center. The upload
					// is separate from the modify method saved at the end.
					ScDirectoryServiceDialog.displayUploadDialog(sc);
				}
			});
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			try {
				setPanelMethod(sc, this);
				autoDiscoveryUri.setSelected(ldapSettingsMethod.getUri().equals(discoveredSettings.getUri()));
				autoDiscoveryConnectionTimeout.setSelected(ldapSettingsMethod.getConnectionTimeout() == discoveredSettings.getConnectionTimeout());
				autoDiscoveryBaseDn.setSelected(ldapSettingsMethod.getBaseDn().equals(discoveredSettings.getBaseDn()));
				autoDiscoveryScHostName.setSelected(ldapSettingsMethod.getStorageCenterHostname().equals(discoveredSettings.getStorageCenterHostname()));
				autoDiscoveryDomain.setSelected(ldapSettingsMethod.getDomain().equals(discoveredSettings.getDomain()));

				// removeAll runs first so that showing this card again rebuilds it from scratch
				// instead of appending a second copy of every control.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();

						addSection(ClientCatalog.getMessage("SC_DirectoryServerSettings"));
						addSection();
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirectoryServerSettingsDesc"), 400));
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_UnselectAutoDiscoverToChange"), 400));
						addSection();
						addComponent(null, null, autoDiscoverLabel, false, false, false, false);
						addSection();
						// The type is shown only as text here, because the auto flow has no
						// control to change it.
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gType), CmlLabel.createMessage(ldapSettingsMethod.getType().getUiString()));
						addSubSection("");
						// addBound with a check box pairs the auto-discover box with the field.
						// The field's enabled state is then set to the opposite of the box, the
						// same state its listener would set.
						boundUri = addBound(ScDirectoryServiceModifyMethod.gUri, ldapSettingsMethod.getUri(), autoDiscoveryUri);
						boundUri.getComponent().setEnabled(!autoDiscoveryUri.isSelected());
						addSubSection();
						boundConnectionTimeout = addBound(ScDirectoryServiceModifyMethod.gConnectionTimeout, ldapSettingsMethod.getConnectionTimeout(), autoDiscoveryConnectionTimeout);
						boundConnectionTimeout.getComponent().setEnabled(!autoDiscoveryConnectionTimeout.isSelected());
						addSubSection();
						boundBaseDn = addBound(ScDirectoryServiceModifyMethod.gBaseDn, ldapSettingsMethod.getBaseDn(), autoDiscoveryBaseDn);
						boundBaseDn.getComponent().setEnabled(!autoDiscoveryBaseDn.isSelected());
						addSubSection();
						boundScHostName = addBound(ScDirectoryServiceModifyMethod.gStorageCenterHostname, ldapSettingsMethod.getStorageCenterHostname(), autoDiscoveryScHostName);
						boundScHostName.getComponent().setEnabled(!autoDiscoveryScHostName.isSelected());
						addSubSection();
						boundDomain = addBound(ScDirectoryServiceModifyMethod.gDomain, ldapSettingsMethod.getDomain(), autoDiscoveryDomain);

						boundDomain.getComponent().setEnabled(!autoDiscoveryDomain.isSelected());
						addSubSection();

						addSection();
						addComponent(null, null, testServerLabel, false, false, false, false);

						addSection();
						addSubSection(ClientCatalog.getMessage("SC_TlsHeadline"));
						addSection();
						addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_TlsDescription")));
						addSubSection();
						addComponent(uploadCaPemLabel);
					}
				});
			}
			catch (final Exception e) {
				// An API failure during the load is returned as an exception answer rather than
				// thrown to the wizard.
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return false;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
			try {
				return validateAndSetBounds();
			}
			catch (final Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.error();
			}
		}

		@Override
		public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Second card of the auto flow. It has a Kerberos enable box plus realm, KDC host and password
	 * renewal rate. The realm and KDC host each have an auto-discover box.
	 */
	private class AutoKerberosSettings extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = -4321640337887114817L;

		private final StorageCenter sc;
		private final CmlLabel autoDiscoverLabel;

		/**
		 * Created on the event thread in setupUi. The enable box listener reads all three text
		 * controls, which are assigned later in the same layout run, before the user can click the
		 * box.
		 */
		private CmlApiBooleanBoundControl boundKerberosEnabled;
		private CmlApiStringBoundControl boundDomainRealms;
		private CmlApiStringBoundControl boundKdcHost;
		private CmlApiBoundControl boundPasswordRenewalRate;

		/**
		 * Same pattern as the server card: ticking the box locks the realm field and restores the
		 * discovered realm.
		 */
		private final CmlCheckBox autoDiscoveryDomainRealms = CmlCheckBox.create("", true, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (boundDomainRealms != null) {
					boundDomainRealms.getComponent().setEnabled(!autoDiscoveryDomainRealms.isSelected());
					if (autoDiscoveryDomainRealms.isSelected()) {
						boundDomainRealms.setText(discoveredSettings.getKerberosDomainRealm());
					}
				}
			}
		});
		/**
		 * Same pattern for the KDC host, which is restored from the discovered KDC hostname.
		 */
		private final CmlCheckBox autoDiscoveryKdcHost = CmlCheckBox.create("", true, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (boundKdcHost != null) {
					boundKdcHost.getComponent().setEnabled(!autoDiscoveryKdcHost.isSelected());
					if (autoDiscoveryKdcHost.isSelected()) {
						boundKdcHost.setText(discoveredSettings.getKdcHostname());
					}
				}
			}
		});

		public AutoKerberosSettings(final StorageCenter sc) {
			super(AUTO_KERBEROS_SETTINGS, null);
			alwaysChanged = true;
			this.sc = sc;
			autoDiscoverLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_AutoDiscover"));
			autoDiscoverLabel.setFont(CmlUiConstants.FONT_LABEL.deriveFont(4));
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			try {
				// Reads the shared modify method before calling setPanelMethod, so it depends on
				// an earlier card having loaded it.
				ClientLoggingUtil.logMessage("URI: " + ldapSettingsMethod.getUri());
				setPanelMethod(sc, this);

				// Each box is preselected only when the stored and discovered values match, as on
				// the server card, and a null stored value throws here in the same way.
				autoDiscoveryDomainRealms.setSelected(ldapSettingsMethod.getKerberosDomainRealm().equals(discoveredSettings.getKerberosDomainRealm()));
				autoDiscoveryKdcHost.setSelected(ldapSettingsMethod.getKdcHostname().equals(discoveredSettings.getKdcHostname()));

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();

						addSection(ClientCatalog.getMessage("SC_KerberosSettings"));
						addSection();
						addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_KerberosSettingsDesc")));
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_UnselectAutoDiscoverToChange"), 400));
						addSection();
						boundKerberosEnabled = addBound(ScDirectoryServiceModifyMethod.gKerberosEnabled, ldapSettingsMethod.isKerberosEnabled());
						// Toggling Kerberos enables or disables the whole group, then applies the
						// auto-discover lock again. The order matters: without the last two calls,
						// enabling the group would also unlock a field whose box is still ticked.
						boundKerberosEnabled.getCheckBox().addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								autoDiscoverLabel.setEnabled(boundKerberosEnabled.isSelected());
								autoDiscoveryDomainRealms.setEnabled(boundKerberosEnabled.isSelected());
								autoDiscoveryKdcHost.setEnabled(boundKerberosEnabled.isSelected());
								boundDomainRealms.setEnabled(boundKerberosEnabled.isSelected());
								boundKdcHost.setEnabled(boundKerberosEnabled.isSelected());
								boundPasswordRenewalRate.setEnabled(boundKerberosEnabled.isSelected());

								boundDomainRealms.getComponent().setEnabled(!autoDiscoveryDomainRealms.isSelected());
								boundKdcHost.getComponent().setEnabled(!autoDiscoveryKdcHost.isSelected());
							}
						});
						addComponent(null, null, autoDiscoverLabel, false, false, false, false);
						addSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gType), CmlLabel.createMessage(ldapSettingsMethod.getType().getUiString()));
						addSubSection("");
						// Each field starts enabled only when Kerberos is on. Its inner component
						// then follows its auto-discover box.
						boundDomainRealms = addBound(ScDirectoryServiceModifyMethod.gKerberosDomainRealm, ldapSettingsMethod.getKerberosDomainRealm(), autoDiscoveryDomainRealms);
						boundDomainRealms.setEnabled(ldapSettingsMethod.isKerberosEnabled());

						boundDomainRealms.getComponent().setEnabled(!autoDiscoveryDomainRealms.isSelected());
						addSubSection("");
						boundKdcHost = addBound(ScDirectoryServiceModifyMethod.gKdcHostname, ldapSettingsMethod.getKdcHostname(), autoDiscoveryKdcHost);
						boundKdcHost.setEnabled(ldapSettingsMethod.isKerberosEnabled());

						boundKdcHost.getComponent().setEnabled(!autoDiscoveryKdcHost.isSelected());
						addSubSection("");
						// The renewal rate has no auto-discover box, so only the Kerberos switch
						// enables or disables it.
						boundPasswordRenewalRate = addBound(ScDirectoryServiceModifyMethod.gPasswordRenewalRate, ldapSettingsMethod.getPasswordRenewalRate());
						boundPasswordRenewalRate.setEnabled(ldapSettingsMethod.isKerberosEnabled());
						addSubSection("");
					}
				});
			}
			catch (final Exception e) {
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
			try {
				return validateAndSetBounds();
			}
			catch (final Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.error();
			}
		}

		@Override
		public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Last card of the auto flow. It shows a read-only summary of the shared modify method, and on
	 * Forward it saves the settings and joins the domain.
	 */
	private class AutoFinish extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = -4299970078277043227L;

		private final StorageCenter sc;

		public AutoFinish(final StorageCenter sc) {
			super(AUTO_FINISH, null);
			alwaysChanged = true;
			this.sc = sc;
		}

		/**
		 * The summary reads the modify method after the earlier cards' validateAndSetBounds calls,
		 * so it shows the values the user last accepted. Realm, KDC host and renewal rate are
		 * listed only when Kerberos is enabled.
		 */
		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			try {
				setPanelMethod(sc, this);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();

						addSection(ClientCatalog.getMessage("Summary"));
						addSection();
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirectoryServiceSummaryMessage"), 400));
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirectoryServiceSummarySaveAndJoinMessage"), 400));
						addSection();
						addSubSection(ClientCatalog.getMessage("SC_DirectoryServerSettings"));
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gUri.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getUri()));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gConnectionTimeout.getUiString()), CmlLabel.createMessage(ClientCatalog.getMessage("NumberSeconds", ldapSettingsMethod.getConnectionTimeout())));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gBaseDn.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getBaseDn()));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gStorageCenterHostname.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getStorageCenterHostname()));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gDomain.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getDomain()));
						addSection();
						addSubSection(ClientCatalog.getMessage("SC_KerberosSettings"));
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gKerberosEnabled.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.isKerberosEnabled() ? ClientCatalog.getMessage("Yes") : ClientCatalog.getMessage("No")));
						addSubSection();
						if (ldapSettingsMethod.isKerberosEnabled()) {
							addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gKerberosDomainRealm.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getKerberosDomainRealm()));
							addSubSection();
							addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gKdcHostname.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getKdcHostname()));
							addSubSection();
							addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gPasswordRenewalRate.getUiString()), CmlLabel.createMessage(ClientCatalog.getMessage("NumberDays", ldapSettingsMethod.getPasswordRenewalRate())));
							addSubSection();
						}
					}
				});
			}
			catch (final Exception e) {
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			try {
				validateAndSetBounds();
				handleAsyncTask(ConnectionManager.getService(), ldapSettingsMethod.startMethodAsync(), refreshPanel);
				handleAsyncTask(ConnectionManager.getService(), joinMethod.startMethodAsync(), refreshPanel);
			}
			catch (final Exception e) {
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
			try {
				return runApiMethod(refreshPanel);
			}
			catch (final Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.error();
			}
		}

		@Override
		public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * First card of the manual flow. It has editable type, URI, base DN, relative base, hostname,
	 * domain, bind DN and bind password fields, a timeout field, and no auto-discovery.
	 */
	private class ManualDirectoryServerSettings extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = -5901459346603219654L;

		private final StorageCenter sc;
		private final CmlLabel testServerLabel;
		private final CmlLabel uploadCaPemLabel;

		/**
		 * Created on the event thread in setupUi. goForward and the Test Server link read these
		 * controls, so they depend on that layout having run.
		 */
		private CmlApiEnumBound<DirectoryServiceTypeEnum> boundType;
		private CmlApiBoundControl boundUri;
		private CmlApiBoundControl boundConnectionTimeout;
		private CmlApiBoundControl boundBaseDn;
		private CmlApiBoundControl boundRelativeBase;
		private CmlApiBoundControl boundScHostName;
		private CmlApiBoundControl boundDomain;
		private CmlApiBoundControl boundAuthBindDn;
		private CmlApiBoundControl boundAuthBindPassword;

		public ManualDirectoryServerSettings(final StorageCenter sc) {
			super(MANUAL_DIRECTORY_SERVER_SETTINGS, null);
			alwaysChanged = true;
			this.sc = sc;
			testServerLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_TestServer"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// Same test as on the auto card: the URI is read from the field, so an unsaved
					// edit can be tested.
					final ScDirectoryServiceTestConnectionMethod testServers = ldapSettings.getTestConnectionMethod(ConnectionManager.getService());
					if (boundUri.getAttributeString().isEmpty()) {
						CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_InvalidDirectoryURI"));
					}
					else {
						testServers.setUri(boundUri.getAttributeString());
						ScDirectoryServiceDialog.testDirectoryServers(testServers);
					}
				}
			});
			uploadCaPemLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_UploadCaPem"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					ScDirectoryServiceDialog.displayUploadDialog(sc);
				}
			});
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			try {
				setPanelMethod(sc, this);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();

						addSection(ClientCatalog.getMessage("SC_DirectoryServerSettings"));
						addSection();
						// Only Active Directory and OpenLDAP are offered. The choice later decides
						// whether the Kerberos and join cards are shown.
						boundType = addBound(ScDirectoryServiceModifyMethod.gType, new DirectoryServiceTypeEnum[] { ActiveDirectory, OpenLdap }, ldapSettingsMethod.getType());
						addSubSection("");
						boundUri = addBound(ScDirectoryServiceModifyMethod.gUri, ldapSettingsMethod.getUri());
						addSubSection();
						// Default the connection timeout to 30 when none is set
						boundConnectionTimeout = addBound(ScDirectoryServiceModifyMethod.gConnectionTimeout, ldapSettingsMethod.getConnectionTimeout() <= 0 ? 30 : ldapSettingsMethod.getConnectionTimeout());
						// The timeout field is shown but locked, so the user cannot edit the value
						// chosen on the line above.
						boundConnectionTimeout.getComponent().setEnabled(false);
						addSubSection();
						boundBaseDn = addBound(ScDirectoryServiceModifyMethod.gBaseDn, ldapSettingsMethod.getBaseDn());
						addSubSection();
						boundRelativeBase = addBound(ScDirectoryServiceModifyMethod.gRelativeBase, ldapSettingsMethod.getRelativeBase());
						addSubSection();
						boundScHostName = addBound(ScDirectoryServiceModifyMethod.gStorageCenterHostname, ldapSettingsMethod.getStorageCenterHostname());
						addSubSection();
						boundDomain = addBound(ScDirectoryServiceModifyMethod.gDomain, ldapSettingsMethod.getDomain());
						addSubSection();
						boundAuthBindDn = addBound(ScDirectoryServiceModifyMethod.gAuthenticationBindDn, ldapSettingsMethod.getAuthenticationBindDn());
						addSubSection();
						// The bind password field is not prefilled from the stored settings.
						boundAuthBindPassword = addPasswordBound(ScDirectoryServiceModifyMethod.gAuthenticationBindPassword, "");
						addSubSection();

						addSection();
						addComponent(null, null, testServerLabel, false, false, false, false);

						addSection();
						addSection(ClientCatalog.getMessage("SC_TlsHeadline"));
						addSection();
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_TlsDescription"), 400));
						addSubSection();
						addComponent(uploadCaPemLabel);
					}
				});
			}
			catch (final Exception e) {
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return false;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
			try {
				final CmlDialogAnswer answer = validateAndSetBounds();
				ClientLoggingUtil.logMessage("[DirectoryType: " + boundType.getAttributeString() + "] [URI: " + boundUri.getAttributeString() + "] [ServerConnectionTimeout: " + boundConnectionTimeout.getAttributeString() + "] [BaseDN: " + boundBaseDn.getAttributeString() + "] [RelativeBase: " + boundRelativeBase.getAttributeString() + "] [StorageCenterHostname: " + boundScHostName.getAttributeString() + "] [Domain: " + boundDomain.getAttributeString() + "] [AuthBindDn: " + boundAuthBindDn.getAttributeString() + "] [AuthBindPassword: " + (boundAuthBindPassword.getAttributeString().length() > 0 ? "SET" : "NOT SET") + "]");
				if (answer.isHasError()) {
					return answer;
				}
				else if (boundType.getSelected() == OpenLdap) {
					return CmlDialogAnswer.moveToCard(MANUAL_FINISH);
				}
				return CmlDialogAnswer.okay();
			}
			catch (final Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.error();
			}
		}

		@Override
		public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Second card of the manual flow, reached only when the type is not OpenLDAP. It shows realm,
	 * KDC host and renewal rate.
	 */
	private class ManualKerberosSettings extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = -7021749704966829094L;

		private final StorageCenter sc;

		private CmlApiBoundControl boundDomainRealms;
		private CmlApiBoundControl boundKdcHost;
		private CmlApiBoundControl boundPasswordRenewalRate;

		public ManualKerberosSettings(final StorageCenter sc) {
			super(MANUAL_KERBEROS_SETTINGS, null);
			alwaysChanged = true;
			this.sc = sc;
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			try {
				setPanelMethod(sc, this);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();

						addSection(ClientCatalog.getMessage("SC_KerberosSettings"));

						// The manual flow has no Kerberos switch, so isKerberosEnabled is the
						// value setPanelMethod copied from the stored settings. Realm and KDC host
						// are shown with their inner components locked, so only the renewal rate
						// can be edited, and only while Kerberos is enabled.
						boundDomainRealms = addBound(ScDirectoryServiceModifyMethod.gKerberosDomainRealm, ldapSettingsMethod.getKerberosDomainRealm());
						boundDomainRealms.setEnabled(ldapSettingsMethod.isKerberosEnabled());

						boundDomainRealms.getComponent().setEnabled(false);
						addSubSection("");
						boundKdcHost = addBound(ScDirectoryServiceModifyMethod.gKdcHostname, ldapSettingsMethod.getKdcHostname());
						boundKdcHost.setEnabled(ldapSettingsMethod.isKerberosEnabled());

						boundKdcHost.getComponent().setEnabled(false);
						addSubSection("");
						boundPasswordRenewalRate = addBound(ScDirectoryServiceModifyMethod.gPasswordRenewalRate, ldapSettingsMethod.getPasswordRenewalRate());
						boundPasswordRenewalRate.setEnabled(ldapSettingsMethod.isKerberosEnabled());
						addSubSection("");
					}
				});
			}
			catch (final Exception e) {
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
			try {
				return validateAndSetBounds();
			}
			catch (final Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.error();
			}
		}

		@Override
		public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Last card of the manual flow: a summary plus the save. The join and the Kerberos section are
	 * left out for OpenLDAP.
	 */
	private class ManualFinish extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 3341425393238231283L;

		private final StorageCenter sc;

		public ManualFinish(final StorageCenter sc) {
			super(MANUAL_FINISH, null);
			alwaysChanged = true;
			this.sc = sc;
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			try {
				setPanelMethod(sc, this);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();

						addSection(ClientCatalog.getMessage("Summary"));
						addSection();
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirectoryServiceSummaryMessage"), 400));
						// OpenLDAP gets the save-only message because runApiMethod does not start
						// the join for that type.
						if (ldapSettingsMethod.getType() == OpenLdap) {
							addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirectoryServiceSummarySaveMessage"), 400));
						}
						else {
							addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirectoryServiceSummarySaveAndJoinMessage"), 400));
						}
						addSection();
						addSubSection(ClientCatalog.getMessage("SC_DirectoryServerSettings"));
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gType.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getType().getUiString()));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gUri.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getUri()));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gConnectionTimeout.getUiString()), CmlLabel.createMessage(ClientCatalog.getMessage("NumberSeconds", ldapSettingsMethod.getConnectionTimeout())));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gBaseDn.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getBaseDn()));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gRelativeBase.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getRelativeBase()));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gStorageCenterHostname.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getStorageCenterHostname()));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gDomain.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getDomain()));
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gAuthenticationBindDn.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getAuthenticationBindDn()));
						// The Kerberos section appears only for types other than OpenLDAP, and its
						// details only when Kerberos is enabled.
						if (ldapSettingsMethod.getType() != OpenLdap) {
							addSection();
							addSubSection(ClientCatalog.getMessage("SC_KerberosSettings"));
							addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gKerberosEnabled.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.isKerberosEnabled() ? ClientCatalog.getMessage("Yes") : ClientCatalog.getMessage("No")));
							addSubSection();
							if (ldapSettingsMethod.isKerberosEnabled()) {
								addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gKerberosDomainRealm.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getKerberosDomainRealm()));
								addSubSection();
								addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gKdcHostname.getUiString()), CmlLabel.createMessage(ldapSettingsMethod.getKdcHostname()));
								addSubSection();
								addComponent(CmlLabel.createLabel(ScDirectoryServiceModifyMethod.gPasswordRenewalRate.getUiString()), CmlLabel.createMessage(ClientCatalog.getMessage("NumberDays", ldapSettingsMethod.getPasswordRenewalRate())));
								addSubSection();
							}
						}

					}
				});
			}
			catch (final Exception e) {
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			try {
				validateAndSetBounds();
				handleAsyncTask(ConnectionManager.getService(), ldapSettingsMethod.startMethodAsync(), refreshPanel);
				if (ldapSettingsMethod.getType() != OpenLdap) {
					handleAsyncTask(ConnectionManager.getService(), joinMethod.startMethodAsync(), refreshPanel);
				}
			}
			catch (final Exception e) {
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
			if (ldapSettingsMethod.getType() == OpenLdap) {
				return CmlDialogAnswer.moveToCard(MANUAL_DIRECTORY_SERVER_SETTINGS);
			}

			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
			try {
				return runApiMethod(refreshPanel);
			}
			catch (final Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.error();
			}
		}

		@Override
		public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Collects the domain admin user name and password for the shared join method. Both flows use
	 * this card, but the manual flow skips it for OpenLDAP.
	 */
	private class JoinDomain extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = -3071668282299205961L;

		/**
		 * The length limit and illegal characters come from the join method's user name attribute,
		 * with getMax cast to int.
		 */
		private final CmlTextField usernameField = CmlTextField.create("", 52, false, true, (int) ScDirectoryServiceJoinMethod.gDomainAdminUserName.getMax(), ScDirectoryServiceJoinMethod.gDomainAdminUserName.getIllegalChars());
		private final CmlPasswordField passwordField = CmlPasswordField.create("", 52);

		public JoinDomain() {
			super(JOIN_DOMAIN, null);
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			try {
				setMethod(joinMethod);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();

						addSection(ClientCatalog.getMessage("SC_JoinDomain"));
						addSection();
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SupplyDomainAdminInfo"), 400));
						addSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceJoinMethod.gDomainAdminUserName.getUiString()), usernameField);
						addSubSection();
						addComponent(CmlLabel.createLabel(ScDirectoryServiceJoinMethod.gDomainAdminPassword.getUiString()), passwordField);
					}
				});
			}
			catch (final Exception e) {
				return CmlDialogAnswer.exception(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
			if (usernameField.getText().length() == 0) {
				return CmlDialogAnswer.errorId("MustEnterValue", ClientCatalog.getCatalog(), new Object[] { ScDirectoryServiceJoinMethod.gDomainAdminUserName.getUiString() });
			}
			else if (passwordField.getPassword().length == 0) {
				return CmlDialogAnswer.errorId("MustEnterValue", ClientCatalog.getCatalog(), new Object[] { ScDirectoryServiceJoinMethod.gDomainAdminPassword.getUiString() });
			}
			// The values are stored in joinMethod now but sent only when a finish card starts it.
			joinMethod.setDomainAdminUserName(usernameField.getText());
			// The method only takes a String, so the original char[] is cleared afterwards
			final char[] password = passwordField.getPassword();
			joinMethod.setDomainAdminPassword(new String(password));

			// Clearing the char array for security
			Arrays.fill(password, '0');
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}
}
