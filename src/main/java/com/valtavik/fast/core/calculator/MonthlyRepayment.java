/*
 * Returns the first month's payment for an equal-principal loan, or the fixed monthly payment for
 * an equal-installment one, adding the provident part for combination loans.
 */
package com.valtavik.fast.core.calculator;

import com.valtavik.fast.interfaces.calculator.CalculatorStrategy;
import com.valtavik.fast.model.MCalculator;

/**
 * Description:计算每月总还款
 */
public class MonthlyRepayment implements CalculatorStrategy {
    @Override
    public double doCalculator(MCalculator model) {

        double temp = 0;
        int loan = model.getLoanTerm() * 12;  //实际贷款期限（月）
        double fundRate = model.getLoanRate() / 1200.0;  //月利率
        double providentRate = model.getProvidentRate() / 1200.0;//月利率

        if (model.getRepaymentWay() == RepaymentWay.AMOUNT) {
            // Example: 120000 over 10 years at 6 gives 120 months and a rate of 0.005, so 1000 +
            // 600 = 1600.
            temp += model.getTotalLoan() / loan + model.getTotalLoan() * fundRate; //等额本金
        } else {
            // Annuity formula P·r·(1+r)^n / ((1+r)^n − 1); the same loan gives about 1332.24, and
            // a zero rate makes this 0/0, giving NaN.
            temp += (model.getTotalLoan() * fundRate) * (Math.pow((1 + fundRate), loan)) / (Math.pow((1 + fundRate), loan) - 1); //等额本息
        }

        if (model.getLoanType() == LoanType.COMBINATION) {

            if (model.getRepaymentWay() == RepaymentWay.AMOUNT) {
                temp += model.getProvidentLoan() / loan + model.getProvidentLoan() * providentRate; //等额本金
            } else {
                temp += (model.getProvidentLoan() * providentRate) * (Math.pow((1 + providentRate), loan)) / (Math.pow((1 + providentRate), loan) - 1);  //等额本息
            }
        }
        return temp;
    }
}
