/*
 * Contract for a pluggable module. It is initialised and released with a context, supplies
 * response handlers keyed by response class and attachment implementation classes, and turns a
 * type code plus JSON into a message attachment.
 */
package com.netease.nimlib.module;

import android.content.Context;

import com.netease.nimlib.attach.AttachmentImpl;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.Map;

import org.json.JSONObject;

public interface ModuleRegistry {

    void init(Context context);

    void release(Context context);

    Map<Class<? extends Response>, ResponseHandler> getHandlers();

    Map<Class<?>, Class<? extends AttachmentImpl>> getAttachmentTypes();

    MsgAttachment parseAttachment(int type, JSONObject json);
}
