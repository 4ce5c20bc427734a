/* Stand-in for the host ERP's PzEntityFilter: chooses the columns (names and values) a table shows for its entities. */
package rs.evvinor.db;

public interface PzEntityFilter {
	Object[] getValues(PzEntity entity);

	String[] getColumnNames();
}
