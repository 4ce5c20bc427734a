/* Stand-in for the host ERP's plug-in interface; the host calls load(), then initExtension(app). */
package rs.evvinor.core;

public interface PzExtension {
	void load();

	void initExtension(PzApplication application);

	void unload();
}
