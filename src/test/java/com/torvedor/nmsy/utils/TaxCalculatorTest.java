/*
 * Calls the static methods of TaxCalculator with inputs at bracket edges and just past them, and
 * compares each result with rate × amount − quick deduction. Zero and negative amounts must give
 * 0.
 */
package com.torvedor.nmsy.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The brackets and edge values of the income-tax rules the personal-tax screen rests on. */
public class TaxCalculatorTest {

	/**
	 * Tolerance for the double comparisons, so rounding differences smaller than a tenth of a cent
	 * are ignored.
	 */
	private static final double D = 0.001;

	@Test
	public void monthlySevenBracketTable() {
		assertEquals(0, TaxCalculator.incomeTax(0), D);
		assertEquals(0, TaxCalculator.incomeTax(-100), D);
		assertEquals(45, TaxCalculator.incomeTax(1500), D); // top of 3%
		// One cent past 1500 moves into the 10% bracket, whose 105 deduction keeps the tax
		// continuous with the 45 at 1500.
		assertEquals(1500.01 * 0.1 - 105, TaxCalculator.incomeTax(1500.01), D);
		assertEquals(345, TaxCalculator.incomeTax(4500), D);
		// 5000 × 0.2 − 555 = 445, the 20% bracket.
		assertEquals(445, TaxCalculator.incomeTax(5000), D);
		assertEquals(1245, TaxCalculator.incomeTax(9000), D);
		// 45000 × 0.3 − 2755 = 10745.
		assertEquals(10745, TaxCalculator.incomeTax(45000), D);
		assertEquals(22495, TaxCalculator.incomeTax(80000), D);
		// 100000 × 0.45 − 13505 = 31495.
		assertEquals(31495, TaxCalculator.incomeTax(100000), D); // above 80000: 45%
		// year-end bonus: bracket from bonus/12, applied to the second argument
		assertEquals(60000 * 0.2 - 555, TaxCalculator.incomeTaxByBase(60000, 60000), D);
		// 24000 / 12 = 2000 picks the 10% bracket, which is applied to 11500 rather than to the
		// bonus.
		assertEquals(11500 * 0.1 - 105, TaxCalculator.incomeTaxByBase(24000, 11500), D);
		assertEquals(0, TaxCalculator.incomeTaxByBase(0, 100), D);
	}

	@Test
	public void businessAndContractTables() {
		// 15000 × 0.05 = 750, and 20000 × 0.1 − 750 = 1250.
		assertEquals(750, TaxCalculator.progressiveTaxSmall(15000), D);
		assertEquals(1250, TaxCalculator.progressiveTaxSmall(20000), D);
		assertEquals(200000 * 0.35 - 14750, TaxCalculator.progressiveTaxSmall(200000), D);
		assertEquals(0, TaxCalculator.progressiveTaxSmall(-5), D);
		// 5000 × 0.05 = 250, and 8000 × 0.1 − 250 = 550.
		assertEquals(250, TaxCalculator.yearEndBonusTax(5000), D);
		assertEquals(550, TaxCalculator.yearEndBonusTax(8000), D);
		assertEquals(60000 * 0.35 - 6750, TaxCalculator.yearEndBonusTax(60000), D);
	}

	@Test
	public void remunerationDeductionAndSurcharge() {
		// (3000 − 800) × 0.2 = 440, and (4000 − 800) × 0.2 = 640. Above 4000 the deduction becomes
		// 20% of the income.
		assertEquals(440, TaxCalculator.remunerationTax(3000), D); // 800 off up to 4000
		assertEquals(640, TaxCalculator.remunerationTax(4000), D);
		assertEquals(4000, TaxCalculator.remunerationTax(25000), D); // 20000 × 20%
		// 37500 × 0.8 = 30000 is in the 30% bracket, and 100000 × 0.8 = 80000 in the 40% one.
		assertEquals(30000 * 0.3 - 2000, TaxCalculator.remunerationTax(37500), D);
		assertEquals(80000 * 0.4 - 7000, TaxCalculator.remunerationTax(100000), D);
		// 10000 × 0.8 × 0.2 = 1600, reduced by 30% to 1120.
		assertEquals(1120, TaxCalculator.reducedRemunerationTax(10000), D);
		assertEquals(2200 * 0.2 * 0.7, TaxCalculator.reducedRemunerationTax(3000), D);
	}
}
