/*
 * Picker flow: setupList fills typeList from AssetTypeFilter.filterTypes(action), sorts it in
 * ascending priority and shows one icon per cell. A tap goes through selectType, which sets the
 * result and closes. action and typeList must be set before setupList runs, because both are read
 * at once.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordevik.rtem_mobile_android.model.Permission;
import com.lordevik.rtem_mobile_android.model.ZoneType;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.AssetTypeFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Zone type picker: lists the types the user may use for the given action, in priority order, and
 * answers RESULT_OK with the chosen ZoneType in the extra "zoneType". Back answers nothing.
 */
public class SelectZoneTypeActivity extends AppCompatActivity {

    protected Permission.PermissionAction action;

    protected ListView typeList;

    protected void setupList() {
        final List<ZoneType> types = AssetTypeFilter.filterTypes(this.action);
        // Sorts in place, so the adapter and the click listener share one priority-ordered list.
        // Collections.sort is stable, so ties keep their filterTypes order.
        Collections.sort(types, new Comparator<ZoneType>() {
            @Override
            public int compare(ZoneType a, ZoneType b) {
                return a.getPriority().compareTo(b.getPriority());
            }
        });
        this.typeList.setAdapter(new ArrayAdapter<ZoneType>(this, R.layout.custom_zone_type_list_cell, R.id.custom_zone_type_list_cell_text, types) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the cell and sets its text from
                // ZoneType.toString(); only the icon is set here.
                View cell = super.getView(position, convertView, parent);
                ((ImageView) cell.findViewById(R.id.custom_zone_type_list_cell_image)).setImageResource(getItem(position).getIconResId());
                return cell;
            }
        });
        this.typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the same sorted list the adapter shows, so position maps to the tapped
                // type.
                selectType(types.get(position));
            }
        });
    }

    protected void selectType(ZoneType zoneType) {
        Intent result = new Intent();
        // NewZoneActivity_.onActivityResult reads this back with getSerializable under the same
        // key.
        result.putExtra("zoneType", zoneType);
        this.setResult(RESULT_OK, result);
        this.finish();
    }
}
