/* Stand-in for the host ERP's PzPanelInt: a tab of the settings dialog whose values are saved as Parameter rows. */
package rs.evvinor.swing;

import java.util.List;

import javax.persistence.EntityManager;

import rs.evvinor.db.entity.Parameter;

public interface PzPanelInt {
	/** the rows to save */
	List<Parameter> getParameters();

	String getTabName();

	/** fills the tab from the database */
	void loadParamaters(EntityManager em);
}
