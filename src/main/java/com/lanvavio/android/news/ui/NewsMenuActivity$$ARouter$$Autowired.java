/*
 * Copies the "comefromstr" extra of the launching intent into NewsMenuActivity.comeFrom when
 * ARouter injects the target.
 */
package com.lanvavio.android.news.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewsMenuActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewsMenuActivity substitute = (NewsMenuActivity)target;
    // With no extras, or no such key, comeFrom keeps the value it already had.
    substitute.comeFrom = substitute.getIntent().getExtras() == null ? substitute.comeFrom : substitute.getIntent().getExtras().getString("comefromstr", substitute.comeFrom);
  }
}
