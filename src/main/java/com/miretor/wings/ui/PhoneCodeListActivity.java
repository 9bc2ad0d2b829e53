/*
 * Shows a list built from CountryManager's countries, each labelled by name and phone code through
 * a string resource. The countries are kept in a field, and the labels are added in the same
 * order. As a result, adapter position i always corresponds to countries.get(i), which lets the
 * click handler map a tap back to its CountryItem.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.client.CountryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries with their phone codes; a tap answers with RESULT_OK and the picked
 * "countryItem".
 */
public class PhoneCodeListActivity extends AppCompatActivity {
    @BindView(R.id.lv_phone_codes)
    protected ListView phoneCodeList;
    private List<CountryItem> countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_code_list);
        // Binding must come after setContentView, because ButterKnife looks the ListView up in the
        // inflated layout.
        ButterKnife.bind(this);

        countries = CountryManager.getInstance(this).getCountries();
        // Sized to the country count, since there is exactly one label per country.
        List<String> labels = new ArrayList<>(countries.size());
        for (CountryItem country : countries) {
            labels.add(getString(R.string.phone_code_list_item, country.getCountryName(), country.getPhoneCode()));
        }
        phoneCodeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        phoneCodeList.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The caller reads the choice back under the key countryItem.
            data.putExtra("countryItem", countries.get(position));
            setResult(Activity.RESULT_OK, data);
            // Finishing right after setResult returns control and the result to the calling
            // activity.
            finish();
        });
    }
}
