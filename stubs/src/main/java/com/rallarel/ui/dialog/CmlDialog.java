// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import com.rallarel.common.messagecatalog.CompMessageCatalog;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A modal dialog that shows one CmlDialogPanel inside a CmlProgressPanel, with the buttons of its
 * option. Showing it runs the panel's setupUi off the event thread (a setup that answers an error keeps OK
 * and Apply disabled); OK runs the panel's onOkay off
 * the event thread and closes the dialog when it answers without an error (an error stays on the
 * panel's message line). A wizard dialog has Back / Next / Skip / Finish buttons that step through the
 * panel's cards; its Finish, and Next on a last card that offers Finish, run on the event thread, so
 * what that step queues there runs once the wizard is closed. A plain dialog around a wizard panel gets
 * Back / Next / Skip beside its OK, which is that wizard's Finish. showDialog returns the button the
 * dialog was closed with.
 */
public class CmlDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public enum CmlDialogType {
		DIALOG, WIZARD
	}

	public enum CmlDialogOption {
		NONE, OKAY_ONLY, OKAY_CANCEL, YES_NO, OKAY_APPLY_CANCEL, OKAY_SKIP_CANCEL
	}

	public enum CmlDialogReturn {
		OKAY, CANCEL, YES, NO, ERROR
	}

	/** The answer of a panel's step: fine, an error to show, or where a wizard goes next. */
	public static class CmlDialogAnswer {

		private final boolean error;
		private final CmlMessage message;
		private final Exception exception;
		private String nextCard;
		private boolean exitWizard;

		protected CmlDialogAnswer(boolean error, CmlMessage message, Exception exception) {
			this.error = error;
			this.message = message;
			this.exception = exception;
		}

		public static CmlDialogAnswer okay() {
			return new CmlDialogAnswer(false, null, null);
		}

		/** An error whose text was already shown (or needs none). */
		public static CmlDialogAnswer error() {
			return new CmlDialogAnswer(true, null, null);
		}

		public static CmlDialogAnswer error(String message) {
			return new CmlDialogAnswer(true, new CmlMessage(message, message), null);
		}

		public static CmlDialogAnswer error(String englishMessage, String localizedMessage) {
			return new CmlDialogAnswer(true, new CmlMessage(englishMessage, localizedMessage), null);
		}

		public static CmlDialogAnswer error(CmlMessage message) {
			return new CmlDialogAnswer(true, message, null);
		}

		public static CmlDialogAnswer errorId(CmlMessage message) {
			return new CmlDialogAnswer(true, message, null);
		}

		/** An error of the framework's own catalog. */
		public static CmlDialogAnswer errorId(String messageId) {
			return errorId(messageId, CmlUiMessageCatalog.getCatalog());
		}

		public static CmlDialogAnswer errorId(String messageId, CompMessageCatalog catalog, Object... args) {
			return new CmlDialogAnswer(true, new CmlMessage(Locale.getDefault(), messageId, catalog, args), null);
		}

		public static CmlDialogAnswer exception(Exception e) {
			String text = e == null ? CmlUiMessageCatalog.getMessage("UnexpectedError", "")
					: (e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
			String english = e == null || e.getMessage() == null ? text : e.getMessage();
			return new CmlDialogAnswer(true, new CmlMessage(english, text), e);
		}

		/** Fine; a wizard goes on to the named card. */
		public static CmlDialogAnswer moveToCard(String card) {
			CmlDialogAnswer answer = okay();
			answer.nextCard = card;
			return answer;
		}

		/** Fine; a wizard closes as finished. */
		public static CmlDialogAnswer exitWizard() {
			CmlDialogAnswer answer = okay();
			answer.exitWizard = true;
			return answer;
		}

		/** An error; a wizard closes (its message is shown). */
		public static CmlDialogAnswer exitWizardWithError() {
			CmlDialogAnswer answer = error();
			answer.exitWizard = true;
			return answer;
		}

		/** The failure; a wizard closes showing it. */
		public static CmlDialogAnswer exitWizardWithError(Exception e) {
			CmlDialogAnswer answer = exception(e);
			answer.exitWizard = true;
			return answer;
		}

		public static CmlDialogAnswer exitWizardWithError(String messageId, CompMessageCatalog catalog, Object... args) {
			CmlDialogAnswer answer = errorId(messageId, catalog, args);
			answer.exitWizard = true;
			return answer;
		}

		public boolean isHasError() {
			return error;
		}

		public boolean isExitWizard() {
			return exitWizard;
		}

		public String getNextCard() {
			return nextCard;
		}

		public void setNextCard(String nextCard) {
			this.nextCard = nextCard;
		}

		public CmlMessage getCmlMessage() {
			return message;
		}

		public Exception getException() {
			return exception;
		}

		/** The localized text of the error, or null. */
		public String getErrorMessage() {
			return message == null ? null : message.getLocalizedMessage();
		}

		@Override
		public String toString() {
			return error ? "error: " + (message == null ? "" : message.getMessage()) : "okay";
		}
	}

	private final CmlDialogType type;
	private final CmlDialogOption option;
	private String advisor;
	protected CmlProgressPanel contentPanel;
	private CmlDialogPanel dialogPanel;
	private CmlDialogReturn retVal = CmlDialogReturn.CANCEL;
	private CmlDialogAnswer uiRetVal;
	private boolean hasError;
	private boolean busy;
	/** Whether the panel's setup answered an error: the panel refused, OK and Apply stay disabled. */
	private boolean setupRefused;
	private Step pendingStep;
	/** Counted down when the dialog shown off the event thread is closed: its caller goes on then. */
	private volatile CountDownLatch closed;

	protected final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	protected final JButton backBtn = new JButton(CmlUiMessageCatalog.getMessage("Back"));
	protected final JButton nextBtn = new JButton(CmlUiMessageCatalog.getMessage("Next"));
	protected final JButton skipBtn = new JButton(CmlUiMessageCatalog.getMessage("Skip"));
	/** OK; around a wizard panel it is the wizard's Finish, enabled only on a card the wizard may finish on, whoever enables it. */
	protected final JButton okBtn = new JButton(CmlUiMessageCatalog.getMessage("OK")) {
		private static final long serialVersionUID = 1L;

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled && (getWizard() == null || getWizard().isFinishCard()));
		}
	};
	protected final JButton applyBtn = new JButton(CmlUiMessageCatalog.getMessage("Apply"));
	protected final JButton cancelBtn = new JButton(CmlUiMessageCatalog.getMessage("Cancel"));
	protected final JButton helpBtn = new JButton(CmlUiMessageCatalog.getMessage("Help"));

	public CmlDialog(CmlDialogOption option, String title, Dimension size, String advisor) {
		this(CmlDialogType.DIALOG, option, title, size, advisor);
	}

	public CmlDialog(CmlDialogType type, CmlDialogOption option, String title, Dimension size, String advisor) {
		super(CmlUiUtil.getFrame(), title, true);
		this.type = type == null ? CmlDialogType.DIALOG : type;
		this.option = option == null ? CmlDialogOption.OKAY_CANCEL : option;
		this.advisor = advisor;
		contentPanel = new CmlProgressPanel() {
			private static final long serialVersionUID = 1L;

			/** Refreshing the dialog's content sets up the panel it shows (a dialog that switched panels). */
			@Override
			public void refreshUi() {
				runStep(Step.SETUP);
			}
		};
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		createButtons();
		if (size != null) {
			setSize(size);
		}
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (!busy && !checkOkayToClose().isHasError()) {
					close(CmlDialogReturn.CANCEL);
				}
			}
		});
	}

	public CmlDialog(CmlDialogType type, CmlDialogOption option, String title, Dimension size, String advisor,
			CmlDialogPanel panel) {
		this(type, option, title, size, advisor);
		setDialogPanel(panel);
	}

	/** A dialog over the owner window's component. */
	public CmlDialog(CmlDialogType type, CmlDialogOption option, String title, Dimension size, String advisor, CmlDialogPanel panel,
			java.awt.Component owner) {
		this(type, option, title, size, advisor, panel);
		if (owner != null) {
			setLocationRelativeTo(owner);
		}
	}

	/** A dialog of the given option around the panel. */
	public static CmlDialog createDialog(CmlDialogOption option, String title, CmlDialogPanel panel, Dimension size, String advisor) {
		return new CmlDialog(CmlDialogType.DIALOG, option, title, size, advisor, panel);
	}

	public static CmlDialog createDialog(String title, CmlDialogPanel panel, Dimension size, String advisor) {
		return createDialog(CmlDialogOption.OKAY_CANCEL, title, panel, size, advisor);
	}

	public static CmlDialog createDialog(CmlDialogPanel panel, CmlDialogOption option, String title, Dimension size, String advisor) {
		return createDialog(option, title, panel, size, advisor);
	}

	/** A wizard dialog stepping through the panel's cards. */
	public static CmlDialog createWizard(String title, CmlDialogPanel panel, Dimension size, String advisor) {
		return new CmlDialog(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, title, size, advisor, panel);
	}

	private void createButtons() {
		backBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				runStep(Step.BACK);
			}
		});
		nextBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				runStep(Step.NEXT);
			}
		});
		skipBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				runStep(Step.SKIP);
			}
		});
		okBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireOkaySelected();
			}
		});
		applyBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				runStep(Step.APPLY);
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireCancelSelected();
			}
		});
		helpBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String page = dialogPanel != null && dialogPanel.getWebHelpLocation() != null ? dialogPanel.getWebHelpLocation() : advisor;
				CmlUiUtil.showAdvisorPage(page, null);
			}
		});
		if (advisor != null) {
			buttonPanel.add(helpBtn);
		}
		if (type == CmlDialogType.WIZARD) {
			buttonPanel.add(backBtn);
			buttonPanel.add(nextBtn);
			buttonPanel.add(skipBtn);
		}
		switch (option) {
		case NONE:
			break;
		case OKAY_ONLY:
			buttonPanel.add(okBtn);
			break;
		case YES_NO:
			okBtn.setText(CmlUiMessageCatalog.getMessage("Yes"));
			cancelBtn.setText(CmlUiMessageCatalog.getMessage("No"));
			buttonPanel.add(okBtn);
			buttonPanel.add(cancelBtn);
			break;
		case OKAY_APPLY_CANCEL:
			buttonPanel.add(okBtn);
			buttonPanel.add(applyBtn);
			buttonPanel.add(cancelBtn);
			break;
		case OKAY_SKIP_CANCEL:
			if (type != CmlDialogType.WIZARD) {
				buttonPanel.add(skipBtn);
			}
			buttonPanel.add(okBtn);
			buttonPanel.add(cancelBtn);
			break;
		default:
			buttonPanel.add(okBtn);
			buttonPanel.add(cancelBtn);
		}
		if (type == CmlDialogType.WIZARD) {
			okBtn.setText(CmlUiMessageCatalog.getMessage("Finish"));
		}
		getRootPane().setDefaultButton(type == CmlDialogType.WIZARD ? nextBtn : okBtn);
	}

	public void setDialogPanel(CmlDialogPanel panel) {
		this.dialogPanel = panel;
		if (panel != null) {
			panel.scrollPanel.setViewportView(panel);
			panel.scrollPanel.getViewport().setBackground(panel.getBackground());
		}
		contentPanel.setContent(panel == null ? null : panel.scrollPanel);
		if (panel instanceof CmlWizardDialogPanel && backBtn.getParent() == null) {
			int at = okBtn.getParent() == buttonPanel ? buttonPanel.getComponentZOrder(okBtn) : buttonPanel.getComponentCount();
			buttonPanel.add(skipBtn, at);
			buttonPanel.add(nextBtn, at);
			buttonPanel.add(backBtn, at);
		}
		if (panel != null) {
			panel.setDialog(this);
			panel.setRefreshPanel(contentPanel);
		}
		refreshButtonValues();
	}

	public CmlDialogPanel getPanel() {
		return dialogPanel;
	}

	/** Whether the dialog steps through a wizard: a wizard dialog, or a dialog around a wizard panel. */
	private boolean isWizard() {
		return type == CmlDialogType.WIZARD || getWizard() != null;
	}

	/** The dialog's wizard panel; null when it shows no wizard. */
	public CmlWizardDialogPanel getWizard() {
		return dialogPanel instanceof CmlWizardDialogPanel ? (CmlWizardDialogPanel) dialogPanel : null;
	}

	public CmlProgressPanel getCurrentRefreshPanel() {
		return contentPanel;
	}

	/** The help page the Help button shows. */
	public void setAdvisor(String advisor) {
		this.advisor = advisor;
		if (advisor != null && helpBtn.getParent() == null) {
			buttonPanel.add(helpBtn, 0);
			buttonPanel.revalidate();
		}
	}

	public void setAllowResize(boolean allow) {
		setResizable(allow);
	}

	public JButton getOkBtn() {
		return okBtn;
	}

	public JButton getCancelBtn() {
		return cancelBtn;
	}

	public JButton getApplyBtn() {
		return applyBtn;
	}

	/** How the dialog was closed. */
	public CmlDialogReturn getDialogReturn() {
		return retVal;
	}

	public boolean isHasError() {
		return hasError;
	}

	/** Enables or disables all buttons (Cancel stays as it was while a step runs). */
	public void setButtonsEnabled(boolean enabled) {
		for (JButton b : new JButton[] { backBtn, nextBtn, skipBtn, okBtn, applyBtn }) {
			b.setEnabled(enabled);
		}
		if (enabled) {
			refreshButtonValues();
		}
	}

	/** Sets the buttons from what the panel allows now. */
	public void setButtonsEnabled(CmlDialogPanel panel) {
		refreshButtonValues();
	}

	/** Updates the buttons from the panel: the wizard's steps, the forward label, whether OK may be pressed. */
	public void refreshButtonValues() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshButtonValues();
				}
			});
			return;
		}
		CmlDialogPanel panel = dialogPanel;
		if (panel == null || busy) {
			return;
		}
		if (isWizard()) {
			backBtn.setEnabled(panel.supportBackButton());
			nextBtn.setEnabled(panel.supportForwardButton());
			skipBtn.setVisible(panel.supportSkipButton());
			String label = panel.getForwardButtonLabel();
			nextBtn.setText(label != null && !label.isEmpty() ? label : CmlUiMessageCatalog.getMessage("Next"));
			okBtn.setEnabled(!setupRefused && panel.isOkayAllowed() && (getWizard() != null ? getWizard().isFinishCard() : !panel.supportForwardButton()));
		} else {
			// a dialog with OK alone closes by it: its choice made as it opened is taken as it is
			okBtn.setEnabled(!setupRefused && (panel.isOkayAllowed() || option == CmlDialogOption.OKAY_ONLY));
			applyBtn.setEnabled(!setupRefused && panel.isOkayAllowed());
			skipBtn.setEnabled(true);
		}
	}

	/** Shows the dialog (modal) and returns how it was closed; from any thread, as the message boxes are. */
	public CmlDialogReturn showDialog() {
		if (!SwingUtilities.isEventDispatchThread()) {
			// shown off the event thread, a modal dialog hands back to its caller once it is closed, as setVisible does
			// there: also while a dialog it opened is still shown on the event thread above it
			final CountDownLatch shut = new CountDownLatch(1);
			final RuntimeException[] failed = new RuntimeException[1];
			closed = shut;
			SwingUtilities.invokeLater(() -> {
				try {
					showDialog();
				} catch (RuntimeException e) {
					failed[0] = e;
				} finally {
					shut.countDown();
				}
			});
			try {
				shut.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (failed[0] != null) {
				throw failed[0];
			}
			return retVal;
		}
		retVal = CmlDialogReturn.CANCEL;
		if (getWidth() == 0 || getHeight() == 0) {
			pack();
		}
		setLocationRelativeTo(getOwner());
		runStep(Step.SETUP);
		setVisible(true);
		return retVal;
	}

	/** Presses OK: runs the panel's onOkay and closes the dialog when it answers without an error. */
	public void fireOkaySelected() {
		runStep(Step.OKAY);
	}

	/** Closes the dialog as cancelled (from any thread). */
	public void fireCancelSelected() {
		if (SwingUtilities.isEventDispatchThread()) {
			close(option == CmlDialogOption.YES_NO ? CmlDialogReturn.NO : CmlDialogReturn.CANCEL);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					fireCancelSelected();
				}
			});
		}
	}

	/** Shows the dialog's content without a border around it. */
	public void hideBorder() {
		contentPanel.setBorder(null);
		if (dialogPanel != null) {
			dialogPanel.scrollPanel.setBorder(null);
			dialogPanel.setBorder(null);
		}
	}

	/** Closes the dialog as if its button of that return was pressed. */
	public void close(CmlDialogReturn value) {
		retVal = value;
		setVisible(false);
		dispose();
		if (closed != null) {
			closed.countDown();
		}
	}

	/** Asked before the window closes (its close box); an error keeps it open. */
	public CmlDialogAnswer checkOkayToClose() {
		return CmlDialogAnswer.okay();
	}

	private enum Step {
		SETUP, OKAY, APPLY, NEXT, BACK, SKIP
	}

	/** Runs the step on the event thread; a step asked for while another runs, runs after it. */
	private void runStep(final Step step) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					runStep(step);
				}
			});
			return;
		}
		final CmlDialogPanel panel = dialogPanel;
		if (panel == null) {
			if (step == Step.OKAY) {
				close(option == CmlDialogOption.YES_NO ? CmlDialogReturn.YES : CmlDialogReturn.OKAY);
			}
			return;
		}
		if (busy) {
			pendingStep = step;
			return;
		}
		busy = true;
		setButtonsEnabledWhileBusy();
		contentPanel.resetMessage();
		contentPanel.setProgressType(panel.getRefreshPanelType());
		if (panel.getRefreshMessage() != null) {
			contentPanel.setMessage(panel.getRefreshMessage());
		} else {
			contentPanel.setMessage(CmlUiMessageCatalog.getMessage(step == Step.SETUP ? "Loading" : "Working"));
		}
		if (mayCloseWizard(step)) {
			CmlDialogAnswer answer = runStepOf(panel, step);
			finishStep(step, panel, answer == null ? CmlDialogAnswer.okay() : answer);
			return;
		}
		new SwingWorker<CmlDialogAnswer, Void>() {
			@Override
			protected CmlDialogAnswer doInBackground() {
				return runStepOf(panel, step);
			}

			@Override
			protected void done() {
				CmlDialogAnswer answer;
				try {
					answer = get();
				} catch (Exception e) {
					answer = CmlDialogAnswer.exception(e);
				}
				finishStep(step, panel, answer == null ? CmlDialogAnswer.okay() : answer);
			}
		}.execute();
	}

	/** Whether the step may close a wizard: its Finish, or Next on its last card where Finish is offered too. */
	private boolean mayCloseWizard(Step step) {
		CmlWizardDialogPanel wizard = getWizard();
		return isWizard() && (step == Step.OKAY || step == Step.NEXT && wizard != null && wizard.isFinishCard() && wizard.isOkayAllowed()
				&& wizard.getCards().indexOf(wizard.getCurrentCard()) == wizard.getCards().size() - 1);
	}

	private CmlDialogAnswer runStepOf(CmlDialogPanel panel, Step step) {
		try {
			switch (step) {
			case SETUP:
				return panel.setupUi(contentPanel);
			case NEXT:
				return panel.goForward(contentPanel);
			case BACK:
				return panel.goBackward(contentPanel);
			case SKIP:
				return panel.skip(contentPanel);
			default:
				return panel.onOkay(contentPanel);
			}
		} catch (Exception e) {
			CmlUiUtil.logException("Dialog step failed", e);
			return CmlDialogAnswer.exception(e);
		}
	}

	private void setButtonsEnabledWhileBusy() {
		for (JButton b : new JButton[] { backBtn, nextBtn, skipBtn, okBtn, applyBtn }) {
			b.setEnabled(false);
		}
	}

	private void finishStep(Step step, CmlDialogPanel panel, CmlDialogAnswer answer) {
		busy = false;
		Step next = pendingStep;
		pendingStep = null;
		uiRetVal = answer;
		hasError = answer.isHasError();
		if (step == Step.SETUP) {
			setupRefused = answer.isHasError();
		}
		contentPanel.setProgressType(CmlProgressPanel.CmlProgressPanelType.NORMAL);
		contentPanel.resetMessage();
		if (answer.isHasError() && answer.getErrorMessage() != null) {
			contentPanel.setErrorMessage(answer.getErrorMessage());
		}
		if (answer.isExitWizard()) {
			if (answer.isHasError() && answer.getErrorMessage() != null) {
				CmlUiUtil.showErrorMessage(answer.getErrorMessage());
			}
			close(answer.isHasError() ? CmlDialogReturn.ERROR : CmlDialogReturn.OKAY);
			return;
		}
		if (!answer.isHasError()) {
			if (step == Step.OKAY) {
				close(option == CmlDialogOption.YES_NO ? CmlDialogReturn.YES : CmlDialogReturn.OKAY);
				return;
			}
			if (step == Step.APPLY) {
				panel.afterApply();
			}
			if (step == Step.SKIP && !isWizard()) {
				close(CmlDialogReturn.NO);
				return;
			}
		}
		panel.revalidate();
		panel.repaint();
		refreshButtonValues();
		if (next != null) {
			runStep(next);
		}
	}
}
