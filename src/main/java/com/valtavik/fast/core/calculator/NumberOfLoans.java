/*
 * Returns the loan term converted from years to months, so a 30-year loan gives 360.0.
 */
package com.valtavik.fast.core.calculator;

import com.valtavik.fast.interfaces.calculator.CalculatorStrategy;
import com.valtavik.fast.model.MCalculator;

/**
 * Description:计算贷款期数
 */
public class NumberOfLoans implements CalculatorStrategy {
    @Override
    public double doCalculator(MCalculator model) {
        return  model.getLoanTerm() * 12;   //实际贷款期限（月）
    }
}
