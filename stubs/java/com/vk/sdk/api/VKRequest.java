/*
 * Stand-in for the VK SDK's request. users.get answers the logged-in account, with the fields
 * asked for; with no login it fails.
 */
package com.vk.sdk.api;

import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {

    private final String method;
    private final VKParameters parameters;

    VKRequest(String method, VKParameters parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }

    /**
     * Answers at once from VKSdk.currentUser with no network call, and fails every method but
     * users.get, unlike the SDK, which sends each request to the VK API.
     */
    public void executeWithListener(VKRequestListener listener) {
        String[] user = VKSdk.currentUser;
        if (!"users.get".equals(method) || user == null) {
            listener.onError(new VKError(method + ": not authorized"));
            return;
        }
        String fields = String.valueOf(parameters.get("fields"));
        try {
            JSONObject item = new JSONObject().put("id", user[0]);
            if (fields.contains("first_name")) {
                item.put("first_name", user[1]);
            }
            if (fields.contains("last_name")) {
                item.put("last_name", user[2]);
            }
            listener.onComplete(new VKResponse(new JSONObject().put("response", new JSONArray().put(item))));
        } catch (JSONException e) {
            listener.onError(new VKError(e.getMessage()));
        }
    }
}
