package com.valtavik.fast.core.calculator;

/**
 * Description:贷款类型
 */
public enum LoanType {
    /**
     * 商业贷款
     */
    COMMERCIAL,
    /**
     * 公积金贷款
     */
    PROVIDENT,
    /**
     * 组合贷款（商业 + 公积金）
     */
    COMBINATION
}
