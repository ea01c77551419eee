/*
 * Holds one CalculatorStrategy chosen at construction and passes every MCalculator to it, so the
 * result depends entirely on which strategy was supplied.
 */
package com.valtavik.fast.core.calculator;

import com.valtavik.fast.interfaces.calculator.CalculatorStrategy;
import com.valtavik.fast.model.MCalculator;

/**
 * Description:计算器
 */
public class Calculator {

    private CalculatorStrategy mCalculatorStrategy;

    public Calculator(CalculatorStrategy calculator) {
        mCalculatorStrategy = calculator;
    }

    public double calculatorResult(MCalculator model) {
        return mCalculatorStrategy.doCalculator(model);
    }
}
