/*
 * Stand-in for the host ERP's report data source.
 * The rule every .jrxml follows: there is one record per row. A field name is a bean property
 * path, nested with '.' (e.g. "dokument.oznDokumenta"). It is read from the current row; when the
 * row has no such property, or a step of the path is null, it is read from the context beans in
 * their order, the first that has it. Found nowhere, the value is null. With no rows but some
 * context beans there is one record, so a report with only a header still prints.
 * The field's class in the .jrxml must be the property's (boxed) type, e.g. java.lang.Double for double.
 */
package rs.evvinor.reports.engine.standard;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class PzDataSourceExtended implements JRDataSource {
	private final List<?> contextBeans;
	private final List<?> rows;
	private PzBeanDataSourceAdapter adapter = new PzBeanDataSourceAdapter();
	private int index = -1;

	public PzDataSourceExtended(List<?> contextBeans, List<?> rows) {
		this.contextBeans = contextBeans;
		this.rows = rows;
	}

	public void setAdapter(PzBeanDataSourceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean next() {
		index++;
		return index < rows.size() || (index == 0 && !contextBeans.isEmpty());
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		try {
			return adapter.getValue(index < rows.size() ? rows.get(index) : null, contextBeans, field.getName());
		} catch (Exception e) {
			throw new JRException("Polje " + field.getName(), e);
		}
	}
}
