// Stand-in for Condom's OutboundType (Condom is not served by any registry here).
package com.oasisfeng.condom;

public enum OutboundType {
    BROADCAST,
    START_SERVICE,
    BIND_SERVICE
}
