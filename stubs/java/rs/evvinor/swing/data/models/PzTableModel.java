/*
 * Stand-in for the host ERP's PzTableModel: the rows (entities) of a PzTable. Without a filter the
 * columns are the entity class's persistent fields in declaration order (superclass first), headed
 * by the field names; with a PzEntityFilter they are its column names and values.
 */
package rs.evvinor.swing.data.models;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;

public class PzTableModel extends AbstractTableModel {
	private final List<PzEntity> entities = new ArrayList<PzEntity>();
	private final List<Field> fields = new ArrayList<Field>();
	private final List<Method> getters = new ArrayList<Method>();
	private PzEntityFilter filter;

	/** the live list of rows */
	public List<PzEntity> getEntities() {
		return entities;
	}

	/** takes the columns from the persistent fields of entityClass (none when null) */
	public void setEntityClass(Class<?> entityClass) {
		fields.clear();
		getters.clear();
		for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.getName().startsWith("_persistence")
						|| f.isAnnotationPresent(javax.persistence.Transient.class)
						|| Collection.class.isAssignableFrom(f.getType()))
					continue;
				f.setAccessible(true);
				own.add(f);
			}
			fields.addAll(0, own);
		}
		for (Field f : fields)
			getters.add(getter(f));
		fireTableStructureChanged();
	}

	/** the field's public getter, so that lazy relations are loaded; null if there is none */
	private static Method getter(Field f) {
		String n = f.getName();
		for (String name : new String[] { "get" + Character.toUpperCase(n.charAt(0)) + n.substring(1), "get" + n }) {
			try {
				Method m = f.getDeclaringClass().getMethod(name);
				if (m.getReturnType() == f.getType())
					return m;
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}

	public void setFilter(PzEntityFilter filter) {
		this.filter = filter;
		fireTableStructureChanged();
	}

	public int getRowCount() {
		return entities.size();
	}

	public int getColumnCount() {
		return filter != null ? filter.getColumnNames().length : fields.size();
	}

	@Override
	public String getColumnName(int column) {
		return filter != null ? filter.getColumnNames()[column] : fields.get(column).getName();
	}

	public Object getValueAt(int row, int column) {
		PzEntity e = entities.get(row);
		if (filter != null)
			return filter.getValues(e)[column];
		try {
			Method m = getters.get(column);
			return m != null ? m.invoke(e) : fields.get(column).get(e);
		} catch (Exception ex) {
			return null;
		}
	}
}
