/*
 * Stand-in for the host ERP's PzTable: a single-selection table of entities of one class (see
 * PzTableModel for the columns), with the insert/update/remove operations the screens use, each
 * finished by its commit method, and calculated fields that sum a column.
 */
package rs.evvinor.swing;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceUnitUtil;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.swing.data.models.PzTableModel;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzCalculatedField;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzTable extends JTable {
	private final PzTableModel model = new PzTableModel();
	private final List<PzEntity> removed = new ArrayList<PzEntity>();
	private final Map<PzCalculatedField, Integer> calculated = new LinkedHashMap<PzCalculatedField, Integer>();
	private Class<?> entityClass;
	/** the row of the last insert, update or remove, which the commit selects */
	private int affectedRow = -1;
	private String id;

	public PzTable() {
		setModel(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// F2 and F8 are the screens' shortcuts, not JTable's start-editing and focus-header keys
		for (int key : new int[] { KeyEvent.VK_F2, KeyEvent.VK_F8 })
			getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key, 0), "none");
	}

	public PzTable(List<? extends PzEntity> data) {
		this(data, null);
	}

	public PzTable(List<? extends PzEntity> data, Class<?> entityClass) {
		this();
		setData(data, entityClass);
	}

	/** shows these rows; the class gives the columns (the first row's class when null) */
	public void setData(List<? extends PzEntity> data, Class<?> entityClass) {
		model.getEntities().clear();
		if (data != null)
			model.getEntities().addAll(data);
		removed.clear();
		affectedRow = -1;
		this.entityClass = entityClass != null || model.getEntities().isEmpty() ? entityClass
				: model.getEntities().get(0).getClass();
		model.setEntityClass(this.entityClass);
		calculateFields();
	}

	/** shows the rows' current values again, keeping the selection */
	public void refreshData() {
		int selected = getSelectedRow();
		if (entityClass == null && !model.getEntities().isEmpty()) {
			entityClass = model.getEntities().get(0).getClass();
			model.setEntityClass(entityClass);
		}
		model.fireTableDataChanged();
		select(selected);
		calculateFields();
	}

	public void clear() {
		model.getEntities().clear();
		removed.clear();
		affectedRow = -1;
		model.fireTableDataChanged();
		calculateFields();
	}

	/** the entity of the selected row, null when none is selected */
	public PzEntity getSelectedEntity() {
		int row = getSelectedRow();
		return row < 0 || row >= model.getEntities().size() ? null : model.getEntities().get(row);
	}

	public PzEntity getEntity(int row) {
		return model.getEntities().get(row);
	}

	public List<PzEntity> getAllEntities() {
		return new ArrayList<PzEntity>(model.getEntities());
	}

	public int getDataSize() {
		return model.getEntities().size();
	}

	/** persists the entity in the caller's transaction and adds it as the selected row; commitInsert finishes */
	public void insert(PzEntity entity, EntityManager em) {
		if (!em.contains(entity))
			em.persist(entity);
		final int row = addRow(entity);
		onEdt(() -> select(row));
	}

	/** adds the entity as a row; with persist true it is first stored in its own transaction */
	public void insert(PzEntity entity, boolean persist) {
		if (persist)
			inTransaction(em -> em.persist(entity));
		addRow(entity);
	}

	private int addRow(PzEntity entity) {
		if (entityClass == null) {
			entityClass = entity.getClass();
			model.setEntityClass(entityClass);
		}
		model.getEntities().add(entity);
		final int row = model.getEntities().size() - 1;
		affectedRow = row;
		onEdt(() -> model.fireTableRowsInserted(row, row));
		return row;
	}

	/** merges the entity in the caller's transaction and puts it in the selected row; commitUpdate finishes */
	public void updateSelectedEntity(PzEntity entity, EntityManager em) {
		em.merge(entity);
		replaceSelected(entity);
	}

	/** puts the entity in the selected row; with persistNow true it is merged in its own transaction */
	public void updateSelectedEntity(PzEntity entity, boolean persistNow) {
		replaceSelected(entity);
		if (persistNow)
			inTransaction(em -> em.merge(entity));
		calculateFields();
	}

	private void replaceSelected(PzEntity entity) {
		int row = getSelectedRow();
		if (row < 0)
			return;
		model.getEntities().set(row, entity);
		affectedRow = row;
		model.fireTableRowsUpdated(row, row);
	}

	/** removes the selected row (asking first if ask); with deleteInDb, commitRemove deletes it from the database */
	public void removeSelectedEntity(boolean deleteInDb, boolean ask) {
		int row = getSelectedRow();
		if (row < 0 || row >= model.getEntities().size())
			return;
		if (ask && PzSwingUtility.daNeDijalog(this, "Da li ste sigurni?", "Brisanje", null, true) != 0)
			return;
		PzEntity entity = model.getEntities().remove(row);
		if (deleteInDb)
			removed.add(entity);
		affectedRow = row;
		model.fireTableRowsDeleted(row, row);
		select(row);
		calculateFields();
	}

	public void commitInsert() {
		finish();
	}

	public void commitUpdate() {
		finish();
	}

	/** deletes the removed entities from the database in one transaction */
	public void commitRemove() {
		if (!removed.isEmpty()) {
			final List<PzEntity> list = new ArrayList<PzEntity>(removed);
			removed.clear();
			inTransaction(em -> {
				PersistenceUnitUtil util = em.getEntityManagerFactory().getPersistenceUnitUtil();
				for (PzEntity e : list) {
					Object key = util.getIdentifier(e);
					Object found = key == null ? null : em.find(e.getClass(), key);
					if (found != null)
						em.remove(found);
				}
			});
		}
		finish();
	}

	/** shows the table's current rows, selects the affected row (else the selected one) and recalculates */
	private void finish() {
		onEdt(() -> {
			int row = affectedRow >= 0 ? affectedRow : getSelectedRow();
			affectedRow = -1;
			model.fireTableDataChanged();
			select(row);
			calculateFields();
		});
	}

	/** a field showing the sum of the model column named in an expression such as "$7$" */
	public PzCalculatedField createExpresionField(String expression) {
		PzCalculatedField field = new PzCalculatedField();
		calculated.put(field, Integer.valueOf(expression.replace("$", "").trim()));
		calculateFields();
		return field;
	}

	public void calculateFields() {
		for (Map.Entry<PzCalculatedField, Integer> c : calculated.entrySet()) {
			double sum = 0;
			int column = c.getValue();
			for (int row = 0; column < model.getColumnCount() && row < model.getRowCount(); row++) {
				Object v = model.getValueAt(row, column);
				if (v instanceof Number)
					sum += ((Number) v).doubleValue();
			}
			c.getKey().setVal(sum);
		}
	}

	/** Enter on the table runs this action instead of moving the selection */
	public void setEnterAction(Action action) {
		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pzEnter");
		getActionMap().put("pzEnter", action);
	}

	public void setFilter(PzEntityFilter filter) {
		model.setFilter(filter);
	}

	public void setId(String id) {
		this.id = id;
	}

	private void select(int row) {
		row = Math.min(row, getRowCount() - 1);
		if (row < 0)
			return;
		setRowSelectionInterval(row, row);
		scrollRectToVisible(getCellRect(row, 0, true));
	}

	private void inTransaction(Consumer<EntityManager> work) {
		EntityManager em = PzEntityManager.getEm();
		try {
			em.getTransaction().begin();
			work.accept(em);
			em.getTransaction().commit();
		} catch (RuntimeException ex) {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			PzMysqlExceptionHandler.handle(this, ex);
		} finally {
			em.close();
		}
	}

	private static void onEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
