/*
 * Computes mortgage repayment figures for equal-payment (annuity) and equal-principal loans, with
 * an optional interest-only grace period and, in the Multi methods, rate segments that each cover
 * a month range. calculateSingleRate derives per-month amounts from one rate and term. The list,
 * summary and reduce methods call it, then walk month by month, keeping a running sum of principal
 * repaid so that each month's interest is charged on the outstanding balance. Segment maps must
 * hold "rate", "start" and "end", or the !! lookups throw. Schedule rows are maps of rounded Int
 * values, and summary maps divide the price and total interest by 10000.
 */
package com.lanvavio.android.mortgage.util

import kotlin.math.pow

object CalCulationUtil {
        /**
         * Builds an equal-principal schedule across rate segments. Each segment calls
         * calculateSingleRate with type 1 and the full total_price and term, so perMonthCapital =
         * total_price / (total_month - grace_month) is the same in every segment; only the
         * interest follows the segment's rate. Example: 1,200,000 over 240 months at 2.4 with no
         * grace gives capital 5000, month 1 interest 0.002 * 1,200,000 = 2400, and a total of
         * 7400.
         */
        fun calculateMultiCapitalList(
            total_price: Long,
            total_month: Int,
            grace_month: Int,
            segmentList: ArrayList<HashMap<String, Double>>
        ): ArrayList<HashMap<String, Int>> {
            val list = ArrayList<HashMap<String, Int>>()
            val size = segmentList.size
            // Kept across segments, so each segment starts from the balance the earlier ones left.
            var sumCapital = 0.0
            for (i in 0 until size) {
                val map: HashMap<String, Double> = segmentList[i]
                val rate = map["rate"]!!

                val tempMap =
                    calculateSingleRate(1, total_price, total_month, grace_month, rate)

                // Month numbers come straight from start..end, inclusive, in list order, and
                // nothing checks that the ranges are contiguous.
                for (j in map["start"]!!.toInt()..map["end"]!!.toInt()) {
                    var interestPrice = rate / 12 / 100 * (total_price.toDouble() - sumCapital)
                    var capitalPrice: Double = tempMap["perMonthCapital"]!!
                    //寬限期支付利息
                    if (j <= grace_month) {
                        interestPrice = rate / 12 / 100 * total_price
                        capitalPrice = 0.0
                    }

                    sumCapital += capitalPrice
                    var hashData = HashMap<String, Int>()
                    hashData["month"] = j
                    // Math.round gives a Long, which is narrowed to Int for the row map.
                    hashData["interest"] = Math.round(interestPrice).toInt()
                    hashData["capital"] = Math.round(capitalPrice).toInt()
                    hashData["total"] = Math.round(capitalPrice + interestPrice).toInt()
                    hashData["is_year"] = 0
                    list.add(hashData)

                }
            }
            return list
        }

        /**
         * Runs the same month walk as calculateMultiCapitalList but only sums. perMonthPrice is
         * the payment of the first month with both principal and interest above zero, which is the
         * first month after grace. It stays 0 if there is no such month, for example when the rate
         * is 0.
         */
        fun calculateMultiCapitalRate(
            total_price: Long,
            total_month: Int,
            grace_month: Int,
            segmentList: ArrayList<HashMap<String, Double>>
        ): HashMap<String, Double> {

            val size = segmentList.size
            var perMonthPrice = 0f.toDouble()
            var totalInerestPrice = 0f.toDouble()
            var sumCapital = 0.0
            var isFirst = 0
            for (i in 0 until size) {
                val map: HashMap<String, Double> = segmentList[i]
                val rate = map["rate"]!!

                val tempMap =
                    calculateSingleRate(1, total_price, total_month, grace_month, rate)

                for (j in map["start"]!!.toInt()..map["end"]!!.toInt()) {
                    var interestPrice = rate / 12 / 100 * (total_price.toDouble() - sumCapital)
                    var capitalPrice: Double = tempMap["perMonthCapital"]!!
                    //寬限期支付利息
                    if (j <= grace_month) {
                        interestPrice = rate / 12 / 100 * total_price
                        capitalPrice = 0.toDouble()
                    }

                    // The isFirst latch keeps only the first qualifying month's payment.
                    if (capitalPrice > 0 && interestPrice > 0) {
                        if (isFirst == 0) {
                            perMonthPrice = capitalPrice + interestPrice
                            isFirst = 1
                        }
                    }
                    sumCapital += capitalPrice
                    // Interest is summed unrounded, so it can differ slightly from the sum of a
                    // schedule's rounded rows.
                    totalInerestPrice += interestPrice
                }
            }
            val map = HashMap<String, Double>()
            map["price"] = total_price.toDouble() / 10000
            map["perMonthPrice"] = perMonthPrice
            map["totalInerestPrice"] = totalInerestPrice / 10000
            return map
        }

        /**
         * Returns how much the total payment drops between the first two months whose rounded
         * principal is above zero. Example: 1,200,000 over 240 months at 2.4 gives month 1 = 7400
         * and month 2 = 5000 + 0.002 * 1,195,000 = 7390, so it returns 10. It returns 0 if fewer
         * than two such months exist. If those two months fall in different segments, the result
         * also carries the rate change.
         */
        fun calculateMultiCapitalReduce(
            total_price: Long,
            total_month: Int,
            grace_month: Int,
            segmentList: ArrayList<HashMap<String, Double>>
        ): Int {
            val size = segmentList.size
            var sumCapital = 0.0
            var capitalLast = 0.0
            for (i in 0 until size) {
                val map: HashMap<String, Double> = segmentList[i]
                val rate = map["rate"]!!

                val tempMap =
                    calculateSingleRate(1, total_price, total_month, grace_month, rate)

                for (j in map["start"]!!.toInt()..map["end"]!!.toInt()) {
                    var interestPrice = rate / 12 / 100 * (total_price.toDouble() - sumCapital)
                    var capitalPrice: Double = tempMap["perMonthCapital"]!!
                    //寬限期支付利息
                    if (j <= grace_month) {
                        interestPrice = rate / 12 / 100 * total_price
                        capitalPrice = 0.toDouble()
                    }
                    sumCapital += capitalPrice
                    // The first qualifying month stores its total in capitalLast, and the next one
                    // returns the difference.
                    if (Math.round(capitalPrice) > 0 && capitalLast > 0) {
                        return Math.round(capitalLast - interestPrice - capitalPrice).toInt()
                    } else if (Math.round(capitalPrice) > 0) {
                        capitalLast = capitalPrice + interestPrice
                    }
                }
            }
            return 0
        }

        /**
         * Builds an equal-payment schedule across segments. Each segment recomputes the annuity
         * payment from the balance left at its start, the months remaining and the grace still
         * unused. Each month's principal is then that payment minus interest on the current
         * balance.
         */
        fun calculateMultiIntersetList(
            total_price: Long,
            total_month: Int,
            grace_month: Int,
            segmentList: ArrayList<HashMap<String, Double>>
        ): ArrayList<HashMap<String, Int>> {
            var sumCapital = 0.toDouble()
            var main_total_price = total_price.toDouble()
            var month = total_month // 計算月
            var month_grace = grace_month // 計算寬限期
            val list = ArrayList<HashMap<String, Int>>()
            val size = segmentList.size
            for (i in 0 until size) {
                val map: HashMap<String, Double> = segmentList[i]
                val rate = map["rate"]!!
                // This is the outstanding balance when the segment begins.
                var capital = (main_total_price - sumCapital)
                if (i > 0) {
                    // Months remaining after the previous segment. Example: total 240 with the
                    // previous end at 60 gives 180.
                    month = total_month - segmentList[i - 1]["end"]?.toInt()!!
                    // Clamps grace that the subtraction below drove negative when a segment was
                    // longer than the remaining grace.
                    month_grace = if (month_grace > 0) month_grace else 0
                }
                // toLong drops the fractional part of the balance before the payment is computed.
                val tempMap = calculateSingleRate(0, capital.toLong(), month, month_grace, rate)
                // Uses up grace by the segment's length, end - start + 1. Example: grace 12 with
                // segment 1..60 gives -48, which the next segment clamps to 0.
                if (month_grace > 0) month_grace =
                    month_grace - ((map["end"]?.toInt()!! - map["start"]?.toInt()!!) + 1)

                for (j in map["start"]!!.toInt()..map["end"]!!.toInt()) {
                    var interestPrice = rate / 12 / 100 * (main_total_price - sumCapital)
                    var capitalPrice = tempMap["perMonthPrice"]!! - interestPrice
                    //寬限期支付利息
                    if (j <= grace_month) {
                        // During grace no principal has been repaid, so capital is still the full
                        // balance.
                        interestPrice = rate / 12 / 100 * capital
                        capitalPrice = 0.toDouble()
                    }
                    sumCapital += capitalPrice
                    var hashData = HashMap<String, Int>()
                    hashData["month"] = j
                    hashData["interest"] = Math.round(interestPrice).toInt()
                    hashData["capital"] = Math.round(capitalPrice).toInt()
                    hashData["total"] = Math.round(capitalPrice + interestPrice).toInt()
                    hashData["is_year"] = 0
                    list.add(hashData)
                }
            }
            return list
        }

        /**
         * Runs the same segmented equal-payment walk as calculateMultiIntersetList but returns a
         * summary instead of rows. perMonthPrice is the first month's payment where both principal
         * and interest are positive. Total interest is summed unrounded over every month.
         */
        fun calculateMultiIntersetRate(
            total_price: Long,
            total_month: Int,
            grace_month: Int,
            segmentList: ArrayList<HashMap<String, Double>>
        ): HashMap<String, Double> {
            var main_total_price = total_price.toDouble()
            val size = segmentList.size
            var perMonthPrice = 0f.toDouble()
            var totalInerestPrice = 0f.toDouble()
            var sumCapital = 0f.toDouble()
            var isFirst = 0
            var month = total_month // 計算月
            var month_grace = grace_month // 計算寬限期
            for (i in 0 until size) {
                val map: HashMap<String, Double> = segmentList[i]
                val rate = map["rate"]!!
                var capital = (main_total_price - sumCapital)
                if (i > 0) {
                    month = total_month - segmentList[i - 1]["end"]?.toInt()!!
                    month_grace = if (month_grace > 0) month_grace else 0
                }
                val tempMap = calculateSingleRate(0, capital.toLong(), month, month_grace, rate)

                if (month_grace > 0) month_grace =
                    month_grace - ((map["end"]?.toInt()!! - map["start"]?.toInt()!!) + 1)

                for (j in map["start"]!!.toInt()..map["end"]!!.toInt()) {
                    var interestPrice = rate / 12 / 100 * (main_total_price - sumCapital)
                    var capitalPrice = tempMap["perMonthPrice"]!! - interestPrice
                    //寬限期支付利息
                    if (j <= grace_month) {
                        interestPrice = rate / 12 / 100 * capital
                        capitalPrice = 0.toDouble()
                    }

                    if (capitalPrice > 0 && interestPrice > 0) {
                        if (isFirst == 0) {
                            perMonthPrice = capitalPrice + interestPrice
                            isFirst = 1
                        }
                    }

                    sumCapital += capitalPrice
                    totalInerestPrice += interestPrice
                }
            }
            val map = HashMap<String, Double>()
            map["price"] = main_total_price / 10000
            map["perMonthPrice"] = perMonthPrice
            map["totalInerestPrice"] = totalInerestPrice / 10000
            return map
        }

        /**
         * Per-month figures for one rate. Type 1 means equal principal, and any other type uses
         * the annuity payment. Callers read perMonthPrice, perMonthCapital or the totals from the
         * returned map.
         */
        fun calculateSingleRate(
            type: Int,
            price: Long,
            month: Int,
            graceMonth: Int,
            rate: Double
        ): HashMap<String, Double> {
            val r = (rate / 12) / 100
            // months left for repayment after the grace period
            val n = (month - graceMonth).toDouble()
            val n_grace = graceMonth.toDouble()
            // Annuity factor t = r(1+r)^n / ((1+r)^n - 1). Example: price 1,000,000, rate 2.4
            // gives r = 0.002. With n = 240, t is about 0.005250, so perMonthPrice is about 5250.
            // When rate is 0, this gives 0/0 = NaN. When month equals graceMonth, n is 0 and the
            // result is NaN too.
            val t = (r * (1 + r).pow(n)) / (((1 + r).pow(n)) - 1)
            var perMonthPrice = price * t
            // Interest on the full price for one month. Grace months pay this amount, and in type
            // 1 it is also month one's interest.
            var perMonthInterest = r * price
            var perMonthCapital = perMonthPrice - perMonthInterest
            // Annuity total interest is the grace interest plus n payments minus the price. With
            // the example above, 5250 * 240 - 1,000,000 is about 260,000.
            var totalInerestPrice = perMonthInterest * n_grace + perMonthPrice * n - price
            if (type == 1) {
                // perMonthPrice here is only the first post-grace month's payment, because later
                // payments fall as the balance shrinks.
                perMonthCapital = price / n
                perMonthPrice = perMonthInterest + perMonthCapital

                //總額  每一月本金+利息相加再除月
                totalInerestPrice =
                    perMonthInterest * n_grace + ((month - graceMonth + 1).toFloat() * price * r / 2)
            }

            val map = HashMap<String, Double>()
            map["price"] = price.toDouble() / 10000
            map["perMonthInterest"] = perMonthInterest
            map["perMonthCapital"] = perMonthCapital
            map["perMonthPrice"] = perMonthPrice
            // This counts months after grace, not the full term.
            map["totalMonth"] = n
            map["totalInerestPrice"] = totalInerestPrice / 10000
            return map
        }

        /**
         * Equal-payment schedule with one row for each month 1..month. The payment comes from
         * calculateSingleRate type 0, and principal is that payment minus interest on the
         * outstanding balance.
         */
        fun calculateSingleRateInterestList(
            price: Long,
            month: Int,
            graceMonth: Int,
            rate: Double
        ): ArrayList<HashMap<String, Int>> {
            val tempMap = calculateSingleRate(0, price, month, graceMonth, rate)
            val list = ArrayList<HashMap<String, Int>>()
            var sumCapital = 0.toDouble()
            for (i in 1..month) {
                var interestPrice =
                    (price.toDouble() - sumCapital) * rate / 12 / 100
                var capitalPrice = tempMap["perMonthPrice"]!! - interestPrice

                //寬限期支付利息
                if (i <= graceMonth) {
                    interestPrice = price * rate / 12 / 100
                    capitalPrice = 0.toDouble()
                }
                sumCapital += capitalPrice

                var hashData = HashMap<String, Int>()
                hashData["month"] = i
                hashData["interest"] = Math.round(interestPrice).toInt()
                hashData["capital"] = Math.round(capitalPrice).toInt()
                hashData["total"] = Math.round(capitalPrice + interestPrice).toInt()
                hashData["is_year"] = 0
                list.add(hashData)
            }
            return list
        }

        /**
         * Equal-principal schedule with one row for each month. Here capitalPrice holds the
         * month's total payment, fixed principal plus interest on the balance, and the principal
         * is backed out below.
         */
        fun calculateSingleRateCapitalList(
            price: Long,
            month: Int,
            graceMonth: Int,
            rate: Double
        ): ArrayList<HashMap<String, Int>> {
            val tempMap = calculateSingleRate(1, price, month, graceMonth, rate)
            var sumCapital = 0f.toDouble();
            var list = ArrayList<HashMap<String, Int>>()

            for (i in 1..month) {
                var interestPrice =
                    (price.toDouble() - sumCapital) * rate / 12 / 100
                var capitalPrice = tempMap["perMonthCapital"]!! + interestPrice


                //寬限期支付利息
                if (i <= graceMonth) {
                    interestPrice = price * rate / 12 / 100
                    capitalPrice = interestPrice
                }
                // Only principal is added to sumCapital, so next month's interest falls by
                // perMonthCapital * r.
                val capital = capitalPrice - interestPrice

                sumCapital += capital
                var hashData = HashMap<String, Int>()
                hashData["month"] = i
                hashData["interest"] = Math.round(interestPrice).toInt()
                hashData["capital"] = Math.round(capital).toInt()
                hashData["total"] = Math.round(capitalPrice).toInt()
                hashData["is_year"] = 0
                list.add(hashData)
            }
            return list
        }

        /**
         * Monthly drop in an equal-principal payment, which is about perMonthCapital * r. Example:
         * 1,200,000 over 240 months at 2.4 gives 5000 * 0.002 = 10. It returns 0 when fewer than
         * two post-grace months have a principal that rounds above zero.
         */
        fun calculateSingleRateCapitalReduce(
            price: Long,
            month: Int,
            graceMonth: Int,
            rate: Double
        ): Int {
            val tempMap = calculateSingleRate(1, price, month, graceMonth, rate)
            var sumCapital = 0f.toDouble()
            var capitalLast = 0.toDouble()
            for (i in 1..month) {
                var interestPrice =
                    (price.toDouble() - sumCapital) * rate / 12 / 100
                var capitalPrice = tempMap["perMonthCapital"]!! + interestPrice

                //寬限期支付利息
                if (i <= graceMonth) {
                    interestPrice = price * rate / 12 / 100
                    capitalPrice = interestPrice
                }

                sumCapital += (capitalPrice - interestPrice)
                // The first month with principal records its total, and the next returns the
                // rounded difference.
                if (Math.round(capitalPrice - interestPrice) > 0 && capitalLast > 0) {
                    return Math.round(capitalLast - capitalPrice).toInt()
                } else if (Math.round(capitalPrice - interestPrice) > 0) {
                    capitalLast = capitalPrice
                }
            }
            return 0
        }
}
