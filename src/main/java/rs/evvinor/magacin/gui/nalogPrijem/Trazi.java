package rs.evvinor.magacin.gui.nalogPrijem;

import java.awt.event.ActionEvent;

import rs.evvinor.swing.PzDialog;

/**
 * Dialog with no components; its action handler does nothing.
 */
public class Trazi  extends PzDialog{

    public Trazi(){
        
    }

    @Override
    
    public void actionPerformed(ActionEvent e) {
        
        }

}
