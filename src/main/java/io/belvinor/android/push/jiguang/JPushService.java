/*
 * Declares an app-owned subclass of the JPush SDK's JCommonService with no added behaviour.
 */
package io.belvinor.android.push.jiguang;

import cn.jpush.android.service.JCommonService;

public final class JPushService extends JCommonService {
}
