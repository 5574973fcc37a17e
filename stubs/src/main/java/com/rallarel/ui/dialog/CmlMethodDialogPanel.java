// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.Time;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiDateTimeBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiDoubleBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIpAddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeOfDayBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTableBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog panel that edits and runs an API method. Bound controls added with addBound edit the
 * method's attributes; OK validates them, writes their values into the method and calls runApiMethod
 * (off the event thread), which by default starts the method and waits for it with handleAsyncTask.
 * OK is enabled once a bound changed (or always, with alwaysChanged, or when there are no bounds).
 */
public class CmlMethodDialogPanel extends CmlDialogPanel {

	private static final long serialVersionUID = 1L;

	private static final long POLL_MILLIS = 250;

	protected RallarelEmApiMethod apiMethod;
	/** The method object the bounds write into (the method itself unless set otherwise). */
	protected RallarelApiObject apiMethodObject;

	private final List<CmlApiBoundControl> bounds = new ArrayList<CmlApiBoundControl>();
	private final List<CmlApiTableBoundControl<?, ?>> tableBounds = new ArrayList<CmlApiTableBoundControl<?, ?>>();
	private final ChangeListener changeListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			setChanged();
		}
	};

	public CmlMethodDialogPanel(String name, String webHelpLocation) {
		this(null, null, name, webHelpLocation, false);
	}

	public CmlMethodDialogPanel(String name, String webHelpLocation, boolean bordered) {
		this(null, null, name, webHelpLocation, bordered);
	}

	public CmlMethodDialogPanel(LayoutManager layout, String name, String webHelpLocation) {
		this(layout, null, name, webHelpLocation, false);
	}

	public CmlMethodDialogPanel(RallarelApiObject method, String name, String webHelpLocation) {
		this(null, method, name, webHelpLocation, false);
	}

	public CmlMethodDialogPanel(RallarelApiObject method, String name, String webHelpLocation, boolean bordered) {
		this(null, method, name, webHelpLocation, bordered);
	}

	public CmlMethodDialogPanel(LayoutManager layout, RallarelApiObject method, String name, String webHelpLocation,
			boolean bordered) {
		super(layout, name, webHelpLocation, bordered);
		setMethod(method);
	}

	public CmlMethodDialogPanel(LayoutManager layout, RallarelApiObject method, String name, String webHelpLocation) {
		this(layout, method, name, webHelpLocation, false);
	}

	public CmlMethodDialogPanel(String name, String webHelpLocation, DialogButtons buttons) {
		this(null, null, name, webHelpLocation, false);
		setDialogButtons(buttons);
	}

	/** With the buttons the dialog shows for the panel. */
	public CmlMethodDialogPanel(LayoutManager layout, RallarelApiObject method, String name, String webHelpLocation, boolean bordered,
			DialogButtons buttons) {
		this(layout, method, name, webHelpLocation, bordered);
		setDialogButtons(buttons);
	}

	/** The method (or method object) the bounds write into; a method is what runApiMethod runs. */
	public void setMethod(RallarelApiObject method) {
		this.apiMethod = method instanceof RallarelEmApiMethod ? (RallarelEmApiMethod) method : null;
		this.apiMethodObject = method;
	}

	public RallarelEmApiMethod getMethod() {
		return apiMethod;
	}

	@Override
	public boolean isOkayAllowed() {
		return alwaysChanged || anyChanged || (bounds.isEmpty() && tableBounds.isEmpty());
	}

	// ---- bounds

	/** Adds the bound's label and control as a row; its edits enable OK. */
	public void addBound(CmlApiBoundControl bound) {
		addBound(bound, null, false);
	}

	public void addBound(CmlApiBoundControl bound, JComponent optional) {
		addBound(bound, optional, false);
	}

	/** The bound's row with an optional component beside the control; indent moves it right. */
	public void addBound(CmlApiBoundControl bound, JComponent optional, boolean indent) {
		register(bound);
		if (bound.isControlOnBottom()) {
			// the label on its own row, the control on the row under it
			addComponent(bound.getLabel(), null, null, false, indent);
			addComponentWithoutLabel(bound.getComponent(), pair(optional, bound.getOptionalComponent()), indent, true);
		} else {
			addComponent(bound.getLabel(), bound.getComponent(), pair(optional, bound.getOptionalComponent()), false, indent);
		}
	}

	/** A row labelled with the text, showing the bound's control; the label is returned. */
	public com.rallarel.ui.controls.CmlLabel addBound(String label, CmlApiBoundControl bound) {
		register(bound);
		bound.setLabelText(label);
		addComponent(bound.getLabel(), bound.getComponent(), bound.getOptionalComponent(), false);
		return bound.getLabel();
	}

	/** A row labelled with the text, showing the bound's control and a second bound's control beside it. */
	public CmlLabel addBound(String label, CmlApiBoundControl bound, CmlApiBoundControl optionalBound) {
		register(bound);
		register(optionalBound);
		bound.setLabelText(label);
		addComponent(bound.getLabel(), bound.getComponent(),
				pair(bound.getOptionalComponent(), optionalBound == null ? null : optionalBound.getComponent()), false);
		return bound.getLabel();
	}

	/** A row labelled with the attribute's display text. */
	public void addBound(RallarelApiAttribute<?> attr, JComponent component) {
		addComponent(CmlLabel.createLabel(attr), component);
	}

	public void addBound(RallarelApiAttribute<?> attr, CmlApiBoundControl bound) {
		register(bound);
		addComponent(CmlLabel.createLabel(attr), bound.getComponent(), bound.getOptionalComponent(), false);
	}

	public void addBound(JLabel label, CmlApiBoundControl bound) {
		register(bound);
		addComponent(label, bound.getComponent(), bound.getOptionalComponent(), false);
	}

	public void addBoundIndented(CmlApiBoundControl bound) {
		addBound(bound, null, true);
	}

	public void addBoundIndented(CmlApiBoundControl bound, String label) {
		register(bound);
		bound.setLabelText(label);
		addComponent(bound.getLabel(), bound.getComponent(), bound.getOptionalComponent(), false, true);
	}

	/** The bound's control without its label, indented. */
	public void addBoundIndentedWithoutLabel(CmlApiBoundControl bound) {
		addBoundWithoutLabel(bound, null, true);
	}

	public void addBoundWithoutLabel(CmlApiBoundControl bound) {
		addBoundWithoutLabel(bound, null, false);
	}

	public void addBoundWithoutLabel(CmlApiBoundControl bound, boolean indent) {
		addBoundWithoutLabel(bound, null, indent);
	}

	/** The bound's control without its label (a check box carries its own text). */
	public void addBoundWithoutLabel(CmlApiBoundControl bound, JComponent optional, boolean indent) {
		register(bound);
		addComponentWithoutLabel(bound.getComponent(), pair(optional, bound.getOptionalComponent()), indent);
	}

	// ---- bounds made from an attribute and its value

	private <B extends CmlApiBoundControl> B add(B bound, JComponent optional) {
		addBound(bound, optional, false);
		return bound;
	}

	public CmlApiStringBoundControl addBound(StringApiAttribute attr, String value) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public CmlApiStringBoundControl addBound(StringApiAttribute attr, String value, JComponent optional) {
		return add(CmlApiBoundControl.createBound(attr, value), optional);
	}

	/**
	 * An IP address: an IPv6 control for the attributes of IPv6 addresses (their names say Ipv6), else an
	 * IPv4 control. The caller names the control kind it keeps.
	 */
	public <B extends CmlApiBoundControl> B addBound(IpAddressApiAttribute attr, String value) {
		return addBound(attr, value, null);
	}

	@SuppressWarnings("unchecked")
	public <B extends CmlApiBoundControl> B addBound(IpAddressApiAttribute attr, String value, JComponent optional) {
		CmlApiBoundControl bound = attr.getName().toLowerCase().contains("ipv6")
				? new com.rallarel.ui.dialog.bound.CmlApiIp6AddressBoundControl(attr, value)
				: new com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl(attr, value);
		return (B) add(bound, optional);
	}

	public CmlApiIntBoundControl addBound(IntApiAttribute attr, long value) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public CmlApiIntBoundControl addBound(IntApiAttribute attr, long value, JComponent optional) {
		return add(CmlApiBoundControl.createBound(attr, value), optional);
	}

	public CmlApiIntBoundControl addBound(LongApiAttribute attr, long value) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public CmlApiIntBoundControl addBound(LongApiAttribute attr, long value, JComponent optional) {
		return add(CmlApiBoundControl.createBound(attr, value), optional);
	}

	/** A number's bound with the text that explains it beside the field. */
	public CmlApiIntBoundControl addBoundWithCombinedOption(LongApiAttribute attr, long value, CmlLabel option) {
		return add(CmlApiBoundControl.createBound(attr, value), option);
	}

	public CmlApiDoubleBoundControl addBound(DoubleApiAttribute attr, double value) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public CmlApiBooleanBoundControl addBound(BooleanApiAttribute attr, boolean value) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public CmlApiBooleanBoundControl addBound(BooleanApiAttribute attr, boolean value, JComponent optional) {
		return add(CmlApiBoundControl.createBound(attr, value), optional);
	}

	public <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> addBound(EnumApiAttribute<E> attr, E value) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> addBound(EnumApiAttribute<E> attr, E value, JComponent optional) {
		return add(CmlApiBoundControl.createBound(attr, value), optional);
	}

	/** The enum's bound offering the values (the first chosen). */
	public <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> addBound(EnumApiAttribute<E> attr, E[] values) {
		return add(CmlApiBoundControl.createBound(attr, values, values.length == 0 ? null : values[0]), null);
	}

	public <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> addBound(EnumApiAttribute<E> attr, E[] values, E value) {
		return add(CmlApiBoundControl.createBound(attr, values, value), null);
	}

	/** Check boxes for the values (not the excluded ones), the current one checked. */
	public <E extends RallarelApiBaseEnum> com.rallarel.ui.dialog.bound.CmlApiEnumMaskBound<E> addBound(EnumApiAttribute<E> attr, E[] values,
			E[] excluded, E current) {
		return addMaskBound(attr, values, excluded, current == null ? null : java.util.Collections.singletonList(current));
	}

	/** Check boxes for the values (not the excluded ones), the current ones (the list attribute's value) checked. */
	public <E extends RallarelApiBaseEnum> com.rallarel.ui.dialog.bound.CmlApiEnumMaskBound<E> addBound(EnumArrayApiAttribute<E> attr, E[] values,
			E[] excluded, List<E> current) {
		return addMaskBound(attr, values, excluded, current);
	}

	private <E extends RallarelApiBaseEnum> com.rallarel.ui.dialog.bound.CmlApiEnumMaskBound<E> addMaskBound(RallarelApiAttribute<?> attr, E[] values,
			E[] excluded, List<E> current) {
		List<E> offered = new ArrayList<E>();
		for (E e : values) {
			if (excluded == null || !java.util.Arrays.asList(excluded).contains(e)) {
				offered.add(e);
			}
		}
		return add(new com.rallarel.ui.dialog.bound.CmlApiEnumMaskBound<E>(attr, offered, current), null);
	}

	public <E extends RallarelApiBaseEnum> CmlApiEnumBound<E> addBound(EnumApiAttribute<E> attr, java.util.Collection<E> values, E value) {
		return add(CmlApiBoundControl.createBound(attr, values, value), null);
	}

	public com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl addPasswordBound(StringApiAttribute attr, String value) {
		return add(CmlApiBoundControl.createPasswordBound(attr, value), null);
	}

	public com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl addNotesBound(StringApiAttribute attr, String value) {
		return add(CmlApiBoundControl.createNotesBound(attr, value), null);
	}

	/** A choice among the texts for a text attribute. */
	public CmlApiBoundControl addBound(StringApiAttribute attr, String[] choices, String value) {
		final javax.swing.JComboBox<String> box = new javax.swing.JComboBox<String>(choices == null ? new String[0] : choices);
		box.setSelectedItem(value);
		final String[] initial = { value };
		CmlApiBoundControl bound = new CmlApiBoundControl(attr) {
			{
				component = box;
				box.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {
						checkChangeMade();
					}
				});
			}

			@Override
			public CmlDialogAnswer validate() {
				return CmlDialogAnswer.okay();
			}

			@Override
			public boolean changed() {
				Object selected = box.getSelectedItem();
				return selected == null ? initial[0] != null : !selected.equals(initial[0]);
			}

			@Override
			public void resetInitialValue() {
				initial[0] = (String) box.getSelectedItem();
			}

			@Override
			public String getAttributeString() {
				Object selected = box.getSelectedItem();
				return selected == null ? "" : selected.toString();
			}
		};
		return add(bound, null);
	}

	/** A size; allowZero false makes a zero size invalid. */
	public CmlApiStorageSizeBound addBound(SizeApiAttribute attr, StorageSize value, boolean allowZero) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public CmlApiStorageSizeBound addBound(SizeApiAttribute attr, StorageSize value) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public CmlApiTimeOfDayBoundControl addBound(TimeApiAttribute attr, Time value) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public CmlApiDateTimeBoundControl addBound(DateTimeApiAttribute attr, java.util.Date value) {
		return add(CmlApiBoundControl.createBound(attr, value), null);
	}

	public CmlApiStringArrayBoundControl addBound(StringArrayApiAttribute attr, String[] values) {
		return add(CmlApiBoundControl.createBound(attr, values), null);
	}

	public CmlApiStringArrayBoundControl addBound(StringArrayApiAttribute attr, String[] values, int height,
			CmlApiStringArrayBoundControl.ControlType type) {
		return add(new CmlApiStringArrayBoundControl(attr, values, height, type), null);
	}

	/** A text area of the values split by the delimiter. */
	public CmlApiStringArrayBoundControl addBound(StringArrayApiAttribute attr, String[] values, int height, String delimiter) {
		return add(new CmlApiStringArrayBoundControl(attr, values, height, delimiter), null);
	}

	/** A table of methods (one per row) whose methods getMethods returns. */
	public void addTableBound(CmlApiTableBoundControl<?, ?> bound, boolean fill) {
		tableBounds.add(bound);
		register(bound);
		if (fill) {
			addComponent(bound.getComponent());
		} else {
			addComponentNoFill(bound.getComponent());
		}
	}

	private void register(CmlApiBoundControl bound) {
		if (bound != null && !bounds.contains(bound)) {
			bounds.add(bound);
			bound.addChangeListener(changeListener);
			// a control filled with other values than those the method was made with has a change to send
			if (bound.differsFrom(apiMethodObject)) {
				setChanged();
			} else if (dialog != null) {
				// a panel with a bound waits for a change: its dialog's OK and Apply follow that
				dialog.refreshButtonValues();
			}
		}
	}

	/** The methods of the table bounds' rows. */
	public List<RallarelEmApiMethod> getMethods() {
		List<RallarelEmApiMethod> methods = new ArrayList<RallarelEmApiMethod>();
		for (CmlApiTableBoundControl<?, ?> table : tableBounds) {
			for (RallarelApiObject o : table.getMethods()) {
				if (o instanceof RallarelEmApiMethod) {
					methods.add((RallarelEmApiMethod) o);
				}
			}
		}
		return methods;
	}

	/**
	 * Validates every shown bound (the first error is answered) and then writes each shown bound's value
	 * into the method object.
	 */
	/** Checks what the panel's own controls (not bounds) hold; fine by default. */
	protected CmlDialogAnswer validateControlsLocal() {
		return CmlDialogAnswer.okay();
	}

	/** Checks what the panel's own controls hold and takes it in before the method runs; fine by default. */
	protected CmlDialogAnswer validateContents() {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer validateAndSetBounds() {
		CmlDialogAnswer local = validateControlsLocal();
		if (local == null || !local.isHasError()) {
			local = validateContents();
		}
		if (local != null && local.isHasError()) {
			return local;
		}
		for (CmlApiBoundControl bound : bounds) {
			if (bound.isVisible()) {
				CmlDialogAnswer answer = bound.validate();
				if (answer != null && answer.isHasError()) {
					return answer;
				}
			}
		}
		if (apiMethodObject != null) {
			for (CmlApiBoundControl bound : bounds) {
				if (bound.isVisible()) {
					bound.setValue(apiMethodObject);
				}
			}
		}
		return CmlDialogAnswer.okay();
	}

	// ---- running the method

	@Override
	protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		CmlDialogAnswer answer = validateAndSetBounds();
		if (answer.isHasError()) {
			return answer;
		}
		try {
			return runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			return CmlDialogAnswer.exception(e);
		} catch (CmlException e) {
			return CmlDialogAnswer.exception(e);
		}
	}

	/** As a wizard card, going forward validates the bounds and runs the panel's method. */
	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		return onOkay(refreshPanel);
	}

	/**
	 * Writes the bounds' values into the panel's method, starts it on the service and waits for it; its answer is
	 * returned (null without a method). A bound's failed check is thrown.
	 */
	public RallarelApiMethodReturnObject runApiMethod(RallarelApiService service, CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		if (apiMethod == null) {
			return null;
		}
		CmlDialogAnswer answer = validateAndSetBounds();
		if (answer.isHasError()) {
			throw new RallarelApiMethodException(answer.getErrorMessage());
		}
		if (service != null) {
			apiMethod.setService(service);
		}
		return handleAsyncTask(service, apiMethod.startMethodAsync(), refreshPanel);
	}

	/** Runs the panel's method (off the event thread); by default starts it and waits for it. */
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
		if (apiMethod != null) {
			handleAsyncTask(apiMethod.getService(), apiMethod.startMethodAsync(), refreshPanel);
		}
		return CmlDialogAnswer.okay();
	}

	/**
	 * Waits for the started method, showing its progress on the panel, and returns its result; its
	 * failure is thrown.
	 */
	public static RallarelApiMethodReturnObject handleAsyncTask(RallarelApiService service, ApiAsyncControl task,
			CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		return waitFor(task, refreshPanel, POLL_MILLIS);
	}

	private static RallarelApiMethodReturnObject waitFor(ApiAsyncControl task, CmlProgressPanel refreshPanel, long pollMillis)
			throws RallarelApiMethodException {
		if (task == null) {
			throw noObjectReturned();
		}
		RallarelApiMethodReturnObject result = null;
		while (result == null && !task.isDone()) {
			if (refreshPanel != null) {
				String status = task.getStatusMessage();
				refreshPanel.setProgress(status != null ? status : CmlUiMessageCatalog.getMessage("Working"),
						task.getPercentComplete(), 100);
			}
			result = task.waitForResult(pollMillis);
		}
		if (result == null) {
			result = task.getReturnObject();
		}
		if (refreshPanel != null) {
			refreshPanel.resetMessage();
		}
		return result;
	}

	/** The failure of a command that answered no object (a method error, in the framework's catalog's words). */
	private static RallarelApiMethodException noObjectReturned() {
		return new RallarelApiMethodException(CmlUiMessageCatalog.getMessage("FailedToReturnObjectFromCommand"), ErrorStateEnum.MethodError,
				CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "FailedToReturnObjectFromCommand"));
	}

	/** Waits for the task of the id (a method started on the server) like the ApiAsyncControl form. */
	public static RallarelApiMethodReturnObject handleAsyncTask(RallarelApiService service, String taskId, CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		return handleAsyncTask(service, ApiAsyncControl.getTask(taskId), refreshPanel);
	}

	/** The same, polling the task at the given interval. */
	public static RallarelApiMethodReturnObject handleAsyncTask(RallarelApiService service, String taskId, CmlProgressPanel refreshPanel,
			int pollMillis) throws RallarelApiMethodException {
		return waitFor(ApiAsyncControl.getTask(taskId), refreshPanel, Math.max(10, pollMillis));
	}

	/** Waits for the method and returns the object it answered, as the given type; null when it answered none (the caller tells what that means). */
	public static <T extends RallarelApiObject> T handleAsyncTaskWithObjectReturn(Class<T> type, RallarelApiService service,
			ApiAsyncControl task, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		return handleAsyncTaskWithObjectReturn(type, service, task, refreshPanel, true);
	}

	/** Waits for the method and returns the object it answered; with nullAllowed, null when it answered none. */
	public static <T extends RallarelApiObject> T handleAsyncTaskWithObjectReturn(Class<T> type, RallarelApiService service,
			ApiAsyncControl task, CmlProgressPanel refreshPanel, boolean nullAllowed) throws RallarelApiMethodException {
		RallarelApiMethodReturnObject ret = handleAsyncTask(service, task, refreshPanel);
		RallarelApiObject obj = ret == null ? null : ret.getObjectReturnObj();
		if (obj == null && nullAllowed) {
			return null;
		}
		if (obj == null) {
			throw noObjectReturned();
		}
		return type.isInstance(obj) ? type.cast(obj) : RallarelApiObject.create(type, obj.getValues(), service);
	}

	/** Waits for the method and returns the value object it answered (null allowed unless required). */
	public static <T extends RallarelApiBaseMethodObject> T handleAsyncTaskWithMethodObjectReturn(Class<T> type,
			RallarelApiService service, ApiAsyncControl task, CmlProgressPanel refreshPanel, boolean nullAllowed)
			throws RallarelApiMethodException {
		RallarelApiMethodReturnObject ret = handleAsyncTask(service, task, refreshPanel);
		RallarelApiBaseMethodObject obj = ret == null ? null : ret.getMethodObjectReturnObj();
		if (obj == null) {
			if (nullAllowed) {
				return null;
			}
			throw noObjectReturned();
		}
		if (type.isInstance(obj)) {
			return type.cast(obj);
		}
		return RallarelApiObject.create(type, obj.getValues(), service);
	}

	public static <T extends RallarelApiBaseMethodObject> T handleAsyncTaskWithMethodObjectReturn(Class<T> type,
			RallarelApiService service, ApiAsyncControl task, CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		return handleAsyncTaskWithMethodObjectReturn(type, service, task, refreshPanel, false);
	}
}
