/*
 * Fills SubjectHtmlActivity's url, comeFromStr, postId and from fields from its launch intent
 * extras when inject(target) is called with that activity. Each field keeps its current value when
 * the intent has no extras or the key is missing, so defaults set in the activity survive. A
 * SerializationService is first fetched from ARouter and kept in a field.
 */
package com.lanvavio.android.news.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SubjectHtmlActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SubjectHtmlActivity substitute = (SubjectHtmlActivity)target;
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.comeFromStr = substitute.getIntent().getExtras() == null ? substitute.comeFromStr : substitute.getIntent().getExtras().getString("comefromstr", substitute.comeFromStr);
    substitute.postId = substitute.getIntent().getExtras() == null ? substitute.postId : substitute.getIntent().getExtras().getString("post_id", substitute.postId);
    substitute.from = substitute.getIntent().getExtras() == null ? substitute.from : substitute.getIntent().getExtras().getString("from", substitute.from);
  }
}
