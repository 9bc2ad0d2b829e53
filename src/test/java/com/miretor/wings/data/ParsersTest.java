package com.miretor.wings.data;

import com.miretor.wings.BackendTestCase;
import com.miretor.wings.utility.TimeUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.*;

public class ParsersTest extends BackendTestCase {

    private static JSONObject json(String s) throws JSONException {
        return new JSONObject(s);
    }

    private static void assertThrows(Class<? extends Exception> type, Runnable r) {
        try {
            r.run();
            fail("no " + type.getSimpleName());
        } catch (Exception e) {
            assertTrue(e.toString(), type.isInstance(e) || type.isInstance(e.getCause()));
        }
    }

    interface Parse {
        void run() throws Exception;
    }

    private static Runnable p(Parse parse) {
        return () -> {
            try {
                parse.run();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    @Test
    public void historyAndLocationItems() throws Exception {
        HistoryItem item = new HistoryItem(json("{status:'in_transit',date:'2024-05-01T10:15:30Z',lat:25.2,lon:55.3}"));
        assertEquals(OrderStatus.IN_TRANSIT, item.getStatus());
        assertEquals(TimeUtils.parseDate("2024-05-01T10:15:30Z"), item.getDate());
        assertEquals(25.2, item.getLat(), 0);
        assertEquals(55.3, item.getLon(), 0);
        HistoryItem empty = new HistoryItem(json("{}"));
        assertEquals(OrderStatus.UNASSIGNED, empty.getStatus());
        assertTrue(Double.isNaN(empty.getLat()) && Double.isNaN(empty.getLon()));

        LocationDetailsItem loc = new LocationDetailsItem(json(
                "{city:{id:3,name:'Dubai',code:'DXB'},country:{id:1,name:null},neighborhood:null}"));
        assertEquals("Dubai", loc.getCityData().getName());
        assertEquals("", loc.getCountryData().getName());
        assertNull(loc.getNeighborhoodData());
    }

    @Test
    public void lowestPackageList() throws Exception {
        LowestPackageList p = new LowestPackageList(json("{id:4,from_city:null,to_city:'Abu Dhabi',"
                + "menu:{id:9,name:'Express'},price:{amount:12},courier_type:'van',delivery_label:null,"
                + "delivery_label_helper:'fast',capacity:null}"));
        assertEquals("", p.getFromCity());
        assertEquals("Abu Dhabi", p.getToCity());
        assertNull(p.getDeliverTypeName());
        assertEquals("fast", p.getDeliverHelperText());
        assertEquals(CourierType.VAN, p.getCourierType());
        assertNull(p.getCapacity());
        assertNull(p.getCourierTypeIcon());
        assertEquals("Express", p.getMenuName());
        assertEquals(Integer.valueOf(9), p.getMenuId());
        assertThrows(JSONException.class, p(() -> new LowestPackageList(json("{menu:{}}"))));
        assertThrows(NullPointerException.class, p(() -> new LowestPackageList(json("{price:{}}"))));
    }

    @Test
    public void mapProvider() throws Exception {
        MapProvider mp = new MapProvider(json("{order_creation_withmap:true,map_provider:{id:1,keys:["
                + "{provider_key_type:'ANDROID_MAP_KEY',key:'a'},{provider_key_type:'ios_map_key',key:'i'},"
                + "{provider_key_type:'android_map_key',key:'b'}]}}"));
        assertEquals("b", mp.getMap_key());
        assertTrue(mp.getOrder_creation_withmap());
        assertNull(mp.getDraft_order_creation_withmap());
        assertNull(new MapProvider(json("{}")).getMap_provider());
        assertThrows(JSONException.class, p(() -> new MapProvider(json("{map_provider:{keys:[{key:'a'}]}}"))));
    }

    @Test
    public void newPackageItem() throws Exception {
        NewPackageItem item = new NewPackageItem(json(
                "{id:2,name:'x',delivery_label:'Same day',description:'Today',cutoff_end:'18:30:00',price:{}}"));
        assertEquals("Same day", item.getName());
        assertEquals("18:30", item.getCutOffTimeEnd());
        assertFalse(item.getHasCutOffTime());
        assertThrows(JSONException.class, p(() -> new NewPackageItem(json("{price:{}}"))));
        assertThrows(StringIndexOutOfBoundsException.class,
                p(() -> new NewPackageItem(json("{cutoff_end:null,price:{}}"))));
        assertThrows(JSONException.class, p(() -> new NewPackageItem(json("{cutoff_end:'18:30:00'}"))));
    }

    @Test
    public void matchTypeEnum() {
        assertEquals(MatchTypeEnum.SIMILAR_ITEM, MatchTypeEnum.fromValue("similar_item"));
        assertEquals(MatchTypeEnum.FAILED_TO_FIND, MatchTypeEnum.fromValue("failed_to_find"));
        assertEquals(MatchTypeEnum.EXACT_ITEM, MatchTypeEnum.fromValue(null));
        assertEquals(MatchTypeEnum.EXACT_ITEM, MatchTypeEnum.fromValue("Failed_To_Find"));
        assertEquals("Item not found", MatchTypeEnum.getLabel(MatchTypeEnum.FAILED_TO_FIND));
        assertThrows(NullPointerException.class, () -> MatchTypeEnum.getLabel(null));
        List<SelectItemList> list = MatchTypeEnum.getList();
        assertEquals("[Exact item, Similar item, Item not found]", list.toString());
    }
}
