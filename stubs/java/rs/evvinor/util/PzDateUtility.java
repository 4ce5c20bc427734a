/* Stand-in for the host ERP's PzDateUtility: today's date and the start of the year. */
package rs.evvinor.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class PzDateUtility {
	/** Today without the time; its toString() gives yyyy-mm-dd. */
	public static java.sql.Date getCurrentDate() {
		return java.sql.Date.valueOf(LocalDate.now());
	}

	/** Midnight of January 1st of this year. */
	public static Date getFirstDayOfCurrentYear() {
		return Date.from(LocalDate.now().withDayOfYear(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
