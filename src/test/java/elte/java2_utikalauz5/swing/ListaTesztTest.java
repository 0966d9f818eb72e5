/*
 * Drives the list demo through the window that ListaTeszt.main opens, running every interaction on
 * the event dispatch thread through edt and then checking the shared list model, the selection,
 * the log text and the active look and feel. Before each test the frame whose content pane is a
 * ListaTeszt is found among all frames, and the first JList and its model are cached; after each
 * test the frame is disposed. Components are found by type and position with a recursive walk of
 * the content pane, and buttons by their label. Style switches run later, so alkalmazva first
 * waits for one more queued task.
 */
package elte.java2_utikalauz5.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A <code>ListaTeszt</code> feladatait a <code>main</code> által nyitott
 * ablakon keresztül próbálja ki (kijelző kell hozzá, pl. xvfb-run).
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class ListaTesztTest {
	/** A program ablaka */
	private JFrame keret;
	/** A tesztprogram */
	private ListaTeszt teszt;
	/** A stílusok listája */
	private JList lista;
	/** A közös modell */
	private ListaTeszt.ListaModell modell;

	/** Elindítja a programot, ahogy a <code>main</code> teszi. */
	@BeforeEach
	void indít() throws Throwable {
		// invokeAndWait returns only after main has finished, so the frame already exists when the
		// frames are scanned below.
		edt(new Runnable() {
			public void run() {
				ListaTeszt.main(new String[0]);
			}
		});
		// getFrames also returns frames disposed by earlier tests; the isDisplayable check skips
		// them, and the last match wins.
		for (Frame f : Frame.getFrames()) {
			if (f.isDisplayable() && f instanceof JFrame
					&& ((JFrame) f).getContentPane() instanceof ListaTeszt) {
				keret = (JFrame) f;
			}
		}
		teszt = (ListaTeszt) keret.getContentPane();
		// The first JList in depth-first order of the content pane is taken as the styles list.
		lista = (JList) keres(JList.class, 0);
		modell = (ListaTeszt.ListaModell) lista.getModel();
	}

	@AfterEach
	void bezár() {
		// Disposing makes the frame undisplayable, so the next indít ignores it.
		keret.dispose();
	}

	@Test
	void indulás() {
		assertEquals("Listák használatát bemutató tesztprogram", keret.getTitle());
		assertTrue(keret.isShowing());
		BorderLayout elrendezés = (BorderLayout) teszt.getContentPane().getLayout();
		assertSame(keres(JComboBox.class, 0), elrendezés.getLayoutComponent(BorderLayout.NORTH));
		assertSame(lista, ((JScrollPane) elrendezés.getLayoutComponent(BorderLayout.WEST)).getViewport().getView());
		assertSame(teszt.napló, ((JScrollPane) elrendezés.getLayoutComponent(BorderLayout.CENTER)).getViewport().getView());
		Vector<String> nevek = new Vector<String>();
		for (UIManager.LookAndFeelInfo stílus : UIManager.getInstalledLookAndFeels()) {
			nevek.add(stílus.getName());
		}
		// The names are sorted with the default-locale Collator, the same order the list is
		// expected to keep.
		assertEquals(rendezve(nevek), elemek());
	}

	@Test
	void stílusAlkalmazása() throws Throwable {
		edt(new Runnable() {
			public void run() {
				// The list and the combo box below share one model, so a selection in either
				// should switch the style.
				lista.setSelectedIndex(elemek().indexOf("Nimbus"));
			}
		});
		alkalmazva("Nimbus");
		edt(new Runnable() {
			public void run() {
				((JComboBox) keres(JComboBox.class, 0)).setSelectedIndex(elemek().indexOf("Metal"));
			}
		});
		alkalmazva("Metal");
	}

	@Test
	void beNemÁllíthatóStílusNaplózva() throws Throwable {
		UIManager.LookAndFeelInfo[] eredeti = UIManager.getInstalledLookAndFeels();
		// An entry whose class cannot be loaded makes setLookAndFeel throw; the window is reopened
		// so the list picks up the new entry, and finally restores the original set for later
		// tests.
		UIManager.installLookAndFeel("Hibás", "nincs.ilyen.Stílus");
		try {
			bezár();
			indít();
			final String előtte = UIManager.getLookAndFeel().getName();
			edt(new Runnable() {
				public void run() {
					lista.setSelectedIndex(elemek().indexOf("Hibás"));
				}
			});
			// After the failed switch the look and feel must be the same as before.
			alkalmazva(előtte);
			assertTrue(teszt.napló.getText().contains("A stílus nem állítható be"));
		} finally {
			UIManager.setInstalledLookAndFeels(eredeti);
		}
	}

	@Test
	void elemFelvételeÉsNapló() throws Throwable {
		final Vector<String> várt = elemek();
		edt(new Runnable() {
			public void run() {
				JComboBox legördülőlista = (JComboBox) keres(JComboBox.class, 0);
				((JCheckBox) keres(JCheckBox.class, 0)).doClick();
				assertTrue(legördülőlista.isEditable());
				legördülőlista.getEditor().setItem("Hárs");
				((JTextField) legördülőlista.getEditor().getEditorComponent()).postActionEvent();
			}
		});
		várt.add("Hárs");
		assertEquals(rendezve(várt), elemek());
		assertEquals("Hárs", lista.getSelectedValue());
		String napló = teszt.napló.getText();
		for (String esemény : new String[] { "PropertyChangeEvent editable: false -> true",
				"JComboBox ActionEvent", "ListDataEvent intervalAdded", "ListSelectionEvent",
				"JComboBox ItemEvent(SELECTED) : Hárs", "Pörgetett érték megváltozott!" }) {
			// The message argument names the event that is missing from the log.
			assertTrue(napló.contains(esemény), esemény);
		}
	}

	@Test
	void törlés() throws Throwable {
		final Vector<String> várt = elemek();
		edt(new Runnable() {
			public void run() {
				lista.setSelectionInterval(0, 1);
				gomb("töröl").doClick();
				// After the first click removes both selected items, the second click must remove
				// nothing more.
				gomb("töröl").doClick();
			}
		});
		// With five items, for example, only the items at indices 2 to 4 should remain.
		assertEquals(várt.subList(2, várt.size()), elemek());
	}

	@Test
	void elrejtésÉsMegmutatás() throws Throwable {
		final Vector<String> várt = elemek();
		edt(new Runnable() {
			public void run() {
				// Hiding indices 0 and 2 leaves the old items 1 and 3 at the front; clicking mind
				// twice checks that a repeated restore adds no duplicates.
				lista.setSelectedIndices(new int[] { 0, 2 });
				gomb("elrejt").doClick();
				assertEquals(Arrays.asList(várt.get(1), várt.get(3)), elemek());
				gomb("mind").doClick();
				gomb("mind").doClick();
			}
		});
		assertEquals(várt, elemek());
	}

	/** A törölt elem a rejtettek közül is kikerül, a "mind" nem hozza vissza. */
	@Test
	void rejtettTörlése() throws Throwable {
		edt(new Runnable() {
			public void run() {
				// The value is added twice so that one copy can be hidden while the other stays
				// visible and is deleted.
				modell.felvesz("Bükk");
				modell.felvesz("Bükk");
				lista.setSelectedValue("Bükk", false);
				gomb("elrejt").doClick();
				lista.setSelectedValue("Bükk", false);
				gomb("töröl").doClick();
				gomb("mind").doClick();
			}
		});
		assertFalse(elemek().contains("Bükk"));
	}

	@Test
	void rendezettFelvétel() throws Throwable {
		edt(new Runnable() {
			public void run() {
				// The batch mixes case and accent variants, a duplicate and a likely existing
				// name; the count check shows that all six are kept.
				for (String elem : new String[] { "zuzmó", "Ákác", "akác", "Metal", "éger", "Ákác" }) {
					modell.felvesz(elem);
				}
			}
		});
		assertEquals(rendezve(elemek()), elemek());
		assertEquals(teszt.stílusváltások.size() + 6, elemek().size());
	}

	@Test
	void kiválasztásiMódÉsKorlát() throws Throwable {
		edt(new Runnable() {
			public void run() {
				JComboBox módok = (JComboBox) keres(JComboBox.class, 1);
				for (String elem : new String[] { "a1", "a2", "a3", "a4", "a5", "a6" }) {
					modell.felvesz(elem);
				}
				// The selection is limited to max + 1 items; with five installed styles max is 4,
				// so 0..5 must shrink to 1..5 and 9..2 to 2..6.
				int max = teszt.stílusváltások.size() - 1;

				módok.setSelectedItem("SINGLE_INTERVAL");
				assertEquals(ListSelectionModel.SINGLE_INTERVAL_SELECTION, lista.getSelectionMode());
				lista.setSelectionInterval(0, 3);
				lista.addSelectionInterval(4, 5);
				// In single-interval mode 4..5 joins the adjacent 0..3 into 0..5, which the limit
				// trims to its last max + 1 indices.
				kijelölve(5 - max, 5);
				lista.addSelectionInterval(8, 8);
				// A non-adjacent interval replaces the old one in single-interval mode.
				kijelölve(8, 8);

				módok.setSelectedItem("SINGLE");
				assertEquals(ListSelectionModel.SINGLE_SELECTION, lista.getSelectionMode());

				módok.setSelectedItem("MULTIPLE_INTERVAL");
				assertEquals(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, lista.getSelectionMode());
				lista.setSelectionInterval(9, 2);
				kijelölve(2, 2 + max);
				lista.addSelectionInterval(8, 8);
				assertEquals(max + 1, lista.getSelectedIndices().length);
				// Adding 8 keeps the count at max + 1 by dropping the lowest index, 2.
				assertTrue(lista.isSelectedIndex(8) && !lista.isSelectedIndex(2));
				lista.clearSelection();
				lista.addSelectionInterval(0, 0);
				lista.addSelectionInterval(5, 5);
				assertArrayEquals(new int[] { 0, 5 }, lista.getSelectedIndices());
				lista.addSelectionInterval(0, 9);
				kijelölve(0, max);
			}
		});
	}

	@Test
	void stílusPörgető() throws Throwable {
		final JSpinner pörgető = (JSpinner) keres(JSpinner.class, 0);
		edt(new Runnable() {
			public void run() {
				// Two steps up and one down should leave the first list item in the spinner's
				// label and in the model's selection.
				lép(pörgető, "increment");
				lép(pörgető, "increment");
				lép(pörgető, "decrement");
			}
		});
		String első = elemek().get(0);
		assertEquals(első, ((JLabel) pörgető.getEditor()).getText());
		assertEquals(első, modell.getSelectedItem().toString());
		alkalmazva(első);
	}

	@Test
	void dátumÉsSzámPörgető() throws Throwable {
		edt(new Runnable() {
			public void run() {
				// Spinner 0 is the style spinner, so indices 1 and 2 are the other two.
				for (int i = 1; i <= 2; i++) {
					// split with limit -1 keeps trailing empty parts, so the length is the number
					// of messages plus one.
					int előtte = teszt.napló.getText().split("Pörgetett érték megváltozott!", -1).length;
					lép((JSpinner) keres(JSpinner.class, i), "increment");
					assertTrue(teszt.napló.getText().split("Pörgetett érték megváltozott!", -1).length > előtte);
				}
			}
		});
	}

	/** Ellenőrzi, hogy a listában pontosan a megadott tartomány van kijelölve. */
	private void kijelölve(int alsó, int felső) {
		// Minimum, maximum and count together prove a gapless range: 2..6 needs exactly five
		// selected indices.
		assertEquals(alsó, lista.getMinSelectionIndex());
		assertEquals(felső, lista.getMaxSelectionIndex());
		assertEquals(felső - alsó + 1, lista.getSelectedIndices().length);
	}

	/** Megvárja a később futó stílusváltást, és ellenőrzi az egész ablakot. */
	private void alkalmazva(String stílus) throws Throwable {
		// The empty task is queued behind the style switch's invokeLater task, and the event
		// thread runs tasks in order, so once it returns the switch has run.
		edt(new Runnable() {
			public void run() {
			}
		});
		assertEquals(stílus, UIManager.getLookAndFeel().getName());
		// Matching the delegate class the current look and feel would create shows that the whole
		// component tree was updated.
		assertSame(UIManager.getUI(lista).getClass(), lista.getUI().getClass());
		assertSame(UIManager.getUI(keret.getRootPane()).getClass(), keret.getRootPane().getUI().getClass());
	}

	/** A pörgető nyilának megfelelő akciót hajtja végre. */
	private static void lép(JSpinner pörgető, String irány) {
		// The spinner's action map entry is called directly, as its arrow button would call it.
		pörgető.getActionMap().get(irány).actionPerformed(new ActionEvent(pörgető, 0, irány));
	}

	/** A lista elemeinek szövegei sorrendben. */
	private Vector<String> elemek() {
		Vector<String> elemek = new Vector<String>();
		for (int i = 0; i < modell.getSize(); i++) {
			// toString is used because the model may hold style actions, whose toString gives
			// their name.
			elemek.add(modell.getElementAt(i).toString());
		}
		return elemek;
	}

	/** A szövegeket ábécérendbe rendezi. */
	private static Vector<String> rendezve(Vector<String> szövegek) {
		// Collator compares Objects, hence the raw cast; the vector is sorted in place and
		// returned.
		Collections.sort(szövegek, (Comparator) Collator.getInstance());
		return szövegek;
	}

	private AbstractButton gomb(String felirat) {
		// There is no bound: if no button has the label, keres eventually throws from Vector.get.
		for (int i = 0;; i++) {
			AbstractButton gomb = (AbstractButton) keres(AbstractButton.class, i);
			if (felirat.equals(gomb.getText())) {
				return gomb;
			}
		}
	}

	/** Az ablak adott típusú komponensei közül az n-ediket adja. */
	private JComponent keres(Class<?> típus, int n) {
		Vector<JComponent> talált = new Vector<JComponent>();
		// The tree is walked anew on each call, so components added since are found too.
		gyűjt(teszt.getContentPane(), típus, talált);
		return talált.get(n);
	}

	private static void gyűjt(Container tároló, Class<?> típus, Vector<JComponent> talált) {
		for (Component c : tároló.getComponents()) {
			// A match is still searched for children, because every Swing component is also a
			// Container.
			if (típus.isInstance(c)) {
				talált.add((JComponent) c);
			}
			if (c instanceof Container) {
				gyűjt((Container) c, típus, talált);
			}
		}
	}

	/** Az eseménykezelő szálon futtatja a kódot, és megvárja. */
	private static void edt(Runnable kód) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(kód);
		} catch (InvocationTargetException e) {
			// Rethrowing the cause lets an assertion failure inside the task fail the test as
			// itself.
			throw e.getCause();
		}
	}
}
