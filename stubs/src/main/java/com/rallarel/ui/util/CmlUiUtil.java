// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.util;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.LoggingInterface;
import com.rallarel.ui.panels.CmlFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Helpers of the framework: message, question, error and exception dialogs over the application's
 * frame, sizes and spacers, locale and date formatting, and the logger and help-page listener the
 * application registers.
 */
public class CmlUiUtil {

	public enum DateDisplayFormat {
		DATE, TIME, DATE_TIME
	}

	public enum DateDisplayStyle {
		SHORT(DateFormat.SHORT), MEDIUM(DateFormat.MEDIUM), LONG(DateFormat.LONG);

		private final int style;

		DateDisplayStyle(int style) {
			this.style = style;
		}
	}

	private static final int SPACER = 10;
	private static final int SMALL_SPACER = 5;
	private static final int LARGE_SPACER = 20;
	private static final int EXTRA_LARGE_SPACER = 40;

	private static CmlFrame frame;
	private static LoggingInterface logger;
	private static CmlAdvisorListener advisorListener;
	private static boolean hideErrorMessages;
	private static final java.util.Set<String> hiddenErrorTexts = new java.util.concurrent.CopyOnWriteArraySet<String>();
	private static final Logger fallbackLog = Logger.getLogger("com.rallarel.ui");

	// ---- sizes and spacers

	public static CmlUiDimension getDimension(int width, int height) {
		return new CmlUiDimension(width, height);
	}

	public static JComponent getSpacer(Dimension size) {
		return new Box.Filler(size, size, size);
	}

	public static JComponent getSpacerX() {
		return getSpacer(new Dimension(SPACER, 0));
	}

	public static JComponent getSmallSpacerX() {
		return getSpacer(new Dimension(SMALL_SPACER, 0));
	}

	public static JComponent getLargeSpacerX() {
		return getSpacer(new Dimension(LARGE_SPACER, 0));
	}

	public static JComponent getExtraLargeSpacerX() {
		return getSpacer(new Dimension(EXTRA_LARGE_SPACER, 0));
	}

	public static JComponent getSeparatorY() {
		return getSpacer(new Dimension(0, SPACER));
	}

	public static JComponent getSmallSeparatorY() {
		return getSpacer(new Dimension(0, SMALL_SPACER));
	}

	public static JComponent getLargeSeparatorY() {
		return getSpacer(new Dimension(0, LARGE_SPACER));
	}

	public static JComponent getExtraLargeSeparatorY() {
		return getSpacer(new Dimension(0, EXTRA_LARGE_SPACER));
	}

	// ---- the frame, the logger, the help pages

	public static void setFrame(CmlFrame newFrame) {
		frame = newFrame;
	}

	public static CmlFrame getFrame() {
		return frame;
	}

	public static void setLogger(LoggingInterface newLogger) {
		logger = newLogger;
	}

	public static void logMessage(String message) {
		if (logger != null) {
			logger.logMessage(message, 1);
		} else {
			fallbackLog.info(message);
		}
	}

	public static void logException(String message, Throwable e) {
		if (logger != null) {
			logger.logMessage(message, 3);
			logger.logException(e, 3);
		} else {
			fallbackLog.log(Level.WARNING, message, e);
		}
	}

	public static void setAdvisorListener(CmlAdvisorListener listener) {
		advisorListener = listener;
	}

	/** Shows the help page through the registered listener; without one it is only logged. */
	public static void showAdvisorPage(String page, String anchor) {
		if (advisorListener != null) {
			advisorListener.showAdvisor(page, anchor);
		} else {
			logMessage("No help viewer for page " + page);
		}
	}

	/** While set, error messages are logged instead of shown (e.g. while the application exits). */
	public static void setHideErrorMessages(boolean hide) {
		hideErrorMessages = hide;
	}

	/** Error messages containing the text are logged instead of shown. */
	public static void addToHideFromErrorMessages(String text) {
		if (text != null) {
			hiddenErrorTexts.add(text);
		}
	}

	public static void removeFomHideFromErrorMessages(String text) {
		hiddenErrorTexts.remove(text);
	}

	private static boolean hidden(String message) {
		if (message != null) {
			for (String t : hiddenErrorTexts) {
				if (message.contains(t)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void showSuccessMessage(String message, String title) {
		show(message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Sets the look and feel defaults once a user logged in (fonts of the chosen language). */
	public static void postLoginInitializeUIManager() {
		Font font = UIManager.getFont("Label.font");
		if (font != null && font.canDisplayUpTo(sample(Locale.getDefault())) != -1) {
			Font fallback = new Font(Font.DIALOG, Font.PLAIN, font.getSize());
			for (String key : new String[] { "Label.font", "Button.font", "TextField.font", "Table.font", "Tree.font",
					"List.font", "ComboBox.font", "Menu.font", "MenuItem.font", "TabbedPane.font", "CheckBox.font",
					"RadioButton.font", "TextArea.font", "ToolTip.font" }) {
				UIManager.put(key, fallback);
			}
		}
	}

	private static String sample(Locale locale) {
		String lang = locale.getLanguage();
		if ("ja".equals(lang)) {
			return "\u65e5\u672c";
		}
		if ("zh".equals(lang)) {
			return "\u4e2d\u6587";
		}
		return "Aa";
	}

	/** Gives the text area a font that can show its text (a logical font when the current one cannot). */
	public static void checkFont(JTextArea area) {
		Font font = area.getFont();
		if (font != null && area.getText() != null && font.canDisplayUpTo(area.getText()) != -1) {
			area.setFont(new Font(Font.DIALOG, font.getStyle(), font.getSize()));
		}
	}

	/** The font itself when it can show the text, else a logical font of its style and size. */
	public static Font checkFont(Font font, String text) {
		if (font == null || text == null || font.canDisplayUpTo(text) == -1) {
			return font;
		}
		return new Font(Font.DIALOG, font.getStyle(), font.getSize());
	}

	// ---- formatting and locales

	public static String formatPercentage(long percent) {
		return NumberFormat.getIntegerInstance().format(percent) + "%";
	}

	public static String formatPercentage(double percent) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(1);
		return format.format(percent) + "%";
	}

	public static String formatDate(Date date, DateDisplayFormat format, DateDisplayStyle style) {
		if (date == null) {
			return "";
		}
		int s = style == null ? DateFormat.MEDIUM : style.style;
		DateFormat df;
		switch (format == null ? DateDisplayFormat.DATE_TIME : format) {
		case DATE:
			df = DateFormat.getDateInstance(s);
			break;
		case TIME:
			df = DateFormat.getTimeInstance(s);
			break;
		default:
			df = DateFormat.getDateTimeInstance(s, s);
		}
		return df.format(date);
	}

	/** The locale of a "language_COUNTRY" (or "language-COUNTRY") text; the default locale for none. */
	public static Locale getLocaleFromString(String text) {
		if (text == null || text.trim().isEmpty()) {
			return Locale.getDefault();
		}
		String[] parts = text.trim().split("[_-]");
		if (parts.length == 1) {
			return new Locale(parts[0]);
		}
		return new Locale(parts[0], parts[1]);
	}

	/** The language and the country of the enum's locale. */
	public static String[] parseLanguageLocaleEnumForLanguageCountry(LanguageLocaleEnum localeEnum) {
		Locale locale = (localeEnum == null ? LanguageLocaleEnum.en_US : localeEnum).getLocale();
		return new String[] { locale.getLanguage(), locale.getCountry() };
	}

	// ---- dialogs

	private static Component parent() {
		return frame;
	}

	private static boolean headless() {
		return GraphicsEnvironment.isHeadless();
	}

	private static void show(final Object message, final String title, final int type) {
		if (headless()) {
			logMessage(title + ": " + message);
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(parent(), message, title, type);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				logException("Could not show a message", e);
			}
		}
	}

	private static int ask(final Component owner, final String message, final String title) {
		if (headless()) {
			logMessage(title + ": " + message);
			return JOptionPane.NO_OPTION;
		}
		final int[] answer = { JOptionPane.NO_OPTION };
		Runnable r = new Runnable() {
			@Override
			public void run() {
				answer[0] = JOptionPane.showConfirmDialog(owner == null ? parent() : owner, message, title,
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				logException("Could not ask a question", e);
			}
		}
		return answer[0];
	}

	public static void showMessage(String message) {
		show(message, CmlUiMessageCatalog.getMessage("Information"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showInformMessage(String message, String title) {
		show(message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showAboutMessage(String message) {
		show(message, CmlUiOemCatalog.getMessage("OEMCatalog.StorageTitle"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showWarningMessage(String message) {
		showWarningMessage(message, CmlUiMessageCatalog.getMessage("Warning"));
	}

	public static void showWarningMessage(String message, String title) {
		show(message, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void showWarningMessage(CmlMessage message) {
		showWarningMessage(message.getLocalizedMessage());
	}

	public static void showWarningMessage(CmlMessage message, String title) {
		showWarningMessage(message.getLocalizedMessage(), title);
	}

	public static void showErrorMessage(String message) {
		showErrorMessage(message, CmlUiMessageCatalog.getMessage("Error"));
	}

	public static void showErrorMessage(String message, String title) {
		logMessage("Error: " + message);
		if (!hideErrorMessages && !hidden(message)) {
			show(message, title, JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void showErrorMessage(CmlMessage message) {
		showErrorMessage(message.getLocalizedMessage());
	}

	public static void showErrorMessage(CmlMessage message, String title) {
		showErrorMessage(message.getLocalizedMessage(), title);
	}

	public static boolean askQuestion(String message) {
		return askQuestion(message, CmlUiMessageCatalog.getMessage("Question"));
	}

	public static boolean askQuestion(String message, String title) {
		return ask(null, message, title) == JOptionPane.YES_OPTION;
	}

	public static boolean askQuestion(Component owner, String message, String title) {
		return ask(owner, message, title) == JOptionPane.YES_OPTION;
	}

	/** Shows the exception's message, with its stack trace under a details area. */
	public static void showExceptionDialog(Throwable e) {
		showExceptionDialog(e, (String) null);
	}

	/** Shows the exception as one about the Storage Center of that serial number. */
	public static void showExceptionDialog(Throwable e, long serialNumber) {
		showExceptionDialog(e, "SN " + serialNumber);
	}

	public static void showExceptionDialog(Throwable e, String context) {
		if (e == null) {
			showErrorMessage(CmlUiMessageCatalog.getMessage("UnexpectedError", ""));
			return;
		}
		logException(context == null ? "Exception" : context, e);
		if (hideErrorMessages || hidden(e.getMessage())) {
			return;
		}
		String text = e instanceof RallarelApiMethodException || e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
		if (context != null) {
			text = context + ": " + text;
		}
		if (headless()) {
			return;
		}
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		JTextArea details = new JTextArea(trace.toString(), 10, 60);
		details.setEditable(false);
		Object[] content = { text, new JScrollPane(details) };
		show(content, CmlUiMessageCatalog.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
	}
}
