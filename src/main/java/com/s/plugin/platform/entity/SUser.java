/*
 * Holds the logged-in user's fields, which SLoginVerify fills, and turns them into a string map
 * for callers.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SUser extends SEntityBase {
    public String userId;
    public String platformUserId;
    public int platformId;
    public String token;
    public int appId;
    public JSONObject extend;
    public int groupId;
    public String mediaId;
    public String jwt;
    public int isNewUser;
    public String boundAccounts;

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("platformUserId", platformUserId);
        map.put("token", token);
        map.put("platformId", "" + platformId);
        map.put("appId", "" + appId);
        // The extend key is always present, with a null value when there is no extend object.
        map.put("extend", extend != null ? extend.toString() : null);
        // A groupId of -1, SLoginVerify's default for a missing groupid, leaves the key out.
        if (-1 != groupId) {
            map.put("groupId", "" + groupId);
        }
        if (mediaId != null) {
            // The map key is "mdid", not "mediaId"; like jwt and boundAccounts, it is left out
            // when null.
            map.put("mdid", mediaId);
        }
        if (jwt != null) {
            map.put("jwt", jwt);
        }
        if (boundAccounts != null) {
            map.put("boundAccounts", boundAccounts);
        }
        map.put("isNewUser", "" + isNewUser);

        return map;
    }
}
