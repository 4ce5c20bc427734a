/*
 * Opens no window of its own: shouldBeShown asks PzDialogRJ for a Radnajedinica and, if one is
 * returned, passes it to PzArtikliBrowser.getStanjeArtikal. It returns false in both cases.
 */
package rs.evvinor.magacin.gui;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.sifarnici.gui.PzArtikliBrowser;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzDialog;

public class PzDialogArtikliBrowser extends PzDialog {

  

    public PzDialogArtikliBrowser(JFrame frame) {
      super(frame);
    }

    public boolean shouldBeShown() {
        Radnajedinica rj = (Radnajedinica)PzDialogRJ.getRJUnlimited(this);
        if (rj != null) {
            PzArtikliBrowser.getStanjeArtikal(this, rj);
        }
       
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
