/*
 * Fills the rows of a multi-type news list: each item's integer type code picks a layout, and
 * convert picks the binder for that code. Type 1 shows one image and a possibly rich title, type 2
 * up to three images, type 3 one large image plus a subscribe icon, type 5 a video cover, and type
 * 4 a nested horizontal list. The binders for types 1, 2, 3 and 5 share one pattern. A cached
 * value of "1" stored under the item's title switches the title colour from black to
 * R.color.eight, and an is_hot of "1" shows the hot icon with orange counts instead of grey ones.
 * Each binder sets both outcomes of every choice, because rows are reused for other items.
 */
package com.lanvavio.android.news.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.widget.HorizontalListView
import com.lanvavio.android.news.entity.NewsBean
import com.lanvavio.lib_widget.rich.RichTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AppNewsAdapter constructor(data: MutableList<NewsBean>?) : BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * Registers the layout for each type code; convert dispatches on the same five codes, so
     * adding a row type needs an entry in both places.
     */
    init {
        addItemType(4, R.layout.item_news_menulist)
        addItemType(3, R.layout.item_news_720)
        addItemType(2, R.layout.item_news_img)
        addItemType(1, R.layout.item_news_news)
        addItemType(5, R.layout.item_news_video)
    }

    override fun convert(helper: BaseViewHolder, item: NewsBean) {
        // itemViewType is the code registered above; any other code falls into the empty else
        // branch, and the row's views stay as inflated or as they were last bound.
        when (helper.itemViewType) {
            1 -> initNews(helper, item)
            2 -> initImg(helper, item)
            3 -> initBig(helper, item)
            5 -> initVideo(helper, item)
            4 -> initMenu(helper, item)
            else -> {
            }
        }
    }

    /**
     * 大图新闻
     */
    private fun initBig(helper: BaseViewHolder, newsBean: NewsBean) {
        // Binding runs inside try, so an exception from any step stops the rest of this row's
        // binding without reaching the list.
        try {
            helper.setText(R.id.tv_720_title, newsBean.getTitle())
            helper.setText(R.id.item_tv_type_name, newsBean.getType_name())

            // ACache.get may return null, and the safe call then yields null; only a stored value
            // of exactly "1" selects R.color.eight. A null result, a missing entry or any other
            // value gives black. Example: a title cached as "1" gets eight, and a title never
            // cached gets black.
            val string = ACache.get(this.context)?.getAsString(newsBean.getTitle())
            when (string) {
                "1" -> helper.setTextColor(R.id.tv_720_title, this.context.resources.getColor(R.color.eight))
                else -> helper.setTextColor(R.id.tv_720_title, this.context.resources.getColor(R.color.black))
            }

            helper.setText(R.id.tv_720_readnum, newsBean.getBrowse_num_txt())
            helper.setText(R.id.tv_720_share, newsBean.getShare_num_txt())

            // 首图
            GlideUtil.loadImage(this.context, newsBean.getImg_url0(), helper.getView<ImageView>(R.id.vr_google))

            // isEmpty already covers null and empty, and only the exact string "1" counts as hot.
            // Both branches write the same five views, so a reused row never keeps the other
            // state's icon or colours.
            if (!TextUtils.isEmpty(newsBean.getIs_hot()) && newsBean.getIs_hot() == "1") {
                helper.getView<ImageView>(R.id.iv_hot).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_720_readnum).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_readnum).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_720_share).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_share).setTextColor(Color.parseColor("#ff5b20"))
            } else {
                helper.getView<ImageView>(R.id.iv_hot).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_720_readnum).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_readnum).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_720_share).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_share).setTextColor(Color.parseColor("#999999"))
            }

            val author_type = newsBean.getAuthor_type()
            // Only an author_type of exactly "0" hides the label; null or any other value shows
            // it.
            helper.getView<TextView>(R.id.tv_special).visibility = if ("0" == author_type) View.GONE else View.VISIBLE

            // The subscribe icon applies only to type 16. A section_subscribe of "1" loads the
            // ic_news_list_subed drawable and "0" loads ic_news_list_sub. Null, other values and
            // every other type hide the icon.
            if (newsBean.getType() == 16) {
                when {
                    TextUtils.equals(newsBean.getSection_subscribe(), "1") -> {
                        helper.getView<ImageView>(R.id.iv_fang_sub).visibility = View.VISIBLE
                        GlideUtil.loadLocalImage(this.context, R.drawable.ic_news_list_subed, helper.getView(R.id.iv_fang_sub))
                    }
                    TextUtils.equals(newsBean.getSection_subscribe(), "0") -> {
                        helper.getView<ImageView>(R.id.iv_fang_sub).visibility = View.VISIBLE
                        GlideUtil.loadLocalImage(this.context, R.drawable.ic_news_list_sub, helper.getView(R.id.iv_fang_sub))
                    }
                    else -> helper.getView<ImageView>(R.id.iv_fang_sub).visibility = View.GONE
                }
            } else {
                helper.getView<ImageView>(R.id.iv_fang_sub).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 带图新闻
     */
    private fun initImg(helper: BaseViewHolder, newsBean: NewsBean) {
        try {
            helper.setText(R.id.tv_img_title, newsBean.getTitle())
            helper.setText(R.id.item_tv_type_name, newsBean.getType_name())


            // Same title-keyed cache lookup as the large-image row, here colouring tv_img_title.
            val string = ACache.get(this.context)?.getAsString(newsBean.getTitle())
            when (string) {
                "1" -> helper.setTextColor(R.id.tv_img_title, this.context.resources.getColor(R.color.eight))
                else -> helper.setTextColor(R.id.tv_img_title, this.context.resources.getColor(R.color.black))
            }

            helper.setText(R.id.tv_img_readnum, newsBean.getBrowse_num_txt())
            helper.setText(R.id.tv_img_share, newsBean.getShare_num_txt())

            // 首图 二图 末图
            if (!newsBean.getImg_url0().isNullOrEmpty()) GlideUtil.loadImage(this.context, newsBean.getImg_url0(), helper.getView<ImageView>(R.id.iv_img1)) else Glide.with(this.context).clear(helper.getView<ImageView>(R.id.iv_img1))
            if (!newsBean.getImg_url1().isNullOrEmpty()) GlideUtil.loadImage(this.context, newsBean.getImg_url1(), helper.getView<ImageView>(R.id.iv_img2)) else Glide.with(this.context).clear(helper.getView<ImageView>(R.id.iv_img2))
            if (!newsBean.getImg_url2().isNullOrEmpty()) GlideUtil.loadImage(this.context, newsBean.getImg_url2(), helper.getView<ImageView>(R.id.iv_img3)) else Glide.with(this.context).clear(helper.getView<ImageView>(R.id.iv_img3))

            // Same hot rule as the large-image row, applied to this layout's read and share views.
            if (!TextUtils.isEmpty(newsBean.getIs_hot()) && newsBean.getIs_hot() == "1") {
                helper.getView<ImageView>(R.id.iv_hot).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_img_readnum).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_readnum).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_img_share).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_share).setTextColor(Color.parseColor("#ff5b20"))
            } else {
                helper.getView<ImageView>(R.id.iv_hot).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_img_readnum).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_readnum).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_img_share).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_share).setTextColor(Color.parseColor("#999999"))
            }

            val author_type = newsBean.getAuthor_type()
            helper.getView<TextView>(R.id.tv_special).visibility = if ("0" == author_type) View.GONE else View.VISIBLE
        } catch (e: Exception) {
        }
    }

    /**
     * 新闻视频
     */
    private fun initVideo(helper: BaseViewHolder, newsBean: NewsBean) {
        try {
            helper.setText(R.id.tv_video_title, newsBean.getTitle())
            // Video rows take their category from the video type name and, below, their read count
            // from the video count text instead of the browse count.
            helper.setText(R.id.item_tv_type_name, newsBean.getVideo_type_name())
            helper.setText(R.id.item_tv_vtime, newsBean.getVideo_time())

            val string = ACache.get(this.context)?.getAsString(newsBean.getTitle())
            when (string) {
                "1" -> helper.setTextColor(R.id.tv_video_title, this.context.resources.getColor(R.color.eight))
                else -> helper.setTextColor(R.id.tv_video_title, this.context.resources.getColor(R.color.black))
            }

            helper.setText(R.id.tv_video_readnum, newsBean.getVideo_num_txt())
            helper.setText(R.id.tv_video_share, newsBean.getShare_num_txt())

            // A non-empty gif URL becomes the cover and iv_video_src is hidden; otherwise
            // iv_video_src is shown and img_url0 becomes the cover. Both branches set iv_video_src
            // visibility, so a reused row is reset.
            if (!TextUtils.isEmpty(newsBean.getImg_gif())) {
                GlideUtil.loadImage(this.context, newsBean.getImg_gif(), helper.getView<ImageView>(R.id.iv_video_cover))
                helper.getView<ImageView>(R.id.iv_video_src).visibility = View.GONE
            } else {
                helper.getView<ImageView>(R.id.iv_video_src).visibility = View.VISIBLE
                GlideUtil.loadImage(this.context, newsBean.getImg_url0(), helper.getView<ImageView>(R.id.iv_video_cover))
            }

            if (!TextUtils.isEmpty(newsBean.getIs_hot()) && newsBean.getIs_hot() == "1") {
                helper.getView<ImageView>(R.id.iv_hot).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_video_readnum).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_readnum).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_video_share).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_share).setTextColor(Color.parseColor("#ff5b20"))
            } else {
                helper.getView<ImageView>(R.id.iv_hot).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_video_readnum).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_readnum).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_video_share).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_share).setTextColor(Color.parseColor("#999999"))
            }

            // For author_type "0" the text label gives way to the iv_special image, whose drawable
            // follows video_section: "1" loads ic_news_video, "2" ic_news_school and "3"
            // ic_news_build. Any other author_type shows the text label and hides the image.
            if ("0" == newsBean.getAuthor_type()) {
                helper.getView<ImageView>(R.id.iv_special).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_special).visibility = View.GONE
                when (newsBean.getVideo_section()) {
                    "1" -> GlideUtil.loadLocalImage(this.context, R.drawable.ic_news_video, helper.getView(R.id.iv_special))
                    "2" -> GlideUtil.loadLocalImage(this.context, R.drawable.ic_news_school, helper.getView(R.id.iv_special))
                    "3" -> GlideUtil.loadLocalImage(this.context, R.drawable.ic_news_build, helper.getView(R.id.iv_special))
                }

            } else {
                helper.getView<TextView>(R.id.tv_special).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_special).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 单图新闻
     */
    private fun initNews(helper: BaseViewHolder, newsBean: NewsBean) {
        try {
            helper.setText(R.id.item_tv_type_name, newsBean.getType_name())

            // The colour set here serves the plain-title branch; the rich-title branch below
            // reuses this same cached value to colour its own text.
            val string = ACache.get(this.context)?.getAsString(newsBean.getTitle())
            when (string) {
                "1" -> helper.setTextColor(R.id.rtv_news_title, this.context.resources.getColor(R.color.eight))
                else -> helper.setTextColor(R.id.rtv_news_title, this.context.resources.getColor(R.color.black))
            }

            helper.setText(R.id.tv_news_readnum, newsBean.getBrowse_num_txt())
            helper.setText(R.id.tv_news_share, newsBean.getShare_num_txt())
            // 首图
            GlideUtil.loadImage(this.context, newsBean.getImg_url0(), helper.getView<ImageView>(R.id.iv_news_src))

            if (!TextUtils.isEmpty(newsBean.getIs_hot()) && newsBean.getIs_hot() == "1") {
                helper.getView<ImageView>(R.id.iv_hot).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_news_readnum).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_readnum).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_news_share).setTextColor(Color.parseColor("#ff5b20"))
                helper.getView<TextView>(R.id.tv_share).setTextColor(Color.parseColor("#ff5b20"))
            } else {
                helper.getView<ImageView>(R.id.iv_hot).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_news_readnum).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_readnum).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_news_share).setTextColor(Color.parseColor("#999999"))
                helper.getView<TextView>(R.id.tv_share).setTextColor(Color.parseColor("#999999"))
            }
            // Author type "0" gets a plain title. Any other value rebuilds the RichTextView:
            // clear() drops the previous row's content, then the shortened title, a spacer and a
            // fixed tag at size 11f are added, and build() applies them.
            if ("0" == newsBean.getAuthor_type()) {
                helper.setText(R.id.rtv_news_title, newsBean.getTitle())
            } else {
                // Titles longer than 19 characters keep their first 18 and gain "...". For
                // example, a 25-character title becomes 18 + 3 = 21 characters, while a
                // 19-character title is kept whole.
                var title = newsBean.getTitle() as String
                if (title.length > 19) {
                    title = title.substring(0, 18) + "..."
                }

                // The rich title's colour resources come from the com.lanvavio.log R class and
                // follow the same cached "1" check made above.
                helper.getView<RichTextView>(R.id.rtv_news_title)
                        ?.clear()
                        ?.addText(title, 18f, if (string == "1") com.lanvavio.log.R.color.color_888888 else com.lanvavio.log.R.color.color_000000)
                        ?.addEmptyText("  ")
                        ?.addTagText("特企", 11f, com.lanvavio.log.R.color.color_999999, R.drawable.bg_conner_cccccc)
                        ?.build()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 横排
     */
    private fun initMenu(helper: BaseViewHolder, newsBean: NewsBean) {
        try {
            // A fresh adapter on the application context is built on every bind and filled with
            // this item's sectionNewslist before it is attached, so the strip always shows the
            // list of the item being bound.
            val mSqlViewAdapter = NewsHorizontalListViewAdapter(this.context?.applicationContext)
            mSqlViewAdapter.setList(newsBean.sectionNewslist)
            helper.getView<HorizontalListView>(R.id.hl_listview).setAdapter(mSqlViewAdapter)

            helper.setText(R.id.tv_news_title, newsBean.getSectiontitle())
        } catch (e: Exception) {
        }
    }
}
