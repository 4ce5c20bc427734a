/*
 * Builds a fixed-size dialog where the user picks a printer port and a label size from two radio
 * groups, beside a column of three buttons and a confirm button. All components are created and
 * placed once in initGUI, which the PzDialog constructor calls. The Boolean constructor used by
 * getGUIBuilderInstance builds nothing. The confirm button reports to this dialog's
 * actionPerformed with the command "potvrdi".
 */
package rs.evvinor.magacin.gui.stampanjeNalepnica;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.jdesktop.application.Application;

import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzRadioGroup;

public class IzborStampeEtiketa extends PzDialog {

	private PzPanel pnlGlavni;
	private JButton btnNova;
	private PzPanel pnlbuttons;
	private JButton btn32x19;
	private JButton btn58x33;
	private PzPanel pnlPanel;
	private PzButton btnPotvrdi;
	private PzRadioGroup<String> panelRBs1;
	private PzRadioGroup<String> panelRBs2;

	public IzborStampeEtiketa(PzDialog dialog) {
		super(dialog);
		initGUI();
	}

	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			getContentPane().setLayout(thisLayout);
			setTitle("IZBOR ŠTAMPE ETIKETA");
			{
				pnlGlavni = new PzPanel();
				pnlGlavni.setPaintGradient(true);
				GridBagLayout pnlGlavniLayout = new GridBagLayout();
				getContentPane().add(pnlGlavni, BorderLayout.CENTER);
				// Only the last row is weighted, so extra height goes below the content, while the
				// four equal column weights share any extra width.
				pnlGlavniLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.1 };
				pnlGlavniLayout.rowHeights = new int[] { 34, 40, 76, 7 };
				pnlGlavniLayout.columnWeights = new double[] { 0.1, 0.1, 0.1, 0.1 };
				pnlGlavniLayout.columnWidths = new int[] { 7, 7, 7, 7 };
				pnlGlavni.setLayout(pnlGlavniLayout);
				pnlGlavni.setPreferredSize(new java.awt.Dimension(415, 192));
				{
					pnlPanel = new PzPanel();
					GridBagLayout pnlPanelLayout = new GridBagLayout();
					// pnlPanel spans all four columns and rows of pnlGlavni and stretches
					// horizontally.
					pnlGlavni.add(pnlPanel, new GridBagConstraints(0, 0, 4, 4, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					pnlPanelLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
					// Columns 1, 3 and 5 hold the printer group, the size group and the button
					// column, and columns 0, 2, 4 and 6 are narrow gaps. The groups span rows 1 to
					// 3, and the confirm button sits in row 4.
					pnlPanelLayout.rowHeights = new int[] { 7, 28, 31, 35, 7 };
					pnlPanelLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1 };
					pnlPanelLayout.columnWidths = new int[] { 14, 124, 10, 113, 9, 124, 7 };
					pnlPanel.setLayout(pnlPanelLayout);
					{
						// The strings serve as both captions and values, so setSelectedValue below
						// must match one of them exactly.
						panelRBs1 = new PzRadioGroup<String>(new String[]{"Štampa na LPT1","Štampa na COM1","Štampa na COM2"});
						// Stacks the radio buttons vertically inside the titled border.
						BoxLayout panelRBs1Layout = new BoxLayout(panelRBs1, javax.swing.BoxLayout.Y_AXIS);
						panelRBs1.setLayout(panelRBs1Layout);
						panelRBs1.setBorder(BorderFactory.createTitledBorder("Izbor štampača"));
						pnlPanel.add(panelRBs1, new GridBagConstraints(1, 1, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						panelRBs1.setSelectedValue("Štampa na LPT1");
						// A non-opaque group paints no background of its own, so the panel behind
						// it shows through.
						panelRBs1.setOpaque(false);
					}
					{
						panelRBs2 = new PzRadioGroup<String>(new String[]{"58x33","32x19", "Nova"});
						BoxLayout panelRBs2Layout = new BoxLayout(panelRBs2, javax.swing.BoxLayout.Y_AXIS);
						panelRBs2.setLayout(panelRBs2Layout);
						panelRBs2.setBorder(BorderFactory.createTitledBorder("Izbor nalepnica"));
						pnlPanel.add(panelRBs2, new GridBagConstraints(3, 1, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						// 58x33 starts out selected.
						panelRBs2.setSelectedValue("58x33");
						panelRBs2.setOpaque(false);
					}
					{
						pnlbuttons = new PzPanel();
						GridBagLayout pnlbuttonsLayout = new GridBagLayout();
						pnlPanel.add(pnlbuttons, new GridBagConstraints(5, 1, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						// Row 0 is a 6-pixel gap, and rows 1 to 3 hold one button each; every
						// button spans both columns.
						pnlbuttonsLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
						pnlbuttonsLayout.rowHeights = new int[] { 6, 30, 30, 30 };
						pnlbuttonsLayout.columnWeights = new double[] { 0.1, 0.1 };
						pnlbuttonsLayout.columnWidths = new int[] { 7, 7 };
						pnlbuttons.setLayout(pnlbuttonsLayout);
						pnlbuttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						pnlbuttons.setOpaque(false);
						{
							btn58x33 = new JButton();
							// The 2-pixel bottom inset separates the stacked buttons.
							pnlbuttons.add(btn58x33, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0),
									0, 0));
							btn58x33.setText("btn58x33");
						}
						{
							btn32x19 = new JButton();
							pnlbuttons.add(btn32x19, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0,
									0));
							btn32x19.setText("btn32x19");
						}
						{
							btnNova = new JButton();
							pnlbuttons.add(btnNova, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0,
									0));
							btnNova.setText("btnNova");
						}
					}
					{
						btnPotvrdi = new PzButton();
						// Fill NONE keeps the button at its preferred 115x33 size instead of
						// stretching it across the column.
						pnlPanel.add(btnPotvrdi, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
						btnPotvrdi.setText("Potvrdi");
						btnPotvrdi.setBounds(195, 12, 133, 30);
						btnPotvrdi.setFont(new java.awt.Font("Tahoma", Font.BOLD, 12));
						btnPotvrdi.setIcon(
								new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/magacin/resource/img/check.png")));
						btnPotvrdi.setPreferredSize(new java.awt.Dimension(115, 33));
						btnPotvrdi.setActionCommand("potvrdi");
						// The name lets the resource-map injection at the end of initGUI match
						// this button.
						btnPotvrdi.setName("btnPotvrdi");
						btnPotvrdi.addActionListener(this);
					}
				}
			}
			pack();
			// Setting the size after pack fixes the window at 454x239 instead of the packed size.
			this.setSize(454, 239);
			this.setResizable(false);
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			// A failure is only printed, so the dialog can remain partly built.
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	/**
	 * Hook for a GUI builder; returns an instance made by the Boolean constructor, which skips
	 * initGUI.
	 */
	public static Object getGUIBuilderInstance() {
		return new IzborStampeEtiketa(false);
	}

	public IzborStampeEtiketa(Boolean initGUI) {
	}

}
