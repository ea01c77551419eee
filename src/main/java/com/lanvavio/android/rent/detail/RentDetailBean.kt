/*
 * Holds a rent listing's detail as a tree of Kotlin data classes. RentDetailBean is the root, and
 * each nested class models one section, such as address, costs, services or surroundings. Every
 * constructor parameter has a default, so each class also gets a no-argument constructor and can
 * be built empty and then filled through its var properties. Some sections implement Serializable
 * directly, and others extend BaseDetailBean instead.
 */
package com.lanvavio.android.rent.detail

import java.io.Serializable

/**
 * Default lists and section objects are created fresh for each instance, so two beans never share
 * them. The generated copy() is shallow, though, so a copied bean shares the same MutableList and
 * nested objects as its source. publish is the only section that may be null, and version starts
 * as old when not supplied.
 */
data class RentDetailBean(
        var title: String = "",//标题
        var tags: MutableList<Tag> = mutableListOf(),//标签
        var price: String = "",//价钱
        var version: String = "old",//版本
        var priceUnit: String = "",//价格单位
        var headInfo: String = "",//头信息
        var containCost: MutableList<String> = mutableListOf(),//租金是否含费用
        var navData: MutableList<NavData> = mutableListOf(),//需要顶部标签定位显示的
        var deposit: String = "",//押金
        var info: MutableList<Info> = mutableListOf(),
        var relieved: Int = 0,
        var kind: Int = 0,//物件类型
        var regionId: Int = 0,
        var sectionId: Int = 0,
        var publish: Publish? = null,
        var address: Address = Address(),//地址
        var service: Service = Service(),//服务
        var preference: Preference = Preference(),//优势
        var remark: Remark = Remark(),//描述
        var linkInfo: LinkInfo = LinkInfo(),//联系详情
        var cost: Cost = Cost(),
        var information: Information = Information(),
        var shareInfo: ShareInfo = ShareInfo(),
        var surround: Surround = Surround(),
        var favData: FavData = FavData(),
        var houseInfo: HouseInfo = HouseInfo(),
) : Serializable {

    data class Tag(var value: String = "", var id: Int = 0) : Serializable

    data class Info(var name: String = "", var value: String = "", var key: String = "") : Serializable

    /**
     * active defaults to 1, while Surround.active defaults to 0.
     */
    data class NavData(var title: String = "", var key: String = "", var active: Int = 1) : Serializable

    data class Publish(var name: String = "", var postTime: String = "", var key: String = "", var updateTime: String = "") : Serializable

    data class Address(var value: String = "", var lat: String = "", var lng: String = "", var traffic: String = "", var station: String = "", var distance: String = "") : Serializable

    /**
     * Only content takes part in the generated equals, hashCode, toString and copy. Any state
     * declared in BaseDetailBean is left out of them, and the same holds for every other subclass
     * here.
     */
    data class Remark(var content: String = "") : BaseDetailBean()

    /**
     * role defaults to 1 and certificateStatus defaults to 0. roleTxt and certificateTxt are
     * separate strings, and nothing here keeps the numeric and text forms in step.
     */
    data class LinkInfo(var line: String = "",
                        var imUid: Long = 0,
                        var imName: String = "",
                        var name: String = "",
                        var mobile: String = "",
                        var phone: String = "",
                        var avatar: String = "",
                        var uid: Long = 0,
                        var role: Int = 1,
                        var tips: String = "", var chargeTxt: String = "",
                        var roleTxt: String = "", var certificateStatus: Int = 0, var certificateTxt: String = "") : Serializable

    data class ShareInfo(var url: String = "", var title: String = "", var from: String = "") : Serializable

    data class Cost(var data: MutableList<CostData> = mutableListOf()) : BaseDetailBean() {

        data class CostData(var name: String = "", var value: String = "") : Serializable
    }

    data class Information(var data: MutableList<InformationData> = mutableListOf()) : BaseDetailBean() {
        data class InformationData(
                var name: String = "",
                var key: String = "",
                var value: String = "",
                var alias: String = "",
                var cate: Int = 1,
        ) : Serializable
    }

    /**
     * price and posttime are Long here, while the root bean keeps price as a String, so values
     * moved between them need converting.
     */
    data class FavData(
            var thumb: String = "",
            var title: String = "",
            var layout: String = "",
            var address: String = "",
            var price: Long = 0,
            var area: String = "",
            var kindText: String = "",
            var posttime: Long = 0
    ) : Serializable

    data class Service(var facility: MutableList<Facility> = mutableListOf(), var notice: MutableList<Notice> = mutableListOf()) : BaseDetailBean() {

        data class Facility(var name: String = "", var key: String = "") : BaseDetailBean()

        data class Notice(var name: String = "", var key: String = "") : BaseDetailBean()
    }

    data class Preference(var footnote: String = "", var data: MutableList<PreferenceItem> = mutableListOf(), var living: String = "", var traffic: String = "") : BaseDetailBean() {

        data class PreferenceItem(var id: Int = 0, var name: String = "", var text: String = "", var icon: String = "") : BaseDetailBean()
    }

    data class HouseInfo(var data: MutableList<Data> = mutableListOf()) : BaseDetailBean() {
        /**
         * cate defaults to 1, the same as InformationData.cate.
         */
        data class Data(var name: String = "",
                        var value: String = "",
                        var key: String = "",
                        var cate: Int = 1,
                        var help: String = "",
                        var alias: String = "") : BaseDetailBean()
    }

    /**
     * Keeps its own address, lat and lng strings, separate from the root Address section. data
     * forms a two-level tree, because each item carries its own children list.
     */
    data class Surround(var title: String = "", var active: Int = 0, var address: String = "", var lat: String = "", var lng: String = "", var data: MutableList<SurroundItem> = mutableListOf(), var living: String = "", var traffic: String = "") : Serializable {
        data class SurroundItem(var name: String = "", var key: String = "", var children: MutableList<Children> = mutableListOf()) : Serializable {
            /**
             * distance is an Int, and distanceTxt is a separate text form; nothing here derives
             * one from the other.
             */
            data class Children(var name: String = "", var type: String = "", var distance: Int = 0, var distanceTxt: String = "") : Serializable

        }
    }
}
