// Stand-in for the OPPO push SDK's CompatibleDataMessageCallbackService: the older push service's
// entry, which hands data messages on as DataMessageCallbackService does.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
