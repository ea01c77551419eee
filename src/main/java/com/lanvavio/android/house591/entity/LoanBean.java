/*
 * Holds loan figures as strings: amount, first payment, accrual, monthly payments, plus nested
 * groups splitting payments into three parts and into the periods before and after an expiry. No
 * logic lives here; fields are read and written directly.
 */
package com.lanvavio.android.house591.entity;

public class LoanBean {
    /**
     * Every amount is a String, so callers must parse before doing arithmetic.
     */
    public String loan;
    public String firstPay;
    public String accrual;
    public String everyMonthPay;
    public String firstMonthPay;
    public String lastMonthPay;
    public Part1 part1;
    public Part2 part2;
    public Part3 part3;
    public EveryRes everyRes;
    public ExpireRes expireRes;
    public BeforeExpire beforeExpire;
    public AfterExpire afterExpire;

    /**
     * These nested classes are not static, so each instance needs an enclosing LoanBean, e.g.
     * loanBean.new Part1().
     */
    public class Part1 {
        public String firstMonthPay;
        public String lastMonthPay;
    }

    public class Part2 {
        public String firstMonthPay;
        public String lastMonthPay;
    }

    public class Part3 {
        public String firstMonthPay;
        public String lastMonthPay;
    }

    public class EveryRes {
        public String part1;
        public String part2;
        public String part3;
    }

    public class ExpireRes {
        public String afterExpire;
        public String beforeExpire;
    }

    public class BeforeExpire {
        public String part1;
        public String part2;
        public String part3;
        public String everyMonthPay;
    }

    public class AfterExpire {
        public String part1;
        public String part2;
        public String part3;
        public String firstMonthPay;
        public String lastMonthPay;
    }
}
