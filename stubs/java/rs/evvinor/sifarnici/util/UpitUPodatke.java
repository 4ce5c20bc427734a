/* Stand-in for the host ERP's UpitUPodatke: a read-only view of the session's partner (session value "komitent"). */
package rs.evvinor.sifarnici.util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rs.evvinor.db.entity.Komitent;
import rs.evvinor.swing.PzDialog;

public class UpitUPodatke extends PzDialog {
	public UpitUPodatke(PzDialog owner) {
		super(owner);
		Komitent k = (Komitent) getSession().getParameter("komitent");
		setTitle("Podaci o komitentu");
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		String[] labels = { "Šifra", "Naziv", "Adresa", "Grad", "Zemlja" };
		String[] values = k == null ? new String[labels.length]
				: new String[] { k.getSfrKomitent(), k.getNaziv(), k.getAdresa(), k.getGrad(), k.getZemljaKomitenta() };
		for (int i = 0; i < labels.length; i++) {
			fields.add(new JLabel(labels[i]));
			JTextField field = new JTextField(values[i], 25);
			field.setEditable(false);
			fields.add(field);
		}
		JButton close = new JButton("Zatvori");
		close.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
