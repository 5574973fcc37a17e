// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStepPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A wizard: cards (dialog panels, named by getName()) shown one at a time, with the list of steps
 * beside them. Next asks the current card's goForward: its answer's card (moveToCard) comes next, else
 * the following card. A card is set up (setupUi) the first time it is shown and told setSelected each
 * time. Finish, open on the finish card (the last card, or one named by setFinishCardStrings), runs the
 * current card's goForward and then finishWizard; so does Next on the last card, which then closes the wizard.
 */
public class CmlWizardDialogPanel extends CmlDialogPanel {

	private static final long serialVersionUID = 1L;

	/** The card shown first (the first card when null). */
	protected String defaultCard;

	private final List<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
	private final Map<String, String> cardSteps = new HashMap<String, String>();
	private final Set<CmlDialogPanel> setUp = new HashSet<CmlDialogPanel>();
	private final List<CmlDialogPanel> history = new ArrayList<CmlDialogPanel>();
	private final CardLayout cardLayout = new CardLayout();
	private final JPanel cardPanel = new JPanel(cardLayout);
	private final CmlStepPanel stepPanel = new CmlStepPanel();
	private CmlDialogPanel current;
	private String[] finishCards;

	public CmlWizardDialogPanel() {
		this(true);
	}

	/** A wizard; showSteps shows the list of steps beside the cards. */
	public CmlWizardDialogPanel(boolean showSteps) {
		super(new BorderLayout(), "Wizard");
		add(cardPanel, BorderLayout.CENTER);
		if (showSteps) {
			add(stepPanel, BorderLayout.WEST);
		}
	}

	// ---- cards and steps

	public void setCards(Collection<? extends CmlDialogPanel> newCards) {
		setCards(newCards, null);
	}

	/** The cards, and for each card name the step it belongs to (its own name otherwise). */
	public void setCards(Collection<? extends CmlDialogPanel> newCards, Map<String, String> steps) {
		cards.clear();
		cardSteps.clear();
		setUp.clear();
		history.clear();
		current = null;
		cardPanel.removeAll();
		insertCards(newCards, 0, steps, true, null);
	}

	/**
	 * Inserts the cards after the current card, past the index cards that follow it (the first cards when there is no
	 * current card); addSteps adds their steps to the step list (before the named step, or at the end).
	 */
	public void insertCards(Collection<? extends CmlDialogPanel> newCards, int index, Map<String, String> steps,
			boolean addSteps, String beforeStep) {
		int at = Math.max(0, Math.min(cards.indexOf(current) + 1 + index, cards.size()));
		List<String> stepNames = new ArrayList<String>();
		for (CmlDialogPanel card : newCards) {
			cards.add(at++, card);
			card.setDialog(dialog);
			card.setRefreshPanel(getRefreshPanel());
			cardPanel.add(card, cardName(card));
			String step = steps != null && steps.get(cardName(card)) != null ? steps.get(cardName(card)) : cardName(card);
			cardSteps.put(cardName(card), step);
			if (!stepNames.contains(step)) {
				stepNames.add(step);
			}
		}
		if (addSteps) {
			stepPanel.insertSteps(stepNames, beforeStep);
		}
	}

	/** Inserts the cards past the index cards after the current one (at the end for a negative index). */
	public void insertCards(Collection<? extends CmlDialogPanel> newCards, int index, Map<String, String> steps) {
		insertCards(newCards, index < 0 ? cards.size() : index, steps, true, null);
	}

	public void insertCardsAfterCurrentCard(Collection<? extends CmlDialogPanel> newCards) {
		insertCardsAfterCurrentCard(newCards, null);
	}

	public void insertCardsAfterCurrentCard(Collection<? extends CmlDialogPanel> newCards, Map<String, String> steps) {
		insertCards(newCards, 0, steps, false, null);
	}

	/** addSteps adds the cards' steps after the current card's step. */
	public void insertCardsAfterCurrentCard(Collection<? extends CmlDialogPanel> newCards, Map<String, String> steps, boolean addSteps) {
		String before = null;
		if (addSteps && current != null) {
			int i = stepPanel.getSteps().indexOf(cardSteps.get(cardName(current)));
			before = i >= 0 && i + 1 < stepPanel.getSteps().size() ? stepPanel.getSteps().get(i + 1) : null;
		}
		insertCards(newCards, 0, steps, addSteps, before);
	}

	/** Inserts the wizard's own cards (after the current one). */
	public void insertWizardCards(Collection<? extends CmlDialogPanel> newCards) {
		insertCardsAfterCurrentCard(newCards);
	}

	public void removeCards(Collection<? extends CmlDialogPanel> oldCards) {
		for (CmlDialogPanel card : oldCards) {
			cards.remove(card);
			setUp.remove(card);
			history.remove(card);
			cardPanel.remove(card);
		}
	}

	public boolean hasCard(String name) {
		return findCard(name) != null;
	}

	public void removeCard(String name) {
		CmlDialogPanel card = findCard(name);
		if (card != null) {
			removeCards(java.util.Collections.singletonList(card));
		}
	}

	/** The names of the cards on which the wizard may finish (the last card for null). */
	public void setFinishCardStrings(String[] names) {
		this.finishCards = names;
	}

	/** Whether the wizard may finish on the current card. */
	public boolean isFinishCard() {
		if (current == null) {
			return false;
		}
		if (finishCards != null && finishCards.length > 0) {
			return java.util.Arrays.asList(finishCards).contains(cardName(current));
		}
		return cards.indexOf(current) == cards.size() - 1;
	}

	public List<CmlDialogPanel> getCards() {
		return cards;
	}

	public CmlDialogPanel getCurrentCard() {
		return current;
	}

	public void setStepList(List<String> steps) {
		stepPanel.setSteps(steps);
	}

	/** Sets the wizard's steps; a sub-step is shown under the step before it. */
	public void setStepPanelList(List<CmlStepPanel.Step> steps) {
		stepPanel.setStepList(steps);
	}

	/** Inserts the steps at the index of the step list. */
	public void insertSteps(List<CmlStepPanel.Step> steps, int index) {
		stepPanel.insertSteps(steps, index);
	}

	public void removeSteps(List<String> steps) {
		stepPanel.removeSteps(steps);
	}

	public void setStepDone(String step) {
		stepPanel.setStepDone(step, true);
	}

	private static String cardName(CmlDialogPanel card) {
		return card.getName() != null ? card.getName() : String.valueOf(System.identityHashCode(card));
	}

	private CmlDialogPanel findCard(String name) {
		for (CmlDialogPanel card : cards) {
			if (cardName(card).equals(name)) {
				return card;
			}
		}
		return null;
	}

	// ---- stepping

	@Override
	public void setDialog(CmlDialog dialog) {
		super.setDialog(dialog);
		for (CmlDialogPanel card : cards) {
			card.setDialog(dialog);
		}
	}

	@Override
	public void setRefreshPanel(CmlProgressPanel panel) {
		super.setRefreshPanel(panel);
		for (CmlDialogPanel card : cards) {
			card.setRefreshPanel(panel);
		}
	}

	/** Shows the default (or first) card. */
	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		CmlDialogPanel first = defaultCard != null ? findCard(defaultCard) : null;
		if (first == null && !cards.isEmpty()) {
			first = cards.get(0);
		}
		if (first == null) {
			return CmlDialogAnswer.okay();
		}
		return show(first, refreshPanel);
	}

	/** Shows the named card (setting it up the first time). */
	public CmlDialogAnswer moveToCard(String name, CmlProgressPanel refreshPanel) {
		CmlDialogPanel card = findCard(name);
		if (card == null) {
			return CmlDialogAnswer.okay();
		}
		if (current != null && current != card) {
			history.add(current);
		}
		return show(card, refreshPanel);
	}

	private CmlDialogAnswer show(final CmlDialogPanel card, CmlProgressPanel refreshPanel) {
		CmlDialogAnswer answer = CmlDialogAnswer.okay();
		if (!setUp.contains(card)) {
			setUp.add(card);
			answer = card.setupUi(refreshPanel != null ? refreshPanel : getRefreshPanel());
			if (answer != null && answer.isHasError()) {
				return answer;
			}
		}
		current = card;
		final String step = cardSteps.get(cardName(card));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				cardLayout.show(cardPanel, cardName(card));
				stepPanel.setCurrentStep(step);
				if (dialog != null) {
					dialog.refreshButtonValues();
				}
			}
		});
		CmlDialogAnswer selected = card.setSelected();
		return selected == null ? CmlDialogAnswer.okay() : selected;
	}

	/** Sets the current card up again and selects it. */
	public CmlDialogAnswer refreshCurrentPanel(CmlProgressPanel refreshPanel) {
		if (current == null) {
			return CmlDialogAnswer.okay();
		}
		setUp.remove(current);
		return show(current, refreshPanel);
	}

	/** Presses Next. */
	public void fireGoForward() {
		if (dialog != null) {
			final CmlProgressPanel panel = getRefreshPanel();
			runMethod(new CmlDialogMethodListener() {
				@Override
				public CmlDialogAnswer run(CmlProgressPanel refreshPanel) {
					return goForward(panel != null ? panel : refreshPanel);
				}
			});
		}
	}

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		if (current == null) {
			return CmlDialogAnswer.okay();
		}
		String step = cardSteps.get(cardName(current));
		CmlDialogAnswer answer = current.goForward(refreshPanel);
		if (answer == null) {
			answer = CmlDialogAnswer.okay();
		}
		if (answer.isHasError() || answer.isExitWizard()) {
			return answer;
		}
		if (step != null) {
			stepPanel.setStepDone(step, true);
		}
		if (current == null) {
			// the card set the wizard's cards anew: the first of them comes next
			return cards.isEmpty() ? CmlDialogAnswer.okay() : show(cards.get(0), refreshPanel);
		}
		if (answer.getNextCard() != null) {
			return moveToCard(answer.getNextCard(), refreshPanel);
		}
		int index = cards.indexOf(current);
		if (index + 1 < cards.size()) {
			history.add(current);
			return show(cards.get(index + 1), refreshPanel);
		}
		CmlDialogAnswer finished = finishWizard(refreshPanel);
		return finished != null && finished.isHasError() ? finished : CmlDialogAnswer.exitWizard();
	}

	@Override
	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		if (current == null) {
			return CmlDialogAnswer.okay();
		}
		CmlDialogAnswer answer = current.goBackward(refreshPanel);
		if (answer != null && answer.isHasError()) {
			return answer;
		}
		if (answer != null && answer.getNextCard() != null) {
			CmlDialogPanel card = findCard(answer.getNextCard());
			if (card != null) {
				return show(card, refreshPanel);
			}
		}
		CmlDialogPanel previous = history.isEmpty() ? null : history.remove(history.size() - 1);
		if (previous == null) {
			int index = cards.indexOf(current);
			previous = index > 0 ? cards.get(index - 1) : null;
		}
		return previous == null ? CmlDialogAnswer.okay() : show(previous, refreshPanel);
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		if (current == null) {
			return CmlDialogAnswer.okay();
		}
		CmlDialogAnswer answer = current.skip(refreshPanel);
		if (answer != null && (answer.isHasError() || answer.isExitWizard())) {
			return answer;
		}
		if (answer != null && answer.getNextCard() != null) {
			return moveToCard(answer.getNextCard(), refreshPanel);
		}
		int index = cards.indexOf(current);
		if (index + 1 < cards.size()) {
			history.add(current);
			return show(cards.get(index + 1), refreshPanel);
		}
		return CmlDialogAnswer.okay();
	}

	/** Back as the current card answers; a card that is no wizard card of its own goes back to the card shown before it. */
	@Override
	public boolean supportBackButton() {
		return current != null && (current.supportBackButton()
				|| !(current instanceof CmlWizardListener) && !history.isEmpty() && cards.indexOf(current) > 0);
	}

	@Override
	public boolean supportForwardButton() {
		return current != null && (current.supportForwardButton() || cards.indexOf(current) + 1 < cards.size());
	}

	@Override
	public boolean supportSkipButton() {
		return current != null && current.supportSkipButton();
	}

	@Override
	public String getForwardButtonLabel() {
		return current == null ? null : current.getForwardButtonLabel();
	}

	@Override
	public boolean isOkayAllowed() {
		return current != null && current.isOkayAllowed();
	}

	@Override
	public String getWebHelpLocation() {
		if (current != null && current.getWebHelpLocation() != null) {
			return current.getWebHelpLocation();
		}
		return super.getWebHelpLocation();
	}

	/** Finish: the current card's step, then the wizard's own work. */
	@Override
	protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
		if (current != null) {
			CmlDialogAnswer answer = current.goForward(refreshPanel);
			if (answer != null && (answer.isHasError() || answer.isExitWizard())) {
				return answer;
			}
		}
		return finishWizard(refreshPanel);
	}

	/** The wizard's work once its last card is done. */
	protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}
}
