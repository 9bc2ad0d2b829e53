/*
 * Lists three item-match outcomes, each with a numeric id and a wire string. It converts wire
 * strings back to constants and turns constants into localized labels, taken from the application
 * context, for selection lists.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Matching type enum
 */

public enum MatchTypeEnum {
    EXACT_ITEM(0, "exact_item"),
    SIMILAR_ITEM(1, "similar_item"),
    FAILED_TO_FIND(2, "failed_to_find");

    /**
     * id and value have public setters on shared enum constants, so changing one affects every
     * user of that constant and what fromValue matches.
     */
    Integer id;
    String value;

    MatchTypeEnum(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Matches case-sensitively, and null, empty or unknown strings all give EXACT_ITEM; for
     * example "Similar_item" returns EXACT_ITEM, not SIMILAR_ITEM.
     */
    public static MatchTypeEnum fromValue(String str) {
        MatchTypeEnum default_val = EXACT_ITEM;
        if (TextUtils.isEmpty(str)) return default_val;
        for (MatchTypeEnum r : MatchTypeEnum.values()) {
            if (str.equals(r.value)) {
                return r;
            }
        }
        return default_val;
    }

    public static String getLabel(MatchTypeEnum r) {
        Context context = WingApplication.getApplicationCtx();
        switch (r) {
            case EXACT_ITEM:
                return context.getString(R.string.match_type_1);
            case SIMILAR_ITEM:
                return context.getString(R.string.match_type_2);
            case FAILED_TO_FIND:
                return context.getString(R.string.match_type_3);

            default:
                return context.getString(R.string.match_type_1);
        }
    }

    /**
     * Builds the entries in a fixed order with ids 0, 1 and 2, so a list index equals the
     * constant's id as long as the ids are not changed through setId.
     */
    public static List<SelectItemList> getList() {

        MatchTypeEnum first = EXACT_ITEM;
        MatchTypeEnum second = SIMILAR_ITEM;
        MatchTypeEnum third = FAILED_TO_FIND;

        List<SelectItemList> mList = new ArrayList<>();
        mList.add(new SelectItemList(first.getId(), getLabel(first)));
        mList.add(new SelectItemList(second.getId(), getLabel(second)));
        mList.add(new SelectItemList(third.getId(), getLabel(third)));
        return mList;
    }


}
