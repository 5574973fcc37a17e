// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * An API object as the UI shows it: in table rows (through CmlApiUiColumn), tree nodes and lists, with
 * its image and status overlays, its context menu, its detail panel, and the other objects and UI objects
 * shown with it (secondary objects, kept under keys).
 */
public class CmlApiUiObject<A extends RallarelEmApiObject> extends CmlApiObject<A> {

	public static final String OVERLAY_DOWN = "status_error";
	public static final String OVERLAY_DEGRADED = "status_warning";

	/** Whether the image gets the overlay of the object's status. */
	protected boolean doScStatusOverlays = true;

	private final Map<String, CmlApiUiObject<?>> secondaryUiObjects = new ConcurrentHashMap<String, CmlApiUiObject<?>>();
	private final Map<String, Collection<CmlApiUiObject<?>>> secondaryUiCollections = new ConcurrentHashMap<String, Collection<CmlApiUiObject<?>>>();
	private List<CmlTab> uiObjTabs;
	private transient java.awt.event.MouseListener labelListener;

	protected CmlApiUiObject() {
	}

	public CmlApiUiObject(A object) {
		super(object);
	}

	/** A new UI object of the class around the API object. */
	public static <U extends CmlApiUiObject<?>> U createUiInstance(Class<U> type, RallarelApiObject object) {
		return createInstance(type, object);
	}

	@Override
	public A getApiObject() {
		return object;
	}

	/** Shows the newer state of the same object. */
	public void updateApiObject(A object) {
		setApiObject(object);
	}

	/** Shows the API object; given a newer state of it, its secondary objects are loaded again when next asked for. */
	@Override
	public void setApiObject(A object) {
		secondaryLoaded &= object == this.object;
		super.setApiObject(object);
	}

	/** Holds the API object (a UI object's setApiObject may pass its object on to here). */
	public void setObject(A object) {
		this.object = object;
	}

	/** The key of the object in maps and trees: its instance id (its name when it has none). */
	public String getKey() {
		return getKey(object);
	}

	/** The key of an API object: its instance id (its name when it has none); null for null. */
	public static String getKey(com.rallarel.api.config.RallarelApiObject object) {
		if (object == null) {
			return null;
		}
		return !object.getInstanceId().isEmpty() ? object.getInstanceId() : object.getInstanceName();
	}

	@Override
	public Long getKeyHash() {
		return getKeyHash(getKey());
	}

	/** The name the object is shown by. */
	public String getName() {
		return toString();
	}

	/** The mouse listener of labels naming this object (CmlLabel forwards their mouse events to it). */
	public void setLabelListener(java.awt.event.MouseListener listener) {
		this.labelListener = listener;
	}

	public java.awt.event.MouseListener getLabelListener() {
		return labelListener;
	}

	public String getApiObjectName() {
		return object == null ? "" : object.getInstanceName();
	}

	// ---- secondary objects

	@Override
	public RallarelEmApiObject getSecondaryObject(String key) {
		RallarelApiObject o = super.getSecondaryObject(key);
		return o instanceof RallarelEmApiObject ? (RallarelEmApiObject) o : null;
	}

	public void addSecondaryUiObject(String key, CmlApiUiObject<?> uiObject) {
		if (uiObject == null) {
			secondaryUiObjects.remove(key);
		} else {
			secondaryUiObjects.put(key, uiObject);
		}
	}

	/** The secondary UI object under the key (the secondary objects are loaded the first time one is asked for). */
	public CmlApiUiObject<?> getSecondaryUiObject(String key) {
		waitForSecondaryObjectLoad();
		return key == null ? null : secondaryUiObjects.get(key);
	}

	public void addSecondaryUiCollection(String key, Collection<? extends CmlApiUiObject<?>> uiObjects) {
		if (uiObjects == null) {
			secondaryUiCollections.remove(key);
		} else {
			secondaryUiCollections.put(key, new ArrayList<CmlApiUiObject<?>>(uiObjects));
		}
	}

	public Collection<CmlApiUiObject<?>> getSecondaryUiCollection(String key) {
		waitForSecondaryObjectLoad();
		Collection<CmlApiUiObject<?>> c = key == null ? null : secondaryUiCollections.get(key);
		return c == null ? Collections.<CmlApiUiObject<?>>emptyList() : c;
	}

	private transient volatile boolean secondaryLoaded;

	/** Loads the objects shown with this one (into the secondary objects); subclasses that have some override it. */
	protected void getSecondaryObjects() {
	}

	/** Makes sure the secondary objects are loaded (loading them the first time; a load that reads them sees what it has added). */
	public synchronized void waitForSecondaryObjectLoad() {
		if (!secondaryLoaded) {
			secondaryLoaded = true;
			getSecondaryObjects();
		}
	}

	/** New UI objects of the class around each API object, in the same order. */
	public static <U extends CmlApiUiObject<?>> List<U> createUiList(Class<U> type, RallarelEmApiObject[] objects) {
		return createList(type, objects);
	}

	/** The message about the object's state (its API object's status message); empty when there is none. */
	public String getStatusMessage() {
		A o = getApiObject();
		String message = o instanceof com.rallarel.api.config.RallarelApiEmScStatusObject
				? ((com.rallarel.api.config.RallarelApiEmScStatusObject) o).getStatusMessage() : null;
		return message == null ? "" : message;
	}

	/** The text of a link shown with the status message, naming what mends the state; null for none. */
	public String getStatusLinkMessage() {
		return null;
	}

	/** What a click on that link does; null for none. */
	public java.awt.event.MouseListener getStatusLinkListener() {
		return null;
	}

	// ---- images

	/** The name of the object's image; null for none. */
	public String getImageString() {
		return null;
	}

	/** The names of the overlays drawn over the image: by default the one of the object's status. */
	public Collection<String> getImageOverlayStrings() {
		if (doScStatusOverlays && object != null) {
			Object status = object.getValues().get("Status");
			if (status instanceof StatusEnum) {
				return getStatusOverlays((StatusEnum) status, null);
			}
		}
		return new ArrayList<String>();
	}

	/** A list of the one overlay. */
	public static Collection<String> createSingleOverlayString(String overlay) {
		List<String> list = new ArrayList<String>();
		list.add(overlay);
		return list;
	}

	/** The overlay of the worse of the status and the children's status. */
	public static Collection<String> getStatusOverlays(StatusEnum status, StatusEnum childStatus) {
		ArrayList<String> overlays = new ArrayList<String>();
		statusOverlays(status, childStatus, overlays);
		return overlays;
	}

	/** Adds the overlay of the worse of the status and the children's status. */
	protected void addStatusOverlays(StatusEnum status, StatusEnum childStatus, Collection<String> overlays) {
		statusOverlays(status, childStatus, overlays);
	}

	private static void statusOverlays(StatusEnum status, StatusEnum childStatus, Collection<String> overlays) {
		if (status == StatusEnum.Down || childStatus == StatusEnum.Down) {
			overlays.add(OVERLAY_DOWN);
		} else if (status == StatusEnum.Degraded || childStatus == StatusEnum.Degraded) {
			overlays.add(OVERLAY_DEGRADED);
		}
	}

	/**
	 * The status a value stands for, combined with the status so far: Down when it is one of the down
	 * values, Degraded for the degraded ones; the worse of that and the status so far.
	 */
	public static <Y> StatusEnum getStatusFromEnum(Y value, StatusEnum soFar, Y[] downValues, Y[] degradedValues) {
		StatusEnum status = StatusEnum.Up;
		if (value != null && downValues != null) {
			for (Y v : downValues) {
				if (value.equals(v)) {
					status = StatusEnum.Down;
				}
			}
		}
		if (status == StatusEnum.Up && value != null && degradedValues != null) {
			for (Y v : degradedValues) {
				if (value.equals(v)) {
					status = StatusEnum.Degraded;
				}
			}
		}
		if (soFar == StatusEnum.Down || status == StatusEnum.Down) {
			return StatusEnum.Down;
		}
		if (soFar == StatusEnum.Degraded || status == StatusEnum.Degraded) {
			return StatusEnum.Degraded;
		}
		return soFar == null ? status : soFar;
	}

	public ImageIcon getSmallImage() {
		Collection<String> overlays = getImageOverlayStrings();
		String image = getImageString();
		if (overlays == null || overlays.isEmpty()) {
			return CmlImageManager.getInstance().getSmallImage(image);
		}
		return CmlImageManager.getInstance().getSmallImage(image, overlays.toArray(new String[0]));
	}

	public ImageIcon getLargeImage() {
		return CmlImageManager.getInstance().getLargeImage(getImageString());
	}

	// ---- menus, panels, trees

	/** The context menu of the object; null for none. */
	public <B extends CmlApiUiObject<A>> CmlMenu<A, B> getMenu() {
		return null;
	}

	/** The menu for a view of the object (the context and panel it is shown in); its menu by default. */
	@SuppressWarnings("rawtypes")
	protected CmlMenu getMenu(int context, CmlPanel source) {
		return getMenu(source);
	}

	@SuppressWarnings("rawtypes")
	public CmlMenu getMenu(CmlPanel source) {
		return getMenu();
	}

	/** The menu for the panel the object is shown in (tables and trees ask this); the object's own menu when the view has none. */
	@SuppressWarnings("rawtypes")
	public CmlMenu getContextMenu(CmlPanel source) {
		CmlMenu menu = getMenu(source == null ? -1 : source.getContext(), source);
		return menu != null ? menu : getMenu();
	}

	/** The panel of the object's details shown inside another panel; its panel by default. */
	public CmlPanel getDetailsPanel(CmlPanel parentPanel) {
		return getPanel();
	}

	/** The panel of the object, refreshed, telling the listener when its data is shown. */
	public CmlPanel getPanel(com.rallarel.ui.panels.CmlPanelRefreshListener listener) {
		CmlPanel panel = getPanel();
		if (panel != null) {
			panel.refreshUi(listener);
		}
		return panel;
	}

	/** The panel showing the object's details; null for none. */
	public CmlPanel getPanel() {
		return null;
	}

	/** The panel of the object's attributes; null for none. */
	public CmlPanel getAttrPanel() {
		return null;
	}

	/** The tabs showing the object (kept so they can be dropped when the object goes). */
	public void setUiObjTabs(List<CmlTab> tabs) {
		this.uiObjTabs = tabs;
	}

	public List<CmlTab> getTabList(boolean create) {
		if (uiObjTabs == null && create) {
			uiObjTabs = new ArrayList<CmlTab>();
		}
		return uiObjTabs;
	}

	public void removeUiObjTabs() {
		uiObjTabs = null;
	}

	/** Orders objects in a tree folder: lower weights first, then by name. */
	public int getTreeFolderWeight() {
		return 100;
	}

	@Override
	public String toString() {
		if (object == null) {
			return "";
		}
		String name = object.getInstanceName();
		return name != null ? name : object.toString();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		String key = getKey();
		return key != null && key.equals(((CmlApiUiObject<?>) other).getKey());
	}

	@Override
	public int hashCode() {
		String key = getKey();
		return key == null ? System.identityHashCode(this) : key.hashCode();
	}
}
