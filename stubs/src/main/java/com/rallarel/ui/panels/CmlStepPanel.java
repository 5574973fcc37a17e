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

	public void removeSteps(List<String> oldSteps) {
		if (oldSteps != null) {
			steps.removeAll(oldSteps);
			done.removeAll(oldSteps);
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
			JLabel label = new JLabel((done.contains(step) ? "\u2713 " : "   ") + step);
			if (step.equals(current)) {
				label.setFont(label.getFont().deriveFont(Font.BOLD));
			}
			add(label);
		}
		revalidate();
		repaint();
	}
}
