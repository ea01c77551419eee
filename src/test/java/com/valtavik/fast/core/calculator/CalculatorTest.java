package com.valtavik.fast.core.calculator;

import static org.junit.Assert.assertEquals;

import com.valtavik.fast.interfaces.calculator.CalculatorStrategy;
import com.valtavik.fast.model.MCalculator;

import org.junit.Test;

/** Payment, total, interest and periods for each way of repaying, and a combination loan. */
public class CalculatorTest {

    private static MCalculator loan(RepaymentWay way, LoanType type) {
        MCalculator m = new MCalculator();
        m.setTotalLoan(120000);
        m.setLoanTerm(10);
        m.setLoanRate(6);
        m.setRepaymentWay(way);
        m.setLoanType(type);
        m.setProvidentLoan(60000);
        m.setProvidentRate(3);
        return m;
    }

    private static double calc(CalculatorStrategy s, MCalculator m) {
        return new Calculator(s).calculatorResult(m);
    }

    @Test
    public void equalPrincipal() {
        MCalculator m = loan(RepaymentWay.AMOUNT, LoanType.COMMERCIAL);
        assertEquals(1600, calc(new MonthlyRepayment(), m), 1e-6);
        assertEquals(36300, calc(new PayInterest(), m), 1e-6);
        assertEquals(156300, calc(new TotalRepayment(), m), 1e-6);
        assertEquals(120, calc(new NumberOfLoans(), m), 0);
    }

    @Test
    public void equalInstalmentAndCombination() {
        MCalculator m = loan(RepaymentWay.INTEREST, LoanType.COMMERCIAL);
        assertEquals(1332.25, calc(new MonthlyRepayment(), m), 0.01);
        assertEquals(calc(new MonthlyRepayment(), m) * 120, calc(new TotalRepayment(), m), 1e-6);
        assertEquals(calc(new TotalRepayment(), m) - 120000, calc(new PayInterest(), m), 1e-6);

        m.setLoanType(LoanType.COMBINATION);
        assertEquals(1332.25 + 579.36, calc(new MonthlyRepayment(), m), 0.01);
    }
}
