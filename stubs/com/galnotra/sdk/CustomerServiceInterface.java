/*
 * Stand-in for the login/pay SDK's customer service interface, which can't be had: the support
 * service's push of the new-message count calls the listener.
 */
package com.galnotra.sdk;

public interface CustomerServiceInterface {
    interface CustomerServiceListener {
        void onReceiveNotification(int messageCount);
    }
}
