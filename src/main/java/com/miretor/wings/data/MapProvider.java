/*
 * Reads map settings from a JSON object: two order-creation flags and a "map_provider" section
 * parsed by MapKeys. MapKeys picks, from its "keys" array, the entry whose provider_key_type is
 * android_map_key and wraps it in a Key. The constructor then copies that key's string into
 * mapKey. Key and MapKeys are inner classes, so each instance holds a reference to its enclosing
 * MapProvider.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapProvider implements Serializable {

    private Boolean draftOrderCreationWithMap;
    private String mapKey;
    private MapKeys mapProvider;
    private Boolean orderCreationWithMap;


    public MapProvider() {
    }

    public MapProvider(JSONObject mp) throws JSONException {

        // Both flags stay null when missing or JSON null, so null means unset and is distinct from
        // false.
        if ( ! mp.isNull("order_creation_withmap"))
        this.orderCreationWithMap = mp.optBoolean("order_creation_withmap");

        if ( ! mp.isNull("draft_order_creation_withmap"))
            this.draftOrderCreationWithMap = mp.optBoolean("draft_order_creation_withmap");

        // Copies the chosen key string up front so getMap_key needs no chained lookups; it stays
        // null when MapKeys found no "android_map_key" entry.
        if ( ! mp.isNull("map_provider")) {
            JSONObject mapObj = mp.optJSONObject("map_provider");
            this.mapProvider = new MapKeys(mapObj);
            if (this.mapProvider.key != null)
                this.mapKey = this.mapProvider.key.key;
        }
    }

    public Boolean getDraft_order_creation_withmap() {
        return draftOrderCreationWithMap;
    }

    public String getMap_key() {
        return mapKey;
    }

    public MapKeys getMap_provider() {
        return mapProvider;
    }

    public Boolean getOrder_creation_withmap() {
        return orderCreationWithMap;
    }

    public void setDraft_order_creation_withmap(Boolean draft_order_creation_withmap) {
        this.draftOrderCreationWithMap = draft_order_creation_withmap;
    }

    public void setMap_key(String map_key) {
        this.mapKey = map_key;
    }

    public void setMap_provider(MapKeys map_provider) {
        this.mapProvider = map_provider;
    }

    public void setOrder_creation_withmap(Boolean order_creation_withmap) {
        this.orderCreationWithMap = order_creation_withmap;
    }

    /**
     * One provider key entry; each field stays null when its JSON value is missing or null.
     */
    class Key implements Serializable {
        private String key;
        private String providerKeyType;
        private Long id;

        public Key(JSONObject key) {

            if (!key.isNull("id"))
                this.id = key.optLong("id");

            if (!key.isNull("provider_key_type"))
                this.providerKeyType = key.optString("provider_key_type");

            if (!key.isNull("key"))
                this.key = key.optString("key");

        }

        public Long getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getProvider_key_type() {
            return providerKeyType;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setProvider_key_type(String provider_key_type) {
            this.providerKeyType = provider_key_type;
        }
    }

    /**
     * A map provider with its id, its type and the single Android key chosen from its key list.
     */
    class MapKeys implements Serializable {
        private Long id;
        private String providerType;
        private Key key;

        public MapKeys() {
        }

        public Long getId() {
            return id;
        }

        public Key getKey() {
            return key;
        }

        public String getProvider_type() {
            return providerType;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setIs_primary(boolean is_primary) {
        }

        public void setKey(Key key) {
            this.key = key;
        }

        public void setProvider_type(String provider_type) {
            this.providerType = provider_type;
        }

        public MapKeys(JSONObject mp) throws JSONException {

            if ( ! mp.isNull("id"))
                this.id = mp.optLong("id");

            if ( ! mp.isNull("provider_type"))
                this.providerType = mp.optString("provider_type");

            if ( ! mp.isNull("is_primary"))
                mp.optBoolean("is_primary");

            // The loop scans the whole array without breaking, so when several entries match, the
            // last one wins. With no match, key stays null and so does mapKey in MapProvider.
            if ( ! mp.isNull("keys")) {

                JSONArray keyList = mp.getJSONArray("keys");

                for (int i = 0; i < keyList.length(); i++) {
                    JSONObject key = keyList.getJSONObject(i);

                    // getString throws JSONException if an entry lacks provider_key_type, which
                    // aborts the whole MapProvider constructor. The comparison ignores case, so
                    // "ANDROID_MAP_KEY" also matches.
                    if (key.getString("provider_key_type").equalsIgnoreCase("android_map_key"))
                    this.key = new Key(keyList.getJSONObject(i));

                }



            }
        }
    }

}
