/* Stand-in for the host ERP's PzComponentGroup: the project only declares a field of this type, so it has no members. */
package rs.evvinor.swing;

public class PzComponentGroup {
}
