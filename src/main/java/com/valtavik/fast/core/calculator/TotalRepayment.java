/*
 * Sums everything repaid over the loan, principal plus interest, for the chosen repayment way, and
 * adds the provident part when the loan type is combination.
 */
package com.valtavik.fast.core.calculator;

import com.valtavik.fast.interfaces.calculator.CalculatorStrategy;
import com.valtavik.fast.model.MCalculator;

/**
 * Description:计算总的还款数目
 */
public class TotalRepayment implements CalculatorStrategy {
    @Override
    public double doCalculator(MCalculator model) {
        double temp = 0;
        int loan = model.getLoanTerm() * 12;   //实际贷款期限（月）
        double fundRate = model.getLoanRate() / 1200.0;  //月利率
        double providentRate = model.getProvidentRate() / 1200.0; //月利率

        if (model.getRepaymentWay() == RepaymentWay.AMOUNT) {
            // Under equal principal, this is the interest (n+1)·P·r/2 plus the principal; 120000
            // over 120 months at 0.005 gives 36300 + 120000 = 156300.
            temp += (loan + 1) * model.getTotalLoan() * fundRate / 2.0 + model.getTotalLoan();  //等额本金
        } else {
            // Under equal installments, this is the fixed monthly payment times the months, about
            // 1332.24 × 120 ≈ 159869 for the same loan; a zero rate yields NaN.
            temp += (model.getTotalLoan() * fundRate) * (Math.pow((1 + fundRate), loan)) /  //等额本息
                    (Math.pow((1 + fundRate), loan) - 1) * loan;
        }

        if (model.getLoanType() == LoanType.COMBINATION) {

            if (model.getRepaymentWay() == RepaymentWay.AMOUNT) {
                temp += (loan + 1) * model.getProvidentLoan() * providentRate / 2.0 + model.getProvidentLoan();  //等额本金
            } else {
                temp += (model.getProvidentLoan() * providentRate) * (Math.pow((1 + providentRate), loan)) /  //等额本息
                        (Math.pow((1 + providentRate), loan) - 1) * loan;
            }
        }
        return temp;
    }
}
