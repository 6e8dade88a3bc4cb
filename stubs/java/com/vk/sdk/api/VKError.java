/*
 * Stand-in for the VK SDK's error.
 */
package com.vk.sdk.api;

public class VKError {

    public String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
