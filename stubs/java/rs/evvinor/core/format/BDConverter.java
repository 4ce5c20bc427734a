/* Stand-in for the host ERP's BDConverter: turns prices into BigDecimal amounts. */
package rs.evvinor.core.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BDConverter {
	/** A selling price rounded to 2 decimals. */
	public static BigDecimal getProdCena(double cena) {
		return BigDecimal.valueOf(cena).setScale(2, RoundingMode.HALF_UP);
	}
}
