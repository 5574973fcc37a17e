// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.panels;

import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/** The list of a wizard's steps: the current step bold, done steps ticked. */
public class CmlStepPanel extends CmlPanel {

	private static final long serialVersionUID = 1L;

	private final List<String> steps = new ArrayList<String>();
	private final Set<String> done = new HashSet<String>();
	private final Set<String> subSteps = new HashSet<String>();
	private String current;

	public CmlStepPanel() {
		super(new BoxLayout(null, BoxLayout.Y_AXIS), false, false, false);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
	}

	public void setSteps(List<String> newSteps) {
		steps.clear();
		done.clear();
		subSteps.clear();
		if (newSteps != null) {
			steps.addAll(newSteps);
		}
		rebuild();
	}

	/** Adds the steps not yet listed, before the named step (at the end when it is not listed). */
	public void insertSteps(List<String> newSteps, String beforeStep) {
		int at = beforeStep == null ? -1 : steps.indexOf(beforeStep);
		for (String step : newSteps) {
			if (!steps.contains(step)) {
				if (at < 0) {
					steps.add(step);
				} else {
					steps.add(at++, step);
				}
			}
		}
		rebuild();
	}

	/** Replaces the steps by the given ones; sub-steps are shown indented under the step before them. */
	public void setStepList(List<Step> newSteps) {
		steps.clear();
		done.clear();
		subSteps.clear();
		insertSteps(newSteps, 0);
	}

	/** Inserts the steps not yet listed at the index in the step list (at the end when past it). */
	public void insertSteps(List<Step> newSteps, int index) {
		int at = Math.max(0, Math.min(index, steps.size()));
		for (Step step : newSteps) {
			if (!steps.contains(step.getName())) {
				steps.add(at++, step.getName());
				if (step.isSubStep()) {
					subSteps.add(step.getName());
				}
			}
		}
		rebuild();
	}

	public void removeSteps(List<String> oldSteps) {
		if (oldSteps != null) {
			steps.removeAll(oldSteps);
			done.removeAll(oldSteps);
			subSteps.removeAll(oldSteps);
		}
		rebuild();
	}

	public List<String> getSteps() {
		return steps;
	}

	public void setStepDone(String step, boolean isDone) {
		if (isDone) {
			done.add(step);
		} else {
			done.remove(step);
		}
		rebuild();
	}

	public void setCurrentStep(String step) {
		current = step;
		rebuild();
	}

	private void rebuild() {
		removeAll();
		for (String step : steps) {
			JLabel label = new JLabel((subSteps.contains(step) ? "      " : "") + (done.contains(step) ? "\u2713 " : "   ") + step);
			if (step.equals(current)) {
				label.setFont(label.getFont().deriveFont(Font.BOLD));
			}
			add(label);
		}
		revalidate();
		repaint();
	}

	/** One step of a wizard: its name and whether it is a sub-step of the step before it. */
	public static class Step {

		private final String name;
		private final boolean subStep;

		public Step(String name, boolean subStep) {
			this.name = name;
			this.subStep = subStep;
		}

		public String getName() {
			return name;
		}

		public boolean isSubStep() {
			return subStep;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
