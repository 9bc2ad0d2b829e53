package com.miretor.wings.ui;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment that open_order_map_view declares; the map fragments use it as a plain
 * SupportMapFragment (getMapAsync, getView).
 */
public class MySupportMapFragment extends SupportMapFragment {
}
