/*
 * Holds a message to be shared (title, subject, description, sender, share targets and one
 * attached media object) and turns it into an Intent. Builder.buildIntent reads the message
 * through its getters. In share mode it writes standard Android extras; otherwise it writes custom
 * wemessage_ keys plus the media object's type and class name. In both modes it then lets the
 * media object add its own payload through IMediaObject.serialize. checkArgs2 validates the
 * attachment, and WeTextObject is one IMediaObject implementation.
 */
package com.huawei.vassistant.xiaoyiapp.welink.sdk;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;

/**
 * WeMediaMessage
 *
 */
public final class WeMediaMessage {
    private static final String TAG = "WeMediaMessage";
    /**
     * Custom extra keys written by buildIntent only in non-share mode; anything reading the Intent
     * must use these same strings.
     */
    private static final String WEMESSAGE_DESCRIPTION = "wemessage_description";
    private static final String WEMESSAGE_FROM = "wemessage_from";
    private static final String WEMESSAGE_IDENTIFIER = "weobject_identifier";
    private static final String WEMESSAGE_SHARETARGET = "wemessage_shareTarget";
    private static final String WEMESSAGE_SUBJECT = "wemessage_subject";
    private static final String WEMESSAGE_TITLE = "wemessage_title";
    private static final String WEMESSAGE_TYPE = "wemessage_type";

    /**
     * IMediaObject
     * 
     */
    public interface IMediaObject {
        /**
         * checkApp args correct
         *
         * @return checkArgs
         */
        boolean checkArgs();

        /**
         * mediaMessageType
         *
         * @return mediaMessageType
         */
        int type();

        /**
         * serialize
         *
         * @param intent intent
         * @param iShare iShare
         */
        void serialize(Intent intent, boolean iShare);

        /**
         * unserialize
         *
         * @param intent intent
         */
        void unserialize(Intent intent);

        /**
         * androidType
         *
         * @return androidType
         */
        String androidType();
    }

    /**
     * Builder
     * 
     */
    public static class Builder {
        /**
         * buildIntent
         *
         * @param intent intent
         * @param isShare isShare
         * @return buildIntent
         */
        public static Intent buildIntent(WeMediaMessage intent, boolean isShare) {
            // Only extras and, in share mode, the MIME type are set here; no action or component
            // is set on the Intent.
            Intent intentResult = new Intent();
            // Share mode uses the standard android.intent.extra keys, and description, from and
            // shareTarget are dropped in this mode.
            if (isShare) {
                // TextUtils.isEmpty skips both null and empty strings, so an empty title adds no
                // extra at all.
                if (!TextUtils.isEmpty(intent.getTitle())) {
                    intentResult.putExtra("android.intent.extra.TITLE", intent.getTitle());
                }
                if (!TextUtils.isEmpty(intent.getSubject())) {
                    intentResult.putExtra("android.intent.extra.SUBJECT", intent.getSubject());
                }
                if (!TextUtils.isEmpty(intent.getMediaType())) {
                    intentResult.setType(intent.getMediaType());
                }
            } else {
                if (!TextUtils.isEmpty(intent.getTitle())) {
                    intentResult.putExtra(WEMESSAGE_TITLE, intent.getTitle());
                }
                if (!TextUtils.isEmpty(intent.getDescription())) {
                    intentResult.putExtra(WEMESSAGE_DESCRIPTION, intent.getDescription());
                }
                if (!TextUtils.isEmpty(intent.getFrom())) {
                    intentResult.putExtra(WEMESSAGE_FROM, intent.getFrom());
                }
                if (!TextUtils.isEmpty(intent.getSubject())) {
                    intentResult.putExtra(WEMESSAGE_SUBJECT, intent.getSubject());
                }
                // shareTarget is checked only for null, so an empty array is still written.
                if (intent.getShareTarget() != null) {
                    intentResult.putExtra(WEMESSAGE_SHARETARGET, intent.getShareTarget());
                }
            }
            IMediaObject mediaObject = intent.getMediaObject();
            if (mediaObject != null) {
                // Type and implementing class name are written only outside share mode, so the
                // Intent records which IMediaObject class produced the payload and its numeric
                // type.
                if (!isShare) {
                    intentResult.putExtra(WEMESSAGE_TYPE, mediaObject.type());
                    intentResult.putExtra(WEMESSAGE_IDENTIFIER, mediaObject.getClass().getName());
                }
                // Runs last, so the media object can add extras to the Intent filled above; it
                // gets the same isShare flag and picks its own keys.
                mediaObject.serialize(intentResult, isShare);
            }
            return intentResult;
        }
    }

    /**
     * Fields are public and may be set directly or through the setters; since any of them may be
     * null, buildIntent skips those that are null or empty.
     */
    @Nullable
    public String description;
    @Nullable
    public String from;
    @Nullable
    public IMediaObject mediaObject;
    @Nullable
    public String[] shareTarget;
    @Nullable
    public String subject;
    @Nullable
    public String title;

    /**
     * Constructor
     */
    public WeMediaMessage() {
        // Chains to the one-argument constructor, leaving every field null.
        this(null);
    }

    /**
     * get android media type
     *
     * @return String
     */
    @Nullable
    public String getMediaType() {
        // Null when there is no attachment, which buildIntent treats as no MIME type.
        if (mediaObject == null) {
            return null;
        }
        return mediaObject.androidType();
    }

    /**
     * get description
     *
     * @return string
     */
    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     * get from
     *
     * @return string
     */
    @Nullable
    public String getFrom() {
        return from;
    }

    /**
     * get iMediaObject
     *
     * @return iMediaObject
     */
    @Nullable
    public IMediaObject getMediaObject() {
        return mediaObject;
    }

    /**
     * get shareTarget
     * @return string
     */
    @Nullable
    public String[] getShareTarget() {
        return shareTarget;
    }

    /**
     * get subject
     *
     * @return string
     */
    @Nullable
    public String getSubject() {
        return subject;
    }

    /**
     * get title
     *
     * @return string
     */
    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * get type
     *
     * @return int
     */
    public int getType() {
        // 0 stands for no media object, and checkArgs2 rejects it because it accepts only types 1
        // to 4.
        return mediaObject == null ? 0 : mediaObject.type();
    }

    /**
     * set mediaObject
     *
     * @param object object
     */
    public void setMediaObject(@Nullable IMediaObject object) {
        mediaObject = object;
    }

    /**
     * set shareTarget
     *
     * @param share share
     */
    public void setShareTarget(@Nullable String[] share) {
        shareTarget = share;
    }

    /**
     * checkArgs2
     *
     * @return boolean
     */
    public final boolean checkArgs2() {
        // Because getType returns 0 without a media object, a missing attachment fails here with
        // the unsupported-type log.
        int type = getType();
        if (type != 1 && type != 2 && type != 3 && type != 4) {
            VaLog.error(TAG, "checkArgs fail, unsupport type");
            return false;
        }
        if (mediaObject == null) {
            return false;
        }
        // The media object makes the final decision; for example, WeTextObject accepts 1 to 10240
        // characters.
        return mediaObject.checkArgs();
    }

    /**
     * Stores the attachment without validating it; buildIntent does not call checkArgs2, so
     * validation is up to the caller.
     */
    public WeMediaMessage(@Nullable IMediaObject object) {
        mediaObject = object;
    }
}
