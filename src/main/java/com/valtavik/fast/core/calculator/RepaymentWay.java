package com.valtavik.fast.core.calculator;

/**
 * Description:还款方式
 */
public enum RepaymentWay {
    /**
     * 等额本金
     */
    AMOUNT,
    /**
     * 等额本息
     */
    INTEREST
}
