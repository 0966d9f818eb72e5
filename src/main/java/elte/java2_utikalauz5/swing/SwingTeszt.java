package elte.java2_utikalauz5.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A Swing tesztprogramok közös őse: appletként és önálló programként is
 * futtatható, eseménynaplót és megjelenítési stílust váltó akciókat ad.
 */
public abstract class SwingTeszt extends JApplet implements ActionListener {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 15L;

	/** Az események naplója */
	protected JTextArea napló = new JTextArea(20, 40);
	/** Telepített megjelenítési stílusonként egy stílusváltó akció */
	protected Vector<Action> stílusváltások = new Vector<Action>();

	{
		napló.setEditable(false);
		// Only looks and feels installed when the instance is created get an action; later
		// installations need a new instance.
		for (UIManager.LookAndFeelInfo stílus : UIManager
				.getInstalledLookAndFeels()) {
			stílusváltások.add(new Stílusváltás(stílus));
		}
	}

	/** A megjelenítéshez szükséges összetevőket létrehozza. */
	protected abstract void felépít();

	@Override
	public void init() {
		felépít();
	}

	/**
	 * Az appletet önálló programként, saját ablakban futtatja.
	 * 
	 * @param arg
	 *            parancssori paraméterek
	 */
	public void init(String[] arg) {
		JFrame keret = new JFrame(getAppletInfo());
		keret.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		keret.setContentPane(this);
		init();
		// Packing must follow init so the frame is sized to the built components.
		keret.pack();
		keret.setVisible(true);
	}

	/**
	 * Egy sort ír a naplóba.
	 * 
	 * @param szöveg
	 *            a naplózandó szöveg
	 */
	protected void naplóz(String szöveg) {
		napló.append(szöveg + "\n");
	}

	/**
	 * A komponens tulajdonságainak változásait a naplóba íratja.
	 * 
	 * @param komponens
	 *            a követendő komponens
	 */
	protected void nyomkövetés(JComponent komponens) {
		komponens.addPropertyChangeListener(new Tracer());
	}

	/**
	 * A tulajdonságváltozásokat a naplóba író figyelő.
	 */
	class Tracer implements PropertyChangeListener {
		/** {@inheritDoc} */
		public void propertyChange(PropertyChangeEvent e) {
			naplóz("PropertyChangeEvent " + e.getPropertyName() + ": "
					+ e.getOldValue() + " -> " + e.getNewValue());
		}
	}

	/**
	 * Az egész ablakot a megadott megjelenítési stílusra váltó akció.
	 */
	class Stílusváltás extends AbstractAction {
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = 15L;
		/** A megjelenítési stílus osztályának neve */
		private String osztály;

		/**
		 * Létrehozza a stílusváltást.
		 * 
		 * @param stílus
		 *            a telepített megjelenítési stílus leírása
		 */
		Stílusváltás(UIManager.LookAndFeelInfo stílus) {
			super(stílus.getName());
			osztály = stílus.getClassName();
		}

		/**
		 * A stílust az épp futó esemény után váltja, mert a lista
		 * kiválasztási eseményéből hívva a régi UI még dolgozik.
		 */
		public void actionPerformed(ActionEvent e) {
			// Deferring the switch also means a caller on the event thread sees the old look and
			// feel until a later queued task runs.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						UIManager.setLookAndFeel(osztály);
						// Starting from the root rather than this applet also updates the frame
						// and its root pane when running standalone. This must follow
						// setLookAndFeel, or the old UI classes are reinstalled.
						SwingUtilities.updateComponentTreeUI(SwingUtilities
								.getRoot(SwingTeszt.this));
					} catch (Exception hiba) {
						// A failed switch only logs; the previous look and feel stays active.
						naplóz("A stílus nem állítható be: " + hiba);
					}
				}
			});
		}

		@Override
		public String toString() {
			// Lists render elements by toString, so this makes the look and feel name show.
			return (String) getValue(NAME);
		}
	}
}
