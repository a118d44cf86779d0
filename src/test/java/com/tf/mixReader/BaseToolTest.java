/*
 * Checks the helpers against fixed dates, so only the today checks depend on the clock.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.mixReader.tools.BaseTool;

import org.junit.Test;

import java.time.LocalDate;

/** BaseTool's dates, which the daily sections (Zhihu, Douban daily, One, Yiwen) step through. */
public class BaseToolTest {

	/** Today in both forms, and a day back or forward across month and year ends and a leap day. */
	@Test
	public void daysStepAcrossMonthYearAndLeapDay() {
		String today = LocalDate.now().toString();
		String today2 = BaseTool.getCurrentDate2();
		String today1 = BaseTool.getCurrentDate();
		// The second comparison calls LocalDate.now again, so the check still holds if midnight
		// passes between the two reads.
		assertTrue(today2.equals(today) || today2.equals(LocalDate.now().toString()));
		// The compact form is the dashed form without its dashes, such as 2025-01-06 and 20250106.
		assertEquals(today2.replace("-", ""), today1);

		// Zhihu: dashed in, 8 digits out
		assertEquals("20241231", BaseTool.getSpecifiedDayBefore("2025-01-01"));
		// 2024 is a leap year, so the day before 1 March is 29 February.
		assertEquals("20240229", BaseTool.getSpecifiedDayBefore("2024-03-01"));
		// Douban daily, One, Yiwen: dashed in and out
		assertEquals("2023-02-28", BaseTool.getSpecifiedDayBefore2("2023-03-01"));
		assertEquals("2024-12-31", BaseTool.getSpecifiedDayBefore2("2025-01-01"));
		assertEquals("2024-02-29", BaseTool.getSpecifiedDayAfter2("2024-02-28"));
		assertEquals("2024-03-01", BaseTool.getSpecifiedDayAfter2("2024-02-29"));
		assertEquals("2025-01-01", BaseTool.getSpecifiedDayAfter2("2024-12-31"));
	}

	/** The "not past today" check of One and Yiwen, and One's English date. */
	@Test
	public void compareAndEnglishDate() {
		// Only the sign matters: the earlier date across a year end gives below 0.
		assertTrue(BaseTool.getDateCompareTo("2024-12-31", "2025-01-01") < 0);
		assertEquals(0, BaseTool.getDateCompareTo("2025-01-01", "2025-01-01"));
		assertTrue(BaseTool.getDateCompareTo("2025-02-01", "2025-01-31") > 0);

		assertEquals("Jan 6, 2025", BaseTool.parseDateToEng("2025-01-06 06:00:00"));
		// Not a date, so it comes back unchanged.
		assertEquals("VOL.1024", BaseTool.parseDateToEng("VOL.1024"));
	}
}
