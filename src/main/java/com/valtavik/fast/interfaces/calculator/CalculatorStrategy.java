package com.valtavik.fast.interfaces.calculator;

import com.valtavik.fast.model.MCalculator;

/**
 * Description:计算策略，每种策略从同一个贷款模型算出一个数值
 */
public interface CalculatorStrategy {

    double doCalculator(MCalculator model);
}
