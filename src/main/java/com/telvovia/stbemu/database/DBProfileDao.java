/*
 * Maps every stored Profile field to a column of table "PROFILE", in the order of the ordinals.
 * EntityDao looks up each name as a public Profile field, so the Property names must match the
 * field spellings exactly. Profile.dbPortalDataList has no Property, so it is never read from or
 * written to this table. Portal data lives in PORTAL_DATA, keyed by profile id.
 */
package com.telvovia.stbemu.database;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBProfileDao extends EntityDao<Profile> {
    public static final String TABLENAME = "PROFILE";

    public static class Properties {
        public static final Property Id = column(0, Long.class, "id");
        public static final Property Uuid = column(1, String.class, "uuid");
        public static final Property Name = column(2, String.class, "name");
        public static final Property Screenshot = column(3, String.class, "screenshot");
        public static final Property MacAddress = column(4, String.class, "mac_address");
        public static final Property PortalUrl = column(5, String.class, "portal_url");
        public static final Property InternalPortalUrl = column(6, String.class, "internal_portal_url");
        /**
         * Like every boolean here, this becomes an INTEGER column: bindValues writes 1 or 0, and
         * readEntity reads any nonzero value back as true.
         */
        public static final Property IsInternalPortal = column(7, boolean.class, "is_internal_portal");
        public static final Property CreatedByUser = column(8, boolean.class, "created_by_user");
        public static final Property StbModel = column(9, String.class, "stb_model");
        public static final Property Firmware = column(10, String.class, "firmware");
        public static final Property UserAgent = column(11, String.class, "user_agent");
        public static final Property DisplayResolution = column(12, String.class, "display_resolution");
        public static final Property VideoResolution = column(13, String.class, "video_resolution");
        public static final Property SerialNumber = column(14, String.class, "serial_number");
        public static final Property DeviceIdSeed = column(15, String.class, "device_id_seed");
        public static final Property UseMacBasedDeviceId = column(16, boolean.class, "use_mac_based_device_id");
        public static final Property SendDeviceId = column(17, boolean.class, "send_device_id");
        public static final Property DeviceCustomDevId2 = column(18, boolean.class, "device_custom_dev_id2");
        public static final Property DeviceId = column(19, String.class, "device_id");
        public static final Property DeviceId2 = column(20, String.class, "device_id2");
        public static final Property DeviceSignature = column(21, String.class, "device_signature");
        public static final Property MediaPlayer = column(22, String.class, "media_player");
        public static final Property MediaPlayerPerChannel = column(23, boolean.class, "media_player_per_channel");
        /**
         * A long maps to INTEGER. bindValues stores it through Number.longValue, so the full
         * 64-bit range is kept.
         */
        public static final Property VideoResumeTime = column(24, long.class, "video_resume_time");
        public static final Property ExternalPlayerSendKeyEvent = column(25, boolean.class, "external_player_send_key_event");
        public static final Property ExternalPlayerSendBackKeyEvent = column(26, boolean.class, "external_player_send_back_key_event");
        public static final Property ExternalPlayerSendExitKeyEvent = column(27, boolean.class, "external_player_send_exit_key_event");
        public static final Property ExternalPlayerSendOkKeyEvent = column(28, boolean.class, "external_player_send_ok_key_event");
        /**
         * The one nullable flag here, declared Boolean like the Profile field. A null is left
         * unbound and stored as NULL, and is read back as null rather than false.
         */
        public static final Property AllowEmulatorUaDetection = column(29, Boolean.class, "allow_emulator_ua_detection");
        public static final Property FixLocalFileScheme = column(30, boolean.class, "fix_local_file_scheme");
        public static final Property FixBackgroundColor = column(31, boolean.class, "fix_background_color");
        public static final Property FixAjax = column(32, boolean.class, "fix_ajax");
        /**
         * Ordinals 0 to 33 give 34 columns, and EntityDao sizes its field array by that count.
         */
        public static final Property UseAlternativeWebViewScaleMethod = column(33, boolean.class, "use_alternative_web_view_scale_method");
    }

    /**
     * Fails with DaoException while the session is being built if any Property name above has no
     * public Profile field.
     */
    public DBProfileDao(DaoConfig config, DaoSession session) {
        super(config, session, Profile.class);
    }
}
