// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * The application's main view: a row of tasks (views); the selected task's control component on the
 * left and main component on the right, with its menu over them.
 */
public class CmlTaskPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	/** A task (view) of the task panel. */
	public interface CmlUiTask {

		String getTaskName();

		String getTaskIcon();

		CmlBasicMenu getTaskMenu();

		CmlPanel getControlComponent();

		CmlPanel getMainComponent();

		Dimension getMinimumSize();

		void setSelected();
	}

	private final List<CmlUiTask> tasks = new ArrayList<CmlUiTask>();
	private final JPanel taskBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	private final ButtonGroup group = new ButtonGroup();
	private final List<JToggleButton> buttons = new ArrayList<JToggleButton>();
	private final JPanel menuHolder = new JPanel(new BorderLayout());
	private final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private final int sidePanelWidth;
	private CmlUiTask selected;

	/** The side panel's width, the height, and whether the row of tasks is shown. */
	public CmlTaskPanel(int sidePanelWidth, int height, boolean showTaskBar) {
		super(new BorderLayout(), false, false, false);
		this.sidePanelWidth = sidePanelWidth;
		JPanel top = new JPanel(new BorderLayout());
		top.add(taskBar, BorderLayout.NORTH);
		top.add(menuHolder, BorderLayout.SOUTH);
		taskBar.setVisible(showTaskBar);
		add(top, BorderLayout.NORTH);
		split.setDividerLocation(sidePanelWidth);
		add(split, BorderLayout.CENTER);
		setPreferredSize(new Dimension(sidePanelWidth * 4, height));
	}

	public void addTask(final CmlUiTask task) {
		tasks.add(task);
		JToggleButton button = new JToggleButton(task.getTaskName(), CmlImageManager.getInstance().getSmallImage(task.getTaskIcon()));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setSelected(task);
			}
		});
		group.add(button);
		buttons.add(button);
		taskBar.add(button);
	}

	/** Called once all tasks were added. */
	public void finishedAddingTasks() {
		taskBar.revalidate();
	}

	public CmlUiTask getSelectedTask() {
		return selected;
	}

	/** Shows the task (one of the added tasks; others are ignored). */
	public void setSelected(CmlUiTask task) {
		int i = tasks.indexOf(task);
		if (i < 0) {
			return;
		}
		selected = task;
		buttons.get(i).setSelected(true);
		task.setSelected();
		int divider = split.getDividerLocation() > 0 ? split.getDividerLocation() : sidePanelWidth;
		split.setLeftComponent(task.getControlComponent());
		split.setRightComponent(task.getMainComponent());
		Dimension min = task.getMinimumSize();
		split.setDividerLocation(Math.max(divider, min == null ? 0 : min.width));
		menuHolder.removeAll();
		CmlBasicMenu menu = task.getTaskMenu();
		if (menu != null) {
			menuHolder.add(menu.createButtonToolBar(), BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
}
