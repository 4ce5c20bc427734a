/* Stand-in for the host ERP's PzBeanDataSourceAdapter: reads a report field from the row or the context beans. */
package rs.evvinor.reports.engine.standard;

import java.util.List;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;

public class PzBeanDataSourceAdapter {
	private static final Object MISSING = new Object();

	/**
	 * The value of the property path (nested with '.') on the row; when the row has no such
	 * property or a step of the path is null, on the first context bean that has it; else null.
	 * A path such as "Firma.naziv" (a context bean's class name, then the path) reads that bean.
	 */
	public Object getValue(Object row, List<?> contextBeans, String path) throws Exception {
		Object value = read(row, path);
		for (int i = 0; value == MISSING && i < contextBeans.size(); i++)
			value = read(contextBeans.get(i), path);
		for (int i = 0; value == MISSING && i < contextBeans.size(); i++)
			if (contextBeans.get(i) != null && path.startsWith(contextBeans.get(i).getClass().getSimpleName() + "."))
				value = read(contextBeans.get(i), path.substring(path.indexOf('.') + 1));
		return value == MISSING ? null : value;
	}

	private static Object read(Object bean, String path) throws Exception {
		if (bean == null)
			return MISSING;
		try {
			return PropertyUtils.getNestedProperty(bean, path);
		} catch (NoSuchMethodException | NestedNullException e) {
			return MISSING;
		}
	}
}
