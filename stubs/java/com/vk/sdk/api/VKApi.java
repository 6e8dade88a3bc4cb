/*
 * Stand-in for the VK SDK's API methods: users.get, answered from the account of the last login.
 */
package com.vk.sdk.api;

public class VKApi {

    public static Users users() {
        return new Users();
    }

    public static class Users {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}
