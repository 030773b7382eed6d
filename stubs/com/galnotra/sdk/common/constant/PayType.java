/*
 * Stand-in for the login/pay SDK's pay types, which can't be had. The billing service is not here,
 * so no pay channel is named.
 */
package com.galnotra.sdk.common.constant;

public enum PayType {
}
