/*
 * Part of the stand-in back end (see Backend): the IM module's services: the user directory (321003 user info,
 * 321004 search), the Tencent REST calls that the directory forwards (account import and profile setting, onto the
 * IM stand-in com.tencent.IMServer), and the NetEase account tokens (nim/user/create and refreshToken).
 */
package com.drarodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.IMServer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Heren {
    private static final Map<String, String> nimTokens = new HashMap<>();

    /** Answers a path under hr-imsdk-ws/services/, or null when it is none of these services. */
    static String answer(JsonObject data, String service, String body) {
        if (service.equals("tim/v4/im_open_login_svc/account_import")) {
            JsonObject request = new JsonParser().parse(body).getAsJsonObject();
            boolean made = IMServer.register(Backend.str(request, "Identifier"), Backend.str(request, "Password"));
            return rest(made ? 0 : 70169, made ? "" : "account exists or is empty");
        }
        if (service.equals("tim/v4/profile/portrait_set")) {
            JsonObject request = new JsonParser().parse(body).getAsJsonObject();
            boolean set = true;
            for (JsonElement item : request.getAsJsonArray("ProfileItem")) {
                JsonObject tag = item.getAsJsonObject();
                set &= IMServer.setProfileTag(Backend.str(request, "From_Account"), Backend.str(tag, "Tag"),
                        Backend.str(tag, "Value"));
            }
            return rest(set ? 0 : 40001, set ? "" : "no such account");
        }
        if (service.equals("321003")) {
            JsonObject user = user(data, Backend.str(new JsonParser().parse(body).getAsJsonObject(), "herenId"));
            JsonObject result = new JsonObject();
            result.addProperty("code", user == null ? "1" : "0");
            result.addProperty("message", user == null ? "no such user" : "");
            result.add("data", user);
            return Backend.json(result);
        }
        if (service.equals("321004")) {
            return search(data, new JsonParser().parse(body).getAsJsonObject());
        }
        if (service.startsWith("nim/user/")) {
            String accid = Backend.query(body).get("accid");
            JsonObject result = new JsonObject();
            boolean create = service.equals("nim/user/create.action");
            if (accid == null || accid.isEmpty() || create == nimTokens.containsKey(accid)) {
                result.addProperty("code", create ? 414 : 404);
                return Backend.json(result);
            }
            nimTokens.put(accid, UUID.randomUUID().toString().replace("-", ""));
            JsonObject info = new JsonObject();
            info.addProperty("accid", accid);
            info.addProperty("token", nimTokens.get(accid));
            result.addProperty("code", 200);
            result.add("info", info);
            return Backend.json(result);
        }
        return null;
    }

    static JsonObject user(JsonObject data, String herenId) {
        for (JsonElement e : Backend.array(data, "users")) {
            if (Backend.str(e.getAsJsonObject(), "herenId").equals(herenId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 321004: users whose herenId, name or phone holds searchCriteria, one page of pageSize from pageIndex. */
    private static String search(JsonObject data, JsonObject request) {
        String criteria = Backend.str(request, "searchCriteria");
        String type = Backend.str(request, "userType");
        int size = Integer.parseInt(Backend.str(request, "pageSize"));
        int index = Integer.parseInt(Backend.str(request, "pageIndex"));
        JsonArray matched = new JsonArray();
        for (JsonElement e : Backend.array(data, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (!criteria.isEmpty() && (type.isEmpty() || type.equals(Backend.str(u, "userType")))
                    && (Backend.str(u, "herenId").contains(criteria) || Backend.str(u, "displayName").contains(criteria)
                    || Backend.str(u, "cellphone").contains(criteria))) {
                matched.add(u);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < matched.size() && i < index * size; i++) {
            page.add(matched.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("total", matched.size());
        result.add("data", page);
        return Backend.json(result);
    }

    private static String rest(int code, String info) {
        JsonObject result = new JsonObject();
        result.addProperty("ActionStatus", code == 0 ? "OK" : "FAIL");
        result.addProperty("ErrorCode", code);
        result.addProperty("ErrorInfo", info);
        return Backend.json(result);
    }
}
