/*
 * Copies the "post_id", "type" and "from" intent extras into the postId, postType and from fields
 * of the RentHouseDetailActivity that ARouter passes to inject as the target.
 */
package com.lanvavio.android.rent.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RentHouseDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RentHouseDetailActivity substitute = (RentHouseDetailActivity)target;
    // With no extras, the field keeps its current value; with a missing key, getString's default
    // does the same.
    substitute.postId = substitute.getIntent().getExtras() == null ? substitute.postId : substitute.getIntent().getExtras().getString("post_id", substitute.postId);
    substitute.postType = substitute.getIntent().getExtras() == null ? substitute.postType : substitute.getIntent().getExtras().getString("type", substitute.postType);
    substitute.from = substitute.getIntent().getExtras() == null ? substitute.from : substitute.getIntent().getExtras().getString("from", substitute.from);
  }
}
