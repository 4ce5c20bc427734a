/* Stand-in for the host ERP's PzEntity: the marker type of every entity. */
package rs.evvinor.db;

public interface PzEntity {
}
