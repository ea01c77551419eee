package com.lanvavio.android.house591.util

import java.math.BigDecimal
import java.math.RoundingMode

object UtilsBigDecimal {

    /**
     * 小数点后保留几位
     */
    const val DECIMAL_POINT_NUMBER = 2

    /**
     * 加法运算
     *
     * @param value1 数字1
     * @param value2 数字2
     * @return 两者相加的结果
     */
    fun add(value1: Double, value2: Double): Double {
        // BigDecimal.valueOf(Double) uses the shortest decimal form of the value, so 0.1 stays
        // 0.1, and the result is truncated to 2 places, not rounded.
        val b1 = BigDecimal.valueOf(value1)
        val b2 = BigDecimal.valueOf(value2)

        return b1.add(b2).setScale(DECIMAL_POINT_NUMBER, RoundingMode.DOWN).toDouble()
    }

    /**
     * 减法运算
     *
     * @param value1 被减数
     * @param value2 减数
     * @return value1 - value2
     */
    fun sub(value1: Double, value2: Double): Double {
        val b1 = BigDecimal.valueOf(value1)
        val b2 = BigDecimal.valueOf(value2)

        return b1.subtract(b2).setScale(DECIMAL_POINT_NUMBER, RoundingMode.DOWN).toDouble()
    }

    /**
     * 乘法运算
     *
     * @param value1 被乘数
     * @param value2 乘数
     * @return 两个参数的积
     */
    fun mul(value1: Double, value2: Double, decimalPoint: Int): Double {
        val b1 = BigDecimal.valueOf(value1)
        val b2 = BigDecimal.valueOf(value2)

        // With RoundingMode.DOWN, 1.239 at 2 places gives 1.23, and -1.239 gives -1.23 because it
        // truncates toward zero.
        return b1.multiply(b2).setScale(decimalPoint, RoundingMode.DOWN).toDouble()
    }

    /**
     * 除法运算,当发生除不尽的情况时 默认保留两位小数,并且四舍五入
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    fun div(v1: Double, v2: Double): Double {
        val b1 = BigDecimal(v1)
        val b2 = BigDecimal(v2)

        // A zero divisor throws ArithmeticException. The result is rounded half up to 2 places, so
        // 2/3 gives 0.67.
        return b1.divide(b2, DECIMAL_POINT_NUMBER, RoundingMode.HALF_UP).toDouble()
    }
}
