// Stand-in for the WeChat OpenSDK payment response (com.tencent.mm.opensdk.modelpay.PayResp)
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
