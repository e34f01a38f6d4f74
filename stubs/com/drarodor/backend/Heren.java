/*
 * Part of the stand-in back end (see Backend): the IM module's services: the user directory (321003 user info,
 * 321004 search), multi-sends (321005-321007, each text delivered through the IM stand-in), the organization and its staff (321008-321010), a group's chat
 * history search (321011, from the IM stand-in's copy), the Tencent REST calls that the directory forwards (account import and profile setting, onto the
 * IM stand-in com.tencent.IMServer), and the NetEase account tokens (nim/user/create and refreshToken).
 */
package com.drarodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.IMServer;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Heren {
    private static final Map<String, String> nimTokens = new HashMap<>();

    /** Answers a path under hr-imsdk-ws/services/, or null when it is none of these services. */
    static String answer(JsonObject data, String service, String body) {
        if (service.equals("tim/v4/im_open_login_svc/account_import")) {
            JsonObject request = new JsonParser().parse(body).getAsJsonObject();
            boolean made = IMServer.register(Backend.str(request, "Identifier"), Backend.str(request, "Password"));
            return rest(made ? 0 : 70402, made ? "" : "account exists or is empty");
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
        if (service.matches("32100[5-7]")) {
            return multiSend(data, service, new JsonParser().parse(body).getAsJsonObject());
        }
        if (service.matches("3210(0[89]|10)")) {
            return organization(data, service, new JsonParser().parse(body).getAsJsonObject());
        }
        if (service.equals("321011")) {
            return history(data, new JsonParser().parse(body).getAsJsonObject());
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

    /**
     * 321005 records a multi-send and sends its text to each recipient, from the sender, through the IM service;
     * 321006 deletes one by id, 321007 lists a sender's, newest first, by page.
     */
    private static String multiSend(JsonObject data, String service, JsonObject request) {
        JsonArray sent = data.has("multiSends") ? data.getAsJsonArray("multiSends") : new JsonArray();
        data.add("multiSends", sent);
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        if (service.equals("321005")) {
            request.addProperty("id", UUID.randomUUID().toString());
            request.addProperty("msgTime", System.currentTimeMillis() / 1000); // seconds, as the list shows them
            request.addProperty("msgType", "1");
            sent.add(request);
            String from = IMServer.account(Backend.str(request, "from"));
            for (JsonElement to : request.getAsJsonArray("to")) {
                IMServer.sendText(from, IMServer.account(Backend.str(to.getAsJsonObject(), "herenId")),
                        Backend.str(request, "msgBody"));
            }
        } else if (service.equals("321006")) {
            boolean found = false;
            for (int i = 0; i < sent.size() && !found; i++) {
                if (Backend.str(sent.get(i).getAsJsonObject(), "id").equals(Backend.str(request, "id"))) {
                    sent.remove(i);
                    found = true;
                }
            }
            result.addProperty("code", found ? "0" : "1");
        } else {
            JsonArray mine = new JsonArray();
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (Backend.str(sent.get(i).getAsJsonObject(), "from").equals(Backend.str(request, "from"))) {
                    mine.add(sent.get(i));
                }
            }
            result.add("data", page(mine, request));
            result.addProperty("total", mine.size());
        }
        return Backend.json(result);
    }

    /**
     * 321008: an organization with its departments (one level) and staff; 321009: the departments a user works in;
     * 321010: the staff of an organization, at any depth, whose name holds the keyword.
     */
    private static String organization(JsonObject data, String service, JsonObject request) {
        JsonObject result = new JsonObject();
        JsonArray found = new JsonArray();
        String id = Backend.str(request, "organizationId");
        for (JsonElement e : Backend.array(data, "organizations")) {
            JsonObject org = e.getAsJsonObject();
            if (service.equals("321008") && Backend.str(org, "organizationId").equals(id)) {
                JsonObject answer = brief(org);
                JsonArray children = new JsonArray();
                for (JsonElement c : Backend.array(data, "organizations")) {
                    if (Backend.str(c.getAsJsonObject(), "parentOrganizationId").equals(id)) {
                        children.add(brief(c.getAsJsonObject()));
                    }
                }
                answer.add("organizations", children);
                answer.add("individuals", staff(data, org, ""));
                result.add("data", answer);
            } else if (service.equals("321009") && org.getAsJsonArray("staff").contains(request.get("herenId"))) {
                found.add(brief(org));
            } else if (service.equals("321010") && within(data, org, id)) {
                for (JsonElement user : staff(data, org, Backend.str(request, "keyword"))) {
                    if (!found.contains(user)) {
                        found.add(user);
                    }
                }
            }
        }
        if (!service.equals("321008")) {
            result.add("data", found);
        }
        boolean none = service.equals("321008") ? !result.has("data") : found.size() == 0;
        result.addProperty("code", none ? "1" : "0");
        result.addProperty("message", none ? "无结果" : "");
        return Backend.json(result);
    }

    /** 321011: a group's text messages that hold the keyword, newest first, by page, with each sender's name. */
    private static String history(JsonObject data, JsonObject request) {
        List<TIMMessage> messages = IMServer.groupHistory(Backend.str(request, "groupId"));
        JsonArray matched = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            TIMMessage message = messages.get(i);
            if (message.getElementCount() == 0 || !(message.getElement(0) instanceof TIMTextElem)
                    || !((TIMTextElem) message.getElement(0)).getText().contains(Backend.str(request, "keyword"))) {
                continue;
            }
            JsonObject content = new JsonObject();
            content.addProperty("Text", ((TIMTextElem) message.getElement(0)).getText());
            JsonObject elem = new JsonObject();
            elem.addProperty("MsgType", "TIMTextElem");
            elem.add("MsgContent", content);
            JsonObject entry = new JsonObject();
            entry.addProperty("From_Account", message.getSender());
            entry.addProperty("MsgTimeStamp", message.timestamp());
            entry.add("MsgBody", new JsonArray());
            entry.getAsJsonArray("MsgBody").add(elem);
            JsonObject sender = user(data, message.getSender().substring(message.getSender().indexOf('_') + 1));
            entry.addProperty("displayName", sender == null ? message.getSender() : Backend.str(sender, "displayName"));
            entry.addProperty("userType", Backend.str(sender, "userType"));
            entry.addProperty("imageUrl100", Backend.str(sender, "imageUrl"));
            matched.add(entry);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("total", matched.size());
        result.add("data", page(matched, request));
        return Backend.json(result);
    }

    private static JsonObject brief(JsonObject org) {
        JsonObject copy = org.deepCopy();
        copy.remove("staff");
        copy.addProperty("status", "1");
        return copy;
    }

    private static JsonArray staff(JsonObject data, JsonObject org, String keyword) {
        JsonArray list = new JsonArray();
        for (JsonElement herenId : org.getAsJsonArray("staff")) {
            JsonObject user = user(data, herenId.getAsString());
            if (user != null && Backend.str(user, "displayName").contains(keyword)) {
                list.add(user);
            }
        }
        return list;
    }

    /** Whether org is the organization id or lies under it. */
    private static boolean within(JsonObject data, JsonObject org, String id) {
        for (JsonObject o = org; o != null; o = find(data, Backend.str(o, "parentOrganizationId"))) {
            if (Backend.str(o, "organizationId").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonObject data, String id) {
        for (JsonElement e : Backend.array(data, "organizations")) {
            if (Backend.str(e.getAsJsonObject(), "organizationId").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray page(JsonArray all, JsonObject request) {
        int size = Integer.parseInt(Backend.str(request, "pageSize"));
        int index = Integer.parseInt(Backend.str(request, "pageIndex"));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
            page.add(all.get(i));
        }
        return page;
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
        JsonArray matched = new JsonArray();
        for (JsonElement e : Backend.array(data, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (!criteria.isEmpty() && (type.isEmpty() || type.equals(Backend.str(u, "userType")))
                    && (Backend.str(u, "herenId").contains(criteria) || Backend.str(u, "displayName").contains(criteria)
                    || Backend.str(u, "cellphone").contains(criteria))) {
                matched.add(u);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("total", matched.size());
        result.add("data", page(matched, request));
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
