/*
 * Two callbacks delivering Keyword lists, one for input hints, one for hot searches.
 */
package com.lanvavio.android.newhouse.interfaces;

import com.lanvavio.android.newhouse.model.Keyword;

import java.util.List;

public interface KeywordListener {
    public void onKeywordHintResult(List<Keyword> keywordson);
    public void onKeywordHotSearchResult(List<Keyword> keywordson);
}
