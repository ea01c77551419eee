/*
 * Holds the app's shared integer codes: listing types, a 1/0 yes-no pair, house-info field keys,
 * favourite-action results, poster roles and certificate states.
 */
package com.lanvavio.android.house591.config

object BizConstant {
    const val TYPE_RENT = 1
    const val TYPE_SALE = 2
    const val TYPE_NEW_HOUSE = 3
    const val YES = 1
    const val NO = 0

    object HouseInfoConstant {
        const val COME_DATE = "comeDate"
        const val SHAPE = "shape"
        /**
         * Integer tag among string field keys; it shares no values with the keys around it.
         */
        const val TAG_OWNER = 1
        const val BUILD_AREA = "buildArea"
        const val HAS_CERTIFICATE = "hasCertificate"
        const val PURPOSE = "purpose"
        const val DIRECTION = "direction"
        const val TAG_SUBlINE = 2

    }

    object CollectConstant {
        /**
         * Negative codes mean the favourite action did not take effect; zero and one are the
         * success results.
         */
        const val FAV_FAILURE = -1
        const val FAV_CANCEL_SUCCESS = 0
        const val FAV_SUCCESS = 1
        const val FAV_LIMIT = -2
    }

    object RoleConstant {
        const val ROLE_OWNER = 1
        const val ROLE_PROXY = 2
        const val ROLE_AGENT = 3

    }

    object CERTIFICATE {
        const val UNVERIFIED = 1
        const val VERIFIED = 2
        /**
         * Zero marks the disabled state, so a default int reads as DISABLE.
         */
        const val DISABLE = 0

    }
}
