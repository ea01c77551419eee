/*
 * Implements ARouter's ISyringe for NativeOpenBoxActivity: inject casts the target to that
 * activity, fetches the SerializationService through ARouter, and copies the Intent's "post_id"
 * and "from" string extras into the activity's postId and from fields.
 */
package com.lanvavio.android.newhouse.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NativeOpenBoxActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        NativeOpenBoxActivity substitute = (NativeOpenBoxActivity)target;
        substitute.postId = substitute.getIntent().getStringExtra("post_id");
        substitute.from = substitute.getIntent().getStringExtra("from");
    }
}
