/*
 * Stand-in for Tencent YSDK's WakeupRet (YSDK is not served by any registry): a wake-up by the
 * platform's app.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
