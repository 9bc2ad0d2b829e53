/*
 * Unit-tests how the data classes read server JSON: which missing or null fields become defaults,
 * null or empty strings, and which make a constructor throw, and how MatchTypeEnum maps server
 * values to constants and labels.
 */
package com.miretor.wings.data;


import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Android's org.json parser is lenient, so the literals below use unquoted keys and
     * single-quoted strings.
     */
    private static JSONObject json(String s) throws JSONException {
        return new JSONObject(s);
    }

    @Test
    public void historyAndLocationItems() throws Exception {
        HistoryItem empty = new HistoryItem(json("{}"));
        // An empty object gives defaults rather than throwing: UNASSIGNED status, a null date and
        // NaN for a missing coordinate.
        assertTrue(empty.getStatus() == OrderStatus.UNASSIGNED && empty.getDate() == null && Double.isNaN(empty.getLat()));
        assertEquals(55.3, new HistoryItem(json("{lon:55.3}")).getLon(), 0);

        // A null name inside a present object reads as the empty string, while a null neighborhood
        // gives no object at all.
        LocationDetailsItem loc = new LocationDetailsItem(json("{city:{name:'Dubai'},country:{name:null},neighborhood:null}"));
        assertEquals("Dubai", loc.getCityData().getName());
        assertEquals("", loc.getCountryData().getName());
        assertNull(loc.getNeighborhoodData());
    }

    @Test
    public void lowestPackageList() throws Exception {
        // A null from_city becomes "", a null delivery_label stays null, and the lower-case
        // courier_type 'van' maps to CourierType.VAN.
        LowestPackageList p = new LowestPackageList(json("{from_city:null,menu:{id:9,name:'Express'},price:{},"
                + "courier_type:'van',delivery_label:null,capacity:null}"));
        assertEquals("", p.getFromCity());
        assertNull(p.getDeliverTypeName());
        assertEquals(CourierType.VAN, p.getCourierType());
        assertNull(p.getCapacity());
        assertEquals("Express", p.getMenuName());
        // The two partial objects pin which exception each raises: JSONException for a menu with
        // no price, NullPointerException for a price with no menu.
        assertThrows(JSONException.class, () -> new LowestPackageList(json("{menu:{}}")));
        assertThrows(NullPointerException.class, () -> new LowestPackageList(json("{price:{}}")));
    }

    @Test
    public void mapProvider() throws Exception {
        // Key types match regardless of case and the last Android entry wins, so "b" is chosen
        // over "a" and the ios key is skipped.
        MapProvider mp = new MapProvider(json("{order_creation_withmap:true,map_provider:{keys:["
                + "{provider_key_type:'ANDROID_MAP_KEY',key:'a'},{provider_key_type:'ios_map_key',key:'i'},"
                + "{provider_key_type:'android_map_key',key:'b'}]}}"));
        assertEquals("b", mp.getMap_key());
        assertTrue(mp.getOrder_creation_withmap());
        assertNull(mp.getDraft_order_creation_withmap());
        // An entry without provider_key_type throws, while an empty list, only ios keys or no keys
        // array leave the key null.
        assertThrows(JSONException.class, () -> new MapProvider(json("{map_provider:{keys:[{key:'a'}]}}")));
        assertNull(new MapProvider(json("{map_provider:{keys:[]}}")).getMap_key());
        assertNull(new MapProvider(json("{map_provider:{keys:[{provider_key_type:'ios_map_key',key:'i'}]}}")).getMap_key());
        assertNull(new MapProvider(json("{map_provider:{id:1}}")).getMap_key());
    }

    @Test
    public void newPackageItem() throws Exception {
        // The name comes from delivery_label, not from name, and the cutoff drops its seconds, so
        // "18:30:00" gives "18:30".
        NewPackageItem item = new NewPackageItem(json("{name:'x',delivery_label:'Same day',cutoff_end:'18:30:00',price:{}}"));
        assertEquals("Same day", item.getName());
        assertEquals("18:30", item.getCutOffTimeEnd());
        assertThrows(JSONException.class, () -> new NewPackageItem(json("{price:{}}")));
        // A null cutoff_end throws StringIndexOutOfBoundsException, and a missing price throws
        // JSONException.
        assertThrows(StringIndexOutOfBoundsException.class, () -> new NewPackageItem(json("{cutoff_end:null,price:{}}")));
        assertThrows(JSONException.class, () -> new NewPackageItem(json("{cutoff_end:'18:30:00'}")));
    }

    @Test
    public void matchTypeEnum() {
        assertEquals(MatchTypeEnum.SIMILAR_ITEM, MatchTypeEnum.fromValue("similar_item"));
        // A null value and a value in a different case both fall back to EXACT_ITEM.
        assertEquals(MatchTypeEnum.EXACT_ITEM, MatchTypeEnum.fromValue(null));
        assertEquals(MatchTypeEnum.EXACT_ITEM, MatchTypeEnum.fromValue("Failed_To_Find"));
        assertEquals("Item not found", MatchTypeEnum.getLabel(MatchTypeEnum.FAILED_TO_FIND));
        assertThrows(NullPointerException.class, () -> MatchTypeEnum.getLabel(null));
        // getList gives the labels in this order.
        assertEquals("[Exact item, Similar item, Item not found]", MatchTypeEnum.getList().toString());
    }
}
