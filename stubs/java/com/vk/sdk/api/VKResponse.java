/*
 * Stand-in for the VK SDK's API response: the JSON that the method answered.
 */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {

    public JSONObject json;

    public VKResponse(JSONObject json) {
        this.json = json;
    }
}
