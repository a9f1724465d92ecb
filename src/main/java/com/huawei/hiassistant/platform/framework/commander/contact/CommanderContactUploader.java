package com.huawei.hiassistant.platform.framework.commander.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 新会话开始时把通讯录联系人名字作为事件上传给云侧识别；无通讯录权限时不上传
 */
public final class CommanderContactUploader {
    private static final String TAG = "CommanderContactUploader";

    private static final CommanderContactUploader INSTANCE = new CommanderContactUploader();

    private CommanderContactUploader() {
    }

    public static CommanderContactUploader getInstance() {
        return INSTANCE;
    }

    public void upload() {
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            Context context = IAssistantConfig.getInstance().getAppContext();
            JsonArray names = queryContactNames(context);
            if (names.size() == 0) {
                KitLog.info(TAG, "no contact to upload");
                return;
            }
            JsonObject contacts = new JsonObject();
            contacts.add("contacts", names);
            Payload payload = new Payload();
            payload.setJsonObject(contacts);
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header("ContactsUpdate", "System"));
            headerPayload.setPayload(payload);
            VoiceEvent voiceEvent = new VoiceEvent();
            voiceEvent.getEvents().add(headerPayload);
            ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(null, GsonUtils.toJson(voiceEvent));
        });
    }

    private JsonArray queryContactNames(Context context) {
        JsonArray names = new JsonArray();
        if (context == null || context.checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return names;
        }
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            KitLog.error(TAG, "query contacts failed");
        }
        return names;
    }
}
