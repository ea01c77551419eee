package com.valtavik.fast.model;

import com.valtavik.fast.core.calculator.LoanType;
import com.valtavik.fast.core.calculator.RepaymentWay;

/**
 * Description:贷款计算模型
 */
public class MCalculator {
    private double totalLoan;       //贷款金额（组合贷款时为商业贷款部分）
    private double providentLoan;   //公积金贷款金额（组合贷款）
    private int loanTerm;           //贷款期限（年）
    private double loanRate;        //贷款年利率（%）
    private double providentRate;   //公积金年利率（%）
    private LoanType loanType = LoanType.COMMERCIAL;
    private RepaymentWay repaymentWay = RepaymentWay.INTEREST;

    public double getTotalLoan() {
        return totalLoan;
    }

    public void setTotalLoan(double totalLoan) {
        this.totalLoan = totalLoan;
    }

    public double getProvidentLoan() {
        return providentLoan;
    }

    public void setProvidentLoan(double providentLoan) {
        this.providentLoan = providentLoan;
    }

    public int getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(int loanTerm) {
        this.loanTerm = loanTerm;
    }

    public double getLoanRate() {
        return loanRate;
    }

    public void setLoanRate(double loanRate) {
        this.loanRate = loanRate;
    }

    public double getProvidentRate() {
        return providentRate;
    }

    public void setProvidentRate(double providentRate) {
        this.providentRate = providentRate;
    }

    public LoanType getLoanType() {
        return loanType;
    }

    public void setLoanType(LoanType loanType) {
        this.loanType = loanType;
    }

    public RepaymentWay getRepaymentWay() {
        return repaymentWay;
    }

    public void setRepaymentWay(RepaymentWay repaymentWay) {
        this.repaymentWay = repaymentWay;
    }
}
