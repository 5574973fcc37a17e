// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiLangLocaleObject;
import com.rallarel.ui.util.CmlUiLoginMessageCatalog;
import com.rallarel.ui.util.CmlUiOemCatalog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * The login form: host, port, user name and password, "remember password" and "use Windows
 * credentials", the language, the Log In button (and a discover button) and its error line. Log In
 * checks the fields and runs runLogin off the event thread with the progress shown under the form;
 * a failure shows its message. Subclasses give the login itself (runLogin) and what a language change
 * does (updateLocale); they may replace the form's parts (createTitlePanel, createLoginPanel,
 * createBottomPanel).
 */
public class CmlLoginPanel extends CmlDialogPanel {

	private static final long serialVersionUID = 1L;

	public enum LoginType {
		ENTERPRISE_MANAGER_CLIENT, CUSTOM
	}

	protected final CmlTextField hostField = CmlTextField.create("", 20, false);
	protected final CmlNumberField portField = CmlNumberField.createIntField(3033, 6, false);
	protected final CmlTextField usernameField = CmlTextField.create("", 20, false);
	protected final CmlPasswordField passwordField = CmlPasswordField.create("", 20);
	protected final CmlCheckBox rememberPassword = CmlCheckBox.create(CmlUiLoginMessageCatalog.getMessage("RememberPassword"), false);
	protected final CmlCheckBox useWindowsCredentials = CmlCheckBox.create(CmlUiLoginMessageCatalog.getMessage("UseWindowsCredentials"), false);
	protected final JComboBox<CmlUiLangLocaleObject> languageList = new JComboBox<CmlUiLangLocaleObject>();
	protected final JButton discoverButton = new JButton(CmlUiLoginMessageCatalog.getMessage("Discover"));
	protected final JButton loginButton = new JButton(CmlUiLoginMessageCatalog.getMessage("LogIn"));

	private final LoginType loginType;
	private final CmlProgressPanel progressPanel = new CmlProgressPanel();
	private final JLabel bannerLabel = new JLabel();
	private final List<CmlExitListener> exitListeners = new ArrayList<CmlExitListener>();
	private JPanel loginForm;
	private volatile boolean loginSuccessful;
	private boolean loggingIn;
	/** whether the login under way showed an error */
	private volatile boolean errorShown;

	public CmlLoginPanel(LoginType type) {
		this(type, false);
	}

	/** The form of the type; darkBackground draws the title on the dark background. */
	public CmlLoginPanel(LoginType type, boolean darkBackground) {
		super(new BorderLayout(), "Login");
		this.loginType = type;
		alwaysChanged = true;
		for (LanguageLocaleEnum e : LanguageLocaleEnum.values()) {
			languageList.addItem(CmlUiLangLocaleObject.getLocaleUiObject(e));
		}
		languageList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CmlUiLangLocaleObject o = (CmlUiLangLocaleObject) languageList.getSelectedItem();
				if (o != null) {
					updateLocale(o.getLocaleEnum(), o.getLocale().getVariant());
				}
			}
		});
		ActionListener login = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doLogin();
			}
		};
		loginButton.addActionListener(login);
		passwordField.addActionListener(login);
		useWindowsCredentials.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean windows = useWindowsCredentials.isSelected();
				usernameField.setEnabled(!windows);
				passwordField.setEnabled(!windows);
			}
		});
		add(createTitlePanel(darkBackground), BorderLayout.NORTH);
		loginForm = createLoginPanel();
		add(loginForm, BorderLayout.CENTER);
		JPanel bottom = createBottomPanel();
		JPanel south = new JPanel(new BorderLayout());
		south.setOpaque(false);
		south.add(progressPanel, BorderLayout.NORTH);
		if (bottom != null) {
			south.add(bottom, BorderLayout.SOUTH);
		}
		add(south, BorderLayout.SOUTH);
	}

	/** The form rows (addSection, addComponentAsBound, ...) go into the login panel. */
	@Override
	protected JPanel getForm() {
		if (loginForm == null || !(loginForm.getLayout() instanceof GridBagLayout)) {
			return super.getForm();
		}
		return loginForm;
	}

	/** The title line: the product's name. */
	protected JPanel createTitlePanel(boolean darkBackground) {
		JPanel title = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		JLabel label = new JLabel(CmlUiOemCatalog.getMessage("OEMCatalog.FrameTitle"));
		label.setFont(CmlUiConstants.FONT_TITLE.deriveFont(18f));
		title.setBackground(darkBackground ? CmlUiConstants.COLOR_RALLAREL_BLUE : CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
		label.setForeground(darkBackground ? java.awt.Color.WHITE : CmlUiConstants.COLOR_RALLAREL_BLUE);
		title.add(label);
		return title;
	}

	/** The fields of the form. */
	protected JPanel createLoginPanel() {
		CmlPanel panel = new CmlPanel(new GridBagLayout());
		initializeLoginPanel(panel);
		// a grid bag shrinks a field to its minimum size when the window is narrow: keep them readable
		for (JComponent field : new JComponent[] { hostField, portField, usernameField, passwordField }) {
			field.setMinimumSize(field.getPreferredSize());
		}
		int y = 0;
		panel.addComponent(new JLabel(CmlUiLoginMessageCatalog.getMessage("Host")), 0, y, 1, 1);
		panel.addComponent(hostField, 1, y++, 2, 1);
		panel.addComponent(new JLabel(CmlUiLoginMessageCatalog.getMessage("Port")), 0, y, 1, 1);
		panel.addComponent(portField, 1, y++, 1, 1);
		panel.addComponent(new JLabel(CmlUiLoginMessageCatalog.getMessage("User")), 0, y, 1, 1);
		panel.addComponent(usernameField, 1, y++, 2, 1);
		panel.addComponent(new JLabel(CmlUiLoginMessageCatalog.getMessage("Password")), 0, y, 1, 1);
		panel.addComponent(passwordField, 1, y++, 2, 1);
		panel.addComponent(rememberPassword, 1, y++, 2, 1);
		panel.addComponent(useWindowsCredentials, 1, y++, 2, 1);
		panel.addComponent(new JLabel(CmlUiLoginMessageCatalog.getMessage("Language")), 0, y, 1, 1);
		panel.addComponent(languageList, 1, y++, 2, 1);
		panel.addComponent(bannerLabel, 0, y++, 3, 1);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		buttons.setOpaque(false);
		buttons.add(loginButton);
		if (loginType == LoginType.ENTERPRISE_MANAGER_CLIENT) {
			buttons.add(discoverButton);
		}
		panel.addComponent(buttons, 1, y++, 2, 1);
		return panel;
	}

	/** Prepares a panel of the form (its border and background). */
	protected void initializeLoginPanel(CmlPanel panel) {
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		panel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
	}

	/** The line under the form: the exit button. */
	protected JPanel createBottomPanel() {
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton exit = new JButton(CmlUiLoginMessageCatalog.getMessage("Exit"));
		exit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireExit();
			}
		});
		bottom.add(exit);
		return bottom;
	}

	/** Tells the exit listeners that the user leaves (the Exit button, or closing the panel's frame). */
	void fireExit() {
		for (CmlExitListener l : new ArrayList<CmlExitListener>(exitListeners)) {
			l.exit();
		}
	}

	public void addExitListener(CmlExitListener listener) {
		exitListeners.add(listener);
	}

	/** The message the server shows before login. */
	public void setLoginBanner(String banner) {
		bannerLabel.setText(banner == null || banner.trim().isEmpty() ? "" : "<html>" + banner.replace("&", "&amp;").replace("<", "&lt;")
				.replace("\n", "<br>") + "</html>");
	}

	/** The size the login window needs. */
	public Dimension getLoginPanelSize() {
		Dimension d = getPreferredSize();
		return new Dimension(Math.max(500, d.width + 40), Math.max(450, d.height + 60));
	}

	public boolean isLoginSuccessful() {
		return loginSuccessful;
	}

	public void setErrorMessage(CmlMessage message) {
		errorShown = true;
		progressPanel.setErrorMessage(message == null ? "" : message.getLocalizedMessage());
	}

	public void setErrorMessage(String message) {
		errorShown = true;
		progressPanel.setErrorMessage(message);
	}

	/** Checks the fields and logs in (off the event thread); a failure shows its message. */
	public void doLogin() {
		if (loggingIn) {
			return;
		}
		final String host = hostField.getText().trim();
		final int port = portField.getValue();
		final boolean windows = useWindowsCredentials.isSelected();
		final String user = usernameField.getText().trim();
		final String password = new String(passwordField.getPassword());
		if (host.isEmpty()) {
			setErrorMessage(CmlUiLoginMessageCatalog.getMessage("MissingHost"));
			return;
		}
		if (port < 1 || port > 65535) {
			setErrorMessage(CmlUiLoginMessageCatalog.getMessage("InvalidPort"));
			return;
		}
		if (!windows && user.isEmpty()) {
			setErrorMessage(CmlUiLoginMessageCatalog.getMessage("MissingUser"));
			return;
		}
		final boolean remember = rememberPassword.isSelected();
		CmlUiLangLocaleObject lang = (CmlUiLangLocaleObject) languageList.getSelectedItem();
		final LanguageLocaleEnum locale = lang == null ? LanguageLocaleEnum.en_US : lang.getLocaleEnum();
		final String variant = lang == null ? "" : lang.getLocale().getVariant();
		loggingIn = true;
		errorShown = false;
		loginButton.setEnabled(false);
		progressPanel.resetMessage();
		progressPanel.setProgressType(CmlProgressPanel.CmlProgressPanelType.INDETERMINATE);
		progressPanel.setMessage(CmlUiLoginMessageCatalog.getMessage("LoggingIn"));
		new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() {
				return runLogin(progressPanel, user, password, host, port, remember, windows, locale, variant);
			}

			@Override
			protected void done() {
				boolean ok;
				try {
					ok = get();
				} catch (Exception e) {
					ok = false;
				}
				loginSuccessful = ok;
				loggingIn = false;
				loginButton.setEnabled(true);
				progressPanel.setProgressType(CmlProgressPanel.CmlProgressPanelType.NORMAL);
				if (ok) {
					progressPanel.resetMessage();
				} else if (progressPanel.getMessage() == null || progressPanel.getMessage().isEmpty()
						|| progressPanel.getMessage().equals(CmlUiLoginMessageCatalog.getMessage("LoggingIn"))) {
					setErrorMessage(CmlUiLoginMessageCatalog.getMessage("LoginFailed"));
				} else if (!errorShown) {
					// a login the user gave up shows no step of it any more
					progressPanel.resetMessage();
				}
			}
		}.execute();
	}

	/** Logs in; true when it succeeded (a failure sets its message on the progress panel). */
	protected boolean runLogin(CmlProgressPanel progress, String user, String password, String host, int port, boolean rememberPassword,
			boolean useWindowsCredentials, LanguageLocaleEnum locale, String variant) {
		return false;
	}

	/** The user chose another language. */
	protected void updateLocale(LanguageLocaleEnum locale, String variant) {
	}
}
