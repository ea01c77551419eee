/*
 * Copies the "title", "url", "from" and "post_id" intent extras into the matching
 * SalePanoramicHtml fields when inject is called with that activity. A field keeps its current
 * value when the extras bundle is null or its key is absent.
 */
package com.lanvavio.android.sale.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SalePanoramicHtml$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SalePanoramicHtml substitute = (SalePanoramicHtml)target;
    // getString with a default keeps the field's initial value when the key is missing: empty
    // string for pageTitle and pageUrl, null for entryFrom and postId.
    substitute.pageTitle = substitute.getIntent().getExtras() == null ? substitute.pageTitle : substitute.getIntent().getExtras().getString("title", substitute.pageTitle);
    substitute.pageUrl = substitute.getIntent().getExtras() == null ? substitute.pageUrl : substitute.getIntent().getExtras().getString("url", substitute.pageUrl);
    substitute.entryFrom = substitute.getIntent().getExtras() == null ? substitute.entryFrom : substitute.getIntent().getExtras().getString("from", substitute.entryFrom);
    substitute.postId = substitute.getIntent().getExtras() == null ? substitute.postId : substitute.getIntent().getExtras().getString("post_id", substitute.postId);
  }
}
