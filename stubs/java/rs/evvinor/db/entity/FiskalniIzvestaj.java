/* Stand-in for the host ERP's FiskalniIzvestaj (fiscal report): only declared as a field type by the project. */
package rs.evvinor.db.entity;

import rs.evvinor.db.PzEntity;

public class FiskalniIzvestaj implements PzEntity {
}
