/*
 * Totals the interest over the whole loan using the chosen repayment way for the main loan and,
 * for combination loans, again for the provident part.
 */
package com.valtavik.fast.core.calculator;

import com.valtavik.fast.interfaces.calculator.CalculatorStrategy;
import com.valtavik.fast.model.MCalculator;

/**
 * Description:计算贷款利息
 */
public class PayInterest implements CalculatorStrategy {
    @Override
    public double doCalculator(MCalculator model) {
        double temp = 0;
        int loan = model.getLoanTerm() * 12;   //实际贷款期限（月）
        double fundRate = model.getLoanRate() / 1200.0;  //月利率
        double providentRate = model.getProvidentRate() / 1200.0; //月利率

        if (model.getRepaymentWay() == RepaymentWay.AMOUNT) {
            // Under equal principal, interest falls linearly, so its sum is (n+1)·P·r/2; 120000
            // over 120 months at 0.005 gives 36300.
            temp += (loan + 1) * model.getTotalLoan() * fundRate / 2.0;  //等额本金
        } else {
            // Under equal installments, interest is the monthly payment times the months minus the
            // principal; the same loan gives about 1332.24 × 120 − 120000 ≈ 39869.
            temp += (model.getTotalLoan() * fundRate) * (Math.pow((1 + fundRate), loan)) /  //等额本息
                    (Math.pow((1 + fundRate), loan) - 1) * loan - model.getTotalLoan();
        }

        if (model.getLoanType() == LoanType.COMBINATION) {

            if (model.getRepaymentWay() == RepaymentWay.AMOUNT) {
                temp += (loan + 1) * model.getProvidentLoan() * providentRate / 2.0;  //等额本金
            } else {
                temp += (model.getProvidentLoan() * providentRate) * (Math.pow((1 + providentRate), loan)) /  //等额本息
                        (Math.pow((1 + providentRate), loan) - 1) * loan - model.getProvidentLoan();
            }
        }
        return temp;
    }
}
