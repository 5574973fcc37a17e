// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

/**
 * A list of UI objects, each shown with its image and name; sorted by name, or in the given order
 * (which the user may change with moveSelectedUp / moveSelectedDown). A check box list lets the user
 * check objects.
 */
public class CmlListPanel<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> extends CmlPanel {

	private static final long serialVersionUID = 1L;

	public enum CmlListType {
		NORMAL, CHECKBOX
	}

	private final CmlListType type;
	private final boolean sorted;
	private final DefaultListModel<U> model = new DefaultListModel<U>();
	private final JList<U> list = new JList<U>(model);
	private final Set<U> checked = new HashSet<U>();

	public CmlListPanel(CmlListType type, boolean sorted, Dimension size) {
		this(type, sorted, size, true);
	}

	/** A list of the type, sorted by name or not, of the size; multiSelect allows several selected objects. */
	public CmlListPanel(CmlListType type, boolean sorted, Dimension size, boolean multiSelect) {
		super(new BorderLayout(), false, false, false);
		this.type = type == null ? CmlListType.NORMAL : type;
		this.sorted = sorted;
		list.setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new Renderer());
		add(new JScrollPane(list), BorderLayout.CENTER);
		if (size != null) {
			setPreferredSize(size);
		}
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (CmlListPanel.this.type != CmlListType.CHECKBOX) {
					return;
				}
				int i = list.locationToIndex(e.getPoint());
				if (i >= 0 && list.getCellBounds(i, i).contains(e.getPoint()) && e.getX() - list.getCellBounds(i, i).x < 20) {
					U o = model.get(i);
					if (!checked.remove(o)) {
						checked.add(o);
					}
					list.repaint();
				}
			}
		});
	}

	/**
	 * Whether the change was put off to the event thread: a showing list changes there only (panels fill theirs in
	 * refreshUiData, off it, and a model changed beside the list's layout leaves it rows that take no click).
	 */
	private boolean later(Runnable change) {
		if (SwingUtilities.isEventDispatchThread() || !isShowing()) {
			return false;
		}
		SwingUtilities.invokeLater(change);
		return true;
	}

	// ---- objects

	public void updateObjects(Collection<? extends U> objects) {
		if (later(() -> updateObjects(objects))) {
			return;
		}
		List<U> selected = getSelectedList();
		model.clear();
		List<U> all = new ArrayList<U>();
		if (objects != null) {
			for (U o : objects) {
				if (o != null) {
					all.add(o);
				}
			}
		}
		if (sorted) {
			Collections.sort(all, new Comparator<U>() {
				@Override
				public int compare(U a, U b) {
					return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
				}
			});
		}
		for (U o : all) {
			model.addElement(o);
		}
		checked.retainAll(all);
		for (U s : selected) {
			int i = model.indexOf(s);
			if (i >= 0) {
				list.addSelectionInterval(i, i);
			}
		}
	}

	public void addObject(U object) {
		if (later(() -> addObject(object))) {
			return;
		}
		List<U> all = getObjectList();
		all.add(object);
		updateObjects(all);
	}

	public void removeSelected() {
		if (later(() -> removeSelected())) {
			return;
		}
		for (U o : getSelectedList()) {
			model.removeElement(o);
			checked.remove(o);
		}
	}

	public void removeAllObjects() {
		if (later(() -> removeAllObjects())) {
			return;
		}
		model.clear();
		checked.clear();
	}

	public List<U> getObjectList() {
		List<U> all = new ArrayList<U>();
		for (int i = 0; i < model.size(); i++) {
			all.add(model.get(i));
		}
		return all;
	}

	public int getObjectCount() {
		return model.size();
	}

	/** Moves the selected object one place up. */
	public void moveSelectedUp() {
		move(-1);
	}

	public void moveSelectedDown() {
		move(1);
	}

	private void move(int step) {
		if (later(() -> move(step))) {
			return;
		}
		int i = list.getSelectedIndex();
		int j = i + step;
		if (i < 0 || j < 0 || j >= model.size()) {
			return;
		}
		U o = model.remove(i);
		model.add(j, o);
		list.setSelectedIndex(j);
	}

	// ---- selection and checks

	public U getSelected() {
		return list.getSelectedValue();
	}

	public List<U> getSelectedList() {
		return new ArrayList<U>(list.getSelectedValuesList());
	}

	public void setSelected(U object) {
		if (later(() -> setSelected(object))) {
			return;
		}
		list.setSelectedValue(object, true);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		list.addListSelectionListener(listener);
	}

	public List<U> getCheckedList() {
		List<U> result = new ArrayList<U>();
		for (U o : getObjectList()) {
			if (checked.contains(o)) {
				result.add(o);
			}
		}
		return result;
	}

	/** Checks the objects (those in the list). */
	public void checkObjects(Collection<? extends U> objects) {
		if (later(() -> checkObjects(objects))) {
			return;
		}
		for (U o : objects) {
			if (model.contains(o)) {
				checked.add(o);
			}
		}
		list.repaint();
	}

	public void checkAll() {
		if (later(() -> checkAll())) {
			return;
		}
		checked.addAll(getObjectList());
		list.repaint();
	}

	public void uncheckAll() {
		if (later(() -> uncheckAll())) {
			return;
		}
		checked.clear();
		list.repaint();
	}

	private class Renderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;
		private final JPanel panel = new JPanel(new BorderLayout());
		private final JCheckBox box = new JCheckBox();

		@Override
		public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(l, value, index, selected, focus);
			if (value instanceof CmlApiUiObject) {
				label.setIcon(((CmlApiUiObject<?>) value).getSmallImage());
			}
			if (type != CmlListType.CHECKBOX) {
				return label;
			}
			panel.removeAll();
			panel.setBackground(label.getBackground());
			box.setOpaque(false);
			box.setSelected(checked.contains(value));
			panel.add(box, BorderLayout.WEST);
			panel.add(label, BorderLayout.CENTER);
			return panel;
		}
	}
}
