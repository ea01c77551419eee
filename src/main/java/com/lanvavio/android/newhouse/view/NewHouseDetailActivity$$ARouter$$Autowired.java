/*
 * Fills four string fields of NewHouseDetailActivity from its launch intent extras, using the
 * route keys post_id, from, act_device_type and act_device_category. When the intent has no
 * extras, or a key is absent, the field keeps the value it already held.
 */
package com.lanvavio.android.newhouse.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewHouseDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewHouseDetailActivity substitute = (NewHouseDetailActivity)target;
    // The second argument of getString is the fallback, so a missing key leaves postId as it was
    // instead of setting it to null.
    substitute.postId = substitute.getIntent().getExtras() == null ? substitute.postId : substitute.getIntent().getExtras().getString("post_id", substitute.postId);
    substitute.entryFrom = substitute.getIntent().getExtras() == null ? substitute.entryFrom : substitute.getIntent().getExtras().getString("from", substitute.entryFrom);
    substitute.actDeviceType = substitute.getIntent().getExtras() == null ? substitute.actDeviceType : substitute.getIntent().getExtras().getString("act_device_type", substitute.actDeviceType);
    substitute.actDeviceCategory = substitute.getIntent().getExtras() == null ? substitute.actDeviceCategory : substitute.getIntent().getExtras().getString("act_device_category", substitute.actDeviceCategory);
  }
}
