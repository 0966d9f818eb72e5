package elte.java2_utikalauz5.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A <code>ListaTeszt</code> <code>JComboBox</code> és <code>JList</code>
 * üresítését, feltöltését megvalósítja. Ezeken kívül a kiválasztás különböző
 * módjait tudja példázni a <code>selectionMode</code> tulajdonságon keresztül.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ListaTeszt extends SwingTeszt implements ChangeListener,
		ItemListener, ListSelectionListener {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 15L;

	/** A lista modellje */
	private ListaModell modell;
	/** Legördülő lista */
	private JComboBox legördülőlista;
	/** A lista */
	private JList lista;
	/** Spinner */
	JSpinner pörgető;

	/**
	 * Elindítja a teszt alkalmazást.
	 * 
	 * @param arg
	 *            parancssori paraméterek
	 */
	public static void main(String[] arg) {
		new ListaTeszt().init(arg);
	}

	@Override
	public String getAppletInfo() {
		return "Listák használatát bemutató tesztprogram";
	}

	/** A megjelenítéshez szükséges összetevőket létrehozza. */
	@Override
	protected void felépít() {
		modell = new ListaModell();
		lista = new JList(modell);
		legördülőlista = new JComboBox(modell);
		add(new JScrollPane(napló));
		add(new JScrollPane(lista), BorderLayout.WEST);
		// feltöltjük a modellt
		for (Action a : stílusváltások) {
			modell.felvesz(a);
		}
		// módosítjuk a kiválasztást megvalósító objektumot, hogy a
		// stílusváltások számánál több elem ne kerüljön kijelölésre
		lista.setSelectionModel(new DefaultListSelectionModel() {
			private static final long serialVersionUID = 15L;
			// At most stílusváltások.size() items may be selected, so one interval reaches at most
			// from alsó to alsó + maximum; with 4 actions, maximum is 3 and a request for 2..9
			// becomes 2..5.
			int maximum = stílusváltások.size() - 1;

			@Override
			public void setSelectionInterval(int index0, int index1) {
				int alsó = Math.min(index0, index1);
				super.setSelectionInterval(alsó, Math.min(Math.max(index0,
						index1), alsó + maximum));
			}

			@Override
			public void addSelectionInterval(int index0, int index1) {
				int alsó = Math.min(index0, index1);
				int felső = Math.min(alsó + maximum, Math.max(index0, index1));
				// The old selection is trimmed only if it is non-empty, the new range is not
				// already full length, some of the old selection lies outside the new range, the
				// mode allows more than one item, and in single-interval mode the new range
				// touches or adjoins the old one; otherwise the clamped range replaces the
				// selection.
				if (!isSelectionEmpty() && felső != alsó + maximum
						&& (getMinSelectionIndex() < alsó || getMaxSelectionIndex() > felső)
						&& getSelectionMode() != SINGLE_SELECTION
						&& (getSelectionMode() != SINGLE_INTERVAL_SELECTION || (felső >= getMinSelectionIndex() - 1 && alsó <= getMaxSelectionIndex() + 1))) {
					if (getSelectionMode() != SINGLE_INTERVAL_SELECTION) {
						// a teljes intervallum kiválasztása esetén a végsőnél
						// keresztülmegyünk a már kijelöltek között, 
						// és ami legfeljebb a felső-alsó különböző értékből 
						// még kijelölhető
						// annyit meghagyunk, a többit pedig megszüntetjük
						int hátralévő = maximum - (felső - alsó);
						for (int i = alsó - 1; i >= getMinSelectionIndex(); i--) {
							if (isSelectedIndex(i)) {
								if (hátralévő > 0) {
									hátralévő--;
								} else {
									removeSelectionInterval(i, i);
								}
							}
						}
						for (int i = felső + 1; i <= getMaxSelectionIndex(); i++) {
							if (isSelectedIndex(i)) {
								if (hátralévő > 0) {
									hátralévő--;
								} else {
									removeSelectionInterval(i, i);
								}
							}
						}
						// és ami a tartományhoz tartozik, azt pedig hozzvesszük
						super.addSelectionInterval(alsó, felső);
					} else {
						// ha a korábban kiválasztottak az épp aktuális utána
						// vagy előtt vannak, akkor az épp aktuális után 
						// vagy előtt a megengedett számú elem biztosan
						// kiválasztható, a másik oldal pedig elkopik
						if (alsó <= getMinSelectionIndex()) {
							super
									.setSelectionInterval(
											alsó,
											Math
													.min(alsó + maximum,
															getMaxSelectionIndex()));
						} else if (felső >= getMaxSelectionIndex()) {
							super.setSelectionInterval(Math.max(felső-maximum,
									getMinSelectionIndex()), felső);
						}
					}
				} else {
					super.setSelectionInterval(alsó, felső);
				}
			}
		});

		// listenerek regisztrálása
		lista.addListSelectionListener(this);
		// a cella megjelenítőjét beállítjuk
		lista.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 15L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component komponens = super.getListCellRendererComponent(list,
						value, index, isSelected, cellHasFocus);
				if (value instanceof AbstractAction) {
					// A renderer is reused for every cell, so items that are not actions must
					// clear the icon. Otherwise they would show the icon of the cell drawn before
					// them.
					setIcon((Icon) ((AbstractAction) value)
							.getValue(Action.SMALL_ICON));
				} else {
					setIcon(null);
				}
				return komponens;
			}
		});

		// a legördülőlista megjelenítése
		add(legördülőlista, BorderLayout.NORTH);

		// a legördülőlista listenerei
		legördülőlista.addItemListener(this);
		legördülőlista.addActionListener(this);
		// a listával megegyező megjelenítő használata
		legördülőlista.setRenderer(lista.getCellRenderer());

		// az eszköztár megjelenítése
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(150, 70));
		add(panel, BorderLayout.EAST);
		// gombok
		JButton gomb = new JButton("töröl");
		panel.add(gomb);
		gomb.setActionCommand("remove");
		gomb.addActionListener(this);
		gomb = new JButton("mind");
		panel.add(gomb);
		gomb.setActionCommand("show");
		gomb.addActionListener(this);
		gomb = new JButton("elrejt");
		panel.add(gomb);
		gomb.setActionCommand("hide");
		gomb.addActionListener(this);
		JCheckBox jelölő = new JCheckBox("szerkeszthető?", legördülőlista
				.isEditable());
		panel.add(jelölő);
		jelölő.setActionCommand("edit");
		jelölő.setToolTipText("editable");
		jelölő.addActionListener(this);

		JLabel label = new JLabel("Kiválasztási mód");
		panel.add(label);
		label.setToolTipText("selectionMode");
		// ComboBox a módok kiválasztásához
		JComboBox combo = new JComboBox(new Object[] { "MULTIPLE_INTERVAL",
				"SINGLE_INTERVAL", "SINGLE" });
		panel.add(combo);
		combo.setToolTipText("selectionMode");
		combo.addItemListener(this);

		// a <code>Tracer</code> letétele
		nyomkövetés(lista);
		nyomkövetés(legördülőlista);

		panel = new JPanel();
		add(panel, BorderLayout.SOUTH);
		pörgető = new JSpinner(modell);
		panel.add(pörgető);
		// stateChanged casts the editor to JLabel, so the editor must stay a JLabel.
		pörgető.setEditor(new JLabel("Stíluspörgető"));
		modell.addChangeListener(this);

		JSpinner spin = new JSpinner(new SpinnerDateModel());
		panel.add(spin);
		spin.addChangeListener(this);

		spin = new JSpinner(new SpinnerNumberModel());
		panel.add(spin);
		spin.addChangeListener(this);

	}

	/**
	 * Lekezeli a pörgetők változási eseményeit, a napló objektumba írja ezek
	 * keletkezését. A stíluspörgető esetén kiírja a kiválasztott értéket, és
	 * ha az stílusváltás, végre is hajtja.
	 * 
	 * @param e
	 *            változási esemény
	 */
	public void stateChanged(ChangeEvent e) {
		naplóz("Pörgetett érték megváltozott!");
		if (e.getSource() == modell) {
			Object érték = modell.getValue();
			((JLabel) pörgető.getEditor()).setText(érték == null ? "" : érték
					.toString());
			if (érték instanceof Action) {
				((Action) érték).actionPerformed(null);
			}
		} else {
			((JSpinner) e.getSource()).revalidate();
		}
	}

	/**
	 * A lista elemeinek módosításához honyomkövető szöveget biztosít. A
	 * kijelöltek modellbéni beállítása is itt történik.
	 * 
	 * @param e
	 *            eseménystruktúra
	 */
	public void valueChanged(ListSelectionEvent e) {
		naplóz("ListSelectionEvent: valueIsAdjusting="
				+ e.getValueIsAdjusting() + ", firstIndex=" + e.getFirstIndex()
				+ ", lastIndex=" + e.getLastIndex());
		if (!e.getValueIsAdjusting()) {
			// A list selection becomes the model's selected item, which fires stateChanged, and
			// that runs the item if it is an Action. So clicking a style in the list applies it.
			// getSelectedValue gives only the first selected item, or null on an empty selection.
			// Events with valueIsAdjusting set are skipped, so this runs once per finished
			// selection, not for every drag step.
			modell.setSelectedItem(lista.getSelectedValue());
		}
	}

	/**
	 * A kiválasztási mód módosításához honyomkövető szöveget biztosít.
	 * 
	 * @param e
	 *            elembeli állapotváltozás
	 */
	public void itemStateChanged(ItemEvent e) {
		boolean kijelölve = (e.getStateChange() == ItemEvent.SELECTED);
		naplóz("JComboBox ItemEvent("
				+ (kijelölve ? "SELECTED" : "DESELECTED") + ") : "
				+ e.getItem());
		// Only a SELECTED event from the mode chooser goes on. Events from the shared combo box
		// and deselections are only logged. An unknown string falls back to SINGLE_SELECTION.
		if (legördülőlista.equals(e.getSource()) || !kijelölve) {
			return;
		}
		String módNév = (String) e.getItem();
		int kiválasztásiMód = ListSelectionModel.SINGLE_SELECTION;
		if (módNév.equals("MULTIPLE_INTERVAL")) {
			kiválasztásiMód = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
		} else {
			if (módNév.equals("SINGLE_INTERVAL")) {
				kiválasztásiMód = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
			} else {
				if (módNév.equals("SINGLE")) {
					kiválasztásiMód = ListSelectionModel.SINGLE_SELECTION;
				}
			}
		}
		// The old selection is cleared before the mode changes, so no selection that breaks the
		// new mode is left behind.
		lista.clearSelection();
		lista.setSelectionMode(kiválasztásiMód);
	}

	/**
	 * A legördülő lista, a gombok és az eseményjelzők akcióit végrehajtja.
	 * 
	 * @param e
	 *            eseményt leíró objektum
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The text typed in the editable combo box is inserted into the sorted model, selected and
		// scrolled into view. Selecting all of it lets the next typing replace it.
		if ("comboBoxEdited".equals(e.getActionCommand())) {
			// ActionEvent a listán: ha modosúk az értéke, akkor a lista
			// frissítése
			naplóz("JComboBox ActionEvent");
			String szöveg = legördülőlista.getEditor().getItem().toString();
			modell.felvesz(szöveg);
			lista.clearSelection();
			lista.setSelectedValue(szöveg, true);
			legördülőlista.getEditor().selectAll();
		} else {
			if ("remove".equals(e.getActionCommand())) {
				// The selected values are copied before the selection is cleared. removeElement
				// removes only the first equal item.
				Object[] kijelöltek = lista.getSelectedValues();
				lista.clearSelection();
				for (Object o : kijelöltek) {
					modell.töröl(o);
				}
			} else {
				if ("hide".equals(e.getActionCommand())) {
					Object[] kijelöltek = lista.getSelectedValues();
					lista.clearSelection();
					for (Object o : kijelöltek) {
						modell.elrejt(o);
					}
				} else {
					if ("show".equals(e.getActionCommand())) {
						lista.clearSelection();
						modell.megmutat();
					} else {
						if ("edit".equals(e.getActionCommand())) {
							legördülőlista
									.setEditable(((JCheckBox) e.getSource())
											.isSelected());
						}
					}
				}
			}
		}
	}

	/**
	 * <code>ListModel</code> implementáció.
	 */
	class ListaModell extends DefaultComboBoxModel implements ListModel,
			ListDataListener, SpinnerModel {
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 15L;
		/** Az elrejtett elemek */
		Vector<Object> nemlátható = new Vector<Object>();

		/**
		 * Létrehozza a listamodellt
		 */
		ListaModell() {
			// The model listens to itself only to log its own data events.
			addListDataListener(this);
		}

		/**
		 * {@inheritDoc}
		 */
		public Object getPreviousValue() {
			// With no selected item, getIndexOf gives -1. The previous value is then null, and the
			// next value is the first element, index 0.
			int index = getIndexOf(getSelectedItem()) - 1;
			return (index >= 0 ? getElementAt(index) : null);
		}

		/**
		 * {@inheritDoc}
		 */
		public Object getValue() {
			return getSelectedItem();
		}

		/**
		 * {@inheritDoc}
		 */
		public Object getNextValue() {
			int index = getIndexOf(getSelectedItem()) + 1;
			return (index < getSize() ? getElementAt(index) : null);
		}

		/**
		 * {@inheritDoc}
		 */
		public void setValue(Object elem) {
			setSelectedItem(elem);
		}

		/** {@inheritDoc} */
		@Override
		public void setSelectedItem(Object anItem) {
			super.setSelectedItem(anItem);
			// Every selection change fires a change event, whether it comes from the list, the
			// combo box or the spinner.
			fireStateChanged();
		}

		/** Az ábécérendbe soroláshoz használt szövegösszehasonlító */
		private Collator collator = Collator.getInstance();

		/**
		 * Ebben a modellben a <code>addElement()</code> metódus nem rendezi
		 * sorba az új elemet, ezért itt az új elemet úgy vesszük fel, hogy a
		 * helye ABC sorrendben megfelelő legyen, bináris keresést használunk
		 * 
		 * @param obj
		 *            új elem
		 */
		public void felvesz(Object obj) {
			// This is a binary search for the first element that does not compare greater than obj
			// under the Collator. An equal item goes before its existing equals. For "a","c","e",
			// inserting "d" gives mid 1, then low 2, then high 2, so it goes in at 2. obj must be
			// non-null, and no duplicate check is made.
			int low = 0, high = getSize();
			int mid = (low + high) >> 1;

			while (high > low) {
				if (collator.compare(obj.toString(), getElementAt(mid)
						.toString()) > 0) {
					low = mid + 1;
				} else {
					high = mid;
				}
				mid = (low + high) >> 1;
			}
			insertElementAt(obj, mid);
		}

		/**
		 * A megadott elemet eltávolítja a listából és a modellel együtt a
		 * <code>nemlátható</code> szerkezetből is
		 * 
		 * @param obj
		 *            törlendő elem
		 */
		public void töröl(Object obj) {
			// The item is dropped from the hidden list too, so "mind" does not bring it back.
			nemlátható.removeElement(obj);
			removeElement(obj);
		}

		/**
		 * A megadott elemet eltávolítja a listából és a modellel együtt a
		 * <code>nemlátható</code> szerkezetbe elrakja
		 * 
		 * @param obj
		 *            elrejtendő elem
		 */
		public void elrejt(Object obj) {
			removeElement(obj);
			// Hidden items leave the model and are put back in sorted order by megmutat.
			nemlátható.addElement(obj);
		}

		/**
		 * A modellbe és a megjelenítendő listába behelyezi az elrejtett
		 * elemeket
		 */
		public void megmutat() {
			for (Object o : nemlátható) {
				felvesz(o);
			}
			// The hidden list is emptied after reinsertion, so a second "mind" does not add the
			// items again.
			nemlátható.removeAllElements();
		}

		/**
		 * {@inheritDoc}
		 */
		public void intervalAdded(ListDataEvent a) {
			naplóz("ListDataEvent intervalAdded: index0=" + a.getIndex0()
					+ ", index1=" + a.getIndex1());
		}

		/**
		 * {@inheritDoc}
		 */
		public void intervalRemoved(ListDataEvent a) {
			naplóz("ListDataEvent intervalRemoved: index0="
					+ a.getIndex0() + ", index1=" + a.getIndex1());
		}

		/**
		 * {@inheritDoc}
		 */
		public void contentsChanged(ListDataEvent a) {
			naplóz("ListDataEvent felületsChanged: index0="
					+ a.getIndex0() + ", index1=" + a.getIndex1());
		}

		/**
		 * Felvesz egy új <code>ChangeListener</code> objektumot a listenerek
		 * közé.
		 */
		public void addChangeListener(ChangeListener listener) {
			// The inherited listenerList is reused for ChangeListeners.
			listenerList.add(ChangeListener.class, listener);
		}

		/**
		 * Törli a <code>ChangeListener</code> objektumot a listenerek közül.
		 */
		public void removeChangeListener(ChangeListener listener) {
			listenerList.remove(ChangeListener.class, listener);
		}

		/**
		 * Közös eseménypéldány a változásjelzéshez
		 */
		private transient ChangeEvent esemény = new ChangeEvent(this);

		/**
		 * Belső metódus a regisztrált <code>ChangeListener</code> példányok
		 * értesítésére, ha az állapot megváltozott.
		 */
		protected void fireStateChanged() {
			Object[] listeners = listenerList.getListenerList();
			// The list holds pairs of class and listener, and ListDataListeners share it. So only
			// the ChangeListener entries are called, walking the pairs from the last one.
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == ChangeListener.class) {
					((ChangeListener) listeners[i + 1]).stateChanged(esemény);
				}
			}
		}
	}
}
