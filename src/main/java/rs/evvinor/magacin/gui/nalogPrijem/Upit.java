/*
 * Declares a dialog that can be built with or without an owner and whose action handler ignores
 * every event.
 */
package rs.evvinor.magacin.gui.nalogPrijem;

import java.awt.event.ActionEvent;

import rs.evvinor.swing.PzDialog;

public class Upit  extends PzDialog{

    public Upit(){
        
    }

    public Upit(PzDialog owner){
        super(owner);
    }

    @Override
    
    public void actionPerformed(ActionEvent e) {
        
        }

}
