/*
 * Copies route extras into RentDetailActivity when ARouter calls inject with it. mKind comes from
 * the int extra "kind" and postId from the string extra "post_id". Each field keeps its current
 * value when its extra is absent.
 */
package com.lanvavio.android.rent.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the name "<Activity>$$ARouter$$Autowired"
class `RentDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService =  ARouter.getInstance().navigation( SerializationService::class.java )
    val substitute : RentDetailActivity = target as RentDetailActivity
    substitute . mKind  = substitute .intent .getIntExtra( "kind" , substitute . mKind );
    // Extras is checked for null first, so getString is never called on a missing Bundle.
    substitute . postId  = if (substitute .intent.extras  == null) substitute .postId else
        substitute .intent.extras !!. getString( "post_id" , substitute .postId );
  }
}
