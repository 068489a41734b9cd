/*
 * Holds one portal profile: the stored columns listed by DBProfileDao, plus its portal data list,
 * which only backups use. The name constructor fills a new profile with a random uuid and MAC
 * address, while the no-argument one serves rows loaded by EntityDao. save hands the object to
 * DatabaseManager, and the ProfileData getters expose the id, URL, MAC address and portal data.
 */
package com.telvovia.stbemu.database;

import com.google.gson.annotations.Expose;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.models.profile.ProfileData;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * A portal profile. Field names are the keys of the profile's own preferences file (named by the
 * id), which DatabaseManager keeps in step with this row. Backups carry the @Expose fields.
 */
public class Profile implements ProfileData {
    /**
     * Not in backups: a restored profile gets a new id, to which its portal data is then rebound.
     */
    public Long id;
    @Expose public String uuid;
    @Expose public String name;
    @Expose public String screenshot;
    @Expose public String mac_address;
    @Expose public String portal_url = "";
    @Expose public String internal_portal_url = "";
    @Expose public boolean is_internal_portal;
    @Expose public boolean created_by_user;
    @Expose public String stb_model = "MAG250";
    @Expose public String firmware;
    @Expose public String user_agent;
    @Expose public String display_resolution;
    @Expose public String video_resolution;
    @Expose public String serial_number;
    @Expose public String device_id_seed = "";
    @Expose public boolean use_mac_based_device_id;
    @Expose public boolean send_device_id;
    @Expose public boolean device_custom_dev_id2;
    @Expose public String device_id;
    @Expose public String device_id2;
    @Expose public String device_signature;
    @Expose public String media_player = "exo";
    @Expose public boolean media_player_per_channel;
    @Expose public long video_resume_time;
    @Expose public boolean external_player_send_key_event;
    @Expose public boolean external_player_send_back_key_event;
    @Expose public boolean external_player_send_exit_key_event;
    @Expose public boolean external_player_send_ok_key_event;
    /**
     * Boxed so the column can hold NULL. A row with NULL here loads as null, not false.
     */
    @Expose public Boolean allow_emulator_ua_detection = false;
    @Expose public boolean fix_local_file_scheme;
    @Expose public boolean fix_background_color;
    @Expose public boolean fix_ajax;
    @Expose public boolean use_alternative_web_view_scale_method;
    /** Not a column: filled for backups, read back on restore. */
    @Expose public List<DBPortalData> dbPortalDataList;

    /**
     * Used by EntityDao.readEntity. The field initializers give loaded rows their defaults for
     * columns that are NULL.
     */
    public Profile() {
    }

    /** A new profile with its own uuid and MAC address, pointing at the local portal. */
    public Profile(String name) {
        // A new generator for each profile. Only the three low bytes of the MAC address use it.
        Random random = new Random();
        this.name = name;
        uuid = UUID.randomUUID().toString();
        // Each nextInt(256) gives 0 to 255, printed as two hex digits, so 26, 0 and 255 give
        // "00:1A:79:1A:00:FF". Locale.US keeps the hex digits in ASCII.
        mac_address = String.format(Locale.US, "00:1A:79:%02X:%02X:%02X",
                random.nextInt(256), random.nextInt(256), random.nextInt(256));
        // Overrides the empty initializer: every profile made here starts on port 18080 of this
        // device.
        portal_url = "http://127.0.0.1:18080/";
    }

    public void save() {
        // Both inserting and updating go through the DatabaseManager singleton.
        DatabaseManager.getInstance().save(this);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public List<DBPortalData> getPortalData() {
        // Never null: profiles loaded from the database have no list, so they give an empty
        // immutable one.
        return dbPortalDataList != null ? dbPortalDataList : Collections.<DBPortalData>emptyList();
    }

    @Override
    public String getPortalUrl() {
        return portal_url;
    }

    @Override
    public String getMacAddress() {
        return mac_address;
    }
}
