/*
 * Stand-in for the host ERP's settings: reads pzapp.properties from the classpath; a system
 * property of the same name overrides each value.
 */
package rs.evvinor.core;

import java.io.InputStream;
import java.util.Properties;

public class PzSettings {
	private static Properties properties;

	public static synchronized String get(String key) {
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = PzSettings.class.getClassLoader().getResourceAsStream("pzapp.properties")) {
				if (in != null)
					properties.load(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return System.getProperty(key, properties.getProperty(key));
	}
}
