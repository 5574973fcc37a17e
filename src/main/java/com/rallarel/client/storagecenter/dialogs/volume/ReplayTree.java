/*
 * Builds a Swing tree of volumes with their replays beneath them. updateGraph groups the replays
 * by the instance id of the volume that created them and sorts volumes by name and replays by
 * freeze time. It then refills the tree's nodes on the event dispatch thread, putting replays
 * whose volume is not in the volume map at the top level. A private renderer asks getLabel for
 * each node's text, reading the two display attributes that setDisplayAttributes can change at any
 * time.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.storagecenter.objects.volume.ScReplayUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.ui.menu.CmlBasicMenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Shows the replays of a group of related volumes as a tree: each volume, and under it its
 * replays from the oldest to the newest freeze time. Which attribute labels the replays and
 * which labels the volumes is chosen with setDisplayAttributes; a volume whose label would be
 * empty shows its name.
 */
public class ReplayTree extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Hidden root whose children are the volume nodes and the top-level replays; updateGraph
	 * empties and refills it in place, so the model and tree stay the same objects.
	 */
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);

	private RallarelApiAttribute<?> replayAttribute = ScReplay.gFreezeTime;
	private RallarelApiAttribute<?> volumeAttribute = ScVolume.gName;

	public ReplayTree(Map<String, ScReplayUi> replayMap, Map<Long, ScVolumeUi> volumeMap) {
		super(new BorderLayout());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new ReplayTreeRenderer());
		add(new JScrollPane(tree), BorderLayout.CENTER);
		// Runs after the renderer is set; off the event dispatch thread the nodes appear only once
		// the queued rebuild has run.
		updateGraph(replayMap, volumeMap);
	}

	/** Puts the menu's buttons above the tree. */
	public void showMenu(CmlBasicMenu menu) {
		// A null menu leaves the panel as it is; revalidate lays out a toolbar added after the
		// panel may already be showing.
		if (menu != null) {
			add(menu.createButtonToolBar(), BorderLayout.NORTH);
			revalidate();
		}
	}

	/** Rebuilds the tree from the maps; volumes by name, replays by freeze time. */
	public void updateGraph(Map<String, ScReplayUi> replayMap, Map<Long, ScVolumeUi> volumeMap) {
		// Sorting and grouping happen on the calling thread into local collections, so only the
		// node changes wait for the event dispatch thread. String.valueOf turns a null name into
		// the text null, which then sorts among names starting with n.
		final List<ScVolumeUi> volumes = new ArrayList<ScVolumeUi>(volumeMap.values());
		Collections.sort(volumes, new Comparator<ScVolumeUi>() {
			@Override
			public int compare(ScVolumeUi a, ScVolumeUi b) {
				return String.valueOf(a.getApiObject().getName()).compareToIgnoreCase(String.valueOf(b.getApiObject().getName()));
			}
		});
		final Map<String, List<ScReplayUi>> replaysByVolume = new HashMap<String, List<ScReplayUi>>();
		final List<ScReplayUi> withoutVolume = new ArrayList<ScReplayUi>();
		// A replay with no create volume, or one whose instance id is null, goes straight to the
		// top-level list.
		for (ScReplayUi replay : replayMap.values()) {
			RallarelApiObjectInstance<?> volume = replay.getApiObject().getCreateVolume();
			String volumeId = (volume == null) ? null : volume.getInstanceId();
			if (volumeId == null) {
				withoutVolume.add(replay);
			} else {
				List<ScReplayUi> list = replaysByVolume.get(volumeId);
				if (list == null) {
					list = new ArrayList<ScReplayUi>();
					replaysByVolume.put(volumeId, list);
				}
				list.add(replay);
			}
		}

		Runnable rebuild = new Runnable() {
			@Override
			public void run() {
				root.removeAllChildren();
				for (ScVolumeUi volume : volumes) {
					DefaultMutableTreeNode volumeNode = new DefaultMutableTreeNode(volume);
					// remove, not get, so that after this loop replaysByVolume holds only groups
					// whose volume is not in volumeMap; a volume with no replays still gets a leaf
					// node.
					List<ScReplayUi> replays = replaysByVolume.remove(volume.getApiObject().getInstanceId());
					if (replays != null) {
						addReplays(volumeNode, replays);
					}
					root.add(volumeNode);
				}
				// Replays of volumes outside the group, or of no known volume, sit at the top level.
				for (List<ScReplayUi> replays : replaysByVolume.values()) {
					withoutVolume.addAll(replays);
				}
				addReplays(root, withoutVolume);
				model.reload();
				// getRowCount is read on each pass because expanding a row adds its children as
				// rows: volumes A and B with three replays each start as 2 rows, expanding row 0
				// makes 5, and row 4 is then B.
				for (int row = 0; row < tree.getRowCount(); row++) {
					tree.expandRow(row);
				}
			}
		};
		// The rebuild runs at once when already on the event dispatch thread, else it is queued
		// and updateGraph returns before the tree changes.
		if (SwingUtilities.isEventDispatchThread()) {
			rebuild.run();
		} else {
			SwingUtilities.invokeLater(rebuild);
		}
	}

	/** Chooses the attribute shown for each replay and the one shown for each volume. */
	public void setDisplayAttributes(RallarelApiAttribute<?> replayAttr, RallarelApiAttribute<?> volumeAttr) {
		// Only a repaint follows, since the renderer reads these attributes at paint time and the
		// nodes stay the same.
		this.replayAttribute = replayAttr;
		this.volumeAttribute = volumeAttr;
		tree.repaint();
	}

	private static void addReplays(DefaultMutableTreeNode parent, List<ScReplayUi> replays) {
		// Sorts the given list in place; Collections.sort is stable, so replays with equal freeze
		// times keep the order the map gave them.
		Collections.sort(replays, new Comparator<ScReplayUi>() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(ScReplayUi a, ScReplayUi b) {
				Object timeA = a.getApiObject().getAttributeValue(ScReplay.gFreezeTime);
				Object timeB = b.getApiObject().getAttributeValue(ScReplay.gFreezeTime);
				if (timeA == null || timeB == null) {
					// A missing freeze time sorts first: with timeA null and timeB set the result
					// is 0 minus 1, so -1; two missing times compare equal.
					return (timeA == null ? 0 : 1) - (timeB == null ? 0 : 1);
				}
				return ((Comparable) timeA).compareTo(timeB);
			}
		});
		for (ScReplayUi replay : replays) {
			parent.add(new DefaultMutableTreeNode(replay));
		}
	}

	private String getLabel(Object value) {
		if (value instanceof ScReplayUi) {
			return ((ScReplayUi) value).getApiObject().getAttributeString(replayAttribute);
		}
		if (value instanceof ScVolumeUi) {
			ScVolume volume = ((ScVolumeUi) value).getApiObject();
			String label = volume.getAttributeString(volumeAttribute);
			// An empty or null label from the volume attribute falls back to the volume's name;
			// replay labels have no such fallback, and any other object, such as the root, gets
			// empty text.
			return (label == null || label.length() == 0) ? volume.getName() : label;
		}
		return "";
	}

	private class ReplayTreeRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTreeCellRendererComponent(JTree jTree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			Object object = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : value;
			// The label goes through the superclass so it still sets selection colours and the
			// focus border; the icon is replaced afterwards, and other nodes keep the default
			// icon.
			super.getTreeCellRendererComponent(jTree, getLabel(object), selected, expanded, leaf, row, hasFocus);
			if (object instanceof ScReplayUi) {
				setIcon(((ScReplayUi) object).getSmallImage());
			} else if (object instanceof ScVolumeUi) {
				setIcon(((ScVolumeUi) object).getSmallImage());
			}
			return this;
		}
	}
}
